/*
 * AES form of BaseCipher: it fixes the block size at 128 and passes AES as the algorithm, leaving
 * key setup, CBC mode and the choice of padding to the base class.
 */
package app.crypto;

import cn.dradaria.lorlavio.aes.CipherAlgorithm;
import cn.dradaria.lorlavio.aes.CipherPadding;

/**
 * <p>AES cipher with a 128-bit block size.
 */
public class AesCipher extends BaseCipher {

    public AesCipher(CipherPadding padding) {
        super(128, padding);
    }

    @Override
    public byte[] encrypt(byte[] key, byte[] iv, byte[] data) {
        return encryptBytes(CipherAlgorithm.AES, key, iv, data);
    }

    @Override
    public byte[] decrypt(byte[] key, byte[] iv, byte[] data) {
        return decryptBytes(CipherAlgorithm.AES, key, iv, data);
    }
}
