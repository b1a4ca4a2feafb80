/*
 * Produces random UUID strings, and IDs made of epoch millis followed by a UUID.
 */
package app.util;

import java.util.UUID;

public class IdGenerator {

	public static String randomUuid() {
		String result = "";
		try {
			result = UUID.randomUUID().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/** 随机串内部生成 */
	public static String generateId() {
		// No separator between the millis and the UUID.
		return System.currentTimeMillis() + randomUuid();
	}

}
