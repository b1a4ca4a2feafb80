/*
 * AES in CBC mode with PKCS5 padding, converting between strings and a lowercase hex ciphertext
 * through HexUtils. encrypt turns key, IV and plaintext into bytes, encrypts and hex-encodes;
 * decrypt reverses this and decodes the bytes into a string. Each call builds its own Cipher, so
 * the object holds no state between calls.
 */
package app.crypto2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public AesCipher() {
    }

    /**
     * The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws. Padding rounds
     * output up to whole 16-byte blocks: 5 plaintext bytes give 16 ciphertext bytes.
     */
    protected byte[] encryptBytes(byte[] key, byte[] iv, byte[] plain)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
                   InvalidKeyException, InvalidAlgorithmParameterException,
                   IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        return cipher.doFinal(plain);
    }

    public String encrypt(String key, String iv, String plain)
            throws InvalidKeyException, NoSuchAlgorithmException,
                   NoSuchPaddingException, InvalidAlgorithmParameterException,
                   IllegalBlockSizeException, BadPaddingException {
        // getBytes uses the platform default charset, so both sides must share it. A 16-byte
        // ciphertext becomes 32 hex characters.
        return HexUtils.toHex(encryptBytes(key.getBytes(),
                iv.getBytes(), plain.getBytes()));
    }

    protected byte[] decryptBytes(byte[] key, byte[] iv, byte[] enc)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
                   InvalidKeyException, InvalidAlgorithmParameterException,
                   IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        // A wrong key or IV usually fails here with BadPaddingException, because the last block's
        // padding no longer checks out.
        return cipher.doFinal(enc);
    }

    public String decrypt(String key, String iv, String cipherHex)
            throws InvalidKeyException, NoSuchAlgorithmException,
                   NoSuchPaddingException, InvalidAlgorithmParameterException,
                   IllegalBlockSizeException, BadPaddingException {
        return new String(decryptBytes(key.getBytes(),
                iv.getBytes(), HexUtils.fromHex(cipherHex)));
    }
}
