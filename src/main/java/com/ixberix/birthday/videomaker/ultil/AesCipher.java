/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text. encrypt and decrypt both hand off to crypt. crypt copies the UTF-8 key and IV text
 * into this instance's 32-byte key and 16-byte IV buffers, builds the specs and runs the shared
 * Cipher once. The cipher and both buffers belong to the instance and are rewritten on every call,
 * so calls on one instance must run one at a time.
 */
package com.ixberix.birthday.videomaker.ultil;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    Cipher cipher;
    byte[] iv;
    byte[] key;

    /**
     * If Cipher.getInstance throws, the error is only printed, and cipher, key and iv all stay
     * null because their assignments are skipped.
     */
    public AesCipher() {
        try {
            this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.key = new byte[32];
            this.iv = new byte[16];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String crypt(String input, String keyText, CipherMode cipherMode, String ivText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        int length = keyText.getBytes("UTF-8").length;
        int keyLength = keyText.getBytes("UTF-8").length;
        byte[] keyBytes = this.key;
        // Key text longer than 32 bytes is cut to its first 32; for example, 40 bytes of key text
        // gives keyLength 32, and the buffer size makes this AES-256.
        if (keyLength > keyBytes.length) {
            keyLength = keyBytes.length;
        }
        int length3 = ivText.getBytes("UTF-8").length;
        int ivLength = ivText.getBytes("UTF-8").length;
        byte[] ivBytes = this.iv;
        // The IV is cut the same way, to the 16-byte AES block size.
        if (ivLength > ivBytes.length) {
            ivLength = ivBytes.length;
        }
        System.arraycopy(keyText.getBytes("UTF-8"), 0, this.key, 0, keyLength);
        System.arraycopy(ivText.getBytes("UTF-8"), 0, this.iv, 0, ivLength);
        SecretKeySpec secretKeySpec = new SecretKeySpec(this.key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(this.iv);
        String result = "";
        if (cipherMode.equals(CipherMode.ENCRYPT)) {
            // Mode 1 is Cipher.ENCRYPT_MODE; Base64 flag 0 is DEFAULT, whose output wraps lines.
            this.cipher.init(1, secretKeySpec, ivParameterSpec);
            result = Base64.encodeToString(this.cipher.doFinal(input.getBytes("UTF-8")), 0);
        }
        if (cipherMode.equals(CipherMode.DECRYPT)) {
            // Mode 2 is Cipher.DECRYPT_MODE; the input must be Base64 ciphertext made with the
            // same key and IV text, otherwise doFinal may throw.
            this.cipher.init(2, secretKeySpec, ivParameterSpec);
            result = new String(this.cipher.doFinal(Base64.decode(input.getBytes(), 0)));
        }
        return result;
    }

    public String decrypt(String input, String keyText, String ivText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return crypt(input, keyText, CipherMode.DECRYPT, ivText);
    }

    public String encrypt(String input, String keyText, String ivText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return crypt(input, keyText, CipherMode.ENCRYPT, ivText);
    }

    private enum CipherMode {
        ENCRYPT,
        DECRYPT
    }
}
