/*
 * Assembles a Retrofit instance on an OkHttpClient. getClient tries to install a custom SSL socket
 * factory and hostname verifier. build adds the caller's interceptor and then the logging
 * interceptor, sets connect and read timeouts, and registers the Gson converter plus the coroutine
 * and RxJava2 call adapters.
 */
package com.bradetro.frame.retrofit

import android.content.Context
import android.text.TextUtils
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

object EstRetrofitCustom {

    const val TAG = "RetrofitCustom"

    private fun getClient(context: Context, timeOut: Int): OkHttpClient.Builder {
        // Any exception while obtaining the factory is printed and swallowed, and a default
        // builder is used instead.
        val sslFactory = try{
            EstSSLFactory.getSSLSocketFactory()
        }catch (e: Exception){
            e.printStackTrace()
            null
        }
        // 获取不到 SSLSocketFactory 时使用默认的 OkHttpClient.Builder()
        return if (null != sslFactory) {
            OkHttpClient.Builder()
                .sslSocketFactory(sslFactory, EstSSLFactory.getX509T())
                .hostnameVerifier(createInsecureHostnameVerifier())
        } else OkHttpClient.Builder()
    }

    fun build(appContext: Context, baseUrl: String, timeOutSeconds: Int, interceptor: Interceptor?): Retrofit {
        val client = getClient(appContext, timeOutSeconds)
        interceptor?.let {
            // Added before the logging interceptor, so it sees each request first and receives the
            // response only after the logging interceptor has rebuilt it.
            client.addInterceptor(interceptor)
        }
        client.addInterceptor(EstCustLogInterceptor())
            .connectTimeout(timeOutSeconds.toLong(), TimeUnit.SECONDS)
            .readTimeout(timeOutSeconds.toLong(), TimeUnit.SECONDS)
            .build()
        // 获取okHttpClient客户端实例
        val okHttpClient: OkHttpClient = client.build()
        return Retrofit.Builder()
            // 向服务器发起网络请求的接口的基类地址  以"/"结尾
            .baseUrl(baseUrl)
            .client(okHttpClient)
            //序列化时用到的转换器 具体实现: Gson
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    private val VERIFY_HOST_NAME_ARRAY = arrayOf<String>()

    private fun createInsecureHostnameVerifier(): HostnameVerifier{
        val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
        // Rejects empty hostnames and any hostname listed in VERIFY_HOST_NAME_ARRAY. Every other
        // hostname must also pass the platform default verifier.
        return HostnameVerifier { hostname, session ->
            if (TextUtils.isEmpty(hostname)) {
                false
            } else !VERIFY_HOST_NAME_ARRAY.contains(hostname) && defaultVerifier.verify(hostname, session)
        }
    }
}
