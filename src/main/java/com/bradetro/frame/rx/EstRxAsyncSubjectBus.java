/*
 * Wraps one AsyncSubject as a bus: post feeds values in, toObserverable filters them by class, and
 * getBus exposes the subject itself. An AsyncSubject hands subscribers only the last value, and
 * only once the subject completes, which post does not do.
 */
package com.bradetro.frame.rx;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.AsyncSubject;
import io.reactivex.subjects.Subject;

/**
 * 异步消息事件总线，在完成后get最后一个onNext于onComplete之前，不建议使用，存在数据滞后性问题。
 */
public class EstRxAsyncSubjectBus {

    private volatile static EstRxAsyncSubjectBus defaultInstance;

    private final AsyncSubject bus;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public EstRxAsyncSubjectBus() {
        bus = AsyncSubject.create();
    }

    /**
     * 发送消息
     */
    public void post(@NonNull Object obj) {
        bus.onNext(obj);
    }

    /**
     * 转化为指定类型的Observable
     */
    public <T> Observable<T> toObserverable(Class<T> tClas) {
        // ofType drops values that are not instances of tClas, so one bus can carry several event
        // types.
        return bus.ofType(tClas);
    }

    /**
     * 取消全部订阅
     */
    public void release() {
        disposables.clear();
    }

    /**
     * 取消全部订阅
     */
    public void clearSubscribe() {
        disposables.clear();
    }

    /**
     * 返回事件总线
     */
    public Subject getBus() {
        return bus;
    }
}
