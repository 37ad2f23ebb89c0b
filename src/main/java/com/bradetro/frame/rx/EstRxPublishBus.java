/*
 * Event bus over a PublishSubject: subscribers receive only values posted after they subscribe,
 * filtered by type through toObserverAble. Disposables registered with addDisposable are all
 * cancelled together by release.
 */
package com.bradetro.frame.rx;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public class EstRxPublishBus {

    private final CompositeDisposable disposables=new CompositeDisposable();
    private final PublishSubject bus;

    public EstRxPublishBus(){
        bus = PublishSubject.create();
    }

    public    void post(@NonNull Object obj){
        bus.onNext(obj);
    }

    public <T> Observable<T> toObserverAble(Class<T> tClas){
        return bus.ofType(tClas);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void release(){
        disposables.clear();
    }
}
