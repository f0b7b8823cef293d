/*
 * Shows the result screen after a scan: the state view is set to done with its button disabled, a
 * success notification is posted once when notifications are allowed, and a banner ad is loaded
 * into its container. Scanning again needs the camera permission. If the permission is missing,
 * the launcher asks for it, and on a grant the same check runs again, shows an interstitial and
 * navigates up after it. The injected fields are set in onAttach, so setupViews depends on attach
 * having run. The component manager and context wrapper are each built lazily once and then
 * reused.
 */
package norririx.vn.mobile.presenter.result

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.melnemex.whistle.lostphonefinder.clapping.R
import com.melnemex.whistle.lostphonefinder.clapping.databinding.FragmentResultBinding

import kotlinx.coroutines.launch

import unnamed.AdRequestConfig
import unnamed.AdsLoader
import unnamed.Analytics
import unnamed.AppUtils
import unnamed.BaseFragment
import unnamed.BaseState
import unnamed.FragmentComponentImpl
import unnamed.FragmentContextWrapper
import unnamed.GeneratedComponentManager
import unnamed.GeneratedComponentOwner
import unnamed.InterstitialAdsUtils
import unnamed.LocaleHelper
import unnamed.NativeAdWrapper
import unnamed.NotificationContent
import unnamed.NotificationUtils
import unnamed.Preconditions
import unnamed.ResultFragmentInjector
import unnamed.ResultViewModel
import unnamed.ViewModelFactories
import unnamed.hasCameraPermission
import unnamed.hasNotificationPermission
import unnamed.onClick

class ResultFragment :
    BaseFragment<FragmentResultBinding>(R.layout.fragment_result),
    GeneratedComponentOwner {
    /**
     * Built once by initContextWrapper from the attach-time base context and returned by
     * getContext from then on.
     */
    private var contextWrapper: FragmentContextWrapper? = null
    private var disableGetContextFix = false
    /**
     * Volatile so the unlocked first null check in generatedComponent sees a manager assigned by
     * another thread inside the lock.
     */
    @Volatile
    private var componentManager: GeneratedComponentManager? = null
    private val componentManagerLock = Any()
    /**
     * Both onAttach overloads call inject, and this flag makes the second call a no-op, so the
     * providers are read once.
     */
    private var injected = false

    private val viewModel by viewModels<ResultViewModel>()
    /**
     * Lazy so the loader is built on first use in setupViews, when the host activity is available.
     */
    private val adsLoader: Lazy<AdsLoader> = lazy { AdsLoader(requireHostActivity()) }
    /**
     * Stops setupViews from sending a second banner request if the views are set up again on the
     * same instance.
     */
    private var adsLoaded = false

    /**
     * Assigned in inject; reading it before onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var localeHelper: LocaleHelper

    lateinit var interstitialAdsUtils: InterstitialAdsUtils

    lateinit var nativeAdWrapper: NativeAdWrapper

    /**
     * Registered when the fragment is constructed. A grant re-enters requestCameraPermission,
     * which now takes the interstitial path, and a denial does nothing.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) requestCameraPermission()
    }

    override fun setupViews() {
        val analyticsFlags = Analytics.flags
        // The flag is kept on Analytics.flags, not on this fragment, so a recreated fragment does
        // not log launch_result again while the flag stays set.
        if (!analyticsFlags.resultLaunchLogged) {
            Analytics.logEvent("launch_result")
            analyticsFlags.resultLaunchLogged = true
        }
        binding.stateView.setBaseState(BaseState.DONE)
        binding.stateView.layout.button.isEnabled = false

        // The success notice is shown at most once per process
        if (!Preconditions.successNoticeShown && requireContext().hasNotificationPermission()) {
            Preconditions.successNoticeShown = true
            val content = NotificationContent(R.string.headline_success, R.string.description_success)
            NotificationUtils.show(requireContext(), content, localeHelper)
        }

        binding.btnScanAgain.setOnClick { requestCameraPermission() }
        binding.ivHome.onClick { findNavController().popBackStack() }

        interstitialAdsUtils.attach(requireHostActivity())
        // The container and shimmer are attached on every call, but the load below is requested
        // only once per instance.
        adsLoader.value.attachContainer(binding.frAds)
        adsLoader.value.attachShimmer(binding.layoutShimmerBanner.shimmerContainerBanner)
        if (!adsLoaded) {
            adsLoader.value.load(AdRequestConfig.DEFAULT)
            adsLoaded = true
        }
    }

    override fun observeState() {
        val binding = binding
        val viewModel = viewModel
        lifecycleScope.launch { viewModel.hasPermission.collect { } }
    }

    fun requestCameraPermission() {
        // With the permission held, the interstitial is shown and navigateUp runs in its callback.
        // Without it, the system dialog is launched and the answer comes back through
        // permissionLauncher.
        if (requireContext().hasCameraPermission()) interstitialAdsUtils.show(
            requireHostActivity()
        ) { findNavController().navigateUp() } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun generatedComponent(): Any {
        // Double-checked locking: the outer check skips the lock once a manager exists, and the
        // inner check stops two threads that both saw null from each building one.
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
     * Lookups through the default factory, such as the one behind viewModels(), get the base
     * factory wrapped by ViewModelFactories.wrap.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return ViewModelFactories.wrap(this, super.defaultViewModelProviderFactory)
    }

    fun initContextWrapper() {
        if (contextWrapper == null) {
            // This runs only while the field is null, so a later attach keeps the first wrapper,
            // and onAttach(Activity) checks against that wrapper.
            contextWrapper = FragmentContextWrapper(super.getContext(), this)
            disableGetContextFix = AppUtils.isGetContextFixDisabled(super.getContext())
        }
    }

    fun inject() {
        if (!injected) {
            injected = true
            // The component is cast to its implementation to reach the singleton component, whose
            // providers fill the fields below.
            val singletonComponent = ((generatedComponent() as ResultFragmentInjector) as FragmentComponentImpl).singletonComponent
            localeHelper = singletonComponent.localeHelperProvider.get()
            // The ads config binding is resolved but not kept
            singletonComponent.adsConfigProvider.get()
            interstitialAdsUtils = singletonComponent.interstitialAdsUtilsProvider.get()
            nativeAdWrapper = singletonComponent.nativeAdWrapperProvider.get()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The wrapper is created first and injection follows, so both are ready before any view
        // callback uses them.
        initContextWrapper()
        inject()
    }

    override fun onGetLayoutInflater(bundle: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(bundle)
        // The inflater is cloned around a FragmentContextWrapper, so views inflated for this
        // fragment get that wrapper as their context.
        return inflater.cloneInContext(FragmentContextWrapper(inflater, this))
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = contextWrapper
        // This fails when a wrapper already exists whose unwrapped base is a different activity,
        // which means the instance was kept and attached again elsewhere. A first attach passes
        // because wrapper is null.
        Preconditions.checkState(wrapper == null || GeneratedComponentManager.unwrap(wrapper) === activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initContextWrapper()
        inject()
    }
}
