/*
 * Geocode outcome that adds an address and a GeoPoint to the inherited error code; both fields are
 * public, so they can be set directly or through the setters.
 */
package com.brirevan.map.basemap.search;

import com.brirevan.map.basemap.GeoPoint;

public class GeocodeResult extends BaseMapSearchResult {

  public void setAddress(String address) {
    this.address = address;
  }

  public void setLocation(GeoPoint location) {
    this.location = location;
  }

  public String address;

  /**
   * Stays null unless setLocation or a direct assignment sets it, so read it only when it is
   * expected to be present.
   */
  public GeoPoint location;

  public String getAddress() {
    return address;
  }

  public GeoPoint getLocation() {
    return location;
  }

  @Override
  public String toString() {
    return "BaseCodeResult{" +
        "address='" + address + '\'' +
        ", baseMapLatLng=" + location +
        ", errorCode=" + errorCode +
        '}';
  }
}
