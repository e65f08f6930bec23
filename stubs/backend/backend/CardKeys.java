// Stands in for the payment gateway's client-side-encryption key pair: the app encrypts card fields with the public key, the back end reads them with the private one.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One RSA key pair a JVM (the app keeps its encryption once made). {@link #publish()} hands the
 * public key to the app through its settings beltanix.braintree.cse.sandbox / .production, unless
 * they are set already; {@link #decrypt} reads "$aes_rsa$" + Base64(RSA-wrapped AES key) + "$" +
 * Base64(IV + AES/CBC ciphertext).
 */
final class CardKeys {

    private static final KeyPair PAIR;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            PAIR = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private CardKeys() {
    }

    static String publicKey() {
        return Base64.getEncoder().encodeToString(PAIR.getPublic().getEncoded());
    }

    static void publish() {
        for (String property : new String[]{"beltanix.braintree.cse.sandbox", "beltanix.braintree.cse.production"}) {
            if (System.getProperty(property) == null) System.setProperty(property, publicKey());
        }
    }

    /** The plain value, or null when the value is not in the encrypted form or not for this key. */
    static String decrypt(String value) {
        if (value == null || !value.startsWith("$aes_rsa$")) return null;
        String[] parts = value.substring("$aes_rsa$".length()).split("\\$");
        if (parts.length != 2) return null;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, PAIR.getPrivate());
            byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(parts[0]));
            byte[] ivAndBody = Base64.getDecoder().decode(parts[1]);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(ivAndBody, 0, 16));
            return new String(aes.doFinal(ivAndBody, 16, ivAndBody.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
