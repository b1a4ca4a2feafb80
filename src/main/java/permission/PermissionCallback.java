package permission;

/** The outcome of a PermissionRequester request. */
public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
