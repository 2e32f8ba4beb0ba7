// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLVideoEditSetting (not served): keeps the paths.
package com.qiniu.pili.droid.shortvideo;

public class PLVideoEditSetting {
    private String sourceFilepath;
    private String destFilepath;

    public PLVideoEditSetting setSourceFilepath(String path) {
        this.sourceFilepath = path;
        return this;
    }

    public String getSourceFilepath() {
        return sourceFilepath;
    }

    public PLVideoEditSetting setDestFilepath(String path) {
        this.destFilepath = path;
        return this;
    }

    public String getDestFilepath() {
        return destFilepath;
    }
}
