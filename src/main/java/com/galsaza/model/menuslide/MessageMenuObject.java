package com.galsaza.model.menuslide;

/** A message of MenuSlideManager to its observers: its type and what it carries (e.g. the menu list). */
public class MessageMenuObject {
    private final MessageMenuType type;
    private Object message;

    public MessageMenuObject(MessageMenuType type) {
        this.type = type;
    }

    public MessageMenuType getType() {
        return type;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public Object getMessage() {
        return message;
    }
}
