package com.brirevan.contactlist.model.entities.net;

/**
 * One family member bound to a student watch: name and phone number.
 */
public class NETFamilyDetail {

    private String familyName;

    private String familyNumber;

    private String countryCode;

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyNumber() {
        return familyNumber;
    }

    public void setFamilyNumber(String familyNumber) {
        this.familyNumber = familyNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        return "NETFamilyDetail{familyName='" + familyName + '\''
                + ", familyNumber='" + familyNumber + '\''
                + ", countryCode='" + countryCode + '\''
                + '}';
    }
}
