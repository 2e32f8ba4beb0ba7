/*
 * Base search result holding an integer error code; subclasses add their payload fields, and
 * isSuccess holds only when the code equals NO_ERROR.
 */
package com.brirevan.map.basemap.search;

public class BaseMapSearchResult {

  public static final int NO_ERROR = 0;
  public static final int ERROR = 1;
  public static final int RESULT_NOT_FOUND = 2;

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * Defaults to 0, which equals NO_ERROR, so a new result counts as a success until a code is set.
   */
  protected int errorCode;

  public boolean isSuccess() {
    return errorCode == NO_ERROR;
  }

  @Override
  public String toString() {
    return "BaseMapSearchResult{" +
        "errorCode=" + errorCode +
        '}';
  }
}
