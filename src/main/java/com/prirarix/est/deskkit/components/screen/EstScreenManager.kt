/*
 * Gathers static screen and soft-keyboard helpers, exposed to Java through @JvmStatic. The show
 * and hide calls delegate to EstKeyBoardUtils. When isHuaweiDesktopType is true, they also post
 * EstKeyboardMockHuaweiEvent on the default EventBus, and visibility is read from the mock
 * keyboard views instead. Keyboard height is the screen height minus the height of the window's
 * visible frame, and isFloatKeyboard builds on that value. getContentResolution chains the
 * ScreenFactory instance with EstResolutionHelper to produce a 4-aligned output size for a given
 * short edge.
 */
package com.prirarix.est.deskkit.components.screen

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.bradetro.frame.utils.EstDpUtil
import com.bradetro.frame.utils.EstKeyBoardUtils
import com.bradetro.frame.utils.EstScreenUtils
import com.bradetro.frame.utils.helper.EstAppHolder

import org.greenrobot.eventbus.EventBus

/**
 * 拿到屏幕管理类
 */
object EstScreenManager {
    private val TAG = EstScreenManager::class.java.simpleName

    /**
     * 是否是华为云桌面软键盘类型
     */
    @JvmStatic
    val isHuaweiDesktopType: Boolean
        get() = false

    /**
     * 获取状态实例
     */
    @JvmStatic
    fun getStatusInstance(): EstScreenInterface {
        // ScreenFactory returns the single EstFullScreenStatusImpl object, so every caller shares
        // one stateless instance.
        return ScreenFactory.getInstance()
    }

    /**
     * 设置子键盘不可见
     * @param view View 子键盘view
     */
    @JvmStatic
    fun hideSubSoftKeyboard(view: View?) {
        if (isHuaweiDesktopType) {
            // 控制子键盘消失
            view?.visibility = View.GONE
        }
    }

    /**
     * 隐藏软键盘
     */
    @JvmStatic
    fun hideSoftKeyboard(context: Context, view: View) {
        EstKeyBoardUtils.hideSoftKeyboard(context, view)
        if (isHuaweiDesktopType) {
            EventBus.getDefault().post(EstKeyboardMockHuaweiEvent(false))
        }
    }

    /**
     * 显示软键盘
     */
    @JvmStatic
    fun showSoftKeyboard(context: Context, view: View) {
        EstKeyBoardUtils.showSoftKeyboard(context, view)
        if (isHuaweiDesktopType) {
            EventBus.getDefault().post(EstKeyboardMockHuaweiEvent(true))
        }
    }

    /**
     * 软键盘是显示的状态
     * @param window Window
     * @param view View
     * @param mockKey1 View?    如果是华为相关的，需要判断模拟键盘是否显示
     * @param mockKey2 View?
     * @return Boolean
     */
    @JvmStatic
    fun isSoftKeyboardActive(
        window: Window,
        view: View,
        mockKey1: View?,
        mockKey2: View?
    ): Boolean {
        if (isHuaweiDesktopType) {
            // && binds tighter than ||, so this is true when either mock view is non-null and
            // VISIBLE. If both are null, it is false.
            return mockKey1 != null && mockKey1.visibility == View.VISIBLE || mockKey2 != null && mockKey2.visibility == View.VISIBLE
        }
        return EstKeyBoardUtils.isSoftKeyboardActiveOld(window)
    }


    /**
     * 获取状态栏高度
     * @param context Context
     * @return Int
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.applicationContext.resources
        // Looks up the framework's status_bar_height dimension by name. getIdentifier returns 0
        // when no such resource exists, and that case maps to a height of 0.
        val resourcesId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourcesId > 0) {
            context.applicationContext.resources.getDimensionPixelSize(resourcesId)
        } else {
            0
        }
    }

    /**
     * 将 Activity 设置为不透明
     * @param activity Activity?
     */
    @JvmStatic
    fun setActivityOpaque(activity: Activity?) {
        if (activity == null) return
        try {
            // The method is found and invoked by reflection. Any exception, such as the method not
            // being found, is caught and ignored, so the call then has no effect.
            val convertFromTranslucent = Activity::class.java
                .getMethod("convertFromTranslucent")
            convertFromTranslucent.isAccessible = true
            convertFromTranslucent.invoke(activity);
        } catch (e: Exception) {

        }
    }

