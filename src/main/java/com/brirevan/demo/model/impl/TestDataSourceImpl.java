package com.brirevan.demo.model.impl;

import com.brirevan.demo.model.source.TestDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Demo data source: each fetch reports the thread it ran on and when, so the demo shows where the
 * presenter's subscription runs.
 */
public class TestDataSourceImpl implements TestDataSource {

    @Override
    public Observable<String> fetchData() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
                return "fetched on " + Thread.currentThread().getName() + " at " + time;
            }
        });
    }
}
