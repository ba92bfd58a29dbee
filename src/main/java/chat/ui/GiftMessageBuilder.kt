package chat.ui

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

/** A barrage item for a gift: "from 送给 to" with the gift's picture (a file on the device). */
object GiftMessageBuilder {
    fun buildMessage(activity: Activity, fromUserName: String, toUserName: String, giftPath: String): View =
        BarrageText.of(activity, "$fromUserName 送给 $toUserName").apply {
            Drawable.createFromPath(giftPath)?.let { gift ->
                val size = (20 * resources.displayMetrics.density).toInt()
                gift.setBounds(0, 0, size, size)
                setCompoundDrawables(null, null, gift, null)
            }
        }
}

/** A barrage item for an event: the words of its parts in order, e.g. "欢迎" + name + "进场". */
object DestinyPoolMessageBuilder {
    fun buildMessage(activity: Activity, prefix: String, name: String, action: String, value: String, unit: String, item: String): View =
        BarrageText.of(activity, prefix + name + action + value + unit + item)
}

internal object BarrageText {
    fun of(activity: Activity, text: String) = TextView(activity).apply {
        this.text = text
        setTextColor(0xFFFFFFFF.toInt())
        setBackgroundColor(0x99000000.toInt())
        val padding = (6 * resources.displayMetrics.density).toInt()
        setPadding(padding * 2, padding, padding * 2, padding)
    }
}
