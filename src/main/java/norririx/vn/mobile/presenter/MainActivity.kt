/*
 * An activity whose content view is set from activity_main through the FragmentActivity
 * constructor.
 */
package norririx.vn.mobile.presenter

import androidx.fragment.app.FragmentActivity
import com.melnemex.whistle.lostphonefinder.clapping.R

/** Hosts the screens in the nav graph's NavHostFragment. */
class MainActivity : FragmentActivity(R.layout.activity_main) {
    companion object {
        /**
         * A process-wide flag that starts false on each process start and is not saved.
         */
        var settingVisited = false
    }
}
