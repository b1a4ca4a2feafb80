package com.zendalia.ssp.sdk.inf;

import androidx.annotation.Keep;

/**
 * Told when a newer "ssp" module package is ready; name is the package path, version its version.
 */
@Keep
public interface AdUpgradeListener {

    void upgradeAvailable(String name, String version);
}
