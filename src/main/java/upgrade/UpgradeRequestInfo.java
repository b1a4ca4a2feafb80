/*
 * Holds the fields of an upgrade request and turns them into an encrypted request string.
 * encodeRequest logs a readable key=value form of the fields, then passes the whole object and the
 * two extra parameters to EncryptManager. The encrypted result is returned as is.
 */
package upgrade;

import android.content.Context;

import com.zendalia.ssp.base.utils.InterceptorClientException;

import java.io.UnsupportedEncodingException;

import util.EncryptManager;
import app.device.Logger;

public class UpgradeRequestInfo {
    private String checkSum;
    private String extraInfo;
    private String patchValue;
    private String uniqueKey;
    private int versionCode;

    public String encodeRequest(Context context, String param, String extraParam) {
        StringBuilder sb = new StringBuilder();
        sb.append("version_code=");
        sb.append(this.versionCode);
        sb.append("&check_sum=");
        sb.append(this.checkSum);
        sb.append("&unique_key=");
        sb.append(this.uniqueKey);
        sb.append("&patch_value=");
        sb.append(this.patchValue);
        // The joined text is only written to the debug log; encryption works on this object, not
        // on this string. Unset fields print as 0 or null, for example
        // version_code=0&check_sum=null&unique_key=null&patch_value=null, and extraInfo is left
        // out.
        String plain = sb.toString();
        Logger.d("PostApkInfo", "before Encrypt:" + plain);
        // Stays empty when either exception is caught, so a failure returns an empty string rather
        // than throwing.
        String encrypted = "";
        try {
            encrypted = EncryptManager.getInstance().encryptRequest(context, this, param, extraParam);
            Logger.d("PostApkInfo", "after Encrypt:" + encrypted);
        } catch (InterceptorClientException e) {
            e.printStackTrace();
            Logger.e("PostApkInfo", "PostApkInfo InterceptorClientException");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.e("PostApkInfo", "PostApkInfo UnsupportedEncodingException");
        }
        return encrypted;
    }

    public String getCheckSum() {
        return this.checkSum;
    }

    public String getPatchValue() {
        return this.patchValue;
    }

    public String getUniqueKey() {
        return this.uniqueKey;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setPatchValue(String patchValue) {
        this.patchValue = patchValue;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
