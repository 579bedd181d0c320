// Stand-in for Meta Audience Network (an ad service, not rebuilt; not served by any registry here): every ad reports no fill.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
