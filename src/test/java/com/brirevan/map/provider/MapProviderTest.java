package com.brirevan.map.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.brirevan.map.basemap.GeoPoint;
import com.brirevan.map.basemap.location.LocationListeners;
import com.brirevan.map.basemap.location.LocationOption;
import com.brirevan.map.basemap.location.LocationService;
import com.brirevan.map.basemap.location.MapLocation;
import com.brirevan.map.basemap.search.BaseMapPoiItem;
import com.brirevan.map.basemap.search.GeocodeQuery;
import com.brirevan.map.basemap.search.GeocodeResult;
import com.brirevan.map.basemap.search.KeywordSearchOption;
import com.brirevan.map.basemap.search.NearbySearchOption;
import com.brirevan.map.basemap.search.PoiSearchResult;
import com.brirevan.map.basemap.search.RegeocodeQuery;
import com.brirevan.map.basemap.search.RegeocodeResult;
import com.brirevan.map.basemap.search.SearchClient;
import com.brirevan.map.basemap.search.SearchListeners;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The map as the personal centre's school picker uses it: a fix from the location client, then
 * schools near it or by name from the search client, a found school passed on in a parcel;
 * geocoding and distances.
 */
@RunWith(RobolectricTestRunner.class)
public class MapProviderTest {

    private MapProvider provider;
    private final List<PoiSearchResult> poiResults = new ArrayList<>();

    @Before
    public void setUp() {
        provider = new MapProvider(RuntimeEnvironment.getApplication());
        provider.setDebugMode(false);
        provider.getSearchClient().setOnPoiSearchListener(new SearchListeners.PoiSearchListener() {
            @Override
            public void onPoiSearched(PoiSearchResult result) {
                poiResults.add(result);
            }
        });
    }

    @After
    public void tearDown() {
        provider.destroy();
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        System.clearProperty("baidu.location.city");
    }

    private MapLocation locate() {
        final List<MapLocation> fixes = new ArrayList<>();
        LocationService client = provider.getLocationClient();
        LocationOption option = new LocationOption();
        option.setScanSpan(0);
        option.setNeedAddress(true);
        client.registerLocationListener(new LocationListeners.LocationListener() {
            @Override
            public void onLocationChanged(MapLocation location) {
                fixes.add(location);
            }
        });
        client.setLocationOption(option);
        client.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        client.stopLocation();
        assertEquals(1, fixes.size());
        return fixes.get(0);
    }

    @Test
    public void findsSchoolsNearTheFixNearestFirst() {
        System.setProperty("baidu.location.lat", "39.8900");
        System.setProperty("baidu.location.lng", "116.3860");
        System.setProperty("baidu.location.city", "北京市");
        MapLocation fix = locate();
        assertTrue(fix.isSuccess());
        assertEquals("北京市", fix.getCity());

        provider.getSearchClient().searchNearby(RuntimeEnvironment.getApplication(), new NearbySearchOption()
                .withLocation(new GeoPoint(fix.getLatitude(), fix.getLongitude()))
                .withRadius(4000).withSearchType("学校").withPageNumber(0).withPageSize(50));
        shadowOf(Looper.getMainLooper()).idle();

        PoiSearchResult result = poiResults.get(0);
        assertTrue(result.isSuccess());
        List<String> names = new ArrayList<>();
        for (BaseMapPoiItem item : result.getPoiList()) {
            names.add(item.getName());
        }
        // the park nearby is no school; the Shenzhen schools are far away
        assertEquals(3, names.size());
        assertEquals("北京市第一实验小学", names.get(0));
        assertFalse(names.contains("陶然亭公园"));
        assertNotNull(result.getPoiList().get(0).getLocation());
    }

    @Test
    public void aFoundSchoolKeepsItsPlaceThroughAParcel() {
        provider.getSearchClient().searchNearby(RuntimeEnvironment.getApplication(), new NearbySearchOption()
                .withLocation(new GeoPoint(39.8900, 116.3860)).withRadius(4000).withSearchType("学校"));
        shadowOf(Looper.getMainLooper()).idle();
        BaseMapPoiItem school = poiResults.get(0).getPoiList().get(0);
        school.setPlaceId("place-1");

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(school, 0);
        parcel.setDataPosition(0);
        BaseMapPoiItem read = parcel.readParcelable(BaseMapPoiItem.class.getClassLoader());
        parcel.recycle();
        assertEquals(school.getName(), read.getName());
        assertEquals("place-1", read.getPlaceId());
        assertEquals(school.getDistance(), read.getDistance());
        assertEquals(school.getLocation().getLatitude(), read.getLocation().getLatitude(), 1e-9);
        assertEquals(school.getLocation().getLongitude(), read.getLocation().getLongitude(), 1e-9);
    }

    @Test
    public void findsSchoolsByNameFromTheSuggestions() {
        provider.getSearchClient().searchKeyWord(RuntimeEnvironment.getApplication(),
                new KeywordSearchOption().withCity("深圳市").withKeyword("育才").withPageNumber(0).withPageSize(50));
        shadowOf(Looper.getMainLooper()).idle();

        List<BaseMapPoiItem> items = poiResults.get(0).getPoiList();
        // both match; the one in the given city comes first
        assertEquals(2, items.size());
        assertEquals("深圳市育才中学", items.get(0).getName());
        assertEquals("深圳市南山区工业八路13号", items.get(0).getAddress());
    }

    @Test
    public void noFixAndNothingNearbyAreFailures() {
        assertFalse(locate().isSuccess());

        provider.getSearchClient().searchNearby(RuntimeEnvironment.getApplication(), new NearbySearchOption()
                .withLocation(new GeoPoint(30.0, 100.0)).withRadius(4000).withSearchType("学校"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(poiResults.get(0).isSuccess());
    }

    @Test
    public void geocodesAddressesAndPointsAndMeasuresDistance() {
        final List<GeocodeResult> geocoded = new ArrayList<>();
        final List<RegeocodeResult> regeocoded = new ArrayList<>();
        SearchClient search = provider.getSearchClient();
        search.setOnGeocodeSearchListener(new SearchListeners.GeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult result) {
                geocoded.add(result);
            }
        });
        search.setOnReGeocodeSearchListener(new SearchListeners.ReGeocodeSearchListener() {
            @Override
            public void onReGeocodeSearched(RegeocodeResult result) {
                regeocoded.add(result);
            }
        });
        search.geoCode(RuntimeEnvironment.getApplication(), new GeocodeQuery().withCity("深圳市").withAddress("南海大道2188号"));
        search.reGeoCode(RuntimeEnvironment.getApplication(), new RegeocodeQuery().withLocation(new GeoPoint(39.8812, 116.3702)));
        shadowOf(Looper.getMainLooper()).idle();

        GeoPoint school = geocoded.get(0).getLocation();
        assertEquals(22.5290, school.getLatitude(), 1e-6);
        assertEquals(113.9300, school.getLongitude(), 1e-6);
        RegeocodeResult place = regeocoded.get(0);
        assertTrue(place.isSuccess());
        assertEquals("西城区", place.getDistrict());
        assertEquals("北京市西城区自新路38号", place.getAddress());

        // 0.01 degree of latitude is about 1.11 km
        double metres = provider.getMapUtil().distanceBetween(new GeoPoint(39.88, 116.37), new GeoPoint(39.89, 116.37));
        assertEquals(1113, metres, 5);
    }
}
