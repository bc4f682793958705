package com.galsaza.utils.rxjava;

/** The kinds of RxBus events. */
public enum RxBusEventType {
    DEVICE_ADD
}
