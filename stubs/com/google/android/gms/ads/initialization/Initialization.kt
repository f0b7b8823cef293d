/* Stand-in for the Google Mobile Ads SDK's initialisation types (an ad service, not rebuilt). */
package com.google.android.gms.ads.initialization

/**
 * Empty here; the SDK's status also reports each adapter's state.
 */
interface InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