    /**
     * 获取最小键盘高度
     * @return Int
     */
    @JvmStatic
    fun getMinKeyHeight(): Int {
        // 如果是横屏键盘就整体下降、 竖屏就高点
        val app = EstAppHolder.getApplication()
        // Landscape gets the smaller minimum: 200dp versus 300dp in portrait, converted to pixels.
        return if (EstScreenUtils.isLandscape(app)) {
            EstDpUtil.dp2px(200)
        } else {
            EstDpUtil.dp2px(300)
        }
    }

    /**
     * 获取软键盘高度
     * @param window Window
     * @param view View 根节点
     * @return Int
     */
    @JvmStatic
    fun getSoftKeyboardHeight(window: Window, view: View): Int {
        // Delegates to the visible-frame measurement in getFullScreenSoftKeyboardHeight.
        return getFullScreenSoftKeyboardHeight(window)
    }


    /**
     * 获取全屏软键盘高度
     * @param window Window
     * @return Int
     */
    fun getFullScreenSoftKeyboardHeight23(window: Window, view: View): Int {
        var keyH = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val rootView = view
            val rootWindowInsets = ViewCompat.getRootWindowInsets(rootView)!!
            //获取键盘高度
            val insets = rootWindowInsets.getInsets(WindowInsetsCompat.Type.ime())
            //获取系统栏高度
            val navBarInsets = rootWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The IME inset's bottom includes the system bars, so subtracting the bar inset leaves
            // only the keyboard. For example, a 900 px IME inset with 120 px of bars gives 780.
            // Below API 23 the result stays 0.
            keyH = insets.bottom - navBarInsets.bottom;

        }
        return keyH
    }

    /**
     * 获取底部导航栏高度
     */
    fun getNavigationBars(view: View) {
        // 获取底部导航栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val rootView = view
            val rootWindowInsets = ViewCompat.getRootWindowInsets(rootView)!!
            //获取底部导航栏高度
            val navBarInsets = rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            Log.d(TAG, "insets = ${navBarInsets.bottom}");
        }
    }

    /**
     * 获取 全面屏的键盘高度
     * @param window Window
     * @return Int
     */
    private fun getFullScreenSoftKeyboardHeight(window: Window): Int {
        // 获取屏幕高度
        val screenHeight = EstViewHelper.getSize(window.context).y
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        // The visible frame excludes whatever covers the window, so the difference is the space
        // taken by the keyboard and other obscured areas. For example, a 2400 px screen with a
        // 1500 px visible frame gives 900.
        val keyHeight =
            screenHeight - (rect.bottom - rect.top)
        Log.d(
            TAG,
            "screenHeight=$screenHeight s-rect = $rect  keyH=$keyHeight"
        )
        return keyHeight
    }

    /**
     * 是否是悬浮键盘
     * @return Boolean
     */
    @JvmStatic
    fun isFloatKeyboard(window: Window, view: View): Boolean {
        if (isHuaweiDesktopType) {
            return true
        }
        val height = getSoftKeyboardHeight(window, view)
        // A height under 10 px means no docked keyboard is taking space, and that case is reported
        // as floating.
        return height < 10
    }

    fun setListener(view: View) {
        // The listener only logs whether the IME is visible. It returns the insets unchanged, so
        // the rest of inset dispatch still receives them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            //设置键盘是否可见
            val isKeyboardShow = insets.isVisible(WindowInsetsCompat.Type.ime())
            Log.d(TAG, "setOnApplyWindowInsetsListener = $isKeyboardShow")
            insets
        }
    }

    /**
     * 获取分辨率
     * @param params EstContentParams
     * @param shortEdge Int             短边分辨率
     * @param orientationConfig Int     当前指定的方向配置
     */
    fun getContentResolution(
        params: EstContentParams,
        shortEdge: Int,
        orientationConfig: Int
    ): Point {
        // The long edge comes from the view's aspect ratio. The view counts as landscape only when
        // it is wider than tall, so a square view counts as portrait when orientationConfig is 2.
        val longEdge = getStatusInstance().getContentLongEdge(params, shortEdge)
        val p = EstFullScreenStatusImpl.getContent(params)
        val isLandscape: Boolean = p.y < p.x
        return EstResolutionHelper.reCorrectionResolution(params.window.context, shortEdge, longEdge, orientationConfig, isLandscape)
    }

    object ScreenFactory {
        /**
         * 获取屏幕信息
         *
         */
        @JvmOverloads
        fun getInstance(type: Int = 0): EstScreenInterface {
            return EstFullScreenStatusImpl
        }
    }
}
