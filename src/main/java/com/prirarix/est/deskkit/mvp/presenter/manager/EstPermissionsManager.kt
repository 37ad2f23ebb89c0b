/*
 * Handles the record-audio permission for a lifecycle-bound component. While registered with
 * EventBus from onCreate to onDestroy, it receives EstSpicePermissionEvent on the main thread, and
 * a RECORD_AUDIO code starts requestRecordPermission. Without a permissionsCallback it asks
 * through XXPermissions itself. A grant goes to onGranted, and a denial shows a dialog offering
 * the settings page. With a callback set, the request is handed over instead. onGranted and
 * onActivityResult can also be called from outside, and both lead to jniCallRecordStartInit once
 * the audio permission is held.
 */
package com.prirarix.est.deskkit.mvp.presenter.manager

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner

import com.bradetro.frame.EstSpaceLifecycleObserver
import com.bradetro.frame.utils.log.EstLogger
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.prirarix.est.deskkit.EstSpiceProxy
import com.prirarix.est.deskkit.event.EstSpicePermissionEvent
import com.prirarix.est.deskkit.openapi.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EstPermissionsManager : EstSpaceLifecycleObserver {

    /**
     * Must be assigned before requestRecordPermission, startPermissionActivityWithResult or
     * onActivityResult runs, or the lateinit access throws; it also parents the denial dialog.
     */
    lateinit var context: Context

    private val TAG = "PermissionsManager"

    /**
     * When non-null, requestRecordPermission delegates to it instead of calling XXPermissions
     * directly.
     */
    var permissionsCallback: EstPermissionsCallback? = null

    override fun onCreate(owner: LifecycleOwner) {
        // Registration is what lets onMessageEvent receive events; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onStart(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getDefault().unregister(this)
    }


    fun requestRecordPermission() {
        if (permissionsCallback == null) {
            XXPermissions.with(context)
                .permission(Permission.RECORD_AUDIO)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        // Forwards to the manager's onGranted, which ignores the all flag, so a
                        // partial grant still counts when RECORD_AUDIO is in the list.
                        this@EstPermissionsManager.onGranted(permissions)
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        EstLogger.d(TAG, "录音权限被拒绝 never=$never")
                        // Shown on every denial, whether never is true or false;
                        // setCancelable(false) below means the user must pick one of the two
                        // buttons.
                        val builder = AlertDialog.Builder(
                            context,
                            R.style.Theme_AppCompat_DayNight_Dialog
                        )
                        builder.setMessage(R.string.est_client_record_permission_msg)
                        builder.setPositiveButton(R.string.est_client_set_permission) { _, _ ->
                            XXPermissions.startPermissionActivity(context, permissions)
                        }
                        builder.setNegativeButton(R.string.est_client_set_cancel) { _, _ -> }
                        builder.setCancelable(false)
                        builder.show()
                    }
                })
        } else {
            // Delegation passes a one-item list holding RECORD_AUDIO, and the callback's owner
            // then drives the request.
            this.permissionsCallback?.apply {
                val list = ArrayList<String>()
                list.add(Permission.RECORD_AUDIO)
                requestPermission(list)
            }
        }


    }

    /**
     * Opens the settings page for the given permissions; the return is handled by onActivityResult
     * under request code 1025 when forwarded there.
     */
    fun startPermissionActivityWithResult(permissions: List<String>) {
        XXPermissions.startPermissionActivity(context, permissions)
    }

    fun onGranted(permissions: List<String>) {
        // Only RECORD_AUDIO starts recording setup; for example, a list holding just CAMERA only
        // logs.
        if (permissions.contains(Permission.RECORD_AUDIO)) {
            EstLogger.d(TAG, "permissions.contains(Permission.RECORD_AUDIO)")
            jniCallRecordStartInit()
        } else {
            EstLogger.d(TAG, "permissions others")
        }
    }

    private fun jniCallRecordStartInit() {
        EstLogger.d(TAG, "jniCallRecordStartInit")
        EstSpiceProxy.canPermissionStartRecord()

    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // request code used by the permission settings page
            1025 -> {
                // Rechecks the current grant state rather than reading resultCode or data, which
                // are unused here.
                if (XXPermissions.isGranted(context, Permission.RECORD_AUDIO)) {
                    EstLogger.d(TAG, "用户已经在权限设置页授予了录音")
                    jniCallRecordStartInit()
                } else {
                    EstLogger.d(TAG, "用户没有在权限设置页授予权限")
                }
            }
            else -> {}
        }
    }

    /**
     * MAIN thread mode matters because a denial ends in showing an AlertDialog; event codes other
     * than RECORD_AUDIO are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EstSpicePermissionEvent) {
        when (event.code) {
            Permission.RECORD_AUDIO -> {
                requestRecordPermission()
            }
            else -> {}
        }
    }

}
