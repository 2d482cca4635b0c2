/*
 * Two tests, each building its screen directly with Robolectric. The OTP test builds an
 * SMS-DELIVER PDU by hand, sends it as an SMS_RECEIVED broadcast and checks that the four digit
 * boxes hold the code from the message. The other checks that the mobile-number screen hides its
 * action bar and shows the expected hint on its first field.
 */
package com.lorberix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorberix.app.activity.EnterMobileNumberActivity;
import com.lorberix.app.otp.OTPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/**
 * Jobs 20 (OTP screen) and 21 (enter-mobile-number screen); nothing in the app starts either, so
 * they are started with the extras they read.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpTest {

    @Test
    public void receivedSmsFillsTheFourBoxes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTPActivity.class)
                .putExtra("intent-key-mobile-number", "9876543210")
                .putExtra("intent-key-user-id", "1");
        // setup() takes the activity through create, start and resume, so anything it registers in
        // those steps is active before the broadcast is sent.
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
        assertEquals("9876543210", Screens.text(otp, R.id.textMNumberOTP));

        // The broadcast carries the "pdus" array and the "3gpp" format, the extras an SMS_RECEIVED
        // intent holds.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {deliverPdu("9812345678", "4821 is your code")})
                .putExtra("format", "3gpp"));
        // Idling the main looper delivers the broadcast and runs whatever it triggers before the
        // boxes are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each box holds one digit, so joined in order A to D they must give 4821.
        assertEquals("4821", Screens.text(otp, R.id.editOTPA) + Screens.text(otp, R.id.editOTPB)
                + Screens.text(otp, R.id.editOTPC) + Screens.text(otp, R.id.editOTPD));
    }

    @Test
    public void enterMobileNumberScreenOpens() {
        EnterMobileNumberActivity screen = Robolectric.buildActivity(EnterMobileNumberActivity.class).setup().get();
        // Besides the hidden action bar, the first child of the content root's layout is the
        // mobile-number field.
        assertFalse(screen.getSupportActionBar().isShowing());
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Mobile number", ((EditText) layout.getChildAt(0)).getHint().toString());
    }

    /** A GSM SMS-DELIVER PDU (3GPP TS 23.040) with the text in the 7-bit default alphabet. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        pdu.write(0x81); // national number
        // Two digits go into each byte, the second one in the high nibble. For "9812345678",
        // digits 9 and 8 give 0x89, then 1 and 2 give 0x21. An odd digit count fills the last high
        // nibble with 0xF.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x00); // 7-bit default alphabet
        pdu.write(new byte[] {0x52, 0x10, 0x21, 0x21, 0x43, 0x65, 0x00}, 0, 7); // time stamp
        // The length field counts characters (7-bit units), not the packed bytes that follow.
        pdu.write(text.length());
        // Each character's 7 bits are added above the bits already pending, and every full byte is
        // written out. For "48", '4' (0x34) waits alone; '8' (0x38) shifted by 7 makes 0x1C34, so
        // 0x34 is written and 0x1C stays pending with 6 bits.
        int bits = 0;
        int pending = 0;
        for (char c : text.toCharArray()) {
            pending |= c << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(pending & 0xFF);
                pending >>= 8;
                bits -= 8;
            }
        }
        // Leftover bits go out as a final byte. The 17 characters of "4821 is your code" make 119
        // bits, which is 14 full bytes plus 7 bits in a 15th.
        if (bits > 0) {
            pdu.write(pending);
        }
        return pdu.toByteArray();
    }
}
