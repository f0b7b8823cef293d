/*
 * A RecyclerView subclass with two helpers: one sets its adapter, and one sets its layout manager
 * from a LayoutType.
 */
package norririx.vn.mobile.presenter.widget.collection

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.LayoutType

class CollectionView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    /**
     * Just forwards to setAdapter and returns its Unit.
     */
    fun setBaseAdapter(adapter: Adapter<*>) = setAdapter(adapter)

    companion object {
        fun setLayoutType(view: CollectionView, type: LayoutType) {
            // Replaces any existing layout manager. GRIDLAYOUT_VERTICAL gives a grid of three
            // columns that scrolls vertically and is not reversed.
            view.layoutManager = when (type) {
                LayoutType.GRIDLAYOUT_VERTICAL -> GridLayoutManager(view.context, 3, VERTICAL, false)
            }
        }
    }
}
