/*
 * Wraps the Google Mobile Ads SDK for three kinds of slot. InterstitialAdsUtils holds
 * interstitials one at a time, NativeAdWrapper fetches native ads and NativeAdRequest places them,
 * and AdsLoader places banners. Shared flags live in singletons: AdState records whether an
 * interstitial is on screen and whether interstitials may show, and AdmobManager keeps handler and
 * runnable pairs that cancelTimers clears. Native requests fall through an ordered list of ad
 * units until one fills, and queued ads are taken before any new request. ConsentManager suspends
 * until the consent update answers.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.melnemex.whistle.lostphonefinder.clapping.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * isInterShowing is written by showThen. canShowAds gates InterstitialAdsUtils.show: when it is
 * false, show skips straight to next.
 */
object AdState {
    var isInterShowing = false
    var interIndex = 1
    var nativeIndex = 1
    var bannerIndex = 1
    var canShowAds = true
    var isAppInBackground = false
}

enum class AdLoadType { STANDARD }

object AdRequestConfig {
    /**
     * STANDARD is the only AdLoadType value, so this is the only option any load can receive.
     */
    val DEFAULT = AdLoadType.STANDARD
}
typealias NativeAdOption = AdRequestConfig

class AdsConfig(val testDeviceIds: List<String>)

object AdsManager {
    val initialized = AtomicBoolean()
    lateinit var application: Application
    val config = AdsConfig(emptyList())

    fun getInstance() = this
}

object AdsSettings {
    fun getInstance() = this
}

class AdsHelper
typealias AdHelper = AdsHelper

object AppOpenManager {
    var isShowingAd = false
    var adUnitId = ""

    fun getInstance() = this
}

/**
 * Holds splash flags and two handler and runnable pairs, all as plain vars that start null or
 * false.
 */
object AdmobManager {
    var splashTimedOut = false
    var splashAdLoaded = false
    var showLoadingSplash = false
    var timeoutHandler: Handler? = null
    var timeoutRunnable: Runnable? = null
    var fallbackHandler: Handler? = null
    var fallbackRunnable: Runnable? = null
    var context: Context? = null

    fun getInstance() = this

    /**
     * Each call builds a fresh default request, and the callback receives either the loaded ad or
     * the error.
     */
    fun loadInterstitial(context: Context, adUnitId: String, callback: InterstitialAdLoadCallback) =
        InterstitialAd.load(context, adUnitId, AdRequest.Builder().build(), callback)

    /**
     * Each runnable is removed only from its own handler. A null handler or runnable is skipped,
     * and removing a runnable that was never posted does nothing.
     */
    fun cancelTimers() {
        timeoutRunnable?.let { timeoutHandler?.removeCallbacks(it) }
        fallbackRunnable?.let { fallbackHandler?.removeCallbacks(it) }
    }
}

/**
 * Only dismissal runs the action; the other full-screen events keep the base class's empty
 * behaviour.
 */
fun onDismissed(action: () -> Unit) = object : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() = action()
}

/**
 * Holds at most one loaded interstitial, and a show consumes it.
 */
class InterstitialAdsUtils {
    var lastShowTime = 0L
    private var ad: InterstitialAd? = null

    /**
     * Only success is handled, by keeping the ad for the next show. A failed load leaves the slot
     * empty.
     */
    fun loadAd(activity: Activity) = AdmobManager.loadInterstitial(activity, "INTERSTITIAL_AD_UNIT_ID", object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: InterstitialAd) {
            this@InterstitialAdsUtils.ad = ad
        }
    })

    /**
     * Loads only when nothing is held, so calling it on every screen keeps an ad ready without
     * replacing a loaded one.
     */
    fun attach(activity: Activity) {
        if (ad == null) loadAd(activity)
    }

    /** Shows the loaded interstitial and runs next once it is dismissed; with none loaded, next runs at once. */
    fun show(activity: Activity, next: () -> Unit) {
        val loaded = ad
        if (loaded == null || !AdState.canShowAds) return next()
        // The slot is cleared before showing so the same ad can never show twice. Another ad needs
        // attach or loadAd.
        ad = null
        loaded.showThen(activity) {
            // Stored as epoch milliseconds taken at dismissal, not when the ad appeared.
            lastShowTime = System.currentTimeMillis()
            next()
        }
    }
}

