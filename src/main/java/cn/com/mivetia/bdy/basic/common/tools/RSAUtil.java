package cn.com.mivetia.bdy.basic.common.tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the project's public key (RSA/ECB/PKCS1Padding, base64). encode encrypts for the
 * server; decode decrypts what the server encrypted with its private key. Texts longer than one
 * block go block by block (117 bytes in, 128 out). Both return null on failure.
 */
public class RSAUtil {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzJLRBq6SuI5jbhauoSE8m7E7lM3jI7KcjNA2vr/UzYD/EkW6bkpUOXFF+V5Uqi53QyABqWSRn92QiKoJm29k4TeIrYgARcQr0NdtywWHH9WetRGi2oIDRChMjhSDxtxFnr5ZVqkuGU/YgsqnDNIazq8eYd46qd55UMMWVrHakGQIDAQAB";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * A 1024-bit key makes 128-byte blocks; PKCS1 padding takes 11 bytes, leaving 117 bytes of
     * plaintext per block.
     */
    private static final int KEY_BYTES = 128;

    public static String encode(String text) {
        try {
            // A 300-byte text goes in blocks of 117, 117 and 66 bytes and comes out as 3 × 128 =
            // 384 bytes before base64.
            byte[] data = doFinal(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), KEY_BYTES - 11);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decode(String text) {
        try {
            // The decoded input must be a whole number of 128-byte blocks.
            byte[] data = doFinal(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.DEFAULT), KEY_BYTES);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] doFinal(int mode, byte[] input, int blockSize) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // At least one block, so an empty text still encrypts.
        int offset = 0;
        do {
            // Math.min cuts the last block to the remainder, for example 66 of 117 bytes.
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
            offset += blockSize;
        } while (offset < input.length);
        return out.toByteArray();
    }
}
