package cn.dradaria.lorlavio.aes;

/**
 * Block cipher modes by their JCE names.
 */
public enum CipherMode {
    CBC
}
