/*
 * Contract for signing a parameter map with a key and IV, and for decrypting a string with them.
 */
package com.zendalia.ssp.base.utils;

import java.util.Map;

public abstract interface ParamSigner {
	public abstract void signParams(Map<String, Object> params, String keyStr,
			String IVStr) throws InterceptorClientException;

	public abstract String decryptParams(String encryptStr, String keyStr,
			String IVStr) throws InterceptorClientException,
			InterceptorClientException;
}
