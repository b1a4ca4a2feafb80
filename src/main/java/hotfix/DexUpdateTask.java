/*
 * Runs the SDK version request when allowed. Response bodies are ignored, and network or server
 * errors are only logged.
 */
package hotfix;

import app.device.Logger;

import network.BaseHotfixTask;
import network.HttpRequest;
import response.HttpResponse2;

public class DexUpdateTask extends BaseHotfixTask {

    /**
     * Returns true in every case, so execute always reaches super.execute.
     */
    private boolean isDexUpdateAllowed() {
        return true;
    }

    @Override
    protected HttpRequest createRequest() {
        return new DexUpdateRequest();
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onNetworkError() {
        Logger.error("----- onNetworkError -----");
    }

    @Override
    public void onErrorReceived(String eroMsg, int eroCode) {


        Logger.error("----- onErrorReceived -----");
        Logger.error("----- eroCode : " + eroCode);
        Logger.error("----- eroMsg : " + eroMsg);


    }

    @Override
    public void onDataReceived(HttpResponse2 rs) throws Exception {

    }

    @Override
    public void execute() {
        // The guard decides whether the request is started at all.
        if (!isDexUpdateAllowed()) {
            Logger.printDebug("不符合更新dex接口条件，中断请求");
        } else {
            super.execute();
        }
    }

}
