/*
 * Computes an HMAC-SHA1 over a string with a string key and returns the digest as lowercase hex,
 * using toHexString for the encoding.
 */
package cn.dradaria.lorlavio.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {

	/**
	 * 计算指定消息的Hmac-sha1
	 * 
	 * @param message
	 *            消息，字符串
	 * @param secret_key
	 *            密钥，字符串
	 * @return 十六进制的摘要字符串
	 */
	public static String hmacSha1(String message, String secret_key) throws Exception {
		String encoding = "UTF-8";
		// Both key and message are turned into UTF-8 bytes; any exception from the crypto provider
		// passes to the caller.
		SecretKeySpec keySpec = new SecretKeySpec(secret_key.getBytes(encoding), "HmacSHA1");
		Mac mac = null;
		String hashText = null;
		mac = Mac.getInstance("HmacSHA1");
		mac.init(keySpec);

		// The SHA1 MAC is 20 bytes, so the result is 40 hex characters.
		byte[] rawHmac = mac.doFinal(message.getBytes(encoding));
		hashText = toHexString(rawHmac).toString();
		return hashText;

	}

	public static StringBuilder toHexString(byte[] b) {
		if (b == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder();
		for (int j = 0; j < b.length; j++) {
			// %02x on a Byte prints its unsigned value as two digits: -1 gives "ff" and 10 gives
			// "0a". A null array returns null and an empty one returns an empty builder.
			buf.append(String.format("%02x", b[j]));
		}
		return buf;
	}
}
