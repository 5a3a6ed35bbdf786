package com.facebook;

/**
 * Stand-in for Facebook Login's result callback (see login.LoginManager).
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
