package com.facebook.login;

/**
 * Stand-in for Facebook Login's result (see LoginManager); the signed-in account is read from
 * Profile.getCurrentProfile().
 */
public class LoginResult {
}
