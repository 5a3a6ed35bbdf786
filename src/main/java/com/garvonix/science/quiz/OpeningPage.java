/*
 * Sign-in activity built on the Facebook SDK's LoginManager. The button only starts the
 * read-permission flow. The result returns through onActivityResult, which passes it to the
 * CallbackManager, which then calls the callback registered in initialize. Success hands the
 * current profile to saveProfile, which stores it in SessionManager, marks the session signed in,
 * writes it to Firebase when online and replaces this screen with HomePage.
 */
package com.garvonix.science.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Sign-in screen. A Facebook sign-in stores the account's id, name and picture, registers the
 * user under "NewUser" when online, and opens HomePage.
 */
public class OpeningPage extends AppCompatActivity {

    Context context;
    SessionManager sessionManager;
    /**
     * Created once per activity and shared by the registered callback and onActivityResult, so
     * both must use this same instance.
     */
    CallbackManager callbackManager;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opening_page);
        initialize();
        actionStatusBarColor();
    }

    private void initialize() {
        context = OpeningPage.this;
        sessionManager = new SessionManager(context);
        callbackManager = CallbackManager.Factory.create();
        loginButton = findViewById(R.id.loginButton);

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                saveProfile(Profile.getCurrentProfile());
            }

            @Override
            public void onCancel() {
                // Cancel and error only show a toast and leave this screen up, so the user can tap
                // login again.
                Toast.makeText(context, "Login cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(context, "Login failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks only for public_profile, which is enough for the id, name and picture
                // stored later.
                LoginManager.getInstance().logInWithReadPermissions(OpeningPage.this, Arrays.asList("public_profile"));
            }
        });
    }

    private void saveProfile(Profile profile) {
        Uri picture = profile.getProfilePictureUri(200, 200);
        sessionManager.setFBID(profile.getId());
        sessionManager.setFBName(profile.getName());
        // A null picture URI is stored as null rather than as the text "null".
        sessionManager.setFBProPic(picture == null ? null : picture.toString());
        // The session is marked signed in before any upload, so the sign-in stands even when
        // offline.
        sessionManager.loggedIn(true);

        if (Connectiondetector.getInstance(context).isOnline()) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("userId", sessionManager.getFBID());
            hashMap.put("userName", sessionManager.getFBName());
            hashMap.put("userPic", sessionManager.getFBProPic());
            // setValue replaces any record already held for this id under NewUser, and the write
            // is not awaited before moving on.
            FirebaseDatabase.getInstance().getReference("NewUser").child(sessionManager.getFBID()).setValue(hashMap);
        }

        startActivity(new Intent(context, HomePage.class));
        // finish drops the sign-in screen so that going back from HomePage does not return to it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the registered callback is never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void actionStatusBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#303f9f"));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
