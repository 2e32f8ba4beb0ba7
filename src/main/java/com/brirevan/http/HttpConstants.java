package com.brirevan.http;

public final class HttpConstants {

    private HttpConstants(){

    }
}
