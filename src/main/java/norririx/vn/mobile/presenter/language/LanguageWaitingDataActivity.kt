/*
 * Declares a platform Activity subclass that adds no behaviour.
 */
package norririx.vn.mobile.presenter.language

import android.app.Activity

class LanguageWaitingDataActivity : Activity()
