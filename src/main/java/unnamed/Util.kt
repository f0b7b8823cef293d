/*
 * Shared helpers: view-model owner plumbing for by viewModels(), permission and network checks,
 * view lookup, click throttling, locale wrapping and notification posting. FragmentProducer,
 * OwnerLazyFunction and FactoryProducer pick their behaviour by a numeric id. The owner Lazy is
 * resolved only when a store, extras or factory is first needed. NotificationUtils builds its
 * texts in the saved language through LocaleHelper but posts through the plain context.
 */
package unnamed

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

typealias Block = suspend CoroutineScope.() -> Unit

object AppUtils {
    /** No binding of this app disables the fragment getContext fix. */
    fun isGetContextFixDisabled(context: Context?) = false
}

/** The owner producers of by viewModels(): 22 and 26 give the fragment, 23 and 27 call the producer given. */
@Suppress("UNCHECKED_CAST")
fun FragmentProducer(target: Any, id: Int): () -> Any = when (id) {
    // Ids 22 and 26 return target itself. Other ids treat target as a producer and call it on each
    // invocation.
    22, 26 -> { { target } }
    else -> { { (target as () -> Any)() } }
}

/** 8 and 10 give the owner's store, 9 and 11 its creation extras. */
@Suppress("UNCHECKED_CAST")
fun <T> OwnerLazyFunction(owner: Lazy<Any>, id: Int): () -> T = {
    val value = owner.value
    when (id) {
        8, 10 -> (value as ViewModelStoreOwner).viewModelStore
        else -> (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    } as T
}

fun FactoryProducer(id: Int, fragment: Fragment, owner: Lazy<Any>): () -> ViewModelProvider.Factory = {
    (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
}

class AnalyticsFlags {
    /**
     * Plain mutable flags that persist for the process and are never reset by this class.
     */
    var ringtonesLaunchLogged = false
    var resultLaunchLogged = false
    var settingLogged = false
    var soundLibraryLogged = false
}

object Analytics {
    val flags = AnalyticsFlags()

    fun logEvent(name: String) = Log.i("Analytics", name)
}

object EventLogger {
    fun log(name: String) = Analytics.logEvent(name)
}

object ContextUtils {
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context) =
        context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true
}

object ViewFinder {
    /** The child with this id, or null. */
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, rootView: View): T? = rootView.findViewById(id)

    /** The child with this id; a missing one throws naming its id. */
    @JvmStatic
    fun <T : View> require(rootView: View, id: Int): T = findChildViewById(id, rootView)
        ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
}

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

fun Context.hasCameraPermission() = hasPermission(Manifest.permission.CAMERA)

/**
 * POST_NOTIFICATIONS is a runtime permission from API 33 on. Below that only the app-wide
 * notification switch applies.
 */
fun Context.hasNotificationPermission() =
    if (Build.VERSION.SDK_INT >= 33) hasPermission(Manifest.permission.POST_NOTIFICATIONS)
    else NotificationManagerCompat.from(this).areNotificationsEnabled()

private fun Context.hasPermission(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

object ViewExtensions {
    /** Clicks within 500 ms of the last one handled are dropped. */
    fun setOnSingleClick(view: View, action: () -> Any) {
        // Starting at -500 lets the first click through even when elapsedRealtime is near 0. Each
        // view gets its own lastClick. With clicks at 1000, 1300 and 1600 ms, the first runs, the
        // second is dropped after 300 ms, and the third runs after 600 ms.
        var lastClick = -500L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick >= 500) {
                lastClick = now
                action()
            }
        }
    }
}

object ViewVisibility {
    fun gone(view: View) {
        view.visibility = View.GONE
    }
}

object SeekBarHelper {
    fun configure(seekBar: SeekBar) {
        // SeekBar.setMin needs API 26.
        seekBar.min = 0
    }
}

class NotificationContent(val title: Int, val text: Int)

/** Gives a context whose resources speak the language saved in the store. */
class LocaleHelper(private val store: AppDataStore) {
    fun wrap(context: Context): Context = context.createConfigurationContext(
        Configuration(context.resources.configuration).apply { setLocale(Locale(store.language)) }
    )
}

object NotificationUtils {
    private const val CHANNEL = "result"

    fun show(context: Context, content: NotificationContent, localeHelper: LocaleHelper) {
        val localized = localeHelper.wrap(context)
        val manager = context.getSystemService(NotificationManager::class.java)
        // Notification channels exist only from API 26 on. The channel's name is the localized
        // title.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, localized.getString(content.title), NotificationManager.IMPORTANCE_DEFAULT))
        }
        manager.notify(
            content.title,
            NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(localized.getString(content.title))
                .setContentText(localized.getString(content.text))
                .build()
        )
    }
}
