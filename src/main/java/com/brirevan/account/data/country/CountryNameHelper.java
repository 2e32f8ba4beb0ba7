package com.brirevan.account.data.country;

import java.util.Locale;

/**
 * 按国家码取国家、地区的英文名
 */
public class CountryNameHelper {

    private static final CountryNameHelper INSTANCE = new CountryNameHelper();

    public static CountryNameHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param countryCode ISO 3166 国家码，如 "CN"
     * @return 英文名；国家码为空或不认识时返回国家码本身
     */
    public String getEnglishName(String countryCode) {
        if (countryCode == null || countryCode.isEmpty()) {
            return countryCode;
        }
        String name = new Locale("", countryCode).getDisplayCountry(Locale.ENGLISH);
        return name.isEmpty() ? countryCode : name;
    }
}
