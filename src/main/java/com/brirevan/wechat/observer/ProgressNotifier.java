package com.brirevan.wechat.observer;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Per-transfer progress channels keyed by transit id. Publishers push integer progress, and
 * subscribers get the latest value at once plus any later ones, because each id is backed by a
 * BehaviorSubject created on first use by either side.
 */
public class ProgressNotifier {
    /**
     * Holds one subject per transit id. Access goes only through getOrCreateSubject, which locks
     * the map.
     */
    private static final Map<String, BehaviorSubject<Integer>> subjects = new HashMap<>();

    /**
     * Observing before any publish creates an empty subject. For example, after publish("a", 40),
     * a new observe("a") emits 40 immediately.
     */
    public static Observable<Integer> observe(String transitId) {
        return getOrCreateSubject(transitId);
    }

    public static void publish(String transitId, int progress) {
        BehaviorSubject<Integer> subject = getOrCreateSubject(transitId);
        subject.onNext(progress);
        // Completion fires only on exactly 100: a sequence such as 99 then 101 never completes.
        // After completion, further publishes for that id are ignored, and a late subscriber
        // receives only the completion, not the last value.
        if (progress == 100) {
            subject.onCompleted();
        }
    }

    /**
     * Synchronized so that two threads asking for a new id cannot create two subjects and have one
     * overwrite the other. Only the lookup is locked, and the onNext calls in publish run outside
     * this lock.
     */
    private static synchronized BehaviorSubject<Integer> getOrCreateSubject(String transitId) {
        BehaviorSubject<Integer> subject = subjects.get(transitId);
        if (subject == null) {
            subject = BehaviorSubject.create();
            subjects.put(transitId, subject);
        }
        return subject;
    }

    private ProgressNotifier() {
    }
}
