// Stand-in for Meta Audience Network (an ad service, not rebuilt; not served by any registry here): every ad reports no fill.
package com.facebook.ads;

/**
 * Declares no methods here, while the library's Ad declares loadAd and destroy.
 */
public interface Ad {
}
