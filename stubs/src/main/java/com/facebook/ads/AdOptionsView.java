// Stand-in for Meta Audience Network (an ad service, not rebuilt; not served by any registry here): every ad reports no fill.
// The AdChoices corner: stays empty, as no ad is ever loaded.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
