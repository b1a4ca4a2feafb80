package cn.dradaria.componentsdk.pay.secret;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** The pay back end's RSA public key and encryption with it (RSA/ECB/PKCS1Padding, in blocks). */
public final class RSA {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RSA() {
    }

    /**
     * The public key of a modulus and an exponent. The modulus is hex digits, or (as the pay
     * component's Constant.RSA_MODEL_HEX holds it) a base64 X.509 key, whose own exponent is then
     * used. Null when neither can be read.
     */
    public static RSAPublicKey generateRSAPublicKeyHex(String modulus, String exponentHex) {
        if (modulus == null) {
            return null;
        }
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            if (modulus.matches("[0-9a-fA-F]+")) {
                BigInteger n = new BigInteger(modulus, 16);
                BigInteger e = new BigInteger(exponentHex == null ? "10001" : exponentHex, 16);
                return (RSAPublicKey) factory.generatePublic(new RSAPublicKeySpec(n, e));
            }
            byte[] der = Base64.decode(modulus, Base64.DEFAULT);
            PublicKey key = factory.generatePublic(new X509EncodedKeySpec(der));
            return (RSAPublicKey) key;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Null when the key is missing or the cipher fails. */
    public static byte[] encrypt(RSAPublicKey key, byte[] data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int block = key.getModulus().bitLength() / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                int len = Math.min(block, data.length - offset);
                out.write(cipher.doFinal(data, offset, len));
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
