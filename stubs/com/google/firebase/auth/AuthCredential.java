package com.google.firebase.auth;

/** Stand-in for Firebase Auth: a credential, here the id token of a Google account. */
public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
