/*
 * Wraps the JCA Cipher for CBC block encryption. Subclasses fix the block size and algorithm, and
 * they implement encrypt and decrypt by calling encryptBytes and decryptBytes. Those build the key
 * and IV specs, get a new Cipher from getCipher on every call and run doFinal in one step. The hex
 * helpers sit on top of encrypt and decrypt. Every checked crypto exception is rethrown as
 * CryptoException, which needs no throws clause, so callers deal with one unchecked type.
 */
package app.crypto;

import cn.dradaria.lorlavio.aes.CipherAlgorithm;
import cn.dradaria.lorlavio.aes.CipherMode;
import cn.dradaria.lorlavio.aes.CipherPadding;
import cn.dradaria.lorlavio.aes.CryptoException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Base for block ciphers in CBC mode. Any padding other than PKCS5Padding runs the cipher without padding; with
 * SpacePadding the data is padded with spaces to the block size before encryption.
 */
public abstract class BaseCipher {

    /**
     * Set by the subclass (128 for AES), checked in the constructor and handed to padToBlock when
     * padding is SpacePadding.
     */
    protected final int blockSize;
    protected final CipherPadding padding;

    public BaseCipher(int blockSize, CipherPadding padding) {
        // A size like 100 fails, since 100 % 64 = 36, and throws CryptoException; 64, 128 and 192
        // pass.
        if (blockSize % 64 != 0) {
            throw new CryptoException("The block size must be a multiple of 64.");
        }
        this.blockSize = blockSize;
        this.padding = padding;
    }

    protected byte[] encryptBytes(CipherAlgorithm algo, byte[] key, byte[] iv, byte[] data) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, algo.name());
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = getCipher(algo, CipherMode.CBC);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] wrapData;
            // SpacePadding has to be applied here because getCipher turns it into NoPadding. With
            // any other padding that is not PKCS5, the data goes in unchanged, so its length must
            // already fit the cipher block; otherwise doFinal throws IllegalBlockSizeException,
            // which is rethrown as CryptoException.
            if (this.padding == CipherPadding.SpacePadding) {
                wrapData = PaddingUtils.padToBlock(this.blockSize, data);
            } else {
                wrapData = data;
            }
            return cipher.doFinal(wrapData);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException e) {
            throw new CryptoException(e);
        } catch (BadPaddingException e) {
            throw new CryptoException(e);
        }
    }

    protected byte[] decryptBytes(CipherAlgorithm algo, byte[] key, byte[] iv, byte[] data) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, algo.name());
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = getCipher(algo, CipherMode.CBC);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            // Nothing is stripped after decryption, so with SpacePadding the result keeps its
            // trailing spaces.
            return cipher.doFinal(data);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException e) {
            throw new CryptoException(e);
        } catch (BadPaddingException e) {
            throw new CryptoException(e);
        }
    }

    /** Encrypts the data bytes with the given key and IV. */
    public abstract byte[] encrypt(byte[] key, byte[] iv, byte[] data);

    /** Decrypts the data bytes with the given key and IV. */
    public abstract byte[] decrypt(byte[] key, byte[] iv, byte[] data);

    /**
     * Encrypt text to Hex String.
     *
     * @return Hex String
     */
    public String encryptToHex(String plain, String password, String iv) {
        // Key, IV and plaintext are the strings' bytes in the platform default charset. Unlike
        // decryptHex, the IV is taken as raw text and not as hex.
        final byte[] ciphertext = this.encrypt(password.getBytes(), iv.getBytes(), plain.getBytes());
        return HexUtils.toHex(ciphertext);
    }

    /** Decodes the ciphertext and the IV from hex, decrypts the ciphertext and returns the result as text. */
    public String decryptHex(String cipher, String password, String hexIv) {
        // Both the IV and the ciphertext are hex-decoded, while the key is still the password's
        // raw bytes. The plaintext is decoded with the default charset.
        final byte[] plainBytes = this.decrypt(password.getBytes(), HexUtils.fromHex(hexIv), HexUtils.fromHex(cipher));
        return new String(plainBytes);
    }

    private Cipher getCipher(CipherAlgorithm algo, CipherMode mode) {
        // Only PKCS5Padding reaches the JCA as a padding name; any other choice becomes NoPadding.
        // For example, AES with SpacePadding gives the transform AES/CBC/NoPadding.
        CipherPadding real = this.padding == CipherPadding.PKCS5Padding ? CipherPadding.PKCS5Padding : CipherPadding.NoPadding;
        String transform = algo.name() + "/" + mode.name() + "/" + real.name();
        try {
            return Cipher.getInstance(transform);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        } catch (NoSuchPaddingException e) {
            throw new CryptoException(e);
        }
    }
}
