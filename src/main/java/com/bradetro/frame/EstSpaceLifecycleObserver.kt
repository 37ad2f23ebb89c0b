package com.bradetro.frame

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Lifecycle observer of the framework. All callbacks are the empty defaults of
 * DefaultLifecycleObserver, so Java and Kotlin implementers override only what they need.
 */
interface EstSpaceLifecycleObserver : DefaultLifecycleObserver
