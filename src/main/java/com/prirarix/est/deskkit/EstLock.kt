/*
 * Lets one thread block until another signals it, using a single fair ReentrantLock and one
 * Condition. initLock must run first; until then waitCondition and notifyCondition return at once.
 * A signal sent while no thread is waiting is not remembered.
 */
package com.prirarix.est.deskkit

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Lock mechanism
 *
 */
object EstLock {
    private var lock: Lock? = null
    private var condition: Condition? = null

    fun initLock() {
        if (lock == null) {
            lock = ReentrantLock(true)
        }
        if (lock != null && condition == null) {
            condition = lock!!.newCondition()
        }
    }

    /**
     * Blocks the calling thread until notifyCondition signals it. If the thread is interrupted,
     * the stack trace is printed and the method returns normally.
     */
    fun waitCondition() {
        if (lock != null) {
            try {
                lock?.lock()
                // await releases the lock while waiting and takes it back before returning, so the
                // unlock in finally stays balanced.
                condition?.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } finally {
                lock?.unlock()
            }
        }
    }

    fun notifyCondition() {
        if (lock != null) {
            try {
                lock?.lock()
                // Wakes every waiting thread, not just one.
                condition?.signalAll()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                lock?.unlock()
            }
        }
    }
}
