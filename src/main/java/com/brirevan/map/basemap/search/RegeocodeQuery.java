/*
 * Fluent reverse-geocode query holding a point, an optional radius and an enabled flag that starts
 * true.
 */
package com.brirevan.map.basemap.search;

import com.brirevan.map.basemap.GeoPoint;

public class RegeocodeQuery {

  public GeoPoint location;

  /**
   * Boxed Float, so null means no radius was given.
   */
  public Float radius;

  public boolean enabled = true;

  public RegeocodeQuery withLocation(GeoPoint location) {
    this.location = location;
    return this;
  }

  public RegeocodeQuery withRadius(Float radius) {
    this.radius = radius;
    return this;
  }

  public RegeocodeQuery withEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

}
