/*
 * Mutable holder for an alias, a tag, a package name, an order, a page size and a sync key, with a
 * getter and setter for each field and a toString that prints all six.
 */
package com.brirevan.im.core.common.response;

public class AliasAndTagInfo {

    private String alias;

    private String tag;

    private String pkgName;

    private int order;

    private int pageSize;

    private long syncKey;

    /**
     * The constructor sets every field except tag, so tag stays null (and toString prints
     * "tag='null'") until setTag is called.
     */
    public AliasAndTagInfo(String alias, String pkgName, int order, int pageSize, long syncKey) {
        this.alias = alias;
        this.pkgName = pkgName;
        this.order = order;
        this.pageSize = pageSize;
        this.syncKey = syncKey;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    @Override
    public String toString() {
        return "AliasAndTagInfo{"
                + "alias='" + alias + '\''
                + ", tag='" + tag + '\''
                + ", pkgName='" + pkgName + '\''
                + ", order=" + order
                + ", pageSize=" + pageSize
                + ", syncKey=" + syncKey
                + '}';
    }
}
