package com.ixtavik.boost.cleaner.gameboost.eventbus;

/**
 * Posted when a boost is over; the message is the package of the boosted game.
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
