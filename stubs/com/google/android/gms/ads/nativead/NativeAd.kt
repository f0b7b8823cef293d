/* Stand-in for the Google Mobile Ads SDK's native ad types (an ad service, not rebuilt). */
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class NativeAd {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * A plain field here; the SDK's setter also registers the ad with the view.
     */
    var nativeAd: NativeAd? = null
}
