/*
 * Event bus over a ReplaySubject, so every subscriber first receives all values posted so far,
 * then new ones. toObserverable narrows them by class, and getBus exposes the subject. release and
 * clearSubscribe clear the same disposable set.
 */
package com.bradetro.frame.rx;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public class EstRxReplaySubjectBus {

    private volatile static EstRxReplaySubjectBus defaultInstance;

    private final ReplaySubject bus;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public EstRxReplaySubjectBus() {
        // create() sets no size or time limit, so every posted object stays buffered for the life
        // of the bus.
        bus = ReplaySubject.create();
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
