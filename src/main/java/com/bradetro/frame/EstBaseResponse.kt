/*
 * Holds a server reply's code, payload, encryption flag and message; a reply counts as successful
 * only when ret is 0 or 200, so a null ret fails.
 */
package com.bradetro.frame

class EstBaseResponse<T> {
    var ret: Int? = null
    var data: T? = null
    var isEncrypt: Int? = null
    var msg: String? = null

    fun isResponse(): Boolean{
        return ret==0||ret==200
    }

    fun isHttpSuccess(): Boolean {
        return ret==0||ret==200
    }

    fun isHttpError(): Boolean{
        return !isHttpSuccess()
    }

    override fun toString(): String {
        return "BaseResponse(ret=$ret, data=$data, isEncrypt=$isEncrypt, msg=$msg)"
    }
}
