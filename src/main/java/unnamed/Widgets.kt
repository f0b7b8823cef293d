/*
 * Thin custom views used in layouts: click and title setters on TextView, a listener setter on
 * SeekBar, and StateView, which shows a BaseState's name on a button it creates and adds to
 * itself.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

class ActionView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun setOnClick(action: () -> Any) = setOnClickListener { action() }
}

class TitleView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun setTitle(title: String) {
        text = title
    }
}

class VolumeBar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {
    fun setListener(listener: OnSeekBarChangeListener) = setOnSeekBarChangeListener(listener)
}

/** Shows a state by name on its button. */
class StateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    class Layout(val button: Button)

    /**
     * The button is created and added as a child at construction, so it exists before any state is
     * set.
     */
    val layout = Layout(Button(context).also(::addView))
    /**
     * Null until setBaseState runs, and only that method writes it.
     */
    var state: BaseState? = null
        private set

    fun setBaseState(state: BaseState) {
        this.state = state
        layout.button.text = state.name
    }
}
