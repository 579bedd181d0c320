// Stand-in for ML Kit on-device translation (not served by any registry here; no model can be had): the model download and every translation fail.
package com.google.mlkit.common.model;

public class DownloadConditions {
    /**
     * No requireWifi, unlike ML Kit's builder.
     */
    public static class Builder {
        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
