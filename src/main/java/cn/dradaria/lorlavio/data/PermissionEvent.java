package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * The answer to a runtime permission request, posted by UserCenterPermissionCheckActivity: who
 * asked (source), the request code, the permission, and the result (RESULT_GRANTED;
 * RESULT_DECLINED when the user refused; RESULT_NOT_ASKED when nothing was asked).
 */
public class PermissionEvent implements Serializable {
    public static final int RESULT_GRANTED = 0;
    public static final int RESULT_DECLINED = -1;
    public static final int RESULT_NOT_ASKED = -2;

    private String source;
    private int requestCode;
    private String permission;
    private int result;

    public String getRequester() {
        return source;
    }

    public String getTag() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isGranted() {
        return result == RESULT_GRANTED;
    }

    public boolean isDeclined() {
        return result == RESULT_DECLINED;
    }

    public boolean isStorageRequest() {
        return "android.permission.READ_EXTERNAL_STORAGE".equals(permission)
                || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission);
    }

}
