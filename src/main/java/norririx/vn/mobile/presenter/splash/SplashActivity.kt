/*
 * Runs the splash screen: it bumps a stored open counter, saves the device language, resets shared
 * ad flags, then runs an ad flow before opening either the language screen or the main screen.
 * runSplashAdFlow checks connectivity, starts background and foreground coroutine blocks, shows a
 * banner or native ad chosen by splashStyle, and finally calls fetchConfigAndLoad. That method
 * parses a JSON list of ConfigLoadSplash entries, sorts it, and hands it to loadNextAd, which
 * walks the list with configIndex as a cursor. Exit paths funnel through navigateToNextScreen,
 * which also stamps the interstitial last-show time.
 */
package norririx.vn.mobile.presenter.splash

import android.app.Application
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebView

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.MutableCreationExtras

import norririx.vn.mobile.domain.model.ConfigLoadSplash
import norririx.vn.mobile.presenter.MainActivity
import norririx.vn.mobile.presenter.language.LanguageWaitingDataActivity
import norririx.vn.mobile.presenter.service.ObserveClapService

import com.melnemex.whistle.lostphonefinder.clapping.R
import com.melnemex.whistle.lostphonefinder.clapping.databinding.SplashActivityBinding
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.appopen.AppOpenAd
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.Calendar

import okio.Buffer

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import unnamed.ActivityComponentManager
import unnamed.AdHelper
import unnamed.AdState
import unnamed.AdmobManager
import unnamed.AdsManager
import unnamed.AdsSettings
import unnamed.AppDataStore
import unnamed.AppOpenLoadCallback
import unnamed.AppOpenManager
import unnamed.AppOpenTimeoutRunnable
import unnamed.BannerAdLoader
import unnamed.BaseActivity
import unnamed.ComponentManagerHolder
import unnamed.ConsentManager
import unnamed.ContextListener
import unnamed.ContextUtils
import unnamed.EventLogger
import unnamed.IndexedComparator
import unnamed.InitCompleteListener
import unnamed.InterstitialAdsUtils
import unnamed.InterstitialLoadCallback
import unnamed.NativeAdConfig
import unnamed.NativeAdOption
import unnamed.NativeAdWrapper
import unnamed.ReadCounterBlock
import unnamed.ReadSplashConfigBlock
import unnamed.SaveLanguageBlock
import unnamed.SplashAdCallback
import unnamed.SplashAdListener
import unnamed.SplashBackgroundBlock
import unnamed.SplashConfigBlock
import unnamed.SplashForegroundBlock
import unnamed.SplashLazyInitializer
import unnamed.SplashLoadRunnable
import unnamed.SplashStartBlock
import unnamed.StateHolder
import unnamed.ViewModelFactories
import unnamed.WriteCounterBlock

/**
 * Also acts as a ComponentManagerHolder, serving generatedComponent from an
 * ActivityComponentManager built on first use.
 */
class SplashActivity : BaseActivity<SplashActivityBinding>(R.layout.splash_activity), ComponentManagerHolder {
    /**
     * Set only in onCreate, and only when the application is a ComponentManagerHolder;
     * releaseViewModel clears its extras.
     */
    var splashViewModel: StateHolder? = null
    /**
     * Volatile so the double-checked locking in getActivityComponent never lets another thread see
     * a half-published reference.
     */
    @Volatile
    @JvmField
    var activityComponent: ActivityComponentManager? = null
    /**
     * Monitor used only by getActivityComponent.
     */
    val lock = Any()
    var isNavigating = false
    /**
     * These lateinit fields must be assigned before initSplashScreen or the ad flow runs, or
     * reading them throws UninitializedPropertyAccessException.
     */
    lateinit var dataStore: AppDataStore
    lateinit var adHelper: AdHelper
    lateinit var interstitialAdsUtils: InterstitialAdsUtils

    init {
        addContextListener(ContextListener(this, 10))
    }

