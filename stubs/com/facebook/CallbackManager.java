package com.facebook;

import android.content.Intent;

/**
 * Stand-in for Facebook Login's callback manager (see login.LoginManager). The stand-in delivers
 * sign-in results itself, so no activity result is ever its own.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
