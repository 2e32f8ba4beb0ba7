/*
 * Groups the four IM connection addresses: a join address and a backup address, each with a grey
 * counterpart. Values are stored and returned exactly as given, null included, with no validation.
 */
package com.brirevan.component.api.appsetting.bean.bean.appconfig;

public class ImDomain {
    private String imJoinDomain;
    private String imJoinGreyDomain;
    /**
     * DomainEntity keeps this value in a field spelled imBakcupDomain, so a mapping that pairs
     * fields by name would not match this one.
     */
    private String imBackupDomain;
    private String imGreyBackupDomain;

    public String getImJoinDomain() {
        return imJoinDomain;
    }

    public void setImJoinDomain(String imJoinDomain) {
        this.imJoinDomain = imJoinDomain;
    }

    public String getImJoinGreyDomain() {
        return imJoinGreyDomain;
    }

    public void setImJoinGreyDomain(String imJoinGreyDomain) {
        this.imJoinGreyDomain = imJoinGreyDomain;
    }

    public String getImBackupDomain() {
        return imBackupDomain;
    }

    public void setImBackupDomain(String imBackupDomain) {
        this.imBackupDomain = imBackupDomain;
    }

    public String getImGreyBackupDomain() {
        return imGreyBackupDomain;
    }

    public void setImGreyBackupDomain(String imGreyBackupDomain) {
        this.imGreyBackupDomain = imGreyBackupDomain;
    }

    /**
     * Prints all four addresses, showing null for any that were never set.
     */
    @Override
    public String toString() {
        return "ImDomain{" +
                "imJoinDomain='" + imJoinDomain + '\'' +
                ", imJoinGreyDomain='" + imJoinGreyDomain + '\'' +
                ", imBackupDomain='" + imBackupDomain + '\'' +
                ", imGreyBackupDomain='" + imGreyBackupDomain + '\'' +
                '}';
    }
}
