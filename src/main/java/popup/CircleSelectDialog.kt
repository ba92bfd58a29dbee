/*
 * Wraps a vertical list in a dialog from DialogFactory at construction. The list gets its adapter
 * only when a listener is set, so no rows appear before setOnCircleSelectListener.
 */
package popup

import android.app.Dialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import circle.CircleAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.dialog.DialogFactory

/** Lists the given circles; the listener hears the one tapped. */
class CircleSelectDialog(activity: BaseActivityNew, private val circles: ArrayList<CircleBean>) {
    private val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
    /**
     * Callers show and dismiss this dialog themselves.
     */
    val dialog: Dialog = DialogFactory.createDialog(list)

    fun setOnCircleSelectListener(listener: CircleAdapter.OnCircleClickListener) {
        list.adapter = CircleAdapter(circles, listener)
    }
}
