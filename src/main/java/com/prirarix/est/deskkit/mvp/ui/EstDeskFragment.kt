/*
 * Hosts a remote desktop session in a fragment and hands the host activity's input, configuration,
 * focus and permission-result events to EstDeskPresenter, which returns EstDeskInterceptInfo for
 * the host to act on. The presenter reports back through the EstDesktopUi callbacks. A successful
 * connection fills the statistics panel, and connection errors, lock screen and exit requests all
 * end in exitDesktop. isExitedDesktop makes later exit triggers log and return once an exit has
 * begun. isManualPause is passed into focus handling so that pauses caused by the exit dialog or
 * the exit itself can be told apart.
 */
package com.prirarix.est.deskkit.mvp.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import com.bradetro.frame.base.EstKtBaseFragment
import com.bradetro.frame.utils.EstResourceUtils
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.EstSpiceProxy
import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo
import com.prirarix.est.deskkit.bean.EstDeskWidgetParams
import com.prirarix.est.deskkit.components.EstInnerManager
import com.prirarix.est.deskkit.components.screen.EstContentParams
import com.prirarix.est.deskkit.components.screen.EstScreenManager
import com.prirarix.est.deskkit.databinding.EstDeskKey0Binding
import com.prirarix.est.deskkit.mvp.callback.EstDeskKeyboardCallBack
import com.prirarix.est.deskkit.mvp.contract.EstDesktopContract
import com.prirarix.est.deskkit.mvp.presenter.EstDeskPresenter
import com.prirarix.est.deskkit.openapi.R

/**
 * 云桌面-窗体容器
 */
