/*
 * Wraps coroutine launches so that failures from Retrofit calls and from response validation are
 * caught, shown as toasts and passed to a fail callback instead of propagating. check and
 * checkCanNull turn an unsuccessful EstBaseResponse into an EstResponseException. safeLaunch and
 * safeAsync catch it and send it through the two toast checks, according to per-call flags. The
 * ViewModel, LifecycleOwner and observer entry points all end in safeLaunch and differ only in
 * which scope runs the block.
 */
package com.bradetro.frame.coroutine

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradetro.frame.EstBaseResponse
import com.bradetro.frame.EstResponseException
import com.bradetro.frame.EstSpaceLifecycleObserver
import com.bradetro.frame.EstToastUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * 检查response 是否有效
 * */
fun <T> EstBaseResponse<T>.check(): T {
    // A failed response throws with its own ret and msg, using -1 and an empty message when either
    // is null, so checkToastResponseError can show the server message.
    if (!isResponse()) {
        throw EstResponseException(ret ?: -1, msg ?: "")
    }
    // Because the return type is non-null, a successful response with no data is also an error,
    // with code -1.
    if (data == null) {
        throw EstResponseException(-1, "response data is null")
    }
    return data!!
}

/**
 * 检查response 是否有效, 针对data 可以为空的情况
 * */
fun <T> EstBaseResponse<T>.checkCanNull(): T? {
    if (!isResponse()) {
        throw EstResponseException(ret ?: -1, msg ?: "")
    }
    // Null data passes through, so only the success test can throw here.
    return data
}

/**
 * Read as default arguments on each ViewModel.launch call, so the setters below affect only
 * launches started afterwards.
 */
private var GLOBAL_TOAST_NETWORK_ERROR = true // 全局网络请求错误toast提示
private var GLOBAL_TOAST_RESPONSE_ERROR = true // 全局网络响应错误toast提示

/**
 * ViewModel 开启协程
 * */
fun ViewModel.launch(
    block: suspend CoroutineScope.() -> Unit,
    fail: (Throwable) -> Unit = {},
    toastNetWorkError: Boolean = GLOBAL_TOAST_NETWORK_ERROR,
    toastResponseError: Boolean = GLOBAL_TOAST_RESPONSE_ERROR
) = viewModelScope.safeLaunch(block, fail, toastNetWorkError, toastResponseError)

/**
 * 协程环境开启协程
 * */
fun CoroutineScope.safeLaunch(
    block: suspend CoroutineScope.() -> Unit,
    fail: (Throwable) -> Unit = {},
    toastNetWorkError: Boolean = true,
    toastResponseError: Boolean = true
): Job = launch {
    // The catch covers every throwable from block, so the job completes normally and fail runs
    // after any toasts.
    try {
        block()
    } catch (e: Throwable) {
        Log.e("http", "e=$e")
        if (toastNetWorkError) {
            checkToastNetWorkError(e)
        }
        if (toastResponseError) {
            checkToastResponseError(e)
        }
        fail(e)
    }
}

/**
 * 协程环境开启asyncJob
 * */
fun <T> CoroutineScope.safeAsync(
    block: suspend () -> T,
    fail: (Throwable) -> Unit = {},
    toastNetWorkError: Boolean = true,
    toastResponseError: Boolean = true
): Deferred<T?> = async {
    try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
        if (toastNetWorkError) {
            checkToastNetWorkError(e)
        }
        if (toastResponseError) {
            checkToastResponseError(e)
        }
        fail(e)
        // On failure the Deferred yields null, so await() returns null instead of rethrowing.
        null
    }
}

fun checkToastNetWorkError(t: Throwable) {
    if (t is SocketTimeoutException) {
        EstToastUtil.show("连接超时")
    } else if (t is ConnectException) {
        EstToastUtil.show("连接超时")
    } else if (t is UnknownHostException) {
        EstToastUtil.show("Host 错误")
    } else if (t is HttpException) {
        // The status code picks the text: 401 and 404 show the code, and any other, e.g. 500,
        // shows the generic connection message. Throwables that match no branch show nothing.
        when {
            t.code() == 401 -> {
                EstToastUtil.show("401")
            }
            t.code() == 404 -> {
                EstToastUtil.show("404")
            }
            else -> {
                EstToastUtil.show("连接错误")
            }
        }
    }
}

fun checkToastResponseError(t: Throwable) {
    if (t is EstResponseException) {
        EstToastUtil.show(t.responseMessage)
    }
}

/**
 * 设置全局网络错误时是否用toast提示
 * */
fun setGlobalToastNetworkError(globalToastNetworkError: Boolean) {
    GLOBAL_TOAST_NETWORK_ERROR = globalToastNetworkError
}

/**
 * 设置全局响应错误时是否用toast提示
 * */
fun setGlobalToastResponseError(globalToastResponseError: Boolean) {
    GLOBAL_TOAST_RESPONSE_ERROR = globalToastResponseError
}

/**
 * 绑定生命周期使用协程
 * */
fun LifecycleOwner.launch(
    block: suspend CoroutineScope.() -> Unit,
    fail: (Throwable) -> Unit = {},
    toastNetWorkError: Boolean = true,
    toastResponseError: Boolean = true
): Job {
    // Each call gets its own scope on the main dispatcher, and SupervisorJob keeps one failing
    // child from cancelling the scope.
    val coroutineScope = EstCloseableCoroutineScope(SupervisorJob() + Dispatchers.Main)
    val launchJob =
        coroutineScope.safeLaunch(block, fail, toastNetWorkError, toastResponseError)
    val observer = object : EstSpaceLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            coroutineScope.close()
        }
    }
    lifecycle.addObserver(observer)
    // Whichever ends first cleans up: completion detaches the observer so it does not outlive the
    // job.
    launchJob.invokeOnCompletion {
        lifecycle.removeObserver(observer)
        coroutineScope.close()
    }
    return launchJob
}

/**
 * 通过观察者绑定的 owner 开启协程
 * */
fun EstSimpleLifecycleObserver.launch(
    block: suspend CoroutineScope.() -> Unit,
    fail: (Throwable) -> Unit = {},
    toastNetWorkError: Boolean = true,
    toastResponseError: Boolean = true
) = owner.launch(block, fail, toastNetWorkError, toastResponseError)
