/*
 * Singleton that DES-encrypts strings into Base64 text and decrypts them back, using one key
 * derived from the application ID. The constructor builds the key and initializes separate encrypt
 * and decrypt ciphers; if that setup throws, both stay null. encrypt returns null on any
 * exception, while decrypt catches only padding and block-size errors.
 */
package com.lanrimex.android.util;

import android.util.Base64;

import com.lanrimex.android.BuildConfig;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    private static DesCipher instance = new DesCipher();
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    private DesCipher() {
        try {
            // DESKeySpec uses only the first 8 bytes of the ID and throws if it has fewer, which
            // lands in the catch below.
            DESKeySpec keySpec = new DESKeySpec(BuildConfig.APPLICATION_ID.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            SecretKey key = keyFactory.generateSecret(keySpec);

            // Asking for just the algorithm name leaves mode and padding to the provider default;
            // both ciphers use the same transformation, so their outputs round-trip.
            this.encryptCipher = Cipher.getInstance(key.getAlgorithm());
            this.decryptCipher = Cipher.getInstance(key.getAlgorithm());
            this.encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            this.decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DesCipher getInstance() {
        return instance;
    }

    public String encrypt(String plaintext) {
        try {
            byte[] result = this.encryptCipher.doFinal(plaintext.getBytes());

            // Base64.DEFAULT inserts line breaks in the output, and decode in decrypt accepts
            // them.
            return new String(Base64.encode(result, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Errors other than the two caught below, such as malformed Base64 or an uninitialized cipher,
     * propagate to the caller.
     */
    public String decrypt(String ciphertext) {
        try {
            byte[] bytes = Base64.decode(ciphertext.getBytes(), Base64.DEFAULT);
            byte[] result = this.decryptCipher.doFinal(bytes);

            return new String(result);
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
