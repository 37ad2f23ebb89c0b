/*
 * Sizes and positions the remote-desktop image view and the mouse overlay layer, keeps the
 * decorator model's display point in step with them, and maps remote redraw rectangles into view
 * coordinates. Lifecycle callbacks register this object on the EventBus in onCreate and unregister
 * it in onDestroy, so the two event handlers only run between those calls. Resolution and
 * configuration changes compute a target point, store it with setDisplayPoint, resize both layers
 * to it and hand it to canvasScale. The keyboard path instead pins both layers to the top with a
 * reduced height, and resetCanvas later restores them from the stored display point. The state
 * shared across methods is that stored point, the decorator model's current display size and the
 * image view's matrix.
 */
package com.prirarix.est.deskkit.mvp.presenter

import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.Window
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner

import com.bradetro.frame.utils.EstScreenUtils
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.components.render.InputBgImageDecorator
import com.prirarix.est.deskkit.components.render.InputRenderInterface
import com.prirarix.est.deskkit.components.scale.CanvasScale
import com.prirarix.est.deskkit.components.screen.EstContentParams
import com.prirarix.est.deskkit.components.screen.EstScreenManager
import com.prirarix.est.deskkit.event.EstCanvasMatrixChangeEvent
import com.prirarix.est.deskkit.event.EstSpiceWaitDisplayEvent
import com.prirarix.est.deskkit.mvp.base.EstDesktopBaseMainSubP
import com.prirarix.est.deskkit.utils.MatrixUtil
import com.prirarix.est.deskkit.widget.desktop.EstDesktopImageView
import com.prirarix.est.deskkit.widget.desktop.EstMouseLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.absoluteValue
import kotlin.math.max

/**
 * PackageName: com.prirarix.est.deskkit.mvp.presenter
 * Description: ui 背景层代理类，专门负责ui层逻辑如背景层计算 实现
 *
 * @see InputRenderInterface 作为输入法渲染接口
 */
