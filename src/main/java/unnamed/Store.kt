/*
 * Keeps every setting in one private SharedPreferences file and reads it on each access without
 * caching, so a write made through one AppDataStore is seen at once through any other. Each setter
 * makes its own edit, which androidx edit applies asynchronously by default. The small blocks wrap
 * a single read or write as a coroutine body and touch the store only when they run.
 */
package unnamed

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope

/** The app's one store, over SharedPreferences; ad switches default to on. */
class AppDataStore(context: Context) {
    val prefs = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)

    /**
     * A missing key reads as true, so on a fresh install every ad switch starts on.
     */
    private fun flag(key: String) = prefs.getBoolean(key, true)

    var openCount
        get() = prefs.getInt("open_count", 0)
        set(value) = prefs.edit { putInt("open_count", value) }
    /**
     * True only while the counter is exactly 1. A fresh install reads 0 and gives false.
     */
    val isFirstInstalled get() = openCount == 1
    var language
        get() = prefs.getString("language", "en")!!
        set(value) = prefs.edit { putString("language", value) }
    val isTrueFirstLanguage get() = prefs.getBoolean("first_language_done", false)
    val splashStyle get() = prefs.getString("splash_style", "banner_splash")
    /**
     * A missing config reads as an empty JSON array.
     */
    val splashConfig get() = prefs.getString("splash_config", "[]")!!
    val isCollapsibleEnable get() = flag("collapsible")
    var volume
        get() = prefs.getInt("volume", 100)
        set(value) = prefs.edit { putInt("volume", value) }
    var switchOn
        get() = prefs.getBoolean("switch_on", false)
        set(value) = prefs.edit { putBoolean("switch_on", value) }

    fun isRated() = prefs.getBoolean("rated", false)
    /**
     * Only ever writes true, and no method here clears it.
     */
    fun setRated() = prefs.edit { putBoolean("rated", true) }
    fun isInternetEnable() = flag("internet")
    fun isOpenEnable() = flag("open")
    fun isNativeSplashEnable() = flag("native_splash")
    fun isNativeQAEnable() = flag("native_qa")
    fun isNativeLanguageEnable() = flag("native_language")
    fun isNativeQAAllEnable() = flag("native_qa_all")
    fun nativeBigPrimaryEnabled() = flag("native_big")
    fun nativeBigBackupEnabled() = flag("native_big_backup")
    fun nativeCtrTopPrimaryEnabled() = flag("native_ctr_top")
    fun nativeCtrTopBackupEnabled() = flag("native_ctr_top_backup")
    fun nativeAdOptions() = flag("native_ringtones")
    fun nativeAdFallbackOptions() = flag("native_ringtones_backup")
}
typealias DataStoreManager = AppDataStore
typealias SettingStore = AppDataStore

/**
 * Reads the counter when the block runs, not when it is built.
 */
fun ReadCounterBlock(store: AppDataStore, continuation: Any?): suspend CoroutineScope.() -> Int = { store.openCount }

fun WriteCounterBlock(store: AppDataStore, count: Int, continuation: Any?): Block = { store.openCount = count }

fun SaveLanguageBlock(store: AppDataStore, language: String, continuation: Any?): Block = { store.language = language }

fun ReadSplashConfigBlock(store: AppDataStore, continuation: Any?): suspend CoroutineScope.() -> String = { store.splashConfig }

fun DataStoreReadTask(store: AppDataStore, continuation: Any?): suspend CoroutineScope.() -> Boolean = { store.switchOn }
