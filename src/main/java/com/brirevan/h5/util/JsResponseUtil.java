/*
 * Builds JsResponse objects with fixed code and description pairs: "000001"/"success",
 * "000004"/"failure", "A400001"/"params format error", "A400000"/"params invalid" and
 * "000007"/"params invalid". The variants differ only in whether data is set and whether a caller
 * message replaces the description. Every call returns a new object, so callers may modify the
 * result freely.
 */
package com.brirevan.h5.util;

import android.text.TextUtils;

import com.brirevan.h5.js.JsResponse;

public class JsResponseUtil {

    public static <T> JsResponse<T> success(T data) {
        JsResponse<T> jsResponse = new JsResponse<>();
        jsResponse.setCode("000001");
        jsResponse.setDesc("success");
        jsResponse.setData(data);
        return jsResponse;
    }

    /**
     * Raw-typed; its fields match successResponse.
     */
    public static JsResponse successWithoutData() {
        JsResponse response = new JsResponse();
        response.setCode("000001");
        response.setDesc("success");
        return response;
    }

    public static <T> JsResponse<T> failureWithData(T data) {
        JsResponse<T> jsResponse = new JsResponse<>();
        jsResponse.setCode("000004");
        jsResponse.setDesc("failure");
        jsResponse.setData(data);
        return jsResponse;
    }

    public static <T> JsResponse<T> failureWithMessage(T data, String failureMessage) {
        JsResponse<T> jsResponse = new JsResponse<>();
        jsResponse.setCode("000004");
        // A null or empty message falls back to "failure". data is stored even when null.
        jsResponse.setDesc(TextUtils.isEmpty(failureMessage) ? "failure" : failureMessage);
        jsResponse.setData(data);
        return jsResponse;
    }

    public static <T> JsResponse<T> failureMessage(String failureMessage) {
        JsResponse<T> jsResponse = new JsResponse<>();
        jsResponse.setCode("000004");
        jsResponse.setDesc(TextUtils.isEmpty(failureMessage) ? "failure" : failureMessage);
        return jsResponse;
    }

    public static <T> JsResponse<T> failureDefault() {
        JsResponse<T> jsResponse = new JsResponse<>();
        jsResponse.setCode("000004");
        jsResponse.setDesc("failure");
        return jsResponse;
    }

    public static <T> JsResponse<T> paramsFormatErrorWithData(T data) {
        // Built on paramsFormatError so the code and description are defined in one place;
        // paramsInvalidWithData does the same with paramsInvalid.
        JsResponse<T> jsResponse = paramsFormatError();
        jsResponse.setData(data);
        return jsResponse;
    }

    public static <T> JsResponse<T> paramsFormatError() {
        JsResponse<T> jsResponse = new JsResponse<>();
        jsResponse.setCode("A400001");
        jsResponse.setDesc("params format error");
        return jsResponse;
    }

    public static <T> JsResponse<T> paramsInvalidWithData(T data) {
        JsResponse<T> jsResponse = paramsInvalid();
        jsResponse.setData(data);
        return jsResponse;
    }

    public static JsResponse paramsInvalidWithMessage(String paramsInvalidMessage) {
        JsResponse response = new JsResponse();
        // Unlike failureMessage, there is no fallback: a null or empty message is stored as given.
        response.setDesc(paramsInvalidMessage);
        response.setCode("A400000");
        return response;
    }

    public static <T> JsResponse<T> paramsInvalid() {
        JsResponse<T> jsResponse = new JsResponse<>();
        jsResponse.setCode("A400000");
        jsResponse.setDesc("params invalid");
        return jsResponse;
    }

    public static <T> JsResponse<T> invalidParamsSeven() {
        JsResponse<T> jsResponse = new JsResponse<>();
        // Shares the "params invalid" description with paramsInvalid, so only the code tells the
        // two apart.
        jsResponse.setCode("000007");
        jsResponse.setDesc("params invalid");
        return jsResponse;
    }

    public static <T> JsResponse<T> successResponse() {
        JsResponse<T> jsResponse = new JsResponse<>();
        // Same fields as successWithoutData, but generically typed.
        jsResponse.setCode("000001");
        jsResponse.setDesc("success");
        return jsResponse;
    }

    public static <T> JsResponse<T> failureResponse() {
        JsResponse<T> jsResponse = new JsResponse<>();
        // Same fields as failureDefault.
        jsResponse.setCode("000004");
        jsResponse.setDesc("failure");
        return jsResponse;
    }

}
