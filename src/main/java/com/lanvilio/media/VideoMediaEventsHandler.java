package com.lanvilio.media;

/**
 * Receiver of the media engine's events, handed to VideoMediaManager.Init.
 */
public interface VideoMediaEventsHandler {
}
