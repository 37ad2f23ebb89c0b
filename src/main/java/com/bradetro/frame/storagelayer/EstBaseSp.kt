/*
 * Keeps typed values in one private SharedPreferences file, named by spName and opened through the
 * application held by EstAppHolder. Subclasses read values through the protected get, and anyone
 * can write them through put or putCommit. Writes pick the editor call from the value's runtime
 * type. Reads pick the getter from the default's runtime type and cast the result back to T.
 */
package com.bradetro.frame.storagelayer

import android.content.Context
import android.content.SharedPreferences

import com.bradetro.frame.utils.helper.EstAppHolder

/**
 * Function:sp帮助类
 */
abstract class EstBaseSp constructor(var spName: String) {

    /**
     * Opened once at construction, so EstAppHolder must already hold the application when a
     * subclass is created.
     */
    private val sp: SharedPreferences =
        EstAppHolder.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE)

    fun <T> put(key: String, value: T) {
        sp.put(key, value)
    }

    fun <T> putCommit(key: String, value: T) {
        sp.putCommit(key, value)
    }

    fun commit() {
        sp.edit().commit()
    }

    protected fun <T> get(key: String, default: T): T {
        return sp.get(key, default)
    }

    /**
     * Each write uses its own editor and apply(), which writes to disk in the background. A value
     * that is not Int, String, Boolean, Float or Long matches no branch and is silently not
     * stored.
     */
    private fun <T> SharedPreferences.put(key: String, value: T) {
        when (value) {
            is Int -> edit()?.putInt(key, value)?.apply()
            is String -> edit()?.putString(key, value)?.apply()
            is Boolean -> edit()?.putBoolean(key, value)?.apply()
            is Float -> edit()?.putFloat(key, value)?.apply()
            is Long -> edit()?.putLong(key, value)?.apply()
        }
    }

    /**
     * Same dispatch as put, but commit() writes synchronously on the calling thread.
     */
    private fun <T> SharedPreferences.putCommit(key: String, value: T) {
        when (value) {
            is Int -> edit()?.putInt(key, value)?.commit()
            is String -> edit()?.putString(key, value)?.commit()
            is Boolean -> edit()?.putBoolean(key, value)?.commit()
            is Float -> edit()?.putFloat(key, value)?.commit()
            is Long -> edit()?.putLong(key, value)?.commit()
        }
    }

    /**
     * For example, get("count", 0) reads with getInt. A null default or a Double default falls to
     * else and throws IllegalArgumentException.
     */
    private fun <T> SharedPreferences.get(key: String, default: T): T {
        return when (default) {
            is Int -> getInt(key, default)
            is String -> getString(key, default)
            is Boolean -> getBoolean(key, default)
            is Float -> getFloat(key, default)
            is Long -> getLong(key, default)
            else -> throw IllegalArgumentException("SharedPreferences cannot get this type") //不支持的类型
        } as T //强转为T
    }

}
