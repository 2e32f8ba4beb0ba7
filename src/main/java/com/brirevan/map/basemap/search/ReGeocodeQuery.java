package com.brirevan.map.basemap.search;

import com.brirevan.map.basemap.GeoPoint;

public class ReGeocodeQuery {

  public GeoPoint location;

  /**
   * Boxed, so it stays null unless withRadius is called.
   */
  public Float radius;

  /**
   * Starts true; only withEnabled(false) turns it off.
   */
  public boolean enabled = true;

  public ReGeocodeQuery withLocation(GeoPoint location) {
    this.location = location;
    return this;
  }

  public ReGeocodeQuery withRadius(Float radius) {
    this.radius = radius;
    return this;
  }

  public ReGeocodeQuery withEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

}
