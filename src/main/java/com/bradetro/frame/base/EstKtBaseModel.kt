/*
 * Holds the RxJava disposables for a presenter's work and disposes all of them once onCleared
 * runs.
 */
package com.bradetro.frame.base

import androidx.annotation.CallSuper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class EstKtBaseModel {

    val compositeDisposable = CompositeDisposable()

    @CallSuper
    open fun onCleared() {
        if(!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Null is ignored; after dispose, CompositeDisposable disposes any added disposable instead of
     * keeping it.
     */
    fun addDisposable(dis: Disposable?) {
        if(dis != null) {
            compositeDisposable.add(dis)
        }
    }
}
