package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Google Sign-In: makes the sign-in intent. Nothing on this machine answers its
 * action; whoever plays the sign-in service answers with an intent holding a GoogleSignInAccount
 * under GoogleSignIn.EXTRA_ACCOUNT.
 */
public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
