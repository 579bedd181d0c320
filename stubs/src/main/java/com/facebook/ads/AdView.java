// Stand-in for Meta Audience Network (an ad service, not rebuilt; not served by any registry here): every ad reports no fill.
// A banner: a plain empty layout (no listener is given to it, so its no-fill is silent).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Requests no banner, unlike the library.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
