/*
 * Encrypts strings to raw AES/CBC/PKCS5 bytes and decrypts Base64 ciphertext back to UTF-8 text,
 * using a key read once from CryptoManager when the process-wide instance is built. Public methods
 * convert the string input and pass it to private byte-level overloads, which build a fresh cipher
 * on each call. A caller must Base64-encode the output of encryptToBytes before it can go back
 * through decrypt. Every failure is printed and returned as null, so callers must check results.
 */
package com.obdador.tahiti.manager;

import android.content.Context;
import android.util.Base64;

import com.appcrypto.CryptoManager;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityManager {

    private static SecurityManager sSecurityManager;
    /**
     * Only the application context is kept, so the singleton never holds an activity; synchronized
     * so that racing first calls build one instance.
     */
    public static synchronized SecurityManager getInstance(Context context) {
        if (sSecurityManager == null) {
            sSecurityManager = new SecurityManager(context.getApplicationContext());
        }
        return sSecurityManager;
    }

    private Context mAppContext;
    private String mKey;
    private SecurityManager(Context context) {
        mAppContext = context;
        CryptoManager cryptoManager = CryptoManager.getInstance(context);
        // The key is read only here, and its getBytes() length must be 16, 24 or 32, or cipher
        // init throws and callers get null.
        mKey = cryptoManager.getKey();
    }


    public byte[] encryptToBytes(String input, String iv) {
        try {
            return encryptToBytes(input.getBytes("UTF8"), iv);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String decrypt(String input, String iv) {
        try {
            return decrypt(Base64.decode(input, Base64.NO_WRAP), iv);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    private byte[] encryptToBytes(byte[] input, String iv) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(mKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV must encode to exactly 16 UTF-8 bytes, for example 16 ASCII characters.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes("UTF8")));
            return cipher.doFinal(input);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private String decrypt(byte[] input, String iv) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(mKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes("UTF8")));
            return new String(cipher.doFinal(input), "UTF8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
