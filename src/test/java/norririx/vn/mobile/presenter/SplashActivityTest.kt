/*
 * Drives SplashActivity under Robolectric and checks where it navigates, what it writes to the
 * app's preferences and what it logs. Each test seeds prefs first, then builds the activity
 * through its full startup lifecycle, then reads the next started activity or stopped service from
 * the shadows. The idle helper advances the paused main looper so that delayed posts run. The ad
 * stubs answer every load with no fill on the main looper, so no ad is ever shown, and the tests
 * expect navigation to have happened by the time setup returns.
 */
package norririx.vn.mobile.presenter

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.content.edit
import java.time.Duration
import norririx.vn.mobile.presenter.language.LanguageWaitingDataActivity
import norririx.vn.mobile.presenter.service.ObserveClapService
import norririx.vn.mobile.presenter.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import unnamed.AppOpenManager
import unnamed.singletonComponent

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * Re-read on each access, so every test gets the application Robolectric built for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Tests seed this store before launch and read it back afterwards, which relies on the
     * activity using the same singleton store.
     */
    private val prefs get() = app.singletonComponent.dataStore.prefs

    /**
     * setup() runs create, start, postCreate, resume and visible; the default Intent carries no
     * action.
     */
    private fun launch(intent: Intent = Intent()) = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    /**
     * In paused looper mode the clock moves only when told; idleFor runs every task that falls due
     * within the given span.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun launcherStartsSplashWhichOpensLanguageScreenThenHome() {
        // Resolves the manifest's launcher activity rather than naming SplashActivity, so the
        // manifest wiring is checked too.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launcher.component!!.className) as Class<Activity>
        val started = shadowOf(Robolectric.buildActivity(type, launcher).setup().get()).nextStartedActivity
        println("Launched " + type.simpleName + ", ended on " + started.component!!.shortClassName)
        assertEquals(LanguageWaitingDataActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("IS_LANGUAGE_WAITING_DATA", false))
        // A fresh install has no open_count, so one launch is expected to store 1 and to log
        // ufo_splash under the Analytics tag.
        assertEquals(1, prefs.getInt("open_count", 0))
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "ufo_splash" })

        // With the language step marked done, a second launch is expected to go to MainActivity
        // instead.
        prefs.edit { putBoolean("first_language_done", true) }
        val home = shadowOf(launch()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertTrue(home.getBooleanExtra("KEY_START_HOME", false))
    }

    @Test
    fun counterAddsOneAndOnlyAFirstInstallLogsUfoSplash() {
        // Seeded with 4, one launch should store 5, and because the count was not zero no
        // ufo_splash entry is expected.
        prefs.edit { putInt("open_count", 4) }
        launch()
        assertEquals(5, prefs.getInt("open_count", 0))
        assertTrue(ShadowLog.getLogsForTag("Analytics").none { it.msg == "ufo_splash" })
    }

    @Test
    fun stopActionStopsTheRunningServiceOnly() {
        // Only create() is called, so the service counts as running; an intent with another action
        // must leave it alone, while ACTION_STOP_SERVICE must stop it.
        Robolectric.buildService(ObserveClapService::class.java).create()
        launch(Intent("OTHER"))
        assertNull(shadowOf(app).nextStoppedService)
        launch(Intent("ACTION_STOP_SERVICE"))
        assertEquals(ObserveClapService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun configStepsThroughInterAppOpenAndNativeThenNavigatesOnce() {
        prefs.edit {
            // Entries are listed out of order; the test expects them sorted by index into inter,
            // appopen, native, configIndex at 3 after all three steps, and unit "a" handed to
            // AppOpenManager.
            putString("splash_config", """[{"index":3,"type":"native","adunit":"n"},{"index":1,"type":"inter","adunit":"i"},{"index":2,"type":"appopen","adunit":"a"}]""")
        }
        val activity = launch()
        assertEquals(listOf("inter", "appopen", "native"), activity.configList.map { it.type })
        assertEquals(3, activity.configIndex)
        assertEquals("a", AppOpenManager.adUnitId)
        val shadow = shadowOf(activity)
        assertEquals(LanguageWaitingDataActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        // Another 31 seconds of idling must start nothing more, so a late timeout cannot navigate
        // a second time.
        idle(31)
        assertNull(shadow.nextStartedActivity)
    }

    @Test
    fun nativeSplashShowsItsSlotAndNavigatesOnceItsAdIsDone() {
        // The native style is expected to show the ad frame and hide its loading view;
        // nativeAdPending stays true under the stub, yet navigation has already happened.
        prefs.edit { putString("splash_style", "native_splash") }
        val activity = launch()
        assertEquals(View.VISIBLE, activity.binding.frAdsNative.visibility)
        assertEquals(View.GONE, activity.binding.layoutLoadingNative.loadingView.visibility)
        assertTrue(activity.nativeAdPending)
        assertEquals(LanguageWaitingDataActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun badJsonGivesAnEmptyConfigAndNavigatesAtOnce() {
        // The trailing text makes the JSON invalid; the test expects an empty list, allAdsLoaded
        // set and immediate navigation rather than a crash.
        prefs.edit { putString("splash_config", """[{"index":1,"type":"inter","adunit":"i"}] trailing""") }
        val activity = launch()
        assertTrue(activity.configList.isEmpty())
        assertTrue(activity.allAdsLoaded)
        assertEquals(LanguageWaitingDataActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun internetOffInStoreWaitsFiveSecondsWithNoAd() {
        // With internet false, navigation is expected to wait five seconds: nothing after 4, one
        // start after the 5th, and configIndex still 0 because no ad step ran.
        prefs.edit { putBoolean("internet", false) }
        val activity = launch()
        val shadow = shadowOf(activity)
        idle(4)
        assertNull(shadow.nextStartedActivity)
        idle(1)
        assertEquals(LanguageWaitingDataActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        assertEquals(0, activity.configIndex)
    }
}
