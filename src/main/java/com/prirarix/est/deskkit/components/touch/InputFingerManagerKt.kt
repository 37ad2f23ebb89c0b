@file:JvmName("InputFingerManagerKt")

package com.prirarix.est.deskkit.components.touch

import android.util.Log

/**
 * Writes only when isDebug is set, under the FingerTapManager tag.
 */
internal fun log(msg:String){
    if(InputFingerManager.isDebug){
        Log.d(InputFingerManager.TAG,msg)
    }
}
