package com.brirevan.appsetting.model.entities.net.update;

import java.util.List;

/**
 * 版本说明：每条一行
 */
public class ReleaseNote {

    private List<String> release;

    public List<String> getRelease() {
        return release;
    }

    public void setRelease(List<String> release) {
        this.release = release;
    }
}