/** Shows the interstitial, marked as showing until it is dismissed, then runs next. */
fun InterstitialAd.showThen(activity: Activity, next: () -> Unit) {
    // Set before show so anything reading AdState treats the interstitial as on screen from the
    // start.
    AdState.isInterShowing = true
    // Installed before show so the dismissal is caught; it replaces any callback already on the
    // ad.
    fullScreenContentCallback = onDismissed {
        AdState.isInterShowing = false
        next()
    }
    show(activity)
}

class NativeAdConfig(
    val primaryId: String,
    val backupId: String,
    val layoutId: Int,
    val primaryEnabled: Boolean,
    val backupEnabled: Boolean,
    option: Any?,
    marker: Any?
)

/**
 * Keeps a queue of filled native ads and builds the slot configs. The enabled flags in each config
 * are read from dataStore at the moment that config is built.
 */
class NativeAdWrapper(val dataStore: AppDataStore) {
    val adsConfig = dataStore
    /**
     * A first-in, first-out queue, filled by preloadNative and drained by takePreloaded.
     */
    private val preloaded = ArrayDeque<NativeAd>()

    /** Asks each enabled unit in turn, primary first; null when none fills. */
    fun request(context: Context, config: NativeAdConfig, onResult: (NativeAd?) -> Unit) = request(
        context,
        listOfNotNull(config.primaryId.takeIf { config.primaryEnabled }, config.backupId.takeIf { config.backupEnabled }),
        onResult
    )

