/*
 * Declares a source that supplies its data as an RxJava Observable of strings.
 */
package com.brirevan.demo.model.source;

import rx.Observable;

public interface TestDataSource {

    Observable<String> fetchData();

}
