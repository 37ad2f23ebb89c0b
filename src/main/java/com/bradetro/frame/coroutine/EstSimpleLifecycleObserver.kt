/*
 * A base observer that registers itself with the owner's lifecycle when constructed and
 * unregisters on destroy, so subclasses need no manual add or remove calls.
 */
package com.bradetro.frame.coroutine

import androidx.lifecycle.LifecycleOwner
import com.bradetro.frame.EstSpaceLifecycleObserver

/**
 * 简单的生命周期回调监听器, 自动添加生命周期监听和自动移除生命周期监听
 * */
abstract class EstSimpleLifecycleObserver protected constructor(val owner: LifecycleOwner) :
    EstSpaceLifecycleObserver {

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        owner.lifecycle.removeObserver(this)
    }

}
