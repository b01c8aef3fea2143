/*
 * Immutable event carrying the video string, set once at construction.
 */
package com.prirario.events;

/**
 * Plays a video.
 */
public class OnVideoPlay {
    private final String video;

    public OnVideoPlay(String video) {
        this.video = video;
    }

    public String getVideo() {
        return video;
    }
}
