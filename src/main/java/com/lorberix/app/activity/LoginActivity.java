/*
 * Signs a user in either with an email and password form or with a Google account, and ends both
 * paths in the same server login request. The form path checks the fields and posts the typed
 * credentials. The Google path starts the Google sign-in screen, turns the returned account's ID
 * token into a Firebase credential, and posts the Firebase user's email, uid and name instead.
 * Both requests use the LOG_IN server code, so onTaskCompleted stores the returned user profile in
 * UserData and shows a dialog. dialogClosed then opens the location screen after a successful
 * login.
 */
package com.lorberix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.lorberix.app.R;
import com.lorberix.app.helper.DialogEventInterface;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyPostMethod;
import com.lorberix.app.volley_support.ShowLoader;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements VolleyCompleteListener, DialogEventInterface {


    private TextView textSignup;
    private EditText editEmailL,editPasswordL;
    private Button btnLogin,btnGoogle;
    private ShowLoader showLoader;
    /**
     * Built in onCreate after initializer has already attached the click listeners; that order
     * works because the listeners read this field only when a button is pressed.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;
    /**
     * Tags the Google sign-in intent so that onActivityResult can pick out its result from other
     * activity results.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "GoogleActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        // Must run after setContentView, since it looks up views in the inflated layout and
        // attaches their listeners.
        initializer();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();


        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
    }
    /////////// on activity results ////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code are left to the superclass.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The ID token read from this account is present because requestIdToken was set on
                // the sign-in options in onCreate.
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed", e);
            }
        }
    }

    /**
     * Exchanges the Google account's ID token for a Firebase sign-in and keeps the loader visible
     * until Firebase answers. On success the Firebase user is passed to updateUI, which starts the
     * server login; on failure only a toast is shown.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        showLoader.showDialog();
        // Only the ID token is used, so the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(getApplicationContext(),"Authentication Failed.",Toast.LENGTH_SHORT).show();
                        }
                        // Runs for both outcomes, so the loader closes even when sign-in fails.
                        showLoader.dismissDialog();
                    }
                });
    }
    /**
     * Builds the Google variant of the login body, with the Firebase uid sent as googleId and
     * StaticContent.GOOGLE as authType. A JSONException from put is only printed, and no request
     * is sent in that case.
     */
    private void updateUI(FirebaseUser user) {
        JSONObject object = new JSONObject();
        try {
            object.put("url", ServerConstants.ServerUrl.LOG_IN);
            object.put("email",user.getEmail());
            object.put("googleId",user.getUid());
            object.put("name",user.getDisplayName());
            object.put("authType",StaticContent.GOOGLE);
            // Reuses the LOG_IN server code of the form login, so the reply is handled by the same
            // branch of onTaskCompleted.
            new MyVolleyPostMethod(this,object,ServerConstants.ServerCode.LOG_IN,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The chosen account comes back through onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    private void initializer() {

        showLoader = new ShowLoader(LoginActivity.this);
        textSignup = findViewById(R.id.textSignup);
        btnLogin = findViewById(R.id.btnLogin);
        btnGoogle = findViewById(R.id.btnGoogle);
        editPasswordL = findViewById(R.id.editPasswordL);
        editEmailL = findViewById(R.id.editEmailL);

        events();
    }
    /////////// all events For this Page //////
    private void events() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()){
                   // Runs only when both fields pass isValid.
                   callFormLoginWS();
                }
            }
        });
        textSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,SignupActivity.class));
                // Finishing here takes the login screen off the back stack, so pressing back on
                // the signup screen does not return to it.
                finish();
            }
        });
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }
    private void callFormLoginWS() {
        JSONObject object = new JSONObject();
        try {
            object.put("url", ServerConstants.ServerUrl.LOG_IN);
            object.put("email",editEmailL.getText().toString());
            object.put("password",editPasswordL.getText().toString());
            object.put("authType",StaticContent.NORMAL);

            // The form login uses the same url and server code as the Google path and differs only
            // in its password and authType fields.
            new MyVolleyPostMethod(this,object,ServerConstants.ServerCode.LOG_IN,true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /////////// validation for Edit Texts
    private boolean isValid() {
        // The checks stop at the first failure, so only one error shows at a time. For example, an
        // invalid email together with an empty password marks only the email field.
        if (!Patterns.EMAIL_ADDRESS.matcher(editEmailL.getText().toString()).matches())
        {
            editEmailL.setError("Enter valid email id");
            return false;
        }
        else
        {
            // Clearing the error removes a message left over from an earlier failed attempt.
            editEmailL.setError(null);
        }

        if (editPasswordL.getText().toString().isEmpty())
        {
            editPasswordL.setError("Enter password");
            return  false;
        }else{
            editPasswordL.setError(null);
        }

        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    ///////////// volley call back
    @Override
    public void onTaskCompleted(String response, int requestCode) {
        if (requestCode == ServerConstants.ServerCode.LOG_IN)
        {
            SuccessDialog dialog = new SuccessDialog(this);
            // Starts empty so the catch block has a value to show. If parsing fails before the
            // message is read, the dialog opens with empty text.
            String message = "";
            try {
                JSONObject object = new JSONObject(response);
                // getInt, getString and getJSONObject throw JSONException when a key is missing,
                // which sends control to the catch block and its failure dialog.
                int code = object.getInt("statusCode");
                message = object.getString("message");
                if (code == StaticContent.STATUS_CODE) {
                    JSONObject user = object.getJSONObject("user");
                    int id = user.getInt("id");
                    String fullName = user.getString("name");
                    String email = user.getString("email");
                    // optString is used here, so a reply with no phone or picture still logs in,
                    // unlike the required id, name and email.
                    String phone = user.optString("phone");
                    String profileImage = user.optString("profileImage");


                    UserData data = new UserData(getApplicationContext());
                    // These keys are read elsewhere, for example the name and email that prefill
                    // the query form, so renaming one breaks those readers.
                    data.setIntData("user-id",id);
                    data.setStringData("user-full-name",fullName);
                    data.setStringData("user-email-id",email);
                    data.setStringData("user-profile-picture",profileImage);
                    data.setStringData("user-mobile-no",phone);


                    // The last argument is true only on this branch, which matches the success
                    // flag that dialogClosed checks.
                    dialog.showDialog("Welcome to Tok2Dok","Let's go",true);
                }else {
                    dialog.showDialog(message,"Ok",false);
                }
            } catch (JSONException e) {
                dialog.showDialog(message,"Ok",false);
                e.printStackTrace();
            }
        }
    }

    ////////// volley error call back
    @Override
    public void onTaskFailed(String response, int requestCode) {
    }

    /**
     * Runs after any dialog closes; after a successful login it opens SelectLocationActivity after
     * a 500 ms delay, then finishes this screen, and after a failure the login screen stays.
     */
    @Override
    public void dialogClosed(boolean success) {
        if (!success) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LoginActivity.this, SelectLocationActivity.class));
                // Finishing keeps the login screen out of the back stack behind the location
                // screen.
                finish();
            }
        },500);
    }
}
