package com.facebook;

import android.net.Uri;

/**
 * Stand-in for Facebook's profile of the signed-in account (see login.LoginManager).
 */
public class Profile {
    private static Profile current;
    private final String id;
    private final String name;
    private final String pictureUri;

    public Profile(String id, String name, String pictureUri) {
        this.id = id;
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The stand-in has one picture; the size asked for is not used. */
    public Uri getProfilePictureUri(int width, int height) {
        return pictureUri == null ? null : Uri.parse(pictureUri);
    }
}
