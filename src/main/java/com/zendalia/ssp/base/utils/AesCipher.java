/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding. The public pair turns the key, IV
 * and text strings into bytes with the platform default charset. Those bytes go through the
 * protected byte methods, and the ciphertext travels as Base64Utils text.
 */
package com.zendalia.ssp.base.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.device.Base64Utils;

public class AesCipher {
	protected byte[] decryptAes(byte[] keyBytes, byte[] IVBytes, byte[] content)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		IvParameterSpec IV = new IvParameterSpec(IVBytes);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Mode 2 is Cipher.DECRYPT_MODE. The key must be 16, 24 or 32 bytes and the IV 16 bytes,
		// or init throws.
		cipher.init(2, key, IV);
		return cipher.doFinal(content);
	}

	protected byte[] encryptAes(byte[] keyBytes, byte[] IVBytes, byte[] content)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		IvParameterSpec IV = new IvParameterSpec(IVBytes);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Mode 1 is Cipher.ENCRYPT_MODE. PKCS5 always adds padding, so 5 bytes of input give 16
		// bytes of output and 16 bytes give 32.
		cipher.init(1, key, IV);
		return cipher.doFinal(content);
	}

	public String encryptAesBase64(String keyStr, String IVStr, String content)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		byte[] keyBytes = keyStr.getBytes();
		byte[] IVBytes = IVStr.getBytes();

		return Base64Utils.encode(encryptAes(keyBytes, IVBytes, content.getBytes()));
	}

	public String decryptAesBase64(String keyStr, String IVStr, String content)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		byte[] keyBytes = keyStr.getBytes();
		byte[] IVBytes = IVStr.getBytes();

		// A wrong key or IV can surface here as BadPaddingException. The plaintext is read back
		// with the default charset, the same one encryptAesBase64 used to write it.
		return new String(decryptAes(keyBytes, IVBytes, Base64Utils.decode(content)));
	}
}
