/*
 * Static shortcuts to RxJava and RxAndroid schedulers, plus a transformer that moves upstream work
 * to the io pool and delivers results on the Android main thread.
 */
package com.bradetro.frame.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EstRxSchedulers {
    /**
     * Apply it with compose(EstRxSchedulers.io2MainTransformer()) so the thread switch is written
     * once per chain.
     */
    public static <T> ObservableTransformer<T, T> io2MainTransformer() {
        return observable -> observable.subscribeOn(Schedulers.io()) // 在子线程执行；
                .observeOn(AndroidSchedulers.mainThread()); // 主线程观察结果；
    }

    public static Scheduler mainThread(){
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler ioThread(){
        return Schedulers.io();
    }

    public static Scheduler newThread(){
        return Schedulers.newThread();
    }

    public static Scheduler computationThread(){
        return Schedulers.computation();
    }
}
