// Stand-in for Braintree client-side encryption (braintree-android-encryption, com.braintreegateway.encryption), done with JDK crypto.
package com.braintreegateway.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Encrypts a value for the holder of the private key that matches the given RSA public key
 * (Base64 X.509 DER, PEM armour allowed). Each value gets a fresh AES key, which is itself
 * encrypted with RSA. The result reads "$aes_rsa$" + Base64(RSA-encrypted AES key) + "$" +
 * Base64(16-byte IV followed by the AES/CBC/PKCS5 ciphertext of the UTF-8 value).
 */
public class Braintree {

    private static final String PREFIX = "$aes_rsa$";

    private final String publicKey;

    public Braintree(String publicKey) {
        this.publicKey = publicKey;
    }

    public String encrypt(String data) throws BraintreeEncryptionException {
        try {
            byte[] der = Base64.decode(publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""), Base64.DEFAULT);
            PublicKey rsaKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));

            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            SecretKey aesKey = generator.generateKey();

            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, aesKey);
            byte[] iv = aes.getIV();
            byte[] body = aes.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] ivAndBody = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, ivAndBody, 0, iv.length);
            System.arraycopy(body, 0, ivAndBody, iv.length, body.length);

            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, rsaKey);
            byte[] wrappedKey = rsa.doFinal(aesKey.getEncoded());

            return PREFIX + Base64.encodeToString(wrappedKey, Base64.NO_WRAP) + "$"
                    + Base64.encodeToString(ivAndBody, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new BraintreeEncryptionException("Could not encrypt: " + e.getMessage(), e);
        }
    }
}