class EstRenderSubP(
    private val mainP: EstDeskPresenter,
    private val ivDesktop: EstDesktopImageView,
    private val layoutMouse: EstMouseLayout
) : EstDesktopBaseMainSubP(mainP), InputRenderInterface {

    /**
     * Built around ivDesktop on first access. displayPoint and every size setter go through its
     * model, so they all share one stored display state.
     */
    val bgDecorator: InputBgImageDecorator by lazy {
        InputBgImageDecorator(ivDesktop)
    }

    /**
     * Lazy delegation caches the first value read from model; a later replacement of
     * model.canvasScale is not seen here.
     */
    private val canvasScale: CanvasScale by lazy { model.canvasScale }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EstLogger.d(TAG, "onCreate")
        // Pairs with the unregister in onDestroy; without it neither onMessageEvent handler
        // receives events.
        EventBus.getDefault().register(this)
        initRenderUi()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        EventBus.getDefault().unregister(this)
        ivDesktop.disconnectAndCleanUp("")
        layoutMouse.disconnectAndCleanUp("")
        EstLogger.d(TAG, "onDestroy\n")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        EstLogger.d(TAG, "EstRenderSubP onResume called.")
        // Redraws after a 500 ms delay rather than at once.
        postInvalidateCanvas()
    }

    /**
     * With alignmentTopWhenKeyShow off, only the decorator's keyboard flag changes. Otherwise, for
     * example, a content height of 1080 and a keyboard height of 400 give both layers a height of
     * 680, and the image view also gets a 400 bottom margin. Widths are left as they were.
     */
    override fun setCanvasWhenKeyboardShow(window: Window, keyboardChangeHeight: Int) {
        setSoftKeyboardActivate(true)
        if (deskConfig.displayOptions.alignmentTopWhenKeyShow) {
            val height = EstScreenManager.getStatusInstance().getContent(model.contentParams).y - keyboardChangeHeight
            EstLogger.d(TAG,"isScaleOrTranslate height=$height keyboardChangeHeight=$keyboardChangeHeight")
            setBgSizeTop(height, keyboardChangeHeight)
            setMouseSizeTop(height)
        }
    }

    /**
     * 根据视口坐标set view Rect
     */
    private fun setBgSize(p: Point) {
        // The cast requires a FrameLayout parent; any other parent throws ClassCastException.
        val layoutParams = ivDesktop.layoutParams as FrameLayout.LayoutParams
        //设置渲染宽高
        layoutParams.width = p.x
        layoutParams.height = p.y
        layoutParams.gravity = Gravity.CENTER
        ivDesktop.layoutParams = layoutParams
        // The decorator model records the requested layout size, not a measured size, because
        // layout has not run yet.
        bgDecorator.model.setCurrentDisplaySize(layoutParams.width, layoutParams.height)
    }

    /**
     * Changes only the height, bottom margin and gravity, so the view's width stays as it was and
     * its aspect ratio changes.
     */
    private fun setBgSizeTop(h: Int, marginBottom: Int) {
        val layoutParams = ivDesktop.layoutParams as FrameLayout.LayoutParams
        //设置渲染宽高
        layoutParams.height = h
        layoutParams.bottomMargin = marginBottom
        // Top gravity keeps the top edge of the desktop in place while the lower part gives way to
        // the keyboard.
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        ivDesktop.layoutParams = layoutParams
        bgDecorator.model.setCurrentDisplaySize(layoutParams.width, layoutParams.height)
    }

    /**
     * 设置鼠标层大小以匹配视口大小
     */
    private fun setMouseSize(p: Point) {
        // Mirrors setBgSize but does not update the decorator model.
        val layoutParams = layoutMouse.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = p.x
        layoutParams.height = p.y
        layoutParams.gravity = Gravity.CENTER
        layoutMouse.layoutParams = layoutParams
    }

    /**
     * 设置鼠标层大小以匹配视口大小
     */
    private fun setMouseSizeTop(h: Int) {
        val layoutParams = layoutMouse.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = h
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        layoutMouse.layoutParams = layoutParams
    }

    /**
     * 重置调整渲染层
     */
    private fun resetBgSize(window: Window) {
        // Restores only the height, taken from the stored display point; the keyboard path never
        // changes the width.
        val layoutParams = ivDesktop.layoutParams as FrameLayout.LayoutParams
        val height = displayPoint.y
        // When the height already matches, this returns before touching the margins, the decorator
        // model or the mouse layer.
        if (layoutParams.height == height) return //如果最准确则不再计算
        // 重置大小
        layoutParams.height = height
        layoutParams.gravity = Gravity.CENTER
        layoutParams.bottomMargin = 0
        layoutParams.topMargin = 0
        ivDesktop.layoutParams = layoutParams
        ivDesktop.invalidate()
        bgDecorator.model.setCurrentDisplaySize(layoutParams.width, layoutParams.height)
        // Gives the mouse layer the image view's kept width and restored height.
        setMouseSize(Point(layoutParams.width, layoutParams.height))
    }

    /**
     * 重置调整渲染层
     */
    fun reInitBgSize() {
        // Unlike resetBgSize, this always applies and restores the width as well.
        val layoutParams = ivDesktop.layoutParams as FrameLayout.LayoutParams
        val displayPoint = this.displayPoint
        // 重置大小
        layoutParams.height = displayPoint.y
        layoutParams.width = displayPoint.x
        layoutParams.gravity = Gravity.CENTER
        layoutParams.bottomMargin = 0
        layoutParams.topMargin = 0
        ivDesktop.layoutParams = layoutParams
        ivDesktop.invalidate()
        bgDecorator.model.setCurrentDisplaySize(layoutParams.width, layoutParams.height)
        setMouseSize(Point(displayPoint.x, displayPoint.y))
    }

    override fun refreshVirResolutionChange(window: Window, virPoint: Point) {
        // 通知视频视口改变
        val targetDisplay = EstScreenManager.getStatusInstance().getTargetDisplay(model.contentParams, virPoint)
        EstLogger.d(TAG, "targetDisplay= $targetDisplay virPoint$virPoint")
        this.setDisplayPoint(targetDisplay)
        setMouseSize(targetDisplay)
        setBgSize(targetDisplay)
        //设置渲染面板虚拟分辨率
        canvasScale.setCanvasVirSolution(targetDisplay, virPoint)
        // The callback applies the matrix scale for targetDisplay once refresh invokes it.
        ivDesktop.refresh(window, virPoint) {
            // 缩放回调
            canvasScale.cmdMatrixScale(targetDisplay)
        }
    }

    /**
     * Zero does nothing. With a current Y translation of -120 and a transY of 50, the sum is
     * negative, so the view shifts by 50 and ends at -70. With a current translation of -30, the
     * sum of 20 is non-negative, so the view shifts by 30 instead and ends at 0.
     */
    override fun resetManuallyTranslateY(transY: Float) {
        if (transY != 0f) {
            val imageMatrix = ivDesktop.imageMatrix

            // 获取当前矩阵的值
            val values = FloatArray(9)
            imageMatrix.getValues(values)
            val currentTransX = values[Matrix.MTRANS_X]
            val currentTransY = values[Matrix.MTRANS_Y]
            var translateY = transY
            if (currentTransY + transY >=0){
                translateY = currentTransY.absoluteValue
            }

            // 将 y 坐标的移动应用到矩阵上
            imageMatrix.postTranslate(0F, translateY)
                .also { imageMatrix.getValues(values) }
            // 设置修改后的矩阵回给 ImageView
            ivDesktop.imageMatrix = imageMatrix
        }
    }

    /**
     * The gap is the display height plus the absolute Y translation minus the scaled virtual
     * canvas height. With a display height of 1000, a translation of -200, a zoom of 1, a scale of
     * 1 and a virtual height of 1000, the gap is 200. The view then shifts down to 0 and the
     * method returns 200. A gap that is not positive, or a zero virtual height, moves nothing and
     * returns 0.
     */
    override fun adjustOrientation(): Float {
        //调整方向
        val imageMatrix = ivDesktop.imageMatrix
        // 获取当前矩阵的值
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        val currentTransY = values[Matrix.MTRANS_Y]

        // 横屏或者不旋转的横屏
        return (displayPoint.y + currentTransY.absoluteValue - canvasScale.zoomFactor * canvasScale.canvasScaleY * canvasScale.virtualCanvasPoint.y).let {
            if (canvasScale.virtualCanvasPoint.y > 0 && it > 0) {
                // 横屏主动向上移动
                resetManuallyTranslateY(it)
                it
            } else {
                0f
            }
        }
    }

    override fun notifyUpdateBitmap(x: Int, y: Int, width: Int, height: Int, inst: Int) {
        ivDesktop.notifyUpdateBitmap(x, y, width, height, inst)
    }

    /**
     * Maps the remote rectangle to view pixels by scaling with zoom and canvas scale and then
     * adding the matrix translation, padded by one remote pixel on each side. With x=10, w=20, a
     * zoom of 1, scaleX 2 and transX 5, the result is left 23 and right 67. toInt truncates.
     */
    override fun reDraw(x: Int, y: Int, w: Int, h: Int) {
        //计算缩放比
        val zoomFactor = canvasScale.zoomFactor
        // 获取实际的渲染偏移
        val matrixTrans = MatrixUtil.getMatrixTrans(ivDesktop.imageMatrix)

        // 乘以实际缩放
        val canvasScaleX = canvasScale.canvasScaleX
        val canvasScaleY = canvasScale.canvasScaleY

        val redrawRect = Rect(
            ((x - 1) * zoomFactor * canvasScaleX + matrixTrans.x).toInt(),
            ((y - 1) * zoomFactor * canvasScaleY + matrixTrans.y).toInt(),
            ((x + w + 1) * zoomFactor * canvasScaleX + matrixTrans.x).toInt(),
            ((y + h + 1) * zoomFactor * canvasScaleY + matrixTrans.y).toInt()
        )
        ivDesktop.reDraw(redrawRect)
    }

    /**
     * Returns the measured size, which is 0 before the first layout.
     */
    override fun getBgDesktopPoint(): Point = Point(ivDesktop.width, ivDesktop.height)

    /**
     * Has no backing field and is read from the decorator model on every access.
     */
    val displayPoint: Point
        get() = bgDecorator.model.getDisplayPoint()

    /**
     * True when the canvas is scaled or when the image view is shorter than the stored display
     * height, as it is while the keyboard path shrinks it.
     */
    fun isScaleOrTranslate(): Boolean {
        val flag = ivDesktop.height < displayPoint.y
        EstLogger.d(TAG,"isScaleOrTranslate  ivDesktop.height=${ivDesktop.height}  getDisplayPoint().y=${displayPoint.y}")
        return canvasScale.isCanvasScale || flag
    }

    /**
     * 设置是否显示键盘
     */
    private fun setSoftKeyboardActivate(isActivate: Boolean) {
        bgDecorator.setSoftKeyboardActivate(isActivate)
    }

    private fun initRenderUi() {
        ivDesktop.isDrawingCacheEnabled = false
    }

    /**
     * The order is: keyboard flag off, then undo any downward shift with adjustOrientation, then
     * restore the height.
     */
    override fun resetCanvas(window: Window) {
        setSoftKeyboardActivate(false)
        // 重置偏移
        adjustOrientation()
        // 重置尺寸
         resetBgSize(window)
    }

    /**
     * The new matrix carries only the event's scale, so any translation set earlier, for example
     * by resetManuallyTranslateY, is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EstCanvasMatrixChangeEvent) {
        val imageMatrix = Matrix()
        imageMatrix.reset()
        imageMatrix.preScale(event.canvasScaleX, event.canvasScaleY)
        ivDesktop.setImageMatrix(imageMatrix)
    }

    /**
     * 刷新所有桌面视口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(content: EstSpiceWaitDisplayEvent) {
        //内部操作双成回调
        ivDesktop.waitUntilInflated()
    }

    /**
     * 以当前的内容区域计算比率缩放
     */
    private fun getDisplayScaleValue(window: Window, currentW: Int, currentH: Int): Point {
        // Fits the current size inside the content area while keeping its aspect ratio. A current
        // size of 2000x1000 in content of 1000x800 gives a scale of max(2, 1.25) = 2 and a result
        // of 1000x500. A current size of 500x400 in content of 1000x1000 gives a scale of 0.5 and
        // a result of 1000x800.
        val content = EstScreenManager.getStatusInstance().getContent(model.contentParams)
        val screenHeight = content.y
        val screenWidth = content.x

        // VDI的缩放比
        val scale = max(currentW * 1f / screenWidth, currentH * 1f / screenHeight)
        // This map is built only to be logged.
        mapOf(
            "displayW" to screenWidth,
            "displayH" to screenHeight,
            "isLandscape" to EstScreenUtils.isLandscape(window.context),
            "currentW" to currentW,
            "currentH" to currentH,
        ).also { EstLogger.d(TAG, it.toString()) }
        return Point((currentW * 1f / scale).toInt(), (currentH * 1f / scale).toInt())
    }

    override fun postConfigurationChanged(window: Window) {
        //调整桌面大小
        val ivDesktopPoint = getBgDesktopPoint()
        // Skips the resize until the view has been measured; a zero size would feed zero into the
        // scale ratio.
        if (ivDesktopPoint.x == 0 || ivDesktopPoint.y == 0) {
            return
        }
        val sPoint = getDisplayScaleValue(window, ivDesktopPoint.x, ivDesktopPoint.y)
        EstLogger.d(TAG, "2--orientation desktop ivDesktopPoint= $ivDesktopPoint  sPoint=$sPoint")
        val pointYLand = sPoint
        // Follows the same store, mouse, background, matrix order as refreshVirResolutionChange,
        // but does not call setCanvasVirSolution, so the earlier virtual resolution is kept.
        this.setDisplayPoint(pointYLand)
        //更新拉伸比例
        setMouseSize(pointYLand)
        setBgSize(pointYLand)
        canvasScale.cmdMatrixScale(pointYLand)
    }

    private fun postInvalidateCanvas() {
        ivDesktop.postInvalidateDelayed(500)
    }

    /**
     * Takes content parameters, while the private overload takes a point. Both write the model
     * that displayPoint reads back.
     */
    fun setDisplayPoint(params: EstContentParams) {
        bgDecorator.model.setDisplay(params)
    }

    private fun setDisplayPoint(p: Point) {
        bgDecorator.model.setDisplay(p)
    }
}
