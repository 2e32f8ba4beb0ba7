package com.brirevan.map.basemap.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.map.basemap.GeoPoint;

/**
 * POI record produced by map searches. It is Parcelable so it can be passed between components in
 * an Intent or Bundle.
 */
public class BaseMapPoiItem implements Parcelable {

  String address;

  String city;

  GeoPoint location;

  String name;

  String phoneNum;

  String postCode;

  public void setPlaceId(String placeId) {
    this.placeId = placeId;
  }

  public String getPlaceId() {
    return placeId;
  }

  String placeId;

  public void setAddress(String address) {
    this.address = address;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setLocation(
      GeoPoint location) {
    this.location = location;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPhoneNum(String phoneNum) {
    this.phoneNum = phoneNum;
  }

  public void setPostCode(String postCode) {
    this.postCode = postCode;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public BaseMapPoiItem() {
  }

  /**
   * Rebuilds an item from a parcel. Parcel strings are positional, so these reads must stay in
   * exactly the order writeToParcel writes them. Adding, removing or reordering a field on only
   * one side shifts every later value into the wrong field.
   */
  public BaseMapPoiItem(
      Parcel parcel) {
    address = parcel.readString();
    city = parcel.readString();
    name = parcel.readString();
    phoneNum = parcel.readString();
    postCode = parcel.readString();
    uid = parcel.readString();
    placeId = parcel.readString();
    double[] point = (double[]) parcel.readValue(null);
    location = point == null ? null : new GeoPoint(point[0], point[1]);
    distance = (Integer) parcel.readValue(null);
  }

  public String getAddress() {
    return address;
  }

  public String getCity() {
    return city;
  }

  public GeoPoint getLocation() {
    return location;
  }

  public String getName() {
    return name;
  }

  /**
   * 联系方式
   */
  public String getPhoneNum() {
    return phoneNum;
  }

  public String getPostCode() {
    return postCode;
  }

  public String getUid() {
    return uid;
  }

  /**
   * Boxed, so it stays null unless setDistance has been called; unboxing it into an int would then
   * throw.
   */
  public Integer getDistance() {
    return distance;
  }

  public void setDistance(Integer distance) {
    this.distance = distance;
  }

  /**
   * 距离中心点位置
   */
  Integer distance;

  public String uid;

  @Override
  public String toString() {
    return "BaseMapPoiItem{" +
        "address='" + address + '\'' +
        ", city='" + city + '\'' +
        ", location=" + location +
        ", name='" + name + '\'' +
        ", phoneNum='" + phoneNum + '\'' +
        ", postCode='" + postCode + '\'' +
        ", PlaceId='" + placeId + '\'' +
        ", distance=" + distance +
        ", uid='" + uid + '\'' +
        '}';
  }

  /**
   * Flatten this object in to a Parcel.
   *
   * @param dest The Parcel in which the object should be written.
   * @param flags Additional flags about how the object should be written. May be 0 or {@link
   * #PARCELABLE_WRITE_RETURN_VALUE}.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order is the wire format that the Parcel constructor reads back. Change both places
    // together.
    dest.writeString(address);
    dest.writeString(city);
    dest.writeString(name);
    dest.writeString(phoneNum);
    dest.writeString(postCode);
    dest.writeString(uid);
    dest.writeString(placeId);
    dest.writeValue(location == null ? null : new double[]{location.latitude, location.longitude});
    dest.writeValue(distance);
  }

  /**
   * Describe the kinds of special objects contained in this Parcelable instance's marshaled
   * representation. For example, if the object will include a file descriptor in the output of
   * {@link #writeToParcel(Parcel, int)}, the return value of this method must include the {@link
   * #CONTENTS_FILE_DESCRIPTOR} bit.
   *
   * @return a bitmask indicating the set of special object types marshalled by this Parcelable
   * object instance.
   */
  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are set.
    return 0;
  }

  /**
   * Parcelable requires this field. Unmarshalling goes through parseItem to the Parcel
   * constructor.
   */
  public static final Parcelable.Creator<BaseMapPoiItem> CREATOR = new Creator<BaseMapPoiItem>() {

    /**
     * Create a new instance of the Parcelable class, instantiating it from the given Parcel whose
     * data had previously been written by Parcelable#writeToParcel.
     *
     * @param source The Parcel to read the object’s data from.
     * @return Returns a new instance of the Parcelable class.
     */
    @Override
    public BaseMapPoiItem createFromParcel(Parcel source) {
      return parseItem(source);
    }

    /**
     * Create a new array of the Parcelable class.
     *
     * @param size Size of the array.
     * @return Returns an array of the Parcelable class, with every entry initialized to null.
     */
    @Override
    public BaseMapPoiItem[] newArray(int size) {
      return newItemArray(size);
    }

    public BaseMapPoiItem parseItem(Parcel parcel) {
      return new BaseMapPoiItem(parcel);
    }

    public BaseMapPoiItem[] newItemArray(int size) {
      return new BaseMapPoiItem[size];
    }

  };

}
