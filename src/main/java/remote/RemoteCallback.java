/*
 * IInterface-based callback with register, which takes a RemoteData, and an onError notification.
 */
package remote;

import android.os.IInterface;

public interface RemoteCallback extends IInterface {

    public void register(remotedata.RemoteData call);
    public void onError();

}
