/*
 * Derives AES keys and IVs for three channels (default, recommend and web) and encrypts text with
 * them. Each getter builds its secret once through DeviceInfo2.mergeKeys and caches it in a static
 * field. Each encrypt method appends the caller's suffix to its channel's private key and takes
 * the uppercase MD5 hex of that. The last 16 hex characters become the key, the matching IV getter
 * supplies the IV, and the result is AES/CBC/PKCS5 ciphertext returned as Base64Encoder text.
 */
package com.zendalia.ssp.base.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.device.DeviceInfo;
import app.device.DeviceInfo2;
import app.device.Logger;
import ad.sdk.SdkConfig2;
import config2.ServerUrls;

public final class CryptoHelper {

	private static String mIvKey = "";
	private static String mIvRecommendKey = "";
	private static String mIvWebKey = "";
	private static String mPrivateWebKey = "";
	private static String mPrivateKey = "";
	private static String mPrivateRecommendKey = "";

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Writes each byte as two uppercase hex digits, high nibble first, so {0x3A, 0x0F} becomes
	 * "3A0F". A null array throws.
	 */
	public static String toHex(byte[] data) {
		StringBuilder r = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			char[] cs = HEX_DIGITS;
			r.append(cs[((data[i] & 0xF0) >>> 4)]);
			r.append(cs[(data[i] & 0xF)]);
		}
		return r.toString();
	}

	public static byte[] encryptBytes(String ivHex, String keyHex, byte[] data)
			throws Exception {
		// The key and IV strings are not hex-decoded; their UTF-8 bytes are used as they stand. A
		// 16-character key therefore gives AES-128, and the IV string must yield 16 bytes.
		SecretKeySpec keyspec = new SecretKeySpec(keyHex.getBytes("UTF-8"),
				"AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec ivspec = new IvParameterSpec(ivHex.getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(data);
	}

	public static String encryptAes(String keySuffix, String plainText)
			throws Exception {
		String privateKey = getPrivateKey();
		privateKey = privateKey + keySuffix;
		// MD5 gives 32 hex characters, and substring from index 16 keeps the last 16. These become
		// the 16-byte key, and the recommend and web methods below repeat the same steps.
		String keyHex = md5Hex(privateKey);
		keyHex = keyHex.substring(keyHex.length() / 2);
		byte[] encrypted = encryptBytes(getIvKey(), keyHex,
				plainText.getBytes("UTF-8"));
		return Base64Encoder.encode(encrypted);
	}

	public static String encryptRecommendAes(String keySuffix,
			String plainText) throws Exception {
		String privateRecommendKey = getPrivateRecommendKey();
		privateRecommendKey = privateRecommendKey + keySuffix;
		Logger.debug("encryptAESRecommend uid:" + keySuffix);
		String keyHex = md5Hex(privateRecommendKey);
		keyHex = keyHex.substring(keyHex.length() / 2);
		byte[] encrypted = encryptBytes(getIvRecommendKey() , keyHex,
				plainText.getBytes("UTF-8"));
		return Base64Encoder.encode(encrypted);
	}

	public static String encryptWebAes(String keySuffix, String plainText)
			throws Exception {
		String privateKey = getPrivateWebKey();
		privateKey = privateKey + keySuffix;
		String keyHex = md5Hex(privateKey);
		keyHex = keyHex.substring(keyHex.length() / 2);
		byte[] encrypted = encryptBytes(getIvWebKey(), keyHex,
				plainText.getBytes("UTF-8"));
		return Base64Encoder.encode(encrypted);
	}

	public static  String getIvKey() {
		Logger.debug("getIVKey");
		// An empty value counts as not yet built, so if mergeKeys returns an empty string the key
		// is rebuilt on every call. The other five getters follow the same rule.
		if (!TextUtils.isEmpty(mIvKey)) {
			return mIvKey;
		}

		mIvKey = DeviceInfo2.mergeKeys(SdkConfig2.codeEight, ServerUrls.getKeyDelta(),
				DeviceInfo2.keyPartFour, ServerUrls.getKeyEpsilon(), DeviceInfo.partFour,
				ServerUrls.getKeyZeta());
		Logger.debug("getIVKey");
		return mIvKey;
	}

	public static  String getIvRecommendKey() {
		Logger.debug("getIVRecommendKey");
		if (!TextUtils.isEmpty(mIvRecommendKey)) {
			return mIvRecommendKey;
		}
		mIvRecommendKey = DeviceInfo2.mergeKeys(SdkConfig2.codeTen, ServerUrls.getKeyPi(),
				DeviceInfo2.keyPartSix, ServerUrls.getKeyRho(), DeviceInfo.partSix,
				ServerUrls.getKeySigma());
		Logger.debug("getIVRecommendKey");
		return mIvRecommendKey;
	}

	public static  String getIvWebKey() {
		Logger.debug("getIVWebKey");
		if (!TextUtils.isEmpty(mIvWebKey)) {
			return mIvWebKey;
		}
		mIvWebKey = DeviceInfo2.mergeKeys(SdkConfig2.codeNine, ServerUrls.getKeyKappa(),
				DeviceInfo2.keyPartFive, ServerUrls.getKeyLambda(), DeviceInfo.partFive,
				ServerUrls.getKeyMu());
		Logger.debug("getIVWebKey");
		return mIvWebKey;
	}

	/**
	 * Hashes the UTF-8 bytes of the text. NoSuchAlgorithmException is rethrown as
	 * RuntimeException, and a null text throws NullPointerException.
	 */
	public static  String md5Hex(String text) {
		try {
			MessageDigest digest = MessageDigest
					.getInstance("MD5");
			try {
				digest.update(text.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return toHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static  String getPrivateKey() {
		Logger.debug("getPrivateKey");
		if (!TextUtils.isEmpty(mPrivateKey)) {
			return mPrivateKey;
		}
		mPrivateKey = DeviceInfo2.mergeKeys(SdkConfig2.codeFour, ServerUrls.getKeyAlpha(),
				DeviceInfo2.keyPartOne, ServerUrls.getKeyBeta(), DeviceInfo.partOne,
				ServerUrls.getKeyGamma());
		Logger.debug("getPrivateKey");
		return mPrivateKey;
	}

	public static  String getPrivateRecommendKey() {
		Logger.debug("getPrivateRecommendKey");
		if (!TextUtils.isEmpty(mPrivateRecommendKey)) {
			return mPrivateRecommendKey;
		}
		mPrivateRecommendKey = DeviceInfo2.mergeKeys(SdkConfig2.codeSix, ServerUrls.getKeyNu(),
				DeviceInfo2.keyPartThree, ServerUrls.getKeyXi(), DeviceInfo.partThree,
				ServerUrls.getKeyOmicron());
		Logger.debug("getPrivateRecommendKey");
		return mPrivateRecommendKey;
	}

	public static  String getPrivateWebKey() {
		Logger.debug("getPrivateWebKey");
		if (!TextUtils.isEmpty(mPrivateWebKey)) {
			return mPrivateWebKey;
		}
		mPrivateWebKey = DeviceInfo2.mergeKeys(SdkConfig2.codeFive, ServerUrls.getKeyEta(),
				DeviceInfo2.keyPartTwo, ServerUrls.getKeyTheta(), DeviceInfo.partTwo,
				ServerUrls.getKeyIota());
		Logger.debug("getPrivateWebKey");
		return mPrivateWebKey;
	}
}
