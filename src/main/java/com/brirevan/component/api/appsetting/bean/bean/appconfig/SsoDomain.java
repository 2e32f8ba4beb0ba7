/*
 * Wraps the single SSO address that DomainInfo holds next to its app and IM groups; the setter
 * stores its argument unchanged, null included.
 */
package com.brirevan.component.api.appsetting.bean.bean.appconfig;

public class SsoDomain {
    private String ssoDomain;

    public String getSsoDomain() {
        return ssoDomain;
    }

    public void setSsoDomain(String sonDomain) {
        this.ssoDomain = sonDomain;
    }

    @Override
    public String toString() {
        return "SsoDomain{" +
                "ssoDomain='" + ssoDomain + '\'' +
                '}';
    }
}
