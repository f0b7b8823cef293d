/*
 * Builds the sound library screen: a vertical grid of sounds backed by a lazily built adapter, a
 * toolbar action, an interstitial ad and two native ads. onAttach wraps the context and injects
 * the native-ad and interstitial helpers, and initView uses both, so attachment must happen first.
 * bindViewState launches a coroutine that binds SoundLibraryViewModel state to the current
 * binding. One component manager, created under a lock, serves injection.
 */
package norririx.vn.mobile.presenter.sound_library

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater

import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import norririx.vn.mobile.presenter.MainActivity
import norririx.vn.mobile.presenter.widget.collection.CollectionView

import com.melnemex.whistle.lostphonefinder.clapping.R
import com.melnemex.whistle.lostphonefinder.clapping.databinding.FragmentSoundLibraryBinding

import kotlinx.coroutines.launch

import unnamed.AdLoadType
import unnamed.Analytics
import unnamed.AppUtils
import unnamed.BaseFragment
import unnamed.ComponentManagerHolder
import unnamed.FactoryProducer
import unnamed.FragmentComponentImpl
import unnamed.FragmentComponentManager
import unnamed.FragmentContextWrapper
import unnamed.FragmentProducer
import unnamed.InterstitialAdsUtils
import unnamed.LayoutType
import unnamed.NativeAdConfig
import unnamed.NativeAdWrapper
import unnamed.OwnerLazyFunction
import unnamed.Preconditions
import unnamed.SimpleFactory
import unnamed.SoundItemListener
import unnamed.SoundLibraryAction
import unnamed.SoundLibraryAdapter
import unnamed.SoundLibraryFragmentInjector
import unnamed.SoundLibraryStateBinder
import unnamed.SoundLibraryViewModel
import unnamed.ViewModelFactories

class SoundLibraryFragment : BaseFragment<FragmentSoundLibraryBinding>(R.layout.fragment_sound_library), ComponentManagerHolder {
    var hiltContextWrapper: FragmentContextWrapper? = null
    var disableGetContextFix = false
    /**
     * generatedComponent checks this without the lock first. It is volatile so a manager assigned
     * on another thread is visible to that check.
     */
    @Volatile
    var componentManager: FragmentComponentManager? = null
    lateinit var nativeAdWrapper: NativeAdWrapper
    lateinit var interstitialAdsUtils: InterstitialAdsUtils
    /**
     * Guards the one-time creation of componentManager.
     */
    val componentManagerLock = Any()
    /**
     * Both onAttach overloads call injectDependencies, and this flag stops the second call from
     * injecting again.
     */
    var injected = false

    /**
     * Sound library view model
     */
    val viewModel: Lazy<SoundLibraryViewModel>
    /**
     * SimpleFactory builds this on first read. initView casts it to SoundLibraryAdapter, so the
     * factory has to produce that type.
     */
    val adapterLazy: Lazy<Any>

    init {
        val ownerProducer = FragmentProducer(this, 26)
        // Not synchronized (LazyThreadSafetyMode.NONE), so this owner must only be read from one
        // thread.
        val owner = lazy(LazyThreadSafetyMode.NONE, FragmentProducer(ownerProducer, 27))
        // The view model is created when viewModel.value is first read. Its store, extras and
        // factory share one lazily resolved owner.
        viewModel = createViewModelLazy(
            SoundLibraryViewModel::class,
            OwnerLazyFunction(owner, 10),
            OwnerLazyFunction(owner, 11),
            FactoryProducer(29, this, owner)
        )
        adapterLazy = lazy(SimpleFactory(15))
    }

    override fun initView() {
        val flags = Analytics.flags
        // Only the flag is set here, and no event is logged.
        if (!flags.soundLibraryLogged) {
            flags.soundLibraryLogged = true
        }
        binding!!.toolbar.setOnClick(SoundLibraryAction(this, 0))
        // The interstitial starts loading as the screen is built, using the host MainActivity.
        interstitialAdsUtils.loadAd(requireMainActivity())
        CollectionView.setLayoutType(binding!!.collectionView, LayoutType.GRIDLAYOUT_VERTICAL)
        // Both the adapter set here and the listener assignment below read the same lazy instance,
        // so the listener lands on the adapter the grid uses.
        binding!!.collectionView.setBaseAdapter(adapterLazy.value as SoundLibraryAdapter)
        (adapterLazy.value as SoundLibraryAdapter).listener = SoundItemListener(this)
        // Preloads the big native layout, with its primary and backup units switched on or off by
        // the data store's flags.
        nativeAdWrapper.preload(
            requireMainActivity(),
            nativeAdWrapper.dataStore.let { store ->
                NativeAdConfig(
                    "ca-app-pub-0000000000000000/0000000001", "ca-app-pub-0000000000000000/0000000002",
                    R.layout.layout_native_ad_big, store.nativeBigPrimaryEnabled(), store.nativeBigBackupEnabled(), null, null
                )
            }
        )
        // Shows a second native layout in frAds with the native shimmer. load on the returned
        // object then starts the request with the standard load type.
        nativeAdWrapper.show(
            requireActivity() as MainActivity,
            nativeAdWrapper.dataStore.let { store ->
                NativeAdConfig(
                    "ca-app-pub-0000000000000000/0000000003", "ca-app-pub-0000000000000000/0000000004",
                    R.layout.layout_native_ad_big_ctr_top, store.nativeCtrTopPrimaryEnabled(), store.nativeCtrTopBackupEnabled(), null, null
                )
            },
            binding!!.frAds,
            binding!!.layoutShimmer.shimmerContainerNative
        ).load(AdLoadType.STANDARD)
    }

    override fun bindViewState() {
        // Reading viewModel.value here creates the view model if it does not exist yet.
        val soundLibraryViewModel = viewModel.value
        val currentBinding = binding!!
        lifecycleScope.launch(
            block = SoundLibraryStateBinder(this, soundLibraryViewModel, currentBinding, null)
        )
    }

    /**
     * Double-checked locking. The outer check avoids the lock once the manager exists, and the
     * inner check prevents two managers from being created.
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
     * builds the wrapper if needed and returns it.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        initContextWrapper()
        return hiltContextWrapper
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return ViewModelFactories.fragmentFactory(this, super.defaultViewModelProviderFactory)
    }

    /**
     * Builds the wrapper once and reads the fix flag from the same base context.
     */
    fun initContextWrapper() {
        if (hiltContextWrapper == null) {
            val context = super.getContext()
            hiltContextWrapper = FragmentContextWrapper(context, this)
            disableGetContextFix = AppUtils.isGetContextFixDisabled(super.getContext())
        }
    }

    /**
     * Fills nativeAdWrapper and interstitialAdsUtils from the singleton component. initView reads
     * both, so this must run before it.
     */
    fun injectDependencies() {
        if (!injected) {
            injected = true
            val singletonComponent = ((generatedComponent() as SoundLibraryFragmentInjector) as FragmentComponentImpl).singletonComponent
            nativeAdWrapper = singletonComponent.nativeAdWrapperProvider.get() as NativeAdWrapper
            interstitialAdsUtils = singletonComponent.interstitialAdsUtilsProvider.get() as InterstitialAdsUtils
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

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = hiltContextWrapper
        // Throws if an existing wrapper resolves to a different activity than the one being
        // attached. The first attach always passes.
        Preconditions.checkState(
            wrapper == null || FragmentComponentManager.findActivity(wrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initContextWrapper()
        injectDependencies()
    }
}
