package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

/**
 * Stand-in for Facebook Login, which cannot sign anyone in here (no Facebook server). It signs in
 * the local account that the Java system properties facebook.user.id, facebook.user.name and
 * facebook.user.picture (a picture URI) name; with no id given it reports the sign-in cancelled,
 * as the real SDK does when the user backs out. The result reaches the callback on the main
 * thread. It calls no network.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        final String id = System.getProperty("facebook.user.id");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.isEmpty()) {
                    callback.onCancel();
                } else {
                    Profile.setCurrentProfile(new Profile(id, System.getProperty("facebook.user.name"),
                            System.getProperty("facebook.user.picture")));
                    callback.onSuccess(new LoginResult());
                }
            }
        });
    }
}
