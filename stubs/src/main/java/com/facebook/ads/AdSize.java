// Stand-in for Meta Audience Network (an ad service, not rebuilt; not served by any registry here): every ad reports no fill.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, RECTANGLE_HEIGHT_250
}
