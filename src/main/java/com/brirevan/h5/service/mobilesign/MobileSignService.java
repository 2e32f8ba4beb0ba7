/*
 * Declares a single operation that yields the mobile sign as an RxJava Observable of untyped
 * Object.
 */
package com.brirevan.h5.service.mobilesign;

import rx.Observable;

public interface MobileSignService {
    Observable<Object> getMobileSign();
}
