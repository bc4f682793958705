package com.galsaza.utils.rxjava

import org.greenrobot.eventbus.EventBus

/** The app's event bus for RxBusEvents; it hands them to the EventBus subscribers. */
class RxBus private constructor() {
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    companion object {
        private val instance = RxBus()

        fun getInstance(): RxBus = instance
    }
}
