package com.belvotia.equalizerplus.event;

/**
 * Posted once the player's playlist has been emptied.
 */
public class PlaylistEmptyEvent {
}
