package com.galsaza.model.tidal.obervable;

/** A message of MessageBus: what has changed. */
public class MessageItem {
    public final MessageType type;

    public MessageItem(MessageType type) {
        this.type = type;
    }
}
