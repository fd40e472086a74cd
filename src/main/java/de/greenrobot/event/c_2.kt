package de.greenrobot.event

object c_2 {
    fun b(): c_2 = this

    fun n(subscriber: Any, methodName: String, eventType: Class<*>) {
        EventBus.getDefault().register(subscriber, methodName, eventType)
    }

    fun r(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
