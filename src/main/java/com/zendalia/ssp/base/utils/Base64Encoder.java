/*
 * Base64-encodes bytes into a String. It takes three input bytes at a time into four table bytes,
 * pads one or two leftover bytes, and writes a newline after every 76 encoded characters.
 */
package com.zendalia.ssp.base.utils;

import java.io.UnsupportedEncodingException;

public final class Base64Encoder {
	private static final byte[] BASE64_ALPHABET = { 65, 66, 67, 68, 69, 70, 71,
			72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88,
			89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108,
			109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121,
			122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };

	public static String encode(byte[] sourceBytes)
			throws UnsupportedEncodingException {
		return encode(sourceBytes, null);
	}

	public static String encode(byte[] sourceBytes, String encoding)
			throws UnsupportedEncodingException {
		// The buffer holds n*4/3, plus one slot per 76 characters, plus 3 spare. For 1 input byte
		// that is 1+0+3 = 4, just enough for two characters and two pad bytes.
		int length = sourceBytes.length * 4 / 3;
		int modules = length / 76 + 3;

		byte[] dstBytes = new byte[length + modules];

		int endBytes = sourceBytes.length - sourceBytes.length % 3;
		int srcIndex = 0;
		int destIndex = 0;
		// number of line breaks inserted so far
		int charCount = 0;

		while (srcIndex < endBytes) {
			dstBytes[destIndex++] = BASE64_ALPHABET[(sourceBytes[srcIndex] & 0xFF) >> 2];
			dstBytes[destIndex++] = BASE64_ALPHABET[((sourceBytes[srcIndex] & 0x3) << 4)
					| ((sourceBytes[(srcIndex + 1)] & 0xFF) >> 4)];

			dstBytes[destIndex++] = BASE64_ALPHABET[((sourceBytes[(srcIndex + 1)] & 0xF) << 2)
					| ((sourceBytes[(srcIndex + 2)] & 0xFF) >> 6)];

			dstBytes[destIndex++] = BASE64_ALPHABET[sourceBytes[(srcIndex + 2)] & 0x3F];

			// charCount counts the newlines already written, so subtracting it counts only encoded
			// characters. A newline therefore follows the 76th, 152nd and later characters.
			if (((destIndex - charCount) % 76 == 0) && (destIndex != 0)) {
				dstBytes[destIndex] = '\n';
				charCount++;
				destIndex++;
			}

			srcIndex += 3;
		}

		// One leftover byte yields two characters and two 61 pad bytes, and two leftover bytes
		// yield three characters and one pad. Empty input skips both branches and gives an empty
		// string.
		switch (sourceBytes.length % 3) {
		case 1:
			dstBytes[(destIndex++)] = BASE64_ALPHABET[(sourceBytes[endBytes] & 0xFF) >> 2];
			dstBytes[(destIndex++)] = BASE64_ALPHABET[(sourceBytes[endBytes] & 0x3) << 4];

			dstBytes[(destIndex++)] = 61;
			dstBytes[(destIndex++)] = 61;
			break;
		case 2:
			dstBytes[(destIndex++)] = BASE64_ALPHABET[(sourceBytes[endBytes] & 0xFF) >> 2];
			dstBytes[(destIndex++)] = BASE64_ALPHABET[((sourceBytes[endBytes] & 0x3) << 4)
					| ((sourceBytes[(endBytes + 1)] & 0xFF) >> 4)];

			dstBytes[(destIndex++)] = BASE64_ALPHABET[(sourceBytes[(endBytes + 1)] & 0xF) << 2];

			dstBytes[(destIndex++)] = 61;
		}

		// A null encoding reads the buffer as UTF-8. Only the first destIndex bytes are used, so
		// the unused spare slots are left out.
		return encoding != null ? new String(dstBytes, 0, destIndex, encoding)
				: new String(dstBytes, 0, destIndex, "UTF-8");
	}
}
