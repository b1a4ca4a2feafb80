package cn.dradaria.lorlavio.aes;

/**
 * Paddings: the JCE ones by name, and SpacePadding, which the cipher applies itself.
 */
public enum CipherPadding {
    NoPadding, PKCS5Padding, SpacePadding
}
