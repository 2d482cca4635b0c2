package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In: what a sign-in asks for. The stand-in's answer always carries the
 * account's id token and e-mail, so the builder's values are taken and not used.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
