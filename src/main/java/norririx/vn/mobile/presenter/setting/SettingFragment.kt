/*
 * Builds the settings screen: a volume seek bar with a maximum of 100, two option rows, a rate
 * button, a switch, a toolbar, a bottom bar and a banner ad, all wired to a lazily created
 * SettingViewModel. Attachment must come first: onAttach sets up the context wrapper and then
 * fills the store, ads and data-store fields from the component, and initView and onResume read
 * those fields later. initView sets values and listeners, while bindViewState starts a coroutine
 * that binds view-model state to the current binding. The component manager is created once under
 * a lock and is used by both injection and generatedComponent.
 */
package norririx.vn.mobile.presenter.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import norririx.vn.mobile.presenter.MainActivity
import norririx.vn.mobile.presenter.flashlight.FlashModeModel

import com.melnemex.whistle.lostphonefinder.clapping.R
import com.melnemex.whistle.lostphonefinder.clapping.databinding.FragmentSettingBinding

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import unnamed.ActivityResultHandler
import unnamed.AdLoadType
import unnamed.AdsHelper
import unnamed.Analytics
import unnamed.AppUtils
import unnamed.BannerAdsUtils
import unnamed.BaseFragment
import unnamed.CheckedChangeHandler
import unnamed.ComponentManagerHolder
import unnamed.DataStoreManager
import unnamed.DataStoreReadTask
import unnamed.FactoryProducer
import unnamed.FragmentAction
import unnamed.FragmentComponentImpl
import unnamed.FragmentComponentManager
import unnamed.FragmentContextWrapper
import unnamed.FragmentProducer
import unnamed.NativeAdWrapper
import unnamed.OwnerLazyFunction
import unnamed.Preconditions
import unnamed.SeekBarHelper
import unnamed.SettingClickListener
import unnamed.SettingEventCollector
import unnamed.SettingFragmentAction
import unnamed.SettingFragmentInjector
import unnamed.SettingSeekBarListener
import unnamed.SettingStateBinder
import unnamed.SettingStore
import unnamed.SettingUiCollector
import unnamed.SettingViewModel
import unnamed.ViewExtensions
import unnamed.ViewModelFactories
import unnamed.ViewVisibility

