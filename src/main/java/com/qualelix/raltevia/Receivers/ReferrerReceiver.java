/*
 * Reads the install referrer broadcast and decrypts its referrer extra into six &-separated
 * fields. When the number field is long enough, it stores those fields in the referral_pref
 * SharedPreferences. After storing, it sends a local ACTION_UPDATE_DATA broadcast so in-app
 * listeners can reload the data.
 */
package com.qualelix.raltevia.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltevia.android.R;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;

import javax.crypto.SecretKey;

public class ReferrerReceiver extends BroadcastReceiver {

        private static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getExtras() != null && intent.getAction().equals(ACTION_INSTALL_REFERRER)){
                String referrer = intent.getExtras().getString("referrer");
                if(referrer != null && referrer.length() > 0){
                    try {
                    // The key is derived from a fixed string, so the same referrer text always
                    // decrypts the same way.
                    SecretKey secretKey = EncryptDecrypt.generateKey("YOUR_REFERRER_KEY");
                    byte[] encryptedMessageBytes = EncryptDecrypt.toByte(referrer);
                    String message = EncryptDecrypt.decryptMsg(encryptedMessageBytes,secretKey);
                    // The field order is first name, last name, number, email, TLUser and from.
                    // Fields past the sixth are ignored, and fewer than six means nothing is
                    // stored. Example: Ann&Lee&1234567890&e&t&f splits into six fields and passes
                    // the length check.
                    String[] data = message.split("&");
                        if (data!=null){
                            if (data.length>=6){
                                String FirstName = data[0];
                                String LastName = data[1];
                                String Number = data[2];
                                String Email = data[3];
                                String TLUser = data[4];
                                String FROM = data[5];
                                // Only the length is checked, not the characters, so any value of
                                // ten or more characters passes.
                                if (Number.length()>=10){
                                    SharedPreferences pref = context.getSharedPreferences("referral_pref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putBoolean("has_referrer",true);
                                    editor.putString("firstName", FirstName);
                                    editor.putString("lastName", LastName);
                                    editor.putString("number", Number);
                                    editor.putString("email", Email);
                                    editor.putString("TLID", TLUser);
                                    editor.putString("from", FROM);
                                    // commit writes synchronously, so the preferences are updated
                                    // before the broadcast below goes out.
                                    editor.commit();


                                    Intent i = new Intent();
                                    i.setAction("ACTION_UPDATE_DATA");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                                }else {
                                    Toast.makeText(context, R.string.invalid_number, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }catch (Exception e){
                        // A decryption or parsing failure is only logged: nothing is stored and no
                        // toast is shown.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
