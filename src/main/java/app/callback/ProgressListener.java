/*
 * Callback contract that reports a task's start, its integer progress updates and a final Bundle
 * result.
 */
package app.callback;

import android.os.Bundle;

public interface ProgressListener {

    void onStart();

    void onProgress(int progress);

    void onResult(Bundle bundle);
}
