// Stand-in for the Kuaishou ad SDK (KsAdSDK), com.kwad.sdk.api: only the members this app calls.
// The host subclasses it to limit what the SDK may read from the device.
package com.kwad.sdk.api;

public abstract class KsCustomController {
}
