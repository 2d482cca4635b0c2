package com.lorberix.app.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Receives incoming SMS and passes the text to the listener the OTP screen bound. A message sent
 * in several parts arrives as several PDUs, which are joined back into one text.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static SmsListinerInterface mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        StringBuilder messageText = new StringBuilder();
        for (SmsMessage message : messages) {
            messageText.append(message.getMessageBody());
        }
        // No OTP screen has bound a listener yet, so there is nobody to tell.
        if (mListener != null) {
            mListener.messageReceived(messageText.toString());
        }
    }

    public static void bindListener(SmsListinerInterface listener) {
        mListener = listener;
    }
}
