/*
 * Process-wide event bus built on one processor. post pushes an object to every current
 * subscriber, and toFlowable(Class) filters that stream by type. Sticky events are also stored in
 * a map keyed by their runtime class, so subscribers that arrive later through toFlowableStick
 * still receive the stored event. A stored event stays until removeStickEvent, destroyStick or
 * removeAllStickEvent clears it.
 */
package com.jalvirex.android.rxandmvplib.event;

import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.concurrent.ConcurrentHashMap;

public class RxBus {
    /**
     * Holds at most one sticky event per exact runtime class. Lookups use the class object, so an
     * event of a subclass is not found under its parent class.
     */
    private ConcurrentHashMap<Class, Object> mConcurrentHashMap = new ConcurrentHashMap<>();
    /**
     * Serialized, so onNext may be called from several threads.
     */
    private final FlowableProcessor<Object> mBus;

    public static RxBus get() {
        return Holder.BUS;
    }

    private String buildEventKey(String event, String tag) {
        StringBuilder builder = new StringBuilder();
        builder.append(event);
        if (!TextUtils.isEmpty(tag)) {
            builder.append(":").append(tag);
        }
        return builder.toString();
    }

    @SuppressWarnings("WeakerAccess")
    public <T> void destroyStick(Class<T> eventClass) {
        removeStickEvent(eventClass);
    }

    public boolean hasSubscribers() {
        return mBus.hasSubscribers();
    }

    @SuppressWarnings("WeakerAccess")
    public void post(Object obj) {
        // A PublishProcessor delivers only to subscribers present at this moment. With no
        // subscribers the event is dropped, unless it was stored as sticky.
        mBus.onNext(obj);
    }

    @SuppressWarnings("WeakerAccess")
    public void postStick(Object obj) {
        Class<?> aClass = obj.getClass();
        // Only the first sticky event of a class is stored. A later event of the same class is
        // still posted but does not replace the stored one until that one is removed.
        if (mConcurrentHashMap.get(aClass) == null) {
            mConcurrentHashMap.put(aClass, obj);
        }
        post(obj);
    }

    public void removeAllStickEvent() {
        mConcurrentHashMap.clear();
    }

    public <T> void removeStickEvent(Class<T> eventClass) {
        mConcurrentHashMap.remove(eventClass);
    }

    private RxBus() {
        mBus = PublishProcessor.create().toSerialized();
    }

    @SuppressWarnings("WeakerAccess")
    public <T> Flowable<T> toFlowable(Class<T> tClass) {
        return mBus.ofType(tClass);
    }

    @SuppressWarnings("WeakerAccess")
    public <T> Flowable<T> toFlowableStick(final Class<T> tClass) {
        // Looks up by the exact class asked for. When nothing is stored, the caller gets only live
        // events.
        final Object o = mConcurrentHashMap.get(tClass);
        if (o != null) {
            Flowable<T> just = mBus.ofType(tClass);
            // also emits the stored sticky event to the new subscriber
            Flowable<T> tSource = Flowable.create(new FlowableOnSubscribe<T>() {
                @Override
                public void subscribe(FlowableEmitter<T> emitter) throws Exception {
                    emitter.onNext((T) o);
                }
            }, BackpressureStrategy.BUFFER);
            return just.l(tSource);
        } else {
            return mBus.ofType(tClass);
        }
    }


    public Flowable<Object> toFlowable() {
        return mBus;
    }

    public static class Holder {
        private static final RxBus BUS = new RxBus();

        private Holder() {
        }
    }

}
