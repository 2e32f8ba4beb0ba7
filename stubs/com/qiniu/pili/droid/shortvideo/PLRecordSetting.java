// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLRecordSetting (not served): keeps the settings.
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {
    private String videoCacheDir;
    private String videoFilepath;
    private long maxRecordDuration = 10 * 1000;
    private PLDisplayMode displayMode = PLDisplayMode.FIT;

    public PLRecordSetting setVideoCacheDir(String dir) {
        this.videoCacheDir = dir;
        return this;
    }

    public String getVideoCacheDir() {
        return videoCacheDir;
    }

    public PLRecordSetting setVideoFilepath(String path) {
        this.videoFilepath = path;
        return this;
    }

    public String getVideoFilepath() {
        return videoFilepath;
    }

    public PLRecordSetting setMaxRecordDuration(long duration) {
        this.maxRecordDuration = duration;
        return this;
    }

    public long getMaxRecordDuration() {
        return maxRecordDuration;
    }

    public PLRecordSetting setDisplayMode(PLDisplayMode mode) {
        this.displayMode = mode;
        return this;
    }
}
