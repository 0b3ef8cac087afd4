/*
 * A callback that NoLoadingSubscriber hands each emitted value to.
 */
package com.solladex.base.http.subscribers;

public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
