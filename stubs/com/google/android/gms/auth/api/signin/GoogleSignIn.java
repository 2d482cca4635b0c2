package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Sign-In: reads the account out of a sign-in answer and remembers it by id
 * token, so the Firebase Auth stand-in can sign that account in.
 */
public class GoogleSignIn {

    /** Extra of the sign-in answer intent that holds the GoogleSignInAccount. */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private static final Map<String, GoogleSignInAccount> accountsByIdToken = new HashMap<>();

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The account the answer carries, or a failed task with an ApiException (CANCELED) when there
     * is none, as when the sign-in was left without an answer.
     */
    @SuppressWarnings("deprecation")
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getParcelableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        accountsByIdToken.put(account.getIdToken(), account);
        return Tasks.forResult(account);
    }

    /** The account whose sign-in answer was read with this id token, or null. */
    public static GoogleSignInAccount getAccountForIdToken(String idToken) {
        return accountsByIdToken.get(idToken);
    }
}
