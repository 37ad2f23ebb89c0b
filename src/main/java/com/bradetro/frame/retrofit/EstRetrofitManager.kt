/*
 * Caches one Retrofit per base URL. Each one is built on first use with a 30-second timeout and
 * the application context.
 */
package com.bradetro.frame.retrofit

import android.content.Context
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 *  管理构建的retrofit
 */
object EstRetrofitManager {

    // 一个baseUrl 对应一个retrofit
    val map: HashMap<String, Retrofit> = HashMap()

    @JvmStatic
    fun initRetrofitApi(context: Context, baseUrl: String, interceptor: Interceptor?): Retrofit{
        // A later call with a cached baseUrl returns the existing instance and ignores the
        // interceptor passed in.
        return if (map.get(baseUrl) != null) {
            map.get(baseUrl)!!
        }else{
            val retrofit = EstRetrofitCustom.build(context.applicationContext, baseUrl, 30, interceptor)
            map.put(baseUrl, retrofit)
            retrofit
        }
    }

    @JvmStatic
    fun getRetrofitApi(context: Context, baseUrl: String = "default"):Retrofit {
        return if (map.get(baseUrl) != null){
            map.get(baseUrl)!!
        }else{
            // A client first created here gets no extra interceptor, only the logging one.
            initRetrofitApi(context, baseUrl, null)
        }
    }
}
