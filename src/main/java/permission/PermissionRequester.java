/*
 * When every permission is already held, request calls back at once without asking. Otherwise it
 * adds a RequestFragment that carries the permissions in its arguments and the callback in a
 * field. The fragment asks the system in onCreate and turns the result into onGranted or onDenied.
 * It removes itself before it calls back. commitNowAllowingStateLoss adds the fragment within the
 * request call.
 */
package permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Asks the system for runtime permissions on behalf of an activity and reports the answer to a
 * callback. The request runs through a small view-less fragment added to the activity, which
 * receives the system's result.
 */
public class PermissionRequester {

    private static final String FRAGMENT_TAG = "permission_requester";
    private static final int REQUEST_CODE = 0x5e1;

    private final FragmentActivity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Calls onGranted at once when every permission is held; otherwise asks the user. */
    public void request(PermissionCallback callback, String... permissions) {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            callback.onGranted();
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        fragment.setArguments(args);
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {

        /**
         * The callback lives only in this field, not in the arguments, so a fragment the system
         * rebuilds after recreation has none and removes itself in onCreate without asking.
         */
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] permissions = getArguments() == null ? null : getArguments().getStringArray("permissions");
            if (permissions == null || callback == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // granted starts false for an empty result array, which the system gives for a
            // cancelled request, and any entry that is not granted makes it false; for example
            // {GRANTED, DENIED} leads to onDenied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            // The callback is read before remove, so the fragment is gone whether the answer is a
            // grant or a denial by the time the callback runs.
            PermissionCallback target = callback;
            remove();
            if (target != null) {
                if (granted) {
                    target.onGranted();
                } else {
                    target.onDenied();
                }
            }
        }

        private void remove() {
            // A fragment that is not added has no parent manager to remove it from
            // (getParentFragmentManager would throw), so nothing is done.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
