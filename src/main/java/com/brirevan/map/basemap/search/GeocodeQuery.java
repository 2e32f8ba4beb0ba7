/*
 * Fluent geocode query; each with-method sets one public field and returns the same instance for
 * chaining.
 */
package com.brirevan.map.basemap.search;

public class GeocodeQuery {
  public String address;
  public String city;

  public GeocodeQuery withAddress(String address) {
    this.address = address;
    return this;
  }

  public GeocodeQuery withCity(String city) {
    this.city = city;
    return this;
  }
}
