/*
 * Wraps one payload in a BXBaseObject. The shared raw mapper pulls the payload out, and
 * extractDataMapper casts it, unchecked, to a typed Func1 for Rx map calls.
 */
package com.beltanix.model;

import rx.functions.Func1;

public class BaseData<E> extends BXBaseObject {
    public final E data;

    public static final Func1 EXTRACT_DATA_MAPPER = new Func1<BaseData<?>, Object>() {
        @Override
        public Object call(BaseData<?> baseData) {
            return baseData.data;
        }
    };

    public BaseData(E data) {
        this.data = data;
    }


    public static <T> Func1<BaseData<T>, T> extractDataMapper() {
        return (Func1<BaseData<T>, T>) EXTRACT_DATA_MAPPER;
    }
}