    /**
     * Lazy, so the banner loader is built only when the banner_splash branch reads it; the code
     * casts the value to BannerAdLoader.
     */
    val bannerAdManager: Lazy<Any> = lazy(SplashLazyInitializer(this, 0))
    /**
     * Background job from runSplashAdFlow; cancelled on a re-run and in onDestroy through
     * cancelPendingLoad.
     */
    var loadJob: Job? = null
    var adLoadJob: Job? = null
    lateinit var nativeAdWrapper: NativeAdWrapper

    /**
     * Shared callback passed to both native splash loads.
     */
    val adCallback = SplashAdCallback(this, 0)

    /**
     * Sorted ad plan; configLoaded turns true after any parse attempt, even one that failed and
     * left this empty.
     */
    var configList: List<ConfigLoadSplash> = emptyList()
    var configLoaded = false
    /**
     * Cursor into configList; loadNextAd reads the entry here and then increments it.
     */
    var configIndex = 0
    /**
     * Reset to false when a native splash load starts; at the end of the list, non-banner styles
     * navigate only if it is true.
     */
    var nativeAdPending = false
    var allAdsLoaded = false


    val lazyAdLoader: Lazy<Any> = lazy(SplashLazyInitializer(this, 1))

    val analyticsTracker: Lazy<Any> = lazy(SplashLazyInitializer(this, 2))

    var startTime: Long = 0L

    /**
     * Each runBlocking blocks the calling thread until its datastore step ends, so the counter is
     * read before it is written: a stored 4 becomes 5.
     */
    override fun initSplashScreen() {
        val store = dataStore
        val openCount = runBlocking(EmptyCoroutineContext, ReadCounterBlock(store, null)) + 1
        runBlocking(block = WriteCounterBlock(store, openCount, null))
        if (dataStore.isFirstInstalled) EventLogger.log("ufo_splash")
        // Reads the system resources, so this is the device's first locale and not any per-app
        // override.
        val language = Resources.getSystem().configuration
            .locales
            .get(0)
            .language
        runBlocking(block = SaveLanguageBlock(dataStore, language, null))

        // A launch with ACTION_STOP_SERVICE stops the clap service, but only while it reports
        // itself running.
        if (intent?.action == "ACTION_STOP_SERVICE" && ObserveClapService.isRunning) {
            stopService(Intent(this, ObserveClapService::class.java))
        }

        // Resets process-wide ad state so each splash session starts with no interstitial marked
        // as showing and all indices at 1.
        AdState.isInterShowing = false
        AdState.interIndex = 1
        AdState.nativeIndex = 1
        AdState.bannerIndex = 1
        AdState.canShowAds = true
        AppOpenManager.getInstance().isShowingAd = false

        // Launched in lifecycleScope, so the start block is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(block = SplashStartBlock(this, null))
    }

