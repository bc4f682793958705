package com.galsaza.utils.rxjava;

/** An event on the RxBus: its type and what it carries. */
public class RxBusEvent {
    public final RxBusEventType type;
    public final Object data;

    public RxBusEvent(RxBusEventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
