package com.google.firebase.auth;

/** Stand-in for Firebase Auth: makes a credential from a Google account's id token. */
public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
