// Stand-in for the ad SDK's AdRequest (the SDK is not served; ads are not rebuilt): a request
// that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