    fun cancelPendingLoad() {
        loadJob?.cancel(null)
        loadJob = null
    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the manager exists, and
     * the locked check stops two threads from each building one.
     */
    fun getActivityComponent(): ActivityComponentManager {
        if (activityComponent == null) {
            synchronized(lock) {
                if (activityComponent == null) {
                    activityComponent = ActivityComponentManager(this)
                }
            }
        }
        return activityComponent!!
    }

    /**
     * Runs only when the stored internet flag is on; otherwise it waits five seconds and navigates
     * without any ad.
     */
    suspend fun fetchConfigAndLoad() {
        if (dataStore.isInternetEnable()) {
            val list: List<ConfigLoadSplash> = try {
                val store = dataStore
                // runBlocking inside a suspend function blocks the current thread while the stored
                // JSON string is read.
                val json = runBlocking(EmptyCoroutineContext, ReadSplashConfigBlock(store, null))
                val listType = Types.newParameterizedType(List::class.java, ConfigLoadSplash::class.java)
                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                val adapter = moshi.adapter<List<ConfigLoadSplash>>(listType)
                val buffer = Buffer()
                buffer.writeUtf8(json)
                val reader = JsonReader.of(buffer)
                val result = adapter.fromJson(reader)
                // After one full value, the reader must be at the end. An input like "[...] extra"
                // throws here, and the catch turns it into an empty list.
                if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                    throw JsonDataException("JSON document was not fully consumed.")
                }
                // A JSON literal null parses to null and is treated as no entries.
                result ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            configList = list.sortedWith(IndexedComparator(21))
            configLoaded = true
            // With an empty plan, the first loadNextAd call already sees configIndex equal to the
            // size of 0 and finishes.
            loadNextAd()
        } else {
            delay(5000L)
            navigateToNextScreen()
        }
    }

    /**
     * Users who have not finished the first language choice go to the language screen with
     * IS_LANGUAGE_WAITING_DATA; the rest go to MainActivity with KEY_START_HOME.
     */
    fun navigateToNextScreen() {
        interstitialAdsUtils.lastShowTime = System.currentTimeMillis()
        if (!dataStore.isTrueFirstLanguage) {
            openActivity(
                LanguageWaitingDataActivity::class.java,
                bundleOf("IS_LANGUAGE_WAITING_DATA" to true)
            )
            return
        }
        val bundle = Bundle().apply { putBoolean("KEY_START_HOME", true) }
        openActivity(MainActivity::class.java, bundle)
    }

    /**
     * The superclass onDestroy is called here and not in the override, so onDestroy must keep
     * calling this method or the superclass destroy callback never runs.
     */
    fun releaseViewModel() {
        super.onDestroy()
        splashViewModel?.extras = null
    }

    /**
     * Each call starts at most one load for configList[configIndex] and advances the cursor. With
     * two entries, calls one and two start loads, and the third call finds the index equal to 2
     * and finishes.
     */
    fun loadNextAd() {
        // The check is equality, so the cursor must never be moved past the list size by other
        // code.
        if (configIndex == configList.size) {
            allAdsLoaded = true
            // At the end, banner_splash navigates at once; native styles navigate only if
            // nativeAdPending is set, or else return without navigating.
            if (dataStore.splashStyle == "banner_splash") {
                navigateToNextScreen()
            } else if (nativeAdPending) {
                navigateToNextScreen()
            }
            return
        }

        val adunit = configList[configIndex].adunit
        val type = configList[configIndex].type
        // An unknown type starts nothing, but the cursor still advances past it.
        when (type) {
            "inter" -> {
                AdsManager.getInstance()
                val callback = SplashAdCallback(this, 1)
                val admob = AdmobManager.getInstance()
                val listener = SplashAdListener(callback, 0)
                // Both flags are cleared before the two main-looper runnables are scheduled, at 5
                // seconds and 30 seconds; each handler and runnable is kept on the manager.
                admob.splashTimedOut = false
                admob.splashAdLoaded = false
                Log.i(
                    "AzAdmob",
                    "loadSplashInterstitalAds  start time loading:" + Calendar.getInstance().timeInMillis +
                        "    ShowLoadingSplash:" + admob.showLoadingSplash
                )
                AdsSettings.getInstance()
                Handler(Looper.getMainLooper()).also { admob.timeoutHandler = it }
                    .postDelayed(SplashLoadRunnable(admob, this, listener, 0).also { admob.timeoutRunnable = it }, 5000L)
                Handler(Looper.getMainLooper()).also { admob.fallbackHandler = it }
                    .postDelayed(SplashLoadRunnable(admob, this, listener, 1).also { admob.fallbackRunnable = it }, 30000L)
                admob.showLoadingSplash = true
                AdmobManager.loadInterstitial(this, adunit, InterstitialLoadCallback(admob, this, listener))
            }
            "appopen" -> {
                // The app-open path arms a 30-second timeout on the main looper. It passes the
                // handler, the runnable and the start time to the load callback.
                AppOpenManager.getInstance().adUnitId = adunit
                val appOpenManager = AppOpenManager.getInstance()
                val listener = SplashAdListener(this, 3)
                AdsSettings.getInstance()
                val currentTimeMillis = System.currentTimeMillis()
                val timeoutRunnable = AppOpenTimeoutRunnable(listener)
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(timeoutRunnable, 30000L)
                val request = AdRequest.Builder().build()
                AppOpenAd.load(
                    this,
                    appOpenManager.adUnitId,
                    request,
                    AppOpenLoadCallback(appOpenManager, listener, handler, timeoutRunnable, this, currentTimeMillis)
                )
            }
            // native entries start no load here
            "native" -> proceedWhenReady(this)
        }
        // proceedWhenReady launches on Dispatchers.Main, which dispatches instead of running
        // inline, so its block runs after this increment.
        configIndex++
    }

    override fun generatedComponent(): Any = getActivityComponent().generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        // Wraps the default factory so view models are built through the activity's generated
        // factories.
        return ViewModelFactories.activityFactory(this, super.defaultViewModelProviderFactory)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is ComponentManagerHolder) {
            splashViewModel = getActivityComponent().stateHolder().apply {
                if (needsExtras()) {
                    // The cast requires the default creation extras to be mutable; the extras are
                    // attached only when the holder asks for them.
                    extras = defaultViewModelCreationExtras as MutableCreationExtras
                }
            }
        }
    }

    override fun onDestroy() {
        // The background load is cancelled before the view model is released and the superclass
        // destroy runs.
        cancelPendingLoad()
        releaseViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Marks the app as in the foreground on each resume.
        AdState.isAppInBackground = false
    }

    companion object {
        const val initialZero = 0

        @JvmStatic
        fun proceedWhenReady(activity: SplashActivity) {
            if (activity.configLoaded && activity.configList.isNotEmpty()) {
                activity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = SplashConfigBlock(activity, null)
                )
            } else {
                activity.navigateToNextScreen()
            }
        }

        @JvmStatic
        suspend fun initAdsNetwork(activity: SplashActivity): Boolean {
            val consentManager = ConsentManager(activity)
            consentManager.gatherConsent("")
            val b = consentManager.consentInformation.canRequestAds()
            val adsManager = AdsManager.getInstance()
            if (!adsManager.initialized.getAndSet(true)) {
                Log.d("AzAds", "initAdsNetwork")
                val admob = AdmobManager.getInstance()
                val application = adsManager.application
                val testDeviceIds = adsManager.config.testDeviceIds
                // From API 28, a non-main process gets its own WebView data directory suffix,
                // because WebView cannot share one directory across processes.
                if (Build.VERSION.SDK_INT >= 28) {
                    val processName = Application.getProcessName()
                    if (application.packageName != processName) {
                        WebView.setDataDirectorySuffix(processName)
                    }
                }
                MobileAds.initialize(application, InitCompleteListener())
                MobileAds.setRequestConfiguration(
                    RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
                )
                admob.context = application
            }
            return b
        }

        @JvmStatic
        suspend fun runSplashAdFlow(activity: SplashActivity) {
            // Either the stored flag being off or no live network sends the user straight on, with
            // no ads loaded.
            if (!activity.dataStore.isInternetEnable() || !ContextUtils.isNetworkConnected(activity)) {
                activity.navigateToNextScreen()
                return
            }

            activity.loadJob?.cancel(null)
            // A Job in the context becomes the coroutine's parent, so this block is detached from
            // lifecycleScope cancellation; that is why it is cancelled through cancelPendingLoad.
            activity.loadJob = activity.lifecycleScope.launch(
                Dispatchers.Default + SupervisorJob(),
                block = SplashBackgroundBlock(activity, null)
            )

            activity.lifecycleScope.launch(
                Dispatchers.Main,
                block = SplashForegroundBlock(activity, null)
            )

            // Any splashStyle other than these three shows no splash ad.
            when (activity.dataStore.splashStyle) {
                "banner_splash" -> {
                    val frAdsBanner: View = activity.binding.frAdsBanner
                    // The banner frame shows when collapsible banners and internet are both
                    // enabled, or when app-open is enabled.
                    frAdsBanner.visibility = if ((activity.dataStore.isCollapsibleEnable && activity.dataStore.isInternetEnable()) || activity.dataStore.isOpenEnable()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // The first read here builds the lazy loader; the second read reuses the same
                    // instance.
                    val bannerAd = activity.bannerAdManager.value as BannerAdLoader
                    bannerAd.attachTo(activity.binding.frAdsBanner)
                    (activity.bannerAdManager.value as BannerAdLoader).load()
                }
                "native_splash_no_media" -> {
                    val frAdsNativeNoMedia: View = activity.binding.frAdsNativeNoMedia
                    frAdsNativeNoMedia.visibility = if (activity.dataStore.isNativeSplashEnable() || activity.dataStore.isNativeQAEnable()) View.VISIBLE else View.GONE
                    activity.nativeAdPending = false
                    val wrapperStore = activity.nativeAdWrapper.dataStore
                    // The loader gets two unit IDs and two enable flags from the wrapper's own
                    // store, plus the frame, its loading view and the shared callback.
                    NativeAdWrapper.loadNativeAd(
                        activity.nativeAdWrapper,
                        activity,
                        NativeAdConfig(
                            "YOUR_NATIVE_SPLASH_NO_MEDIA_AD_UNIT_ID_1",
                            "YOUR_NATIVE_SPLASH_NO_MEDIA_AD_UNIT_ID_2",
                            R.layout.layout_native_ad_splash_small_ctr_top,
                            wrapperStore.isNativeSplashEnable(),
                            wrapperStore.isNativeQAEnable(),
                            null,
                            null
                        ),
                        activity.binding.frAdsNativeNoMedia,
                        activity.binding.layoutLoadingNativeNoMedia.loadingView,
                        activity.adCallback,
                        432
                    ).applyOption(NativeAdOption.DEFAULT)
                }
                "native_splash" -> {
                    val frAdsNative: View = activity.binding.frAdsNative
                    frAdsNative.visibility = if (activity.dataStore.isNativeLanguageEnable() || activity.dataStore.isNativeQAAllEnable()) View.VISIBLE else View.GONE
                    activity.nativeAdPending = false
                    val wrapperStore = activity.nativeAdWrapper.dataStore
                    NativeAdWrapper.loadNativeAd(
                        activity.nativeAdWrapper,
                        activity,
                        NativeAdConfig(
                            "YOUR_NATIVE_SPLASH_AD_UNIT_ID_1",
                            "YOUR_NATIVE_SPLASH_AD_UNIT_ID_2",
                            R.layout.layout_native_language,
                            wrapperStore.isNativeLanguageEnable(),
                            wrapperStore.isNativeQAAllEnable(),
                            null,
                            null
                        ),
                        activity.binding.frAdsNative,
                        activity.binding.layoutLoadingNative.loadingView,
                        activity.adCallback,
                        432
                    ).applyOption(NativeAdOption.DEFAULT)
                }
            }

            // Natives are preloaded only when navigation will lead to the language screen.
            if (!activity.dataStore.isTrueFirstLanguage) {
                activity.nativeAdWrapper.preloadNative(activity, activity.nativeAdWrapper.primaryNativeConfig(), 2)
                activity.nativeAdWrapper.preloadNative(activity, activity.nativeAdWrapper.secondaryNativeConfig(), 1)
            }
            // The config-driven ad chain starts only after the splash ad loads above have begun.
            activity.fetchConfigAndLoad()
        }
    }
}
