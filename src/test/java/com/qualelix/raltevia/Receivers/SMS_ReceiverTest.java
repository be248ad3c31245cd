package com.qualelix.raltevia.Receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.qualelix.raltevia.Activities.OTPActivity;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The OTP screen registers SMS_Receiver; an incoming SMS (SMS_RECEIVED with its PDUs) of a known sender fills the OTP. */
@RunWith(RobolectricTestRunner.class)
public class SMS_ReceiverTest extends AppTest {

    /** What the telephony stack broadcasts: one SMS-DELIVER PDU from a numeric sender, text in UCS-2. */
    static Intent sms(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);                       // no SMSC
        pdu.write(0x04);                    // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0);                       // protocol id
        pdu.write(0x08);                    // UCS-2
        pdu.write(new byte[]{0x52, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);   // sent 2025-01-01 00:00:00
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new byte[][]{pdu.toByteArray()});
    }

    @Test
    public void anOtpSmsOfAKnownSenderFillsTheOtp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Bundle b = new Bundle();                                        // as LoginActivity starts it for an unverified user
        b.putString("Number", "9123456780");
        b.putString("from", "LOGIN");
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, new Intent(app, OTPActivity.class).putExtra("b", b))
                .setup().get();
        EditText field = otp.findViewById(R.id.otp_otp);
        String code = backend.sendOtp("9123456780");

        app.sendBroadcast(sms("9856161234", "654321 is your OTP"));     // a sender it does not know (56161 within its number)
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", field.getText().toString());

        app.sendBroadcast(sms("56161", code + " is your OTP for Raltevia."));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, field.getText().toString());
    }
}
