package level

import android.widget.ImageView

/** Shows a level on a badge image whose drawable has one picture a level. */
object LevelBadgeView {
    @JvmStatic
    fun setLevel(view: ImageView, level: Int) {
        view.setImageLevel(level)
    }
}
