/*
 * Shows the ringtone screen. It sets the volume title and the button handlers, prepares a player
 * in a lazy holder, and connects the player and seek-bar callbacks to this fragment. It also
 * preloads one large native ad, loads another into the no-media slot and attaches the interstitial
 * helper. Apply shows an interstitial and navigates up when it ends, Done pops the back stack,
 * Close navigates up, and the back arrow goes through the activity's back dispatcher. The injected
 * fields are set in onAttach, so setupViews depends on attach having run. The component manager
 * and context wrapper are each created lazily once per fragment.
 */
package norririx.vn.mobile.presenter.ringtone

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import norririx.vn.mobile.presenter.MainActivity

import com.melnemex.whistle.lostphonefinder.clapping.R
import com.melnemex.whistle.lostphonefinder.clapping.databinding.FragmentRingtonesBinding

import kotlinx.coroutines.launch

import unnamed.AdRequestConfig
import unnamed.Analytics
import unnamed.AppUtils
import unnamed.BaseFragment
import unnamed.FragmentComponentImpl
import unnamed.FragmentContextWrapper
import unnamed.GeneratedComponentManager
import unnamed.GeneratedComponentOwner
import unnamed.InterstitialAdsUtils
import unnamed.NativeAdWrapper
import unnamed.NativeAdConfig
import unnamed.PlayerCallback
import unnamed.PlayerHolder
import unnamed.Preconditions
import unnamed.RingTonesFragmentInjector
import unnamed.RingTonesViewModel
import unnamed.SeekListener
import unnamed.ViewModelFactories

class RingTonesFragment :
    BaseFragment<FragmentRingtonesBinding>(R.layout.fragment_ringtones),
    GeneratedComponentOwner {
    private var contextWrapper: FragmentContextWrapper? = null
    private var disableGetContextFix = false
    @Volatile
    private var componentManager: GeneratedComponentManager? = null
    private val componentManagerLock = Any()
    private var injected = false

    private val viewModel by viewModels<RingTonesViewModel>()
    /**
     * The holder is created on first access in setupViews, where it is prepared with the
     * fragment's context before its listener is assigned.
     */
    val playerHolder = lazy { PlayerHolder() }

    /**
     * Assigned in inject; using it before onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var interstitialAdsUtils: InterstitialAdsUtils

    lateinit var nativeAdWrapper: NativeAdWrapper

    override fun setupViews() {
        val analyticsFlags = Analytics.flags
        // The flag is kept on Analytics.flags, not on this fragment, so recreating the screen does
        // not log launch_ringtones again while the flag stays set.
        if (!analyticsFlags.ringtonesLaunchLogged) {
            Analytics.logEvent("launch_ringtones")
            analyticsFlags.ringtonesLaunchLogged = true
        }
        binding.titleVolume.setTitle(getString(R.string.volume))
        // Back goes through the activity's dispatcher, so registered back callbacks run, while
        // btnClose calls navigateUp directly.
        binding.ivBack.setOnClickListener { requireHostActivity().onBackPressedDispatcher.onBackPressed() }
        binding.btnApply.setOnClick { showInterstitialAd() }
        binding.btnDone.setOnClick { findNavController().popBackStack() }
        binding.btnClose.setOnClickListener { findNavController().navigateUp() }
        // The player is prepared before its listener is set and before the seek bar gets its
        // listener.
        initPlayer()
        playerHolder.value.listener = PlayerCallback(this)
        binding.volumeBar.setListener(SeekListener(this))
        // The preload builds a NativeAdConfig from the two ad unit keys, the big top-CTR layout
        // and both option sets from adsConfig, and leaves the last two fields null.
        nativeAdWrapper.preloadNativeAd(
            requireHostActivity(),
            nativeAdWrapper.adsConfig.let { adsConfig ->
                NativeAdConfig(
                    "NATIVE_AD_UNIT_ID_HIGH",
                    "NATIVE_AD_UNIT_ID",
                    R.layout.layout_native_ad_big_ctr_top,
                    adsConfig.nativeAdOptions(),
                    adsConfig.nativeAdFallbackOptions(),
                    null,
                    null
                )
            },
            1
        )
        // The displayed ad uses the wrapper's default config, not the preloaded one. The cast
        // needs the host to be MainActivity and throws ClassCastException otherwise.
        nativeAdWrapper.loadNativeAd(
            requireActivity() as MainActivity,
            nativeAdWrapper.defaultNativeAdConfig(),
            binding.frAdsNativeNoMedia,
            binding.layoutShimmerNative.shimmerContainerNative
        ).load(AdRequestConfig.DEFAULT)
        // Attached here so the helper has the activity when btnApply later calls
        // showInterstitialAd.
        interstitialAdsUtils.attach(requireHostActivity())
    }

    /**
     * requireContext goes through the overridden getContext, so the player is prepared with this
     * fragment's context wrapper.
     */
    private fun initPlayer() = playerHolder.value.prepare(requireContext())

    override fun observeState() {
        val viewModel = viewModel
        val binding = binding
        lifecycleScope.launch { viewModel.player.collect { } }
        lifecycleScope.launch { viewModel.paginatedSound.collect { } }
        lifecycleScope.launch { viewModel.soundIndex.collect { } }
        lifecycleScope.launch { viewModel.status.collect { } }
    }

    override fun showInterstitialAd() {
        // navigateUp is passed as the callback, so the screen closes only after the interstitial
        // step finishes.
        interstitialAdsUtils.show(
            requireHostActivity()
        ) { findNavController().navigateUp() }
    }

    override fun generatedComponent(): Any {
        // Double-checked locking under componentManagerLock means only one manager is ever built,
        // even if the first calls race.
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = GeneratedComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // A detached fragment yields null unless the base context passed
        // AppUtils.isGetContextFixDisabled. In that case the cached wrapper is still returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        initContextWrapper()
        return contextWrapper
    }

    /**
     * The default factory handed to viewModels() is the base factory wrapped by
     * ViewModelFactories.wrap.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return ViewModelFactories.wrap(this, super.defaultViewModelProviderFactory)
    }

    fun initContextWrapper() {
        if (contextWrapper == null) {
            // Runs only while the field is null, so the first attach context stays wrapped for the
            // fragment's lifetime.
            contextWrapper = FragmentContextWrapper(super.getContext(), this)
            disableGetContextFix = AppUtils.isGetContextFixDisabled(super.getContext())
        }
    }

    fun inject() {
        if (!injected) {
            injected = true
            // The fields are filled from the singleton component's providers, reached by casting
            // through the injector interface to the implementation.
            val singletonComponent = ((generatedComponent() as RingTonesFragmentInjector) as FragmentComponentImpl).singletonComponent
            interstitialAdsUtils = singletonComponent.interstitialAdsUtilsProvider.get()
            // The ads config binding is resolved but not kept
            singletonComponent.adsConfigProvider.get()
            nativeAdWrapper = singletonComponent.nativeAdWrapperProvider.get()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The wrapper is created before injection, and because of the guards the repeat call from
        // onAttach(Activity) does nothing.
        initContextWrapper()
        inject()
    }

    override fun onGetLayoutInflater(bundle: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(bundle)
        // Views inflated for this fragment get a FragmentContextWrapper around the inflater as
        // their context.
        return inflater.cloneInContext(FragmentContextWrapper(inflater, this))
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = contextWrapper
        // This throws when an existing wrapper unwraps to a different activity, meaning the
        // instance was attached again elsewhere. A first attach passes because no wrapper exists
        // yet.
        Preconditions.checkState(wrapper == null || GeneratedComponentManager.unwrap(wrapper) === activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initContextWrapper()
        inject()
    }
}