class SettingFragment : BaseFragment<FragmentSettingBinding>(R.layout.fragment_setting), ComponentManagerHolder {
    /**
     * Wraps the host context. initContextWrapper builds it once, and getContext returns it from
     * then on.
     */
    var hiltContextWrapper: FragmentContextWrapper? = null
    /**
     * Set from AppUtils.isGetContextFixDisabled. When true, getContext still returns the wrapper
     * after the base context has become null.
     */
    var disableGetContextFix = false
    /**
     * generatedComponent reads this without the lock first. It is volatile so that a manager
     * assigned on one thread is seen by other threads on that unlocked check.
     */
    @Volatile
    var componentManager: FragmentComponentManager? = null
    lateinit var settingsStore: SettingStore
    lateinit var flashModeModel: FlashModeModel
    lateinit var adsHelper: AdsHelper
    lateinit var dataStore: DataStoreManager
    lateinit var nativeAdWrapper: NativeAdWrapper
    /**
     * Guards the one-time creation of componentManager.
     */
    val componentManagerLock = Any()
    /**
     * Both onAttach overloads call injectDependencies, and this flag limits it to a single run.
     */
    var injected = false
    val viewModel: Lazy<SettingViewModel>
    val bannerAdsLazy: Lazy<Any>
    /**
     * Registered in the constructor because registerForActivityResult has to be called before the
     * fragment is created.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent>

    init {
        val ownerProducer = FragmentProducer(this, 22)
        // Created with LazyThreadSafetyMode.NONE, so it is not synchronized and must only be read
        // from one thread.
        val owner = lazy(LazyThreadSafetyMode.NONE, FragmentProducer(ownerProducer, 23))
        // The view model is made on the first read of viewModel.value. Its store, extras and
        // factory all come from the same lazily resolved owner.
        viewModel = createViewModelLazy(
            SettingViewModel::class,
            OwnerLazyFunction(owner, 8),
            OwnerLazyFunction(owner, 9),
            FactoryProducer(27, this, owner)
        )
        // A default (synchronized) lazy, so the banner helper is built the first time initView
        // reads it.
        bannerAdsLazy = lazy(SettingFragmentAction(this, 0))
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 24))
    }

    override fun initView() {
        // The event is logged only while settingLogged is false. Setting the flag after logging
        // keeps later calls to initView from logging again.
        val flags = Analytics.flags
        if (!flags.settingLogged) {
            Analytics.logEvent("launch_setting")
            flags.settingLogged = true
        }
        // Progress is clamped to 0..max, so any volume above 100 shows as a full bar.
        binding!!.layoutSeekBar.seekBar.max = 100
        // SeekBarHelper.configure runs only on API 26 and later. Older devices keep the seek bar
        // as set above.
        if (Build.VERSION.SDK_INT >= 26) {
            SeekBarHelper.configure(binding!!.layoutSeekBar.seekBar)
        }
        // This first read of getSettingViewModel can be what creates the view model.
        binding!!.layoutSeekBar.seekBar.progress = getSettingViewModel().volume
        binding!!.layoutSeekBar.seekBar.setOnSeekBarChangeListener(SettingSeekBarListener(this))
        binding!!.layoutOptionPrimary.option.setOnClickListener(SettingClickListener(this, 0))
        val rate = binding!!.layoutRate.rate
        ViewExtensions.setOnSingleClick(rate, FragmentAction(this, 13))
        binding!!.layoutOptionSecondary.option.setOnClickListener(SettingClickListener(this, 1))
        val switchOption = binding!!.layoutSwitch.switchOption
        val settingDataStore = getSettingViewModel().dataStore
        // The stored switch state is read synchronously before the listener is attached.
        switchOption.isChecked = runBlocking(EmptyCoroutineContext, DataStoreReadTask(settingDataStore, null))
        // The listener is attached after isChecked is set, so restoring the stored value does not
        // fire the handler.
        binding!!.layoutSwitch.switchOption.setOnCheckedChangeListener(CheckedChangeHandler(this, 2))
        // Both collectors run on the main dispatcher in lifecycleScope, so they are cancelled when
        // the fragment's lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.Main, block = SettingUiCollector(this, null))
        lifecycleScope.launch(Dispatchers.Main, block = SettingEventCollector(this, null))
        binding!!.toolbar.setOnClick(SettingFragmentAction(this, 1))
        binding!!.bottomBar.setOnClick(SettingFragmentAction(this, 2))
        // The container and shimmer views are handed to the same lazy banner instance before load
        // is called on it.
        val bannerAds = bannerAdsLazy.value as BannerAdsUtils
        bannerAds.setAdContainer(binding!!.frAds)
        bannerAds.setShimmer(binding!!.layoutShimmer.shimmerContainerBanner)
        (bannerAdsLazy.value as BannerAdsUtils).load(AdLoadType.STANDARD)
    }

    override fun bindViewState() {
        // The binding is captured here, so the launched binder keeps this instance even if the
        // binding changes later.
        val currentBinding = binding!!
        val settingViewModel = getSettingViewModel()
        lifecycleScope.launch(
            block = SettingStateBinder(null, settingViewModel, this, currentBinding)
        )
    }

    /**
     * Double-checked locking. The unlocked check skips the lock once a manager exists, and the
     * second check under the lock stops two threads from both creating one.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Returns null only when the base context is null and the fix is not disabled. Otherwise it
     * creates the wrapper on demand and returns it.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        initContextWrapper()
        return hiltContextWrapper
    }

    /**
     * Routes the fragment's default factory through ViewModelFactories.fragmentFactory, so
     * default-provider view models are created through it.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return ViewModelFactories.fragmentFactory(this, super.defaultViewModelProviderFactory)
    }

    fun getSettingViewModel(): SettingViewModel {
        return viewModel.value
    }

    /**
     * The body runs only while no wrapper exists, and both the wrapper and the flag are taken from
     * the same base context.
     */
    fun initContextWrapper() {
        if (hiltContextWrapper == null) {
            val context = super.getContext()
            hiltContextWrapper = FragmentContextWrapper(context, this)
            disableGetContextFix = AppUtils.isGetContextFixDisabled(super.getContext())
        }
    }

    /**
     * Pulls each field from the singleton component's providers. It must run before initView or
     * onResume, which read these lateinit fields and would throw if they were unset.
     */
    fun injectDependencies() {
        if (!injected) {
            injected = true
            val singletonComponent = ((generatedComponent() as SettingFragmentInjector) as FragmentComponentImpl).singletonComponent
            settingsStore = singletonComponent.settingStoreProvider.get() as SettingStore
            adsHelper = singletonComponent.adsHelperProvider.get() as AdsHelper
            dataStore = singletonComponent.dataStoreManagerProvider.get() as DataStoreManager
            nativeAdWrapper = singletonComponent.nativeAdWrapperProvider.get() as NativeAdWrapper
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initContextWrapper()
        injectDependencies()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated through the clone get a FragmentContextWrapper built from the inflater
        // and this fragment as their context.
        return inflater.cloneInContext(FragmentContextWrapper(inflater, this))
    }

    override fun onResume() {
        super.onResume()
        // This is checked on every resume rather than once in initView, so a rating recorded while
        // the user was away hides the button on return.
        if (dataStore.isRated()) {
            val rate = binding!!.layoutRate.rate
            ViewVisibility.gone(rate)
        }
        // Records in MainActivity that the settings screen has been shown.
        MainActivity.settingVisited = true
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = hiltContextWrapper
        // Fails when the fragment is attached to a different activity than the one its existing
        // wrapper resolves to. A first attach, with no wrapper yet, always passes.
        Preconditions.checkState(
            wrapper == null || FragmentComponentManager.findActivity(wrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initContextWrapper()
        injectDependencies()
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
