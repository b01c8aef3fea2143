package com.prirario.events;

/**
 * Plays the vehicle video; the flag marks a link opened outside the app.
 */
public class OnWatchVideoClick {
    private final String video;
    private final boolean youTubeVideo;

    public OnWatchVideoClick(String video, boolean youTubeVideo) {
        this.video = video;
        this.youTubeVideo = youTubeVideo;
    }

    public String getVideo() {
        return video;
    }

    public boolean isYouTubeVideo() {
        return youTubeVideo;
    }
}