    /**
     * Tries units strictly in order, one load at a time. The public overload builds the list from
     * the config, so primaryEnabled false with backupEnabled true gives a list holding only the
     * backup id.
     */
    private fun request(context: Context, units: List<String>, onResult: (NativeAd?) -> Unit) {
        // An empty list ends the fallback chain: when no unit is enabled, or every unit has
        // failed, the result is null.
        if (units.isEmpty()) return onResult(null)
        AdLoader.Builder(context, units[0])
            .forNativeAd { onResult(it) }
            .withAdListener(object : AdListener() {
                // A failed unit is dropped and the next one tried. With units A and B, A failing
                // leads to a request on B alone, and B failing leads to an empty list and so null.
                override fun onAdFailedToLoad(error: LoadAdError) = request(context, units.drop(1), onResult)
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Returns the oldest queued ad, or null when the queue is empty.
     */
    fun takePreloaded() = preloaded.removeFirstOrNull()

    /**
     * Starts count independent requests and queues each filled ad as it arrives, dropping null
     * results. With count 2 and one request finding no fill, the queue gains only one ad; a count
     * of zero or less starts none.
     */
    fun preloadNative(activity: Activity, config: NativeAdConfig, count: Int) =
        repeat(count) { request(activity, config) { ad -> ad?.let(preloaded::add) } }

    fun preloadNativeAd(activity: Activity, config: NativeAdConfig, count: Int) = preloadNative(activity, config, count)

    fun preload(activity: Activity, config: NativeAdConfig) = preloadNative(activity, config, 1)

    /**
     * Language-screen slot: the primary unit is enabled by isNativeLanguageEnable and the backup
     * by isNativeQAAllEnable.
     */
    fun primaryNativeConfig() = NativeAdConfig(
        "NATIVE_LANGUAGE_AD_UNIT_ID_1", "NATIVE_LANGUAGE_AD_UNIT_ID_2", R.layout.layout_native_language,
        dataStore.isNativeLanguageEnable(), dataStore.isNativeQAAllEnable(), null, null
    )

    /**
     * Uses the same flags and layout as primaryNativeConfig, but with the second pair of language
     * units.
     */
    fun secondaryNativeConfig() = NativeAdConfig(
        "NATIVE_LANGUAGE_2_AD_UNIT_ID_1", "NATIVE_LANGUAGE_2_AD_UNIT_ID_2", R.layout.layout_native_language,
        dataStore.isNativeLanguageEnable(), dataStore.isNativeQAAllEnable(), null, null
    )

    /**
     * Default slot, with its enabled flags taken from adsConfig, which is the same object as
     * dataStore.
     */
    fun defaultNativeAdConfig() = NativeAdConfig(
        "NATIVE_AD_UNIT_ID_HIGH", "NATIVE_AD_UNIT_ID", R.layout.layout_native_small_cta_bot,
        adsConfig.nativeAdOptions(), adsConfig.nativeAdFallbackOptions(), null, null
    )

    /**
     * Only builds the request object; nothing is fetched until load or applyOption is called on
     * it.
     */
    fun loadNativeAd(activity: Activity, config: NativeAdConfig, container: ViewGroup, shimmer: View) =
        NativeAdRequest(this, activity, config, container, shimmer, null)

    fun show(activity: Activity, config: NativeAdConfig, container: ViewGroup, shimmer: View) =
        loadNativeAd(activity, config, container, shimmer)

    companion object {
        // Like the instance loadNativeAd, but the callback runs after every placement or empty
        // result.
        fun loadNativeAd(
            wrapper: NativeAdWrapper,
            activity: Activity,
            config: NativeAdConfig,
            container: ViewGroup,
            shimmer: View,
            callback: () -> Unit,
            mask: Int
        ) = NativeAdRequest(wrapper, activity, config, container, shimmer, callback)
    }
}

/** One native slot: the shimmer shows until an ad, preloaded or new, fills the container or none does. */
class NativeAdRequest(
    private val wrapper: NativeAdWrapper,
    private val activity: Activity,
    private val config: NativeAdConfig,
    private val container: ViewGroup,
    private val shimmer: View,
    private val callback: (() -> Unit)?
) {
    fun load(type: AdLoadType) {
        shimmer.visibility = View.VISIBLE
        // A queued ad is used at once when one is available. Otherwise a fresh request runs
        // through the config's enabled units and passes its ad, or null, to show.
        wrapper.takePreloaded()?.let(::show) ?: wrapper.request(activity, config, ::show)
    }

    fun applyOption(option: AdLoadType) = load(option)

    private fun show(ad: NativeAd?) {
        shimmer.visibility = View.GONE
        if (ad != null) {
            // Inflated against the container for layout params but not yet attached. The ad is
            // bound only when the layout's root is a NativeAdView.
            val view = LayoutInflater.from(activity).inflate(config.layoutId, container, false)
            (view as? NativeAdView)?.nativeAd = ad
            // Clearing first leaves a single ad view in the container when a slot loads again.
            container.removeAllViews()
            container.addView(view)
        }
        // Runs whether or not an ad arrived, so callers learn the slot has settled. With a null
        // ad, the container keeps whatever it held before.
        callback?.invoke()
    }
}

/** A banner slot: the shimmer shows until the banner fills the attached container or fails. */
class AdsLoader(private val activity: Activity) {
    /**
     * Both are optional. The attach and set methods fill them, and load tolerates either one being
     * null.
     */
    private var container: ViewGroup? = null
    private var shimmer: View? = null

    fun attachContainer(container: ViewGroup) {
        this.container = container
    }

    fun attachShimmer(shimmer: View) {
        this.shimmer = shimmer
    }

    fun attachTo(container: ViewGroup) = attachContainer(container)

    fun setAdContainer(container: ViewGroup) = attachContainer(container)

    fun setShimmer(shimmer: View) = attachShimmer(shimmer)

    fun load(type: AdLoadType = AdLoadType.STANDARD) {
        shimmer?.visibility = View.VISIBLE
        // Each call creates a new AdView and makes a fresh request. The container changes only
        // when that request loads.
        val adView = AdView(activity)
        adView.adUnitId = "BANNER_AD_UNIT_ID"
        adView.setAdSize(AdSize.BANNER)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                shimmer?.visibility = View.GONE
                // Replaces whatever the container held. With no container attached, the loaded
                // banner is shown nowhere.
                container?.removeAllViews()
                container?.addView(adView)
            }

            // On failure only the shimmer is hidden, so the container keeps its previous content.
            override fun onAdFailedToLoad(error: LoadAdError) {
                shimmer?.visibility = View.GONE
            }
        }
        adView.loadAd(AdRequest.Builder().build())
    }
}
typealias BannerAdLoader = AdsLoader
typealias BannerAdsUtils = AdsLoader

/**
 * gatherConsent resumes with Unit from both the success and the failure callback, so callers
 * continue either way and must read consentInformation to learn the status.
 */
class ConsentManager(private val activity: Activity) {
    /**
     * Fetched once when the manager is constructed, and reused by every later call.
     */
    val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(activity)

    /** Asks for the current consent status and waits for the answer, whichever it is. */
    suspend fun gatherConsent(testDeviceHashedId: String) = suspendCoroutine { continuation ->
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            { continuation.resume(Unit) },
            { continuation.resume(Unit) }
        )
    }
}
