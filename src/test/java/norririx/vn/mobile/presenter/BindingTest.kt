/*
 * Robolectric checks of the generated binding for the small native ad layout. Inflating with
 * attach set places the root inside the given parent. Binding a tree that lacks ad_body throws a
 * NullPointerException whose message names the full resource id.
 */
package norririx.vn.mobile.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melnemex.whistle.lostphonefinder.clapping.R
import com.melnemex.whistle.lostphonefinder.clapping.databinding.LayoutNativeSmallCtaBotBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun nativeSmallCtaBotInflatesIntoItsParent() {
        val parent = FrameLayout(app)
        val binding = LayoutNativeSmallCtaBotBinding.inflate(LayoutInflater.from(app), parent, true)
        assertSame(parent, binding.root.parent)
    }

    @Test
    fun nativeSmallCtaBotNamesTheMissingChild() {
        // Inflated without a parent so the tree can be changed before bind is called.
        val root = LayoutInflater.from(app).inflate(R.layout.layout_native_small_cta_bot, null)
        val body = root.findViewById<View>(R.id.ad_body)
        (body.parent as ViewGroup).removeView(body)
        val error = assertThrows(NullPointerException::class.java) { LayoutNativeSmallCtaBotBinding.bind(root) }
        // The expected name has the form package:id/name.
        assertEquals("Missing required view with ID: " + app.packageName + ":id/ad_body", error.message)
    }
}
