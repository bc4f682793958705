package com.galsaza.model.tidal.obervable;

import java.util.Observable;

/** Tells the Tidal pages that observe it that a My Music list has changed (a page refreshes it). */
public class MessageBus extends Observable {
    private static final MessageBus instance = new MessageBus();

    public static MessageBus getInstance() {
        return instance;
    }

    public void post(MessageItem item) {
        setChanged();
        notifyObservers(item);
    }
}
