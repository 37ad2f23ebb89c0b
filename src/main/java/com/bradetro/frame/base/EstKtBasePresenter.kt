/*
 * ViewModel-backed presenter that observes its fragment's lifecycle and owns a model holding its
 * Rx subscriptions. The fragment attaches itself through attachView, and ui cannot be read before
 * that. On the owner's destroy event it runs the subclass hook onDestroy() and unregisters; when
 * the ViewModel is cleared the model disposes its subscriptions, which also cancels pending
 * postDelayed work.
 */
package com.bradetro.frame.base

import androidx.annotation.CallSuper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import com.bradetro.frame.rx.EstRxSchedulers
import com.bradetro.frame.utils.helper.EstAppHolder
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

open class EstKtBasePresenter <M : EstKtBaseModel, V : EstKtBaseContract.IBaseUi>(
    ) : AndroidViewModel(EstAppHolder.getApplication()), EstKtBaseContract.IBaseP {

    val TAG = javaClass.simpleName
    lateinit var ui : V

    val model: M by lazy { EstTutil.getNewInstanceM(this, 0) }

    override fun attachView(view: EstKtBaseContract.IBaseUi) {
        // The cast is unchecked, so a view of the wrong type fails only where ui is used as V.
        ui = view as V
    }

    fun addDisposable(dis : Disposable?) {
        model.addDisposable(dis)
    }

    /**
     * Hook for subclasses, called from onDestroy(owner).
     */
    open fun onDestroy() {

    }

    @CallSuper
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Subclass cleanup runs here; the model's disposables are disposed when the presenter is cleared.
        this.onDestroy()
        owner.lifecycle.removeObserver(this)
    }

    override fun onCleared() {
        super.onCleared()
        // model is lazy, so clearing a presenter that never used it creates one just to dispose
        // it.
        model.onCleared()
    }

    /**
     * Called by the fragment after initView.
     */
    override fun onStartFromFragment() {

    }

    fun postDelayed(millisSec : Long, runnable: Runnable) {
        // Tied to the model's disposables, so a pending runnable is dropped on onCleared. It runs
        // on EstRxSchedulers.mainThread().
        addDisposable(
            Observable.timer(millisSec, TimeUnit.MILLISECONDS)
                .observeOn(EstRxSchedulers.mainThread())
                .subscribe {
                    runnable.run()
                }
        )
    }
}
