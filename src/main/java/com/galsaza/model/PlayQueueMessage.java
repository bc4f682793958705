package com.galsaza.model;

/** A change of the speaker's play queue, relayed by the side menu. */
public class PlayQueueMessage {
}
