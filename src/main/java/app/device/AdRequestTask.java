package app.device;

/** The network state as the ad requests see it: -1 none, 1 mobile, 2 Wi-Fi. */
public class AdRequestTask {

    public static int getNetworkState() {
        int kind = DeviceInfo.getNetworkKind();
        if (kind == -1) {
            return -1;
        }
        return kind == DeviceInfo.KIND_WIFI ? 2 : 1;
    }
}
