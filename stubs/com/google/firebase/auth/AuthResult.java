package com.google.firebase.auth;

/** Stand-in for Firebase Auth: the result of a passed sign-in (the user is read from FirebaseAuth). */
public class AuthResult {

    AuthResult() {
    }
}
