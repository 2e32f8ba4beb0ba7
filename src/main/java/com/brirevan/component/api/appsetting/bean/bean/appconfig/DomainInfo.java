/*
 * Describes one domain set: name and domainId identify it, and its addresses are split across
 * three holders. AppDomain carries the app service addresses, ImDomain the IM join and backup
 * addresses, and SsoDomain the SSO address. The holders are kept by reference and stay null until
 * set, so callers must check them before reading through them.
 */
package com.brirevan.component.api.appsetting.bean.bean.appconfig;

public class DomainInfo {
    private String name;
    private String domainId;

    private AppDomain appDomain;
    private ImDomain imDomain;
    private SsoDomain ssoDomain;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public AppDomain getAppDomain() {
        return appDomain;
    }

    public void setAppDomain(AppDomain appDomain) {
        this.appDomain = appDomain;
    }

    public ImDomain getImDomain() {
        return imDomain;
    }

    public void setImDomain(ImDomain imDomain) {
        this.imDomain = imDomain;
    }

    public SsoDomain getSsoDomain() {
        return ssoDomain;
    }

    public void setSsoDomain(SsoDomain ssoDomain) {
        this.ssoDomain = ssoDomain;
    }


    /**
     * Each nested holder is printed through its own toString, or as null when it has not been set.
     */
    @Override
    public String toString() {
        return "DomainInfo{" +
                "name='" + name + '\'' +
                "domainId='" + domainId + '\'' +
                ", appDomain=" + appDomain +
                ", imDomain=" + imDomain +
                ", ssoDomain=" + ssoDomain +
                '}';
    }
}
