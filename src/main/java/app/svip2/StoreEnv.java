package app.svip2;

import app.util2.DeviceUtils;

public class StoreEnv {

  /**
   * Test devices get a separate store name; all others get "lorlavio".
   */
  public static String getStoreName() {
    if (DeviceUtils.isTestDevice()) {
      return "ztestore";
    } else {
      return "lorlavio";
    }
  }
}
