/*
 * Watches incoming SMS messages from matching senders. It passes one-time codes to an OTPListener
 * and reports activation messages to a static OnActivationMessageReceived. The OTP listener
 * belongs to each receiver instance and is set with setOTPListener. The activation listener is
 * static and shared by every instance.
 */
package com.qualelix.raltevia.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.raltevia.android.R;
import com.qualelix.raltevia.Interfaces.OnActivationMessageReceived;

public class SMS_Receiver extends BroadcastReceiver {

    public static OnActivationMessageReceived messageReceived;
    OTPListener listener;

    public static void setActivationListener(OnActivationMessageReceived received) {
        messageReceived = received;
    }
    public void setOTPListener(OTPListener otpListener){
        listener = otpListener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();  //---get the SMS message passed in---
            if (bundle != null) {
                try {
                    // Each PDU is one message part, and each part is decoded and checked on its
                    // own.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] msgs = new SmsMessage[pdus.length];

                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String ADDRESS = "";
                        String MESSAGE = "";
                        String code = "";
                        String otp="";

                        ADDRESS = msgs[i].getOriginatingAddress();
                        MESSAGE = msgs[i].getMessageBody();

                        // The sender must match the whole pattern: either the name, with an
                        // optional prefix of two capital letters and a hyphen, or the numeric
                        // sender.
                        if(ADDRESS.matches("([A-Z]{2}-)?LURNGO|56161")) {
                            // OTP is tested first, so a message mentioning both OTP and Activation
                            // takes this branch.
                            if (MESSAGE.contains("OTP") || MESSAGE.contains("verification")){
                                // The code is taken to be the first six characters. A shorter body
                                // throws here, and the outer catch then skips any remaining parts.
                                otp = MESSAGE.substring(0, 6);
                                if (listener!=null)
                                    listener.onOTPReceived(otp);
                            } else if (MESSAGE.contains("Activation")){
                                // A body with no space throws here, and the outer catch logs it.
                                code = MESSAGE.substring(0, MESSAGE.indexOf(" "));
                                try {
                                    messageReceived.messageReceived();
                                } catch (Exception e) {
                                    // Also reached when messageReceived is null, because calling
                                    // it then throws.
                                    Toast.makeText(context, R.string.invalid_code, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public interface OTPListener{
        void onOTPReceived(String otp);
    }
}
