/*
 * A hand-written dependency graph. App lazily builds one SingletonComponent, and any Context
 * reaches it through singletonComponent by casting its application context. The component creates
 * one AppDataStore and hands it to the helpers that read settings, and its Supplier fields return
 * those same instances rather than new ones. The activity and fragment managers return the
 * singleton or wrap it. ContextListener copies its objects into the splash activity's fields, and
 * ViewModelFactories builds SettingViewModel around the shared store while passing every other
 * class to a delegate factory.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import java.util.function.Supplier
import norririx.vn.mobile.presenter.splash.SplashActivity

interface ComponentManagerHolder {
    fun generatedComponent(): Any
}
typealias GeneratedComponentOwner = ComponentManagerHolder

class App : Application(), ComponentManagerHolder {
    /**
     * lazy, so the component and the SharedPreferences behind its store are built on first use
     * rather than during application creation.
     */
    private val component by lazy { SingletonComponent(this) }

    override fun generatedComponent(): Any = component

    override fun onCreate() {
        super.onCreate()
        // Application.onCreate runs before any activity is created, so the field is set before any
        // screen starts.
        AdsManager.application = this
    }
}

/**
 * Throws ClassCastException if the application does not implement ComponentManagerHolder or its
 * component is not a SingletonComponent.
 */
val Context.singletonComponent get() = (applicationContext as ComponentManagerHolder).generatedComponent() as SingletonComponent

class SingletonComponent(app: Application) {
    /**
     * Built first because nativeAdWrapper and localeHelper take it. The three store providers
     * below all return this one instance.
     */
    val dataStore = AppDataStore(app)
    val interstitialAdsUtils = InterstitialAdsUtils()
    val nativeAdWrapper = NativeAdWrapper(dataStore)
    val localeHelper = LocaleHelper(dataStore)
    val adsHelper = AdsHelper()
    /**
     * Each Supplier returns the field built above, so every get() yields the same object.
     */
    val interstitialAdsUtilsProvider = Supplier { interstitialAdsUtils }
    val nativeAdWrapperProvider = Supplier { nativeAdWrapper }
    val localeHelperProvider = Supplier { localeHelper }
    val adsHelperProvider = Supplier { adsHelper }
    val adsConfigProvider = Supplier { dataStore }
    val settingStoreProvider = adsConfigProvider
    val dataStoreManagerProvider = adsConfigProvider
}

interface RingTonesFragmentInjector
interface ResultFragmentInjector
interface SettingFragmentInjector
interface SoundLibraryFragmentInjector

/**
 * Holds the singleton. The injector interfaces it implements declare no members.
 */
class FragmentComponentImpl(val singletonComponent: SingletonComponent) :
    RingTonesFragmentInjector, ResultFragmentInjector, SettingFragmentInjector, SoundLibraryFragmentInjector

class ActivityComponentManager(private val activity: Activity) {
    private val stateHolder = StateHolder()

    /**
     * Every activity gets the one app-wide component. Only the StateHolder belongs to this
     * manager.
     */
    fun generatedComponent(): Any = activity.singletonComponent

    fun stateHolder() = stateHolder
}

class StateHolder {
    var extras: MutableCreationExtras? = null

    /**
     * True until extras is assigned, so a caller can tell whether creation extras are still to be
     * filled.
     */
    fun needsExtras() = extras == null
}

class FragmentComponentManager(private val fragment: Fragment) {
    fun generatedComponent(): Any = FragmentComponentImpl(fragment.requireActivity().singletonComponent)

    companion object {
        // Follows baseContext through wrappers until it reaches an Activity or a context that is
        // not a ContextWrapper. For example, a FragmentContextWrapper over an Activity yields the
        // Activity. A chain that never reaches an Activity ends at its innermost non-wrapper
        // context.
        fun findActivity(context: Context): Context =
            if (context is ContextWrapper && context !is Activity) findActivity(context.baseContext) else context

        fun unwrap(context: Context) = findActivity(context)
    }
}
typealias GeneratedComponentManager = FragmentComponentManager

class FragmentContextWrapper(base: Context?, val fragment: Fragment) : ContextWrapper(base) {
    constructor(inflater: LayoutInflater, fragment: Fragment) : this(inflater.context, fragment)
}

object Preconditions {
    /**
     * A process-wide flag. ScreensTest clears it before each test because it otherwise persists
     * between screens.
     */
    var successNoticeShown = false

    /**
     * Throws IllegalStateException carrying message when condition is false.
     */
    fun checkState(condition: Boolean, message: String) = check(condition) { message }
}

/** Injects the splash activity's fields once its context is available. */
fun ContextListener(activity: SplashActivity, id: Int) = OnContextAvailableListener {
    // Throws ClassCastException if the activity's generatedComponent is not a SingletonComponent.
    // The fields then point at the singleton's shared instances.
    val component = activity.generatedComponent() as SingletonComponent
    activity.dataStore = component.dataStore
    activity.adHelper = component.adsHelper
    activity.interstitialAdsUtils = component.interstitialAdsUtils
    activity.nativeAdWrapper = component.nativeAdWrapper
}

/** Builds the app's view models that need a store, and hands the rest to the default factory. */
object ViewModelFactories {
    /**
     * The store comes from the activity's singleton when create runs, so every SettingViewModel
     * made here wraps the same store. A request for SettingViewModel builds one directly, while a
     * request for ResultViewModel goes to delegate.create with the given extras.
     */
    fun activityFactory(activity: Activity, delegate: ViewModelProvider.Factory): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                if (modelClass == SettingViewModel::class.java) SettingViewModel(activity.singletonComponent.dataStore) as T
                else delegate.create(modelClass, extras)
        }

    /**
     * Uses the host activity's factory, so calling it while the fragment is detached throws from
     * requireActivity.
     */
    fun fragmentFactory(fragment: Fragment, delegate: ViewModelProvider.Factory) = activityFactory(fragment.requireActivity(), delegate)

    fun wrap(fragment: Fragment, delegate: ViewModelProvider.Factory) = fragmentFactory(fragment, delegate)
}
