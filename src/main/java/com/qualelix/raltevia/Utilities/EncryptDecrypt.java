/*
 * Derives an AES key from a password by MD5, encrypts and decrypts UTF-8 text with it, and
 * converts bytes to and from lowercase hex. A caller builds the key with generateKey, passes it to
 * encryptMsg, and can carry the result as text via toHex. The reverse path is toByte, then
 * decryptMsg with a key made from the same password.
 */
package com.qualelix.raltevia.Utilities;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDecrypt {

    private static final String HEX = "0123456789abcdef";

    /**
     * The 16-byte MD5 digest makes this a 128-bit AES key.
     */
    public static SecretKey generateKey(String pwd) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] rawKey = getMD5(pwd);
        SecretKey key = new SecretKeySpec(rawKey, "AES");
        return key;
    }
    public static byte[] encryptMsg(String message, SecretKey secret) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidParameterSpecException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {

        // ECB mode takes no IV, so equal text under one key gives equal output. PKCS5 padding
        // rounds up to whole 16-byte blocks, so 5 bytes become 16 and 16 become 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        byte[] cipherText = cipher.doFinal(message.getBytes("UTF-8"));

        return cipherText;
    }

    public static String decryptMsg(byte[] cipherText, SecretKey secret)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidParameterSpecException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        String decryptedString = new String(cipher.doFinal(cipherText),"UTF-8");
        return decryptedString;
    }

    public static String toHex(byte[] txt) {
        if(txt == null)
            return "";
        StringBuffer buff = new StringBuffer(txt.length * 2);
        for (int i = 0; i < txt.length; i++) {
            appendHex(buff, txt[i]);
        }
        return buff.toString();
    }

    /**
     * Masking after the shift drops sign extension: byte -1 gives 15 in both halves, so "ff".
     */
    public static  void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * Reads two hex digits per byte. An odd trailing digit is ignored, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    public static byte[] getMD5(String input) {
        try {
            // Uses the platform default charset, unlike the UTF-8 used for message text.
            byte[] bytesOfMessage = input.getBytes();

            MessageDigest md = MessageDigest.getInstance("MD5");
            return md.digest(bytesOfMessage);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}
