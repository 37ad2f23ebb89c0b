/*
 * Event bus over one BehaviorSubject, so each new subscriber first gets the latest posted value
 * and then the later ones. Subscriptions can be registered globally or under a string key. release
 * and clearSubscribe clear the global set, while removeDisposable clears only those filed under
 * one key.
 */
package com.bradetro.frame.rx;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

public class EstRxBehaviorSubjectBus {

    private volatile static EstRxBehaviorSubjectBus defaultInstance;

    private final BehaviorSubject bus;
    private Map<String, CompositeDisposable> map = new HashMap<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public EstRxBehaviorSubjectBus() {
        bus = BehaviorSubject.create();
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
     * 添加订阅
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 添加订阅并绑定key值
     */
    public void addDisposable(String key, Disposable disposable) {
        // Every keyed disposable also goes in the global set, so release cancels it as well.
        disposables.add(disposable);

        CompositeDisposable temp = map.get(key);
        // The first add for a key creates its composite, and later adds join it. For example, two
        // adds under one key are both cancelled by a single removeDisposable call.
        if (temp == null) {
            temp = new CompositeDisposable();
        }
        temp.add(disposable);
        map.put(key, temp);
    }

    /**
     * 校验key对应的订阅，存在则进行订阅取消
     */
    public void removeDisposable(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        CompositeDisposable disposable = map.get(key);

        if (disposable == null){
            return;
        }

        if (disposable.isDisposed()){
            return;
        }

        // clear disposes the members but keeps the composite and its map entry usable, so later
        // adds under this key go into the same composite.
        disposable.clear();
    }

    /**
     * 返回事件总线
     */
    public BehaviorSubject getBus() {
        return bus;
    }
}
