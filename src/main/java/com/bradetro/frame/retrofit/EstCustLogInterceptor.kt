/*
 * Logs each HTTP exchange passing through OkHttp, except those whose URL contains a registered
 * fragment. intercept forwards the request, reads the whole response body as text and logs the
 * request, connection, headers, request body, elapsed time and response text. It then returns a
 * rebuilt response with a fresh body, replacing non-JSON text with a serialized EstBaseResponse
 * error. Filters and the log function live in the companion, so every instance shares them.
 */
package com.bradetro.frame.retrofit

import android.util.Log
import com.bradetro.frame.EstBaseResponse
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.io.IOException

/**
 * @description: 自实现日志拦截器
 *  调用 addFilter可以对包含指定片段的接口链接过滤
 */
class EstCustLogInterceptor : Interceptor {

    companion object {

        private const val TAG = "CustLogInterceptor"
        /**
         * Null until addFilter runs or the first instance is created.
         */
        private var filterList: MutableList<String>? = null

        private var logMethod: (String, String) -> Unit = { tag, msg -> Log.d(tag, msg) }

        // 过滤链接
        @JvmStatic
        fun addFilter(args: Array<String>) {
            if (filterList == null) {
                filterList = ArrayList()
            }
            for (url in args) {
                // Skips fragments already present, so adding "login" twice keeps one entry.
                if (filterList?.contains(url) != true){
                    filterList?.add(url)
                }
            }
        }

        // 打印日志 默认Log
        fun log(msg: String) {
            logMethod.invoke(TAG, msg)
        }

        // 切换日志打印方式
        fun configLog(method: (String, String) -> Unit) {
            // Swaps the output for every instance at once.
            logMethod = method
        }
    }

    /**
     * Every new instance makes sure the shared filter list exists, keeping filters added before
     * the interceptor is created.
     */
    init {
        if (filterList == null) {
            filterList = ArrayList()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val requestTime = System.nanoTime()
        val mResponse = chain.proceed(request)
        //鉴于打印返回字符串需要读取返回值source
        //读取source之后，后续数据解析会无结果
        //所以通过mBuilder静默返回一个重新构造的response
        val url: String = request.url().toString()
        var needFilter = false
        // 过滤链接
        filterList?.forEach {
            // Substring match, so the fragment "login" skips any URL containing it. The untouched
            // response is then returned without logging.
            if (url.contains(it)){
                needFilter = true
                return@forEach
            }
        }
        if(needFilter){
            return mResponse
        }
        // Taken after proceed returns but before the body is read, so the logged time excludes
        // reading the body. 12 500 000 ns prints as 12.5ms.
        val endTime = System.nanoTime()
        val responseBody: ResponseBody = mResponse.body()!!
        val mediaType = responseBody.contentType()
        val content = responseBody.string() ?: throw Exception("resp is null")
        // Only the first and last characters are checked. "[1,2]" passes, but "ok", or JSON
        // followed by a trailing newline, is treated as invalid and replaced.
        val isJson = (content.startsWith('{') && content.endsWith('}')) ||
                (content.startsWith('[') && content.endsWith(']'))
        val body = if (!isJson) {
            val demoResp = EstBaseResponse<Any>()
            demoResp.ret = -11111
            demoResp.data = null
            demoResp.msg = "resp invalid json"
            ResponseBody.create(mediaType, Gson().toJson(demoResp))
        }else{
            ResponseBody.create(mediaType, content)
        }
        // Logs the original text even when the returned body was replaced.
        val allLog = String.format(
            "%n>>> request %s%n%s%s%s%n<<< in %.1fms%n%s%n%n",
            request.url(),
            chain.connection() ?: "",
            request.headers(),
            requestBodyToString(request),
            (endTime - requestTime) / 1e6,
            content
        )
        log(allLog)
        val mBuilder: Response.Builder = mResponse.newBuilder()
        val mRebuild: Response = mBuilder.body(body).build()
        //必须返回新的Response，否则body steam读取之前用过的话，会报错
        return mRebuild
    }

    //获取请求报文
    private fun requestBodyToString(request: Request): String {
        // Returns "" for a request without a body, such as a GET, and "did not work" if writing
        // throws IOException. Otherwise the body is written into an okio Buffer and decoded as
        // UTF-8.
        return try {
            val mCopyRequest: Request = request.newBuilder().build()
            val mBuffer = Buffer()
            if (mCopyRequest.body() != null) {
                mCopyRequest.body()!!.writeTo(mBuffer)
            } else {
                return ""
            }
            mBuffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }
    }
}
