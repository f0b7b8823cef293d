/*
 * Steps and callbacks of the splash ad flow, each closing over the SplashActivity or AdmobManager
 * state it updates. The start block readies the ads SDK and then takes one of two paths chosen by
 * the store's internet flag. Completion is gated in three ways. SplashAdListener lets each entry's
 * done signal through once, and the native splash callback navigates only when all ads have
 * loaded. Interstitial and app-open loads race their timeout runnables, and each path cancels the
 * other before calling the listener.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import norririx.vn.mobile.domain.model.ConfigLoadSplash
import norririx.vn.mobile.presenter.splash.SplashActivity

/** Sets up consent and the ads SDK, then runs the ad flow, or the no-internet wait when the store turns internet off. */
fun SplashStartBlock(activity: SplashActivity, continuation: Any?): Block = {
    SplashActivity.initAdsNetwork(activity)
    if (activity.dataStore.isInternetEnable()) SplashActivity.runSplashAdFlow(activity) else activity.fetchConfigAndLoad()
}

/**
 * Records wall-clock milliseconds when the block runs.
 */
fun SplashBackgroundBlock(activity: SplashActivity, continuation: Any?): Block = { activity.startTime = System.currentTimeMillis() }

/** Readies an interstitial for the screens after the splash. */
fun SplashForegroundBlock(activity: SplashActivity, continuation: Any?): Block = { activity.interstitialAdsUtils.loadAd(activity) }

fun SplashConfigBlock(activity: SplashActivity, continuation: Any?): Block = { activity.loadNextAd() }

fun SplashLazyInitializer(activity: SplashActivity, id: Int): () -> Any = {
    when (id) {
        0 -> AdsLoader(activity)
        1 -> activity.nativeAdWrapper
        else -> Analytics
    }
}

/** 0: the native splash ad is done, so the splash leaves once the config is done too; 1: a config entry's ad is done. */
fun SplashAdCallback(activity: SplashActivity, id: Int): () -> Unit = {
    if (id == 1) {
        // Whether to leave is decided by proceedWhenReady.
        SplashActivity.proceedWhenReady(activity)
    } else {
        // Set even when navigation has to wait, so the activity records that the native splash ad
        // has finished.
        activity.nativeAdPending = true
        if (activity.allAdsLoaded) activity.navigateToNextScreen()
    }
}

/** Runs once, however many of load, show and timeout report that an entry's ad is done. */
fun SplashAdListener(target: Any, id: Int): () -> Unit {
    // Each call creates its own done flag, so every returned lambda is an independent once-guard.
    var done = false
    return {
        if (!done) {
            done = true
            @Suppress("UNCHECKED_CAST")
            if (id == 0) (target as () -> Unit)() else SplashActivity.proceedWhenReady(target as SplashActivity)
        }
    }
}

/** 0: the loading splash ends after 5 s; 1: after 30 s the interstitial is given up. */
fun SplashLoadRunnable(admob: AdmobManager, activity: Activity, listener: () -> Unit, id: Int) = Runnable {
    if (id == 0) {
        // Only hides the loading view. The interstitial load keeps running.
        admob.showLoadingSplash = false
    } else {
        // Set before the listener runs so that a late onAdLoaded sees the timeout and does not
        // show the ad.
        admob.splashTimedOut = true
        admob.cancelTimers()
        listener()
    }
}

class InterstitialLoadCallback(
    private val admob: AdmobManager,
    private val activity: Activity,
    private val listener: () -> Unit
) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        admob.cancelTimers()
        admob.splashAdLoaded = true
        admob.showLoadingSplash = false
        // After a timeout the listener has already run, so a late ad is neither shown nor followed
        // by a second listener call.
        if (!admob.splashTimedOut) ad.showThen(activity, listener)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        admob.cancelTimers()
        admob.showLoadingSplash = false
        // A failed load proceeds at once instead of waiting for the timeout.
        listener()
    }
}

class AppOpenLoadCallback(
    private val manager: AppOpenManager,
    private val listener: () -> Unit,
    private val handler: Handler,
    private val timeoutRunnable: Runnable,
    private val activity: Activity,
    private val startTime: Long
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(ad: AppOpenAd) {
        // Removing the timeout on either outcome leaves exactly one path that calls the listener.
        handler.removeCallbacks(timeoutRunnable)
        // Elapsed time is now minus startTime, for example 1250 for an ad that loads 1.25 s after
        // start.
        Log.i("AzAdmob", "app open loaded in " + (System.currentTimeMillis() - startTime) + " ms")
        // isShowingAd stays true from just before show until dismissal.
        manager.isShowingAd = true
        ad.fullScreenContentCallback = onDismissed {
            manager.isShowingAd = false
            // The flow continues when the ad is dismissed, not when it appears.
            listener()
        }
        ad.show(activity)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        handler.removeCallbacks(timeoutRunnable)
        Log.i("AzAdmob", "app open failed after " + (System.currentTimeMillis() - startTime) + " ms: " + error.message)
        listener()
    }
}

/**
 * Fires only if AppOpenLoadCallback has not removed it by then.
 */
fun AppOpenTimeoutRunnable(listener: () -> Unit) = Runnable { listener() }

fun InitCompleteListener() = OnInitializationCompleteListener { Log.d("AzAds", "onInitializationComplete") }

/**
 * Orders config entries by ascending index, so indexes 2, 0, 1 sort as 0, 1, 2.
 */
fun IndexedComparator(id: Int): Comparator<ConfigLoadSplash> = compareBy { it.index }
