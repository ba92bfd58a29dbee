package event

import org.greenrobot.eventbus.EventBus

/** The app's event bus. */
object EventBusHelper {
    @JvmStatic
    fun getInstance(): EventBus = EventBus.getDefault()
}
