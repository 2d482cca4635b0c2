/*
 * Callback that receives the text of one incoming message.
 */
package com.lorberix.app.otp;

public interface SmsListinerInterface {
     void messageReceived( String messageText );
}
