/*
 * A LifecycleOwner backed by its own LifecycleRegistry, which callers move through states;
 * getLifecycle returns whichever registry the mutable field holds at the time.
 */
package com.prirarix.est.deskkit.mvp.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * description ：实现的一个LifecycleOwner
 */
class EstLifecycleOwner : LifecycleOwner {

    var lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

}
