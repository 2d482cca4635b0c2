/*
 * Shows the mobile number passed in the starting intent and fills four one-digit boxes from a
 * message text handed over through SmsReceiver's bound listener. onCreate reads the intent extras,
 * then initialize finds the views, binds the listener and wires the button handlers. The class
 * also generates a four-digit random number, and on back it sends the user to the login screen.
 */
package com.lorberix.app.otp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorberix.app.R;
import com.lorberix.app.activity.LoginActivity;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.security.SecureRandom;

public class OTPActivity extends AppCompatActivity implements VolleyCompleteListener {

    private Button btnVerify;
    private EditText editOTPA,editOTPB,editOTPC,editOTPD;
    private TextView textResent,textMNumberOTP;
    private String mMobile,digitA,digitB,digitC,digitD,otp,userId;
    int range = 9;
    int length = 4;
    private UserData userData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // Both extras must be present: getExtras() returns null when the intent carries none, and
        // this lookup then throws.
        mMobile = getIntent().getExtras().getString("intent-key-mobile-number");
        userId = getIntent().getExtras().getString("intent-key-user-id");
        getSupportActionBar().hide();
        initialize();
    }

    private void initialize() {
        userData=new UserData(getApplicationContext());
        textMNumberOTP=findViewById(R.id.textMNumberOTP);
        editOTPA=findViewById(R.id.editOTPA);
        editOTPB=findViewById(R.id.editOTPB);
        editOTPC=findViewById(R.id.editOTPC);
        editOTPD=findViewById(R.id.editOTPD);
        textResent=findViewById(R.id.textResent);
        btnVerify=findViewById(R.id.btnVerify);
        textMNumberOTP.setText(mMobile);

        SmsReceiver.bindListener(new SmsListinerInterface() {
            @Override
            public void messageReceived(String messageText) {
                // The full message text is kept in otp, including anything past the fourth
                // character.
                otp=messageText;
                // The message must hold at least four characters, or charAt throws; only its first
                // four are used, one per box. For "4821" the boxes read 4, 8, 2 and 1.
                for (int i=0;i<4;i++)
                {
                    switch (i)
                    {
                        case 0:
                            digitA = Character.toString(messageText.charAt(i));
                            break;

                        case 1:
                            digitB = Character.toString(messageText.charAt(i));
                            break;

                        case 2:
                            digitC = Character.toString(messageText.charAt(i));
                            break;

                        case 3:
                            digitD = Character.toString(messageText.charAt(i));
                            break;
                    }
                }
                editOTPA.setText(digitA);
                editOTPB.setText(digitB);
                editOTPC.setText(digitC);
                editOTPD.setText(digitD);

            }
        });

        event();
    }

    private void event() {

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        textResent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
            }
        });
    }

    /**
     * nextInt(range) yields 0 to 8, so every digit lies in that range and the first is never 0.
     * The result always has length digits, from 1000 to 8888 when length is 4.
     */
    public int generateRandomNumber() {
        SecureRandom rnd = new SecureRandom();
        String randomNum = "";
        for (int i = 0; i < length; i++) {
            int val = rnd.nextInt(range);
            // a leading zero restarts the number
            if (val == 0 && i == 0){
                // Setting i to -1 lets the loop's increment bring it back to 0, so the first digit
                // is drawn again.
                i = -1;
            }else{
                randomNum += val;
            }
        }
        return Integer.parseInt(randomNum);
    }


    @Override
    public void onTaskCompleted(String response, int serviceCode) {

    }

    @Override
    public void onTaskFailed(String response, int serviceCode) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the login screen is started and this activity is
        // finished.
        startActivity(new Intent(OTPActivity.this, LoginActivity.class));
        finish();
    }
}
