package cn.dradaria.lorlavio.aes;

/**
 * Cipher algorithms by their JCE names.
 */
public enum CipherAlgorithm {
    AES
}
