// Stand-in for the Baidu search service (com.baidu.mapapi.search), which is not served: the places
// the searches answer from. They are read from a small data file, one place a line, fields split by
// '|': uid|name|tag|province|city|district|street|streetNumber|address|lat|lng|phone|postCode.
// The file is the system property baidu.search.places, else stubs/com/baidu/mapapi/search/places.txt.
// Replies come on the main looper, as the SDK's do.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlaceStore {

    public static class Place {
        public String uid, name, tag, province, city, district, street, streetNumber, address, phone, postCode;
        public LatLng location;

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.uid = uid;
            info.name = name;
            info.address = address;
            info.province = province;
            info.city = city;
            info.area = district;
            info.phoneNum = phone;
            info.postCode = postCode;
            info.location = location;
            return info;
        }
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static List<Place> places() {
        List<Place> result = new ArrayList<>();
        File file = new File(System.getProperty("baidu.search.places", "stubs/com/baidu/mapapi/search/places.txt"));
        if (!file.isFile()) {
            return result;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                if (f.length < 13) {
                    continue;
                }
                Place p = new Place();
                p.uid = f[0];
                p.name = f[1];
                p.tag = f[2];
                p.province = f[3];
                p.city = f[4];
                p.district = f[5];
                p.street = f[6];
                p.streetNumber = f[7];
                p.address = f[8];
                p.location = new LatLng(Double.parseDouble(f[9]), Double.parseDouble(f[10]));
                p.phone = f[11];
                p.postCode = f[12];
                result.add(p);
            }
        } catch (IOException | NumberFormatException e) {
            return new ArrayList<>();
        }
        return result;
    }

    public static void post(Runnable reply) {
        HANDLER.post(reply);
    }
}
