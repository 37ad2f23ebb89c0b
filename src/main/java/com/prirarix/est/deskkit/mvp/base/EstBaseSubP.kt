/*
 * A sub-presenter that reuses its main presenter's model and ties its own timers and Rx
 * subscriptions to a lifecycle. Once registered as an observer, onCreate stores the owner and
 * onDestroy unregisters the observer and clears every disposable collected through postDelayed or
 * addDisposable. Delayed runnables that have not yet fired are therefore dropped when the
 * lifecycle is destroyed.
 */
package com.prirarix.est.deskkit.mvp.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.bradetro.frame.EstSpaceLifecycleObserver
import com.bradetro.frame.base.EstKtBaseModel
import com.bradetro.frame.base.EstKtBasePresenter
import com.bradetro.frame.rx.EstRxSchedulers
import com.bradetro.frame.utils.helper.EstAppHolder
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * description ：子类P层，依附mainP生命周期
 */
open class EstBaseSubP<M : EstKtBaseModel>(
    private val mainP: EstKtBasePresenter<M, *>
) : EstSpaceLifecycleObserver {

    /**
     * Assigned only in onCreate; because it is lateinit, reading it before that throws.
     */
    lateinit var owner: LifecycleOwner
    val TAG = this::class.java.simpleName

    private val compositeDisposable = CompositeDisposable()
    val model = mainP.model

    val application: Context by lazy { EstAppHolder.getApplication() }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        this.owner = owner
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        owner.lifecycle.removeObserver(this)
        // clear disposes the held subscriptions but leaves the container usable, so disposables
        // added after this are still tracked.
        compositeDisposable.clear()
    }

    fun postDelayed(millisSec: Long, runnable: Runnable) {
        val disposable = Observable.timer(millisSec, TimeUnit.MILLISECONDS)
            .observeOn(EstRxSchedulers.mainThread())
            .subscribe {
                runnable.run()
            }

        compositeDisposable.add(disposable)
    }

    fun addDisposable(dis: Disposable) {
        compositeDisposable.add(dis)
    }

}
