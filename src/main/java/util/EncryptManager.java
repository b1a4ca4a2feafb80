/*
 * Builds the upgrade request's query string from UpgradeRequestInfo's getters and encrypts it with
 * the shared AesCipher. It then URL-encodes the Base64 result so it can be sent as a form value.
 * getInstance() hands out one lazily created instance under a lock.
 */
package util;

import android.content.Context;

import com.zendalia.ssp.base.utils.AesCipher;
import com.zendalia.ssp.base.utils.InterceptorClientException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import upgrade.UpgradeRequestInfo;

/**
 * Encrypts the upgrade request: the request's fields as a query string, AES/CBC with the given
 * key and IV, Base64, then URL-encoded for the request body.
 */
public class EncryptManager {

    private static EncryptManager instance;

    private final AesCipher cipher = new AesCipher();

    public static synchronized EncryptManager getInstance() {
        if (instance == null) {
            instance = new EncryptManager();
        }
        return instance;
    }

    public String encryptRequest(Context context, UpgradeRequestInfo info, String key, String iv)
            throws InterceptorClientException, UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Values are appended as they are; extra_info alone is left out when it is null.
        sb.append("version_code=").append(info.getVersionCode())
                .append("&check_sum=").append(info.getCheckSum())
                .append("&unique_key=").append(info.getUniqueKey())
                .append("&patch_value=").append(info.getPatchValue());
        if (info.getExtraInfo() != null) {
            sb.append("&extra_info=").append(info.getExtraInfo());
        }
        String encrypted;
        try {
            encrypted = cipher.encryptAesBase64(key, iv, sb.toString());
        } catch (Exception e) {
            // Any cipher failure is rethrown as InterceptorClientException with code 2 and the
            // cause's message.
            throw new InterceptorClientException(2, e.getMessage());
        }
        // Base64 can contain '+', '/' and '=', which URLEncoder turns into %2B, %2F and %3D.
        return URLEncoder.encode(encrypted, "UTF-8");
    }
}
