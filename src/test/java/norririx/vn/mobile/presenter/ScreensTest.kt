/*
 * Robolectric tests that drive MainActivity's navigation host through the settings, ringtones,
 * result and sound library screens. They check what each action stores, shows or navigates to.
 * Each open call builds a fresh activity that starts on settings, optionally navigates, and idles
 * the main looper so fragment views and collectors run before any assertion. Preferences come from
 * the app's singleton store and persist across open calls within a test. The reset step clears
 * global flags that would otherwise carry over from one test to the next.
 */
package norririx.vn.mobile.presenter

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.media.RingtoneManager
import android.os.Looper
import android.view.View
import androidx.core.content.edit
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.melnemex.whistle.lostphonefinder.clapping.R
import com.melnemex.whistle.lostphonefinder.clapping.databinding.FragmentRingtonesBinding
import norririx.vn.mobile.presenter.result.ResultFragment
import norririx.vn.mobile.presenter.ringtone.RingTonesFragment
import norririx.vn.mobile.presenter.setting.SettingFragment
import norririx.vn.mobile.presenter.sound_library.SoundLibraryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.Analytics
import unnamed.AnalyticsFlags
import unnamed.BaseState
import unnamed.Preconditions
import unnamed.singletonComponent

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Uses the same singleton store the screens read, so writes made here are what the screens
     * see.
     */
    private val prefs get() = app.singletonComponent.dataStore.prefs
    private lateinit var host: NavHostFragment

    @Before
    fun reset() {
        Preconditions.successNoticeShown = false
        // Only these flags are reset, so the once-only checks for launch logging and the success
        // notice start clean.
        Analytics.flags.apply { ringtonesLaunchLogged = false; resultLaunchLogged = false }
    }

    /**
     * Runs posted main-thread work such as navigation and flow collection.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun destination() = host.navController.currentDestination!!.id

    /** Starts MainActivity on the settings screen and opens the given screen from there. */
    private fun <T> open(destination: Int = R.id.settingFragment): T {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host = activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment
        // Settings is the start destination, so the test navigates only to other screens.
        if (destination != R.id.settingFragment) host.navController.navigate(destination)
        idle()
        @Suppress("UNCHECKED_CAST")
        return host.childFragmentManager.primaryNavigationFragment as T
    }

    @Test
    fun ringtonesApplyDoneAndCloseEachReturnToTheScreenBefore() {
        // Each button gets a fresh activity. The final count expects launch_ringtones once across
        // all three opens, since that flag is not reset in between.
        for (button in listOf<(FragmentRingtonesBinding) -> View>({ it.btnApply }, { it.btnDone }, { it.btnClose })) {
            val screen = open<RingTonesFragment>(R.id.ringTonesFragment)
            assertEquals("Volume", screen.binding.titleVolume.text)
            button(screen.binding).performClick()
            idle()
            assertEquals(R.id.settingFragment, destination())
        }
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").count { it.msg == "launch_ringtones" })
    }

    @Test
    fun ringtonesVolumeBarSetsThePreviewVolume() {
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        // Registers the default ringtone with a 1000 ms duration so MediaPlayer.create can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(1000, 0))
        val screen = open<RingTonesFragment>(R.id.ringTonesFragment)
        // Setting progress from code still reaches SeekListener, which ignores fromUser, and the
        // expected 0.4f is 40 over a max of 100.
        screen.binding.volumeBar.progress = 40
        assertEquals(0.4f, shadowOf(screen.playerHolder.value.player).leftVolume, 0.001f)
    }

    @Test
    fun settingsShowsAndSavesVolumeAndSwitch() {
        // Written before open so the view model's initial flows carry these values.
        prefs.edit { putInt("volume", 30).putBoolean("switch_on", true) }
        val binding = open<SettingFragment>().binding
        assertEquals(30, binding.layoutSeekBar.seekBar.progress)
        assertTrue(binding.layoutSwitch.switchOption.isChecked)
        binding.layoutSeekBar.seekBar.progress = 70
        // The click toggles the switch from its stored true to false.
        binding.layoutSwitch.switchOption.performClick()
        assertEquals(70, prefs.getInt("volume", 0))
        assertFalse(prefs.getBoolean("switch_on", true))
        assertTrue(MainActivity.settingVisited)
    }

    @Test
    fun settingsRateOpensTheStoreAndItsResultHidesTheButton() {
        val screen = open<SettingFragment>()
        val rate = screen.binding.layoutRate.rate
        rate.performClick()
        val activity = shadowOf(screen.requireActivity())
        // Rate launches for a result, so its intent lands in the started-for-result queue.
        val request = activity.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_VIEW, request.action)
        assertEquals(View.VISIBLE, rate.visibility)
        // Even a cancelled result marks the app rated and hides the button.
        activity.receiveResult(request, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(View.GONE, rate.visibility)
        // A new activity reads rated from the store, so the button stays hidden.
        assertEquals(View.GONE, open<SettingFragment>().binding.layoutRate.rate.visibility)
    }

    @Test
    fun settingsOptionsAndBarsNavigate() {
        val targets = mapOf(
            R.id.layoutOptionPrimary to R.id.ringTonesFragment,
            R.id.layoutOptionSecondary to R.id.soundLibraryFragment,
            R.id.bottomBar to R.id.resultFragment
        )
        for ((view, target) in targets) {
            val root = open<SettingFragment>().requireView().findViewById<View>(view)
            (root.findViewById<View>(R.id.option) ?: root).performClick()
            idle()
            assertEquals(target, destination())
        }
        val screen = open<SettingFragment>()
        // Going back from the start destination finishes the activity.
        screen.binding.toolbar.performClick()
        assertTrue(screen.requireActivity().isFinishing)
    }

    @Test
    fun resultNotifiesOnceAndScanAgainReturnsToTheScreenBefore() {
        // Grants both permissions so the result screen posts its notification.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
        val screen = open<ResultFragment>(R.id.resultFragment)
        val first = host
        assertEquals(BaseState.DONE, screen.binding.stateView.state)
        assertFalse(screen.binding.stateView.layout.button.isEnabled)
        // A second opening in a new activity must not add another notification, leaving one in
        // total.
        open<ResultFragment>(R.id.resultFragment)
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
        screen.binding.btnScanAgain.performClick()
        idle()
        // first keeps the first activity's host, because the second open replaced host.
        assertEquals(R.id.settingFragment, first.navController.currentDestination!!.id)
    }

    @Test
    fun resultScanAgainAsksForTheCameraAndGoesOnOnlyWhenGranted() {
        for (granted in listOf(false, true)) {
            val screen = open<ResultFragment>(R.id.resultFragment)
            val activity = screen.requireActivity()
            screen.binding.btnScanAgain.performClick()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
            if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            // A result of 0 is PERMISSION_GRANTED and -1 is denied, and only a grant leaves the
            // result screen.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(if (granted) 0 else -1))
            idle()
            assertEquals(if (granted) R.id.settingFragment else R.id.resultFragment, destination())
        }
        // With the permissions not granted at open, the result screen posts no notification.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun soundLibraryShowsSoundsInAVerticalGridAndASoundOpensRingtones() {
        val grid = open<SoundLibraryFragment>(R.id.soundLibraryFragment).binding.collectionView
        assertTrue(grid.adapter!!.itemCount > 1)
        assertEquals(GridLayoutManager.VERTICAL, (grid.layoutManager as GridLayoutManager).orientation)
        // Clicks the second item, so the expected soundIndex is 1.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(R.id.ringTonesFragment, destination())
        assertEquals(1, host.navController.currentBackStackEntry!!.arguments!!.getInt("soundIndex"))
    }

    @Test
    fun soundLibraryToolbarGoesBack() {
        open<SoundLibraryFragment>(R.id.soundLibraryFragment).binding.toolbar.performClick()
        idle()
        assertEquals(R.id.settingFragment, destination())
    }
}