@Deprecated(message = "EstDeskFragmentController")
class EstDeskFragment : EstKtBaseFragment<EstDeskPresenter, EstDeskKey0Binding>(),
    EstDesktopContract.EstDesktopUi {
    companion object {

        private const val TAG = "CloudDesktopActivity"

        @JvmStatic
        fun newInstance(params: EstDeskWidgetParams): EstDeskFragment {
            val fragment = EstDeskFragment()
            return fragment
        }

    }

    // region 变量定义
    /**
     * 键盘回调
     */
    var deskKeyboardCallBack: EstDeskKeyboardCallBack? = null


    /**
     * 桌面是否已经退出
     */
    @Volatile
    private var isExitedDesktop = false

    /**
     * 是否手动生命周期中断
     */
    private var isManualPause = false

    /**
     * 云主机桌面弹框
     */
    lateinit var statisticsUi: EstDesktopStatisticsUi


    // endregion

    // region 生命周期

    override fun onCreate(savedInstanceState: Bundle?) {
        // Every step below changes the host activity's window, its requested orientation or
        // SDK-wide log setup rather than this fragment's view, and requireActivity throws if the
        // fragment is not yet attached.
        super.onCreate(savedInstanceState)
        // 防止息屏
        requireActivity().window?.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // 始终隐藏软键盘
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        //设置窗体不透明
        EstScreenManager.setActivityOpaque(requireActivity())
        // 初始化窗体旋转信息
        initOrientation()
        // 初始化 spice 日志录制
        EstInnerManager.initSdkLogPath()
    }

    /**
     * statisticsUi is assigned first because later callbacks such as uiConnectSuccess,
     * onBackPressed and exitDesktop read the lateinit field. contentParams is stored on the model
     * before initManager runs the presenter's init steps, and the start broadcast is sent last.
     */
    override fun initView(view: View?) {
        statisticsUi = EstDesktopStatisticsUi(getActivity())
        presenter.model.contentParams = EstContentParams(requireActivity().window, requireView(), false)
        initManager()
        EstInnerManager.sendEstStartBroadcast(requireContext())
    }



    private fun initManager() {
        presenter?.init(requireContext())
        // FragmentActivity already implements LifecycleOwner, so this cast always succeeds.
        // lazyInit runs after init, which is given the context.
        presenter?.lazyInit(requireActivity(), requireActivity() as LifecycleOwner)
    }

    /**
     * 初始化旋转角度
     * 1 竖屏 9：16
     * 0 横屏 16:9
     */
    private fun initOrientation() {
        // Swaps the requested orientation: an activity asking for SCREEN_ORIENTATION_LANDSCAPE
        // ends up portrait and one asking for PORTRAIT ends up landscape. Any other value, or a
        // null activity, leaves the orientation unchanged.
        when (getActivity()?.requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //竖屏
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EstLogger.d(
            TAG,
            "-onDestroy---start ${requireActivity().isFinishing}"
        )
        presenter!!.killProcessIfNeed(requireActivity().application, false)
    }

    // endregion

    // region function 方法

    /**
     * 点击三个点展开悬浮菜单
     */
    fun onClickSets() {
        statisticsUi.popItemDialog {
        }
    }




    /**
     * 退出桌面，同时可能退出 activity
     */
    private fun exitDesktop() {
        // Both flags are set before anything else. This makes any later exit trigger return early,
        // and focus changes during the delayed close are reported as a manual pause.
        isExitedDesktop = true
        isManualPause = true
        EstLogger.d(
            TAG,
            "exitDesktop"
        )
        // The result is set before the delayed close so the caller sees RESULT_OK once the
        // activity finishes.
        requireActivity().setResult(Activity.RESULT_OK)
        statisticsUi.release()
        // 是否自动弹出键盘
        if (presenter!!.isAutoShowKeyboard()) {
            // 关闭键盘提示
            EstSpiceProxy.closeKeyboardTip()
            // 需要先断开桌面，再关闭界面
            postDelayed(250) { EstSpiceProxy.disconnect("exit desktop") }
            // 关闭桌面需要时间断开 spice, 等断开后再关闭界面
            postDelayed(500) {
                // Skips the finish broadcast when the activity is already finishing by some other
                // path.
                if (!requireActivity().isFinishing) {
                    // 离开虚拟桌面页面, 结束打开虚拟桌面 activity
                    finish()
                }
            }
        } else {
            EstSpiceProxy.disconnect("exit desktop")
            //断开 spice 后延迟关闭页面
            postDelayed(250) {
                if (!requireActivity().isFinishing) {
                    // 离开虚拟桌面页面, 结束打开虚拟桌面 activity
                    finish()
                }
            }
        }
    }

    /**
     * 退出桌面提示
     */
    private fun exitDesktopTip(toast: String?) {
        EstLogger.d(
            TAG,
            "exitDesktopTip toast=$toast isExitedDesktop=$isExitedDesktop"
        )
        // Only a session that has not yet exited is closed, through the same guarded path used for
        // spice-side exits.
        if (!isExitedDesktop) {
            exitDesktopSpice()
        }
    }

    /**
     * 用户点击退出按钮退出
     */
    private fun exitDesktopManual() {
        // Another trigger already started the exit, so this one only logs.
        if (isExitedDesktop) {
            EstLogger.d(
                TAG,
                "exitDesktopManual others exited. isExitedDesktop = true"
            )
            return
        }
        EstLogger.d(
            TAG,
            "exitDesktopManual"
        )
        exitDesktop()
    }

    /**
     * 退出桌面spice的触发的退出桌面
     */
    private fun exitDesktopSpice() {
        // Same guard as exitDesktopManual, so whichever of the two paths runs first is the one
        // that exits.
        if (isExitedDesktop) {
            EstLogger.d(
                TAG,
                "exitDesktopSpice others exited. isExitedDesktop = true"
            )
            return
        }
        EstLogger.d(
            TAG,
            "exitDesktopSpice"
        )
        exitDesktop()
    }
    fun onPermissionActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        EstLogger.d(
            this.TAG, "onActivityResult fragment $requestCode"
        )
        // Forwards the permission request result to the presenter unchanged.
        presenter!!.onPermissionActivityResult(requestCode, resultCode, data)
    }



    /**
     * 关闭桌面
     */
    fun finish() {
        EstLogger.d(
            TAG,
            "finish"
        )
        // Does not finish the activity itself. It sends a finish broadcast, and getActivity()!!
        // throws if the fragment has been detached.
        EstInnerManager.sendEstFinishBroadcast(getActivity()!!)
    }

    fun onBackPressed() {
        val window: Window = requireActivity().window
        // 由 presenter 判断是否拦截返回事件
        if (presenter!!.onInterceptBackPressed(window)) {
            return
        }
        // 不满足条件则显示弹框确认
        EstLogger.d(
            TAG,
            "onBackPressed showConfirmExitDialog"
        )
        // The flag is set before the dialog appears so the focus loss caused by the dialog counts
        // as manual. Confirming exits through exitDesktopManual, and cancelling clears the flag.
        isManualPause = true
        statisticsUi.showConfirmExitDialog(getActivity(), {
            exitDesktopManual()
        }) {
            isManualPause = false
        }
    }

    // region spice 方法

    /**
     * 配置变更回调，交由 presenter 处理
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val activity: FragmentActivity = requireActivity()
        val window: Window = requireActivity().window
        // Rotation and other configuration changes go to the presenter together with the current
        // activity and window.
        presenter!!.onConfigurationChanged(activity, window, newConfig)
    }

    /**
     * 通用触摸事件
     */
    fun onGenericMotionEvent(event: MotionEvent?): EstDeskInterceptInfo {
        // The event is force-unwrapped, so a null event from the host throws.
        return presenter!!.onGenericMotionEvent(event!!)
    }

    /**
     * 按键事件分发
     */
    fun dispatchKeyEvent(event: KeyEvent): EstDeskInterceptInfo {
        // The logged flag is true only when the source equals SOURCE_KEYBOARD exactly. A source
        // that also carries other device bits logs false.
        EstLogger.d(
            TAG,
            "dispatchKeyEvent $event source=${event.source == InputDevice.SOURCE_KEYBOARD}"
        )
        return presenter!!.dispatchKeyEvent(event)
    }

    /**
     * 指针捕获状态变化
     */
    fun onPointerCaptureChanged(hasCapture: Boolean) {
        presenter!!.onPointerCaptureChanged(hasCapture)
    }

    /**
     * 窗体焦点回调
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        // The presenter receives the current isManualPause, which is true while the exit dialog is
        // showing or after an exit has started.
        presenter!!.onWindowFocusChanged(hasFocus, isManualPause)
    }


    // endregion

    // endregion

    // region UI 方法


    override fun uiConnectSuccess() {
        // 注水统计面板
        statisticsUi.initStatisticsPanel(requireView().findViewById(R.id.viewStubStatistics))
        // 展示后触发属性变更
        val rootView = requireActivity().findViewById<View>(android.R.id.content)
        // The statistics panel is inflated from its ViewStub before the presenter receives the
        // content root and the hidden input field.
        presenter!!.estConnectSuccess(
            rootView!!,
            binding!!.editInput
        )
    }

    override fun uiConnectError(msg: String?) {
        var tip = msg
        // A null message is replaced by the default connect-error string. A non-null message, even
        // an empty one, is used as given.
        if (msg == null) {
            tip = EstResourceUtils.getString(
                getActivity(),
                R.string.est_desktop_connect_vm_error
            )
        }
        exitDesktopTip(tip)
    }

    override fun uiConnectLockScreen() {
        // A locked remote screen ends the session through the same guarded spice exit path.
        exitDesktopSpice()
    }

    override fun uiConnectExitManual(isShowDialog: Boolean) {
        // With isShowDialog true the exit waits for confirmation, and cancelling clears
        // isManualPause. With false it exits at once.
        if (isShowDialog) {
            // 由于 exitDesktopManual 中设置了延迟时间，isManualPause 需要同步设置为 true
            isManualPause = true
            // 弹出弹力确认框
            statisticsUi.showConfirmExitDialog(getActivity(), {
                exitDesktopManual()
            }) { isManualPause = false }
        } else {
            exitDesktopManual()
        }
    }

    override fun uiConnectExitSpice() {
        exitDesktopSpice()
    }

    override fun uiBindWrapper(): EstDeskBindWrapper {
        // Throws when binding is null, for example after the view has been destroyed.
        return EstDeskBindWrapper(binding!!)
    }

    override fun uiIsSoftKeyboardActive(): Boolean {
        val window: Window = requireActivity().window
        // Keyboard activity is judged from the window together with the input field and both
        // keyboard layouts.
        return EstScreenManager.isSoftKeyboardActive(
            window,
            binding!!.editInput,
            binding!!.layoutKeyboardSub,
            binding!!.layoutKeyboardBar
        )
    }

    override fun uiFunctionsExitTip(tip: String) {
        exitDesktopTip(tip)
    }

    override fun uiInputMoveFloatBar(height: Int) {

    }

    // region kotlin 实现方式

    override fun uiInputOnSetFloatBarKeyboardIcon(isCheck: Boolean) {
        // 更新键盘状态
        deskKeyboardCallBack?.onKeyboardSwitch(isCheck)
    }

    override fun uiInputOnKeyboardListen(
        keyboardChangeHeight: Int,
        transDesktopCanvasY: Int
    ) {
        // Only the keyboard height change is passed on. No callback is invoked when
        // deskKeyboardCallBack is null.
        deskKeyboardCallBack?.onKeyboardOpened(keyboardChangeHeight)
    }

    override fun uiInputResetCanvas() {
        // Canvas reset is reported to the callback as a keyboard close.
        deskKeyboardCallBack?.onKeyboardClosed()
    }

    override fun uiInputWindow(): Window {
        // The presenter's input handling gets the host activity's window, not a window owned by
        // this fragment.
        return requireActivity().window
    }

    // endregion

    // region kotlin 未实现

    override fun uiReleaseMouse() {
    }


    // endregion

    // endregion

}
