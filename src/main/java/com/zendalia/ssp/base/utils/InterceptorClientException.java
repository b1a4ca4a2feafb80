/*
 * Exception whose message is looked up by numeric code in a fixed table, optionally followed by a
 * colon and detail text.
 */
package com.zendalia.ssp.base.utils;

public class InterceptorClientException extends Exception {
	private int code = 0;
	private static final String[] MESSAGES = { "success", "用户参数中包含了不允许带有的参数",
			"返回的加密结果是非法的", "过期的返回结果", "获取的返回结果有误" };

	public InterceptorClientException(int code) {
		this(code, "");
	}

	public InterceptorClientException(int code, String message) {
		// code indexes MESSAGES directly, so only 0 to 4 are valid. Code 2 with detail "x" gives
		// MESSAGES[2] + ":x", and a null or empty detail adds nothing.
		super(MESSAGES[code]
				+ (isEmpty(message) ? "" : new StringBuilder(":")
						.append(message).toString()));
		this.code = code;
	}

	public static boolean isEmpty(Object obj) {
		return (obj == null) || ("".equals(obj));
	}

	@Override
	public String toString() {
		StringBuffer res = new StringBuffer();
		res.append("{code: ");
		res.append(this.code);
		res.append(", message:");
		res.append(getMessage());
		res.append("}");
		return res.toString();
	}
}
