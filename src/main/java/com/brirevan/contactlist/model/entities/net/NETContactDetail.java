package com.brirevan.contactlist.model.entities.net;

import java.util.List;

/**
 * Details of a student watch: its number, the number's country code and the family bound to it.
 */
public class NETContactDetail {

    private String watchNumber;

    private String countryCode;

    private List<NETFamilyDetail> watchFamilieList;

    public String getWatchNumber() {
        return watchNumber;
    }

    public void setWatchNumber(String watchNumber) {
        this.watchNumber = watchNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public List<NETFamilyDetail> getWatchFamilieList() {
        return watchFamilieList;
    }

    public void setWatchFamilieList(List<NETFamilyDetail> watchFamilieList) {
        this.watchFamilieList = watchFamilieList;
    }

    @Override
    public String toString() {
        return "NETContactDetail{watchNumber='" + watchNumber + '\''
                + ", countryCode='" + countryCode + '\''
                + ", watchFamilieList=" + watchFamilieList
                + '}';
    }
}
