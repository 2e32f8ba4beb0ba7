/*
 * Holds an app's configuration: one DomainInfo with the current domain set, plus a boolean log
 * flag; toString prints both, nesting the domain set's own toString.
 */
package com.brirevan.component.api.appsetting.bean.bean.appconfig;

public class AppConfigInfo {
    private DomainInfo domainInfo;
    private boolean isLogOpen;

    public DomainInfo getDomainInfo() {
        return domainInfo;
    }

    public void setDomainInfo(DomainInfo domainInfo) {
        this.domainInfo = domainInfo;
    }

    public boolean isLogOpen() {
        return isLogOpen;
    }

    public void setLogOpen(boolean logOpen) {
        isLogOpen = logOpen;
    }

    @Override
    public String toString() {
        return "AppConfigInfo{" +
                "domainInfo=" + domainInfo +
                ", isLogOpen=" + isLogOpen +
                '}';
    }

    /**
     * Int codes for the log switch: CLOSE is 0 and OPEN is 1. The isLogOpen field itself holds a
     * boolean, so these codes are not stored in this class.
     */
    public interface LogSwitch {
        int CLOSE = 0;
        int OPEN = 1;
    }
}
