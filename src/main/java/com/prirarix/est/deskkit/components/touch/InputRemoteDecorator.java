/*
 * Maps touch and virtual-pointer input on a zoomable canvas to remote-desktop coordinates, and
 * forwards clicks, moves and scrolls to a wrapped RemotePointer. The constructor wraps that
 * pointer in a RemotePointerDecorator whose coordinate getters call back into this class. The
 * decorator sends the events, and this class converts positions using the canvas zoom factor and
 * the translation of state.currentMatrix. Positions, matrices and scroll data live in the shared
 * InputHandlerState: pointerMove, translate, scale, onScroll and isZoomOrScroll write it, and the
 * getters and send methods read it. For two fingers, isZoomOrScroll classifies the gesture and
 * records the pinch start that scale later divides by.
 */
package com.prirarix.est.deskkit.components.touch;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.bradetro.frame.utils.EstBoundaryUtil;
import com.bradetro.frame.utils.log.EstLogUtil;
import com.prirarix.est.deskkit.components.mouse.RemotePointer;
import com.prirarix.est.deskkit.components.scale.CanvasScale;
import com.prirarix.est.deskkit.components.scale.OnCanvasScaleListener;

public class InputRemoteDecorator {
    /**
     * Log tag for the debug messages in scale, which are printed only while isDebug is true.
     */
    final String TAG = "InputRemotePointerDecorator";
    private RemotePointerDecorator remotePointer;
    private CanvasScale canvasScale;
    /**
     * Multiplier applied to each finger delta before it is added to the virtual pointer position,
     * so a 10 px drag moves the pointer 18 px.
     */
    public static final float VIR_MOUSE_SPEED=1.8f;
    /**
     * Shared gesture state that this class both reads and writes, so any other holder of the same
     * instance sees these changes.
     */
    private InputHandlerState state;
    public InputRemoteDecorator(RemotePointer remotePointer, InputHandlerState state, CanvasScale canvasScale) {
        this.canvasScale=canvasScale;
        this.state=state;
        // Inside the anonymous subclass "this" names the decorator, so the outer instance is
        // captured to route the six coordinate getters back to this class.
        final InputRemoteDecorator out = this;
        this.remotePointer=new RemotePointerDecorator(remotePointer) {
            @Override
            public int getTy(MotionEvent event) {
                return out.getTy(event);
            }

            @Override
            public int getTx(MotionEvent event) {
                return out.getTx(event);
            }

            @Override
            public int getVirtualY() {
                return out.getVirtualY();
            }

            @Override
            public int getVirtualX() {
                return out.getVirtualX();
            }

            @Override
            public int getPointY(MotionEvent event) {
                return out.getPointY(event);
            }

            @Override
            public int getPointX(MotionEvent event) {
                return out.getPointX(event);
            }
        };
    }
    /**
     * Gates the debug logs in scale.
     */
    private boolean isDebug=false;
    public CanvasScale getCanvasScale() {
        return canvasScale;
    }
    public float getCanvasScaleX() {
        return canvasScale.getCanvasScaleX();
    }
    /**
     * 这个方法不仅仅针对于虚拟鼠标模式
     */
    public boolean pointerEvent(MotionEvent event, int fingerId, boolean isAccurateMode) {
       return remotePointer.pointerEvent(event,fingerId,isAccurateMode);
    }
    public boolean pointerScroll(MotionEvent event) {
        return remotePointer.pointerScroll(event);
    }
    /**
     * 拖动松手后，保存松手位置给虚拟鼠标，并初始化虚拟鼠标的缩放系数
     */
    public boolean pointerMove(float moveX, float moveY,InputBgImageInterface bgImageInterface,InputBgMouseInterface bgMouseInterface,boolean isAccurateMode) {
        // moveX and moveY arrive as deltas from the last recorded action; adding the last position
        // makes them absolute, and the (moveX - lastActionX) terms below recover the delta.
        moveX= state.lastActionX+moveX;
        moveY= state.lastActionY+moveY;
        /*
         * 将点击时的图片矩阵和动态矩阵都保存（后面会使用该矩阵来调整位置）
         */
        state.currentMatrix.set(bgImageInterface.getImageMatrix());
        state.mutativeMatrix.set(bgImageInterface.getImageMatrix());
        /*
         * 保存当前界面的缩放
         */
        float[] preMeasureEndValue =new float[9];
        state.currentMatrix.getValues(preMeasureEndValue);
        // Matrix X scale divided by canvas X scale gives the zoom apart from the canvas fit; e.g.
        // matrix scale 3 with canvas scale 1.5 gives 2, which scale() later multiplies by the
        // pinch factor.
        state.currentScreenScaleV =  (preMeasureEndValue[Matrix.MSCALE_X])/canvasScale.getCanvasScaleX();
        // Origin that translate measures finger offsets from.
        state.firstFingerPoint.set(moveX,moveY);
        /*
         * 由于虚拟鼠标进入到屏幕中以后，触摸时继承当前的屏幕缩放比例。所以TouchPad里面虚拟鼠标的坐标不能使用MotionEvent带出来的坐标
         * 当虚拟鼠标不在界面内的时候，鼠标使用虚拟的鼠标坐标。（VIR_MOUSE_SPEED用于校正虚拟鼠标坐标和触摸坐标的比例问题）
         */
        state.newestVirtualX+=(moveX-state.lastActionX)* VIR_MOUSE_SPEED;
        // The virtual position is kept within [0, size]; e.g. x = 5 with a -10 px drag gives 5 -
        // 18 = -13, stored as 0.
        Point tempPoint=bgImageInterface.getSize();
        if (state.newestVirtualX<0){
            state.newestVirtualX=0;
        }else if (state.newestVirtualX>tempPoint.x){
            state.newestVirtualX=tempPoint.x;
        }
        state.newestVirtualY+=(moveY-state.lastActionY)* VIR_MOUSE_SPEED;
        if (state.newestVirtualY<0){
            state.newestVirtualY=0;
        }else if (state.newestVirtualY>tempPoint.y){
            state.newestVirtualY=tempPoint.y;
        }
        bgMouseInterface.setAbsXY(state.newestVirtualX,state.newestVirtualY);
        /*
         * 更新虚拟鼠标的坐标
         */
        bgMouseInterface.reDrawRemotePointer(remotePointer.getPoint());
        /*
         * 记录最后的操作坐标
         */
        recordLastAction(moveX, moveY);
        /*
         *发送鼠标移动指令
         */
        int x= getVirtualX();
        int y=getVirtualY();
        if (isAccurateMode){
            remotePointer.moveHwPointer(x,y,true);
        }else {
            remotePointer.movePointer(x,y);
        }
        return false;
    }
    public void recordLastAction(MotionEvent event) {
        recordLastAction(event.getX(), event.getY());
    }
    /**
     * The stored point is the base for the next pointerMove delta and the value isSameToLastAction
     * compares against.
     */
    public void recordLastAction(float X, float Y) {
        /*
         * 保存触摸点坐标
         */
        state.lastActionX = X;
        state.lastActionY = Y;
    }
    public boolean isSameToLastAction(MotionEvent event) {
        // Exact float equality, so any sub-pixel change counts as a different position.
        return state.lastActionX == event.getX() && state.lastActionY == event.getY();  //松手的坐标
    }

    public void longClick(MotionEvent event) {
        remotePointer.longClick(event);
    }
    public boolean onDoubleTap(MotionEvent event) {
        return remotePointer.onDoubleTap(event);
    }
    public boolean onSingleTapConfirmed(MotionEvent event) {
       return remotePointer.onSingleTapConfirmed(event);
    }
    /**
     * In mouse gesture mode the virtual pointer position is used instead of the finger; otherwise
     * the event position is mapped. The decorator's getTx also lands here.
     */
    public int getTx(MotionEvent event) {
        if (state.isGestureTypeMouse()) {
            return getVirtualX();
        } else {
            return getPointX(event);
        }
    }

    public int getTy(MotionEvent event) {
        int y;
        if (state.isGestureTypeMouse()) {
            return getVirtualY();
        } else {
            y = getPointY(event);
        }
        return y;
    }

    /**
     * Subtracts the matrix X translation (index 2, MTRANS_X) and divides by the zoom factor,
     * truncating: event x 300, translation -100, zoom 2 gives 200. Returns 0 when there is no
     * canvasScale.
     */
    private int getPointX(MotionEvent event) {
        int x = 0;
        if (canvasScale != null) {
            float scale = canvasScale.getZoomFactor();
            float[] floats = new float[9];
            state.currentMatrix.getValues(floats);
            float currentDx = floats[2];
            x = (int) ((event.getX() - currentDx) / scale);
        }
        return x;
    }

    /**
     * Same mapping on the Y axis, with the translation at index 5 (MTRANS_Y).
     */
    private int getPointY(MotionEvent event) {
        int y = 0;
        if (canvasScale != null) {
            float scale = canvasScale.getZoomFactor();
            float[] floats = new float[9];
            state.currentMatrix.getValues(floats);
            float currentDy = floats[5];
            y = (int) ((event.getY() - currentDy) / scale);
        }
        return y;
    }
    /**
     * 获取虚拟鼠标的x坐标，按当前画布的平移和缩放转换为远程桌面上的坐标
     */
    private int getVirtualX(){
        // Uses newestVirtualX in place of an event position: virtual x 500, translation 0, zoom 2
        // gives 250; 0 when there is no canvasScale.
        int x = 0;
        if (canvasScale != null) {
            float scale = canvasScale.getZoomFactor();
            float[] floats = new float[9];
            state.currentMatrix.getValues(floats);
            float currentDx = floats[2];
            x = (int) ((state.newestVirtualX- currentDx) / scale);
        }
        return x;
    }
    /**
     * Y counterpart of getVirtualX, mapping newestVirtualY with the translation at index 5.
     */
    private int getVirtualY(){
        int y = 0;
        if (canvasScale != null) {
            float scale = canvasScale.getZoomFactor();
            float[] floats = new float[9];
            state.currentMatrix.getValues(floats);
            float currentDy = floats[5];
            y = (int) ((state.newestVirtualY- currentDy) / scale);
        }
        return y;
    }

    /**
     * Coordinates go through getTx/getTy, so in mouse mode the release lands at the virtual
     * pointer rather than under the finger; the event's meta state is forwarded with it.
     */
    public void leftButtonRelease(MotionEvent event) {
        if (remotePointer != null) {
            int metaState = event.getMetaState();
            int x = getTx(event);
            int y = getTy(event);
            remotePointer.leftReleaseButton(x, y, metaState);
        }
    }
    public void handleButtonStateChange(MotionEvent event){
        remotePointer.handleButtonStateChange(event);
    }
    /**
     * Reads the direction flags and swipeSpeed that onScroll stored in state.scrollIndex, so
     * onScroll must run first for the current gesture.
     */
    public void sendScrollEvents(MotionEvent event){
        remotePointer.sendScrollEvents(state.scrollIndex,event);
    }
    public void sendVirMouseScrollEvents(MotionEvent event){
        remotePointer.sendVirMouseScrollEvents(state.scrollIndex,event);
    }
    public void actionHoverMove(MotionEvent event){
        remotePointer.actionHoverMove(event);
    }
    /*====================================以下为多点触摸=======================================*/
    public void translate(MotionEvent event,InputBgImageInterface bgImageInterface) {
        /* 获取触摸点相对首次触摸点的位移 */
        float nowMidX = event.getX();
        float nowMidY = event.getY();
        float nowDX = nowMidX - state.firstFingerPoint.x;
        float nowDY = nowMidY - state.firstFingerPoint.y;
        float[] floats = new float[9];
        state.currentMatrix.getValues(floats);
        // currentDx and currentDy are how far the displayed image is already shifted; the clamps
        // below use their magnitudes as the room left to pan.
        float currentDx = floats[2];
        float currentDy = floats[5];
        // Extra panning room added while the soft keyboard is active.
        Point tempPoint=bgImageInterface.getCanvasManuallyDifferenceSize();
        /* 移动距离与图片填充相对窗口时长宽的差成正比*/
        if (canvasScale.getZoomFactor() != getMinimumScaleValue()||bgImageInterface.isCanvasManuallyScale()){
            // A rightward drag is capped at |currentDx|: with currentDx -300, a +500 drag becomes
            // +300.
            boolean nowDXPAbs = Math.abs(nowDX)>Math.abs(currentDx);
            if (nowDX>=0){
                if (nowDXPAbs){//图片到边界时，不允许前进
                    nowDX = Math.abs(currentDx);//前进至边界
                }
            }else{
                if (canvasScale.isCanvasScale()||bgImageInterface.isCanvasManuallyScale()){
                    // Leftward room is display width times (zoom - 1), plus the keyboard
                    // difference; e.g. width 1000 at zoom 2 gives 1000, so with currentDx -600 a
                    // -500 drag (total 1100) is cut to -400.
                    int canvasThreshold= (int)(bgImageInterface.getDisplayPoint().x*(canvasScale.getZoomFactor()- getMinimumScaleValue())/ getMinimumScaleValue())+
                            (bgImageInterface.isSoftKeyboardActivate() ? tempPoint.x: 0);
                    if ((Math.abs(nowDX)+Math.abs(currentDx))>Math.abs(canvasThreshold)){
                        nowDX = Math.abs(canvasThreshold)-Math.abs(currentDx);//左移至边界
                        nowDX= -nowDX;
                    }

                }else if (nowDXPAbs){
                    nowDX =-Math.abs(currentDx);//左移至边界
                }
            }
            // The Y axis follows the same rules, using display height and the keyboard height
            // difference.
            boolean nowDYPAbs = Math.abs(nowDY)>Math.abs(currentDy);
            if (nowDY>=0){
                if (nowDYPAbs) {//图片到边界时，不允许前进
                    nowDY = Math.abs(currentDy);//前进至边界
                }
            }else {
                if (canvasScale.isCanvasScale()||bgImageInterface.isCanvasManuallyScale()){
                    int canvasThreshold= (int)(bgImageInterface.getDisplayPoint().y*(canvasScale.getZoomFactor()- getMinimumScaleValue())/ getMinimumScaleValue())+
                            (bgImageInterface.isSoftKeyboardActivate() ? tempPoint.y: 0);
                    if ((Math.abs(nowDY)+Math.abs(currentDy))>Math.abs(canvasThreshold)){
                        nowDY = Math.abs(canvasThreshold)-Math.abs(currentDy);//上移至边界
                        nowDY= -nowDY;
                    }
                }else if (nowDYPAbs){
                    nowDY=-Math.abs(currentDy);//上移至边界
                }
            }
        }else {
            nowDX=0;
            nowDY=0;
        }
        // Rebuilt from currentMatrix on each call, so offsets do not pile up across move events
        // and currentMatrix stays unchanged.
        state.mutativeMatrix.set(state.currentMatrix);
        state.mutativeMatrix.postTranslate(nowDX, nowDY); // 设置平移
    }
    public void scale(MotionEvent event,InputBgImageInterface bgImageInterface,OnCanvasScaleListener listener) {
        float newDist = distance(event);
        // The ratio uses startDis set by isZoomOrScroll; pinches of 10 px or less are ignored.
        if (newDist > 10f) {
            scale(newDist / state.startDis, state.midPoint.x,state.midPoint.y,bgImageInterface,listener);// 设置缩放
        }
    }
    /**
     * Euclidean distance between pointers 0 and 1.
     */
    private float distance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Midpoint between pointers 0 and 1, used as the pinch centre.
     */
    private PointF mid(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return new PointF(event.getX(0) + x / 2, event.getY(0) + y / 2);
    }
    /**
     * Minimum zoom; translate treats this value as the unpanned state.
     */
    public float getMinimumScaleValue(){
        return 1.0f;
    }
    public float getMaximumScaleValue(){
        return 4.0f;
    }
    public void scale(float factor, float fx, float fy, InputBgImageInterface bgImageInterface,OnCanvasScaleListener listener) {
        /*
         * 限制缩放范围
         */
        float mutativeScale_temp=EstBoundaryUtil.getBoundary(state.currentScreenScaleV*factor, getMinimumScaleValue(), getMaximumScaleValue());
        // When the clamped zoom equals the maximum, factor is reset to match it: current 3 with
        // factor 1.5 gives 4.5, clamped to 4, so factor becomes 4/3.
        if (mutativeScale_temp==getMaximumScaleValue()){
            factor=getMaximumScaleValue()/state.currentScreenScaleV;
        }
        state.mutativeScaleV =mutativeScale_temp;
        /*
         * 保存缩放前的数据
         */
        state.preMeasureMatrix.set(state.currentMatrix); // 设置成对角线坐标系
        // currentMatrix scaled around the pinch point; only its translation is kept as
        // preDx/preDy.
        state.preMeasureMatrix.postScale(factor, factor, fx, fy); // 对之前的矩阵进行缩放
        float[] tmpPreScaleValue = new float[9];
        state.preMeasureMatrix.getValues(tmpPreScaleValue);
        float preDx = tmpPreScaleValue[Matrix.MTRANS_X];
        float preDy = tmpPreScaleValue[Matrix.MTRANS_Y];
        float[] tmpValue = new float[9];
        // The translation of mutativeMatrix, from pointerMove's snapshot or the last translate,
        // tells whether the image is currently shifted.
        state.mutativeMatrix.getValues(tmpValue);
        float nowDx = tmpValue[Matrix.MTRANS_X]; // 获取平移缩放之后的x坐标
        float nowDy = tmpValue[Matrix.MTRANS_Y]; // 获取平移缩放之后的y坐标
        Point displayPoint= bgImageInterface.getCurrentDisplayPoint();
        final int screenWidth=displayPoint.x;
        final int screenHeight=displayPoint.y;
        /*
         * Compute the boundary value
         */
        Point bgImageIntrinsicSize= bgImageInterface.getIntrinsicSize();
        // Zooming out from the minimum: a positive translation would open a gap at the top or
        // left, so it is set to 0.
        if (state.currentScreenScaleV == getMinimumScaleValue() && factor < 1) {
            if (preDx > 0) {
                preDx = 0;
            }
            if (preDy > 0) {
                preDy = 0;
            }
        }else if (mutativeScale_temp >= getMinimumScaleValue() && factor < 1) {
            if (nowDx!=0){
                // If the right edge would come inside the screen, preDx aligns it: screen 1000,
                // content 1000 × 1.5 × 1 = 1500, preDx -600 gives 1600 ≥ 1500, so preDx = -500.
                // The result is then capped at 0, and an unshifted image stays at 0.
                if (nowDx < 0 && Math.abs(preDx) + screenWidth >= bgImageIntrinsicSize.x * mutativeScale_temp * canvasScale.getCanvasScaleX()) {
                    preDx = screenWidth- bgImageIntrinsicSize.x * mutativeScale_temp * canvasScale.getCanvasScaleX();
                    EstLogUtil.d(isDebug,TAG,"recalculate preDX = "+preDx);
                }
                if (nowDx>0){
                    EstLogUtil.d(isDebug,TAG,"nowDX more than zero!!!please check the programe");
                }
                preDx=(preDx<0) ? preDx : 0;
            }else {
                preDx=0;
            }
            if (nowDy!=0){
                // Same right-edge alignment on Y, using screen height and canvasScaleY.
                if (nowDy < 0 && Math.abs(preDy) + screenHeight >= bgImageIntrinsicSize.y * mutativeScale_temp * canvasScale.getCanvasScaleY()) {
                    preDy =screenHeight- bgImageIntrinsicSize.y * mutativeScale_temp * canvasScale.getCanvasScaleY();
                    EstLogUtil.d(isDebug,TAG,"recalculate preDY = "+preDy);
                }
                if (nowDy>0){
                    EstLogUtil.d(isDebug,TAG,"nowDY more than zero!!!please check the programe");
                }
                preDy=(preDy<0) ? preDy : 0;
            }else {
                preDy=0;
            }
        }
        float mutable_x=canvasScale.getCanvasScaleX()*mutativeScale_temp;
        // setScale about pivot p gives translation p × (1 - s), so pivot preDx/(1 - s) yields
        // exactly preDx: preDx -200 with s 2 gives pivot 200. At s = 1 the pivot is 0, giving no
        // translation. The incoming fx, fy only served preMeasureMatrix.
        fx = (1 != mutable_x) ? (preDx / (1 - mutable_x)) : 0;
        float mutable_y = canvasScale.getCanvasScaleY() * mutativeScale_temp;
        fy = (1 != mutable_y) ? (preDy / (1 - mutable_y)) : 0;
        state.mutativeMatrix.setScale(mutable_x, mutable_y, fx, fy);
        float[] mValues = new float[9];
        state.mutativeMatrix.getValues(mValues);
        // The listener hears the new zoom before canvasScale stores it; the stored factor is what
        // the coordinate getters divide by.
        if (null!=listener){
            listener.onCanvasScale(mutativeScale_temp);
        }
        /*
         * 给画布加上缩放倍数
         */
        canvasScale.setZoomFactor(mutativeScale_temp);
    }

    public void releaseButton(MotionEvent event) {
        remotePointer.releaseButton(event);
    }
    public void movePointer(MotionEvent event) {
        remotePointer.movePointer(event);
    }
    /**
     * 也是作为滚动事件使用
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // All four flags are cleared first, so only the dominant axis is set; ties go to the
        // horizontal axis.
        InputScrollIndexBean scrollIndex=state.scrollIndex;
        scrollIndex.scrollUp = false;
        scrollIndex.scrollDown = false;
        scrollIndex.scrollLeft = false;
        scrollIndex.scrollRight = false;
        int disX = (int) Math.abs(distanceX);
        int disY = (int) Math.abs(distanceY);

        if (disY > disX) {
            if (distanceY > 0) {

                scrollIndex.scrollDown = true;
            } else {
                scrollIndex.scrollUp = true;
            }
            // Speed is (accumulated + distance) / 70. Below 1 it becomes 0 and the distance keeps
            // accumulating; at 1 or more the accumulator resets. Two 40 px moves: 40/70 gives 0
            // and stores 40, then 80/70 resets. Both axes share one accumulator.
            scrollIndex.swipeSpeed = (scrollIndex.accumulatedScroll + disY) / 70;
            scrollIndex.accumulatedScroll += disY;

        } else {
            if (distanceX > 0) {
                scrollIndex.scrollRight = true;
            } else {
                scrollIndex.scrollLeft = true;
            }
            scrollIndex.swipeSpeed = (scrollIndex.accumulatedScroll + disX) / 70;
            scrollIndex.accumulatedScroll += disX;
        }

        if (scrollIndex.swipeSpeed < 1) {
            scrollIndex.swipeSpeed = 0;
        } else {
            scrollIndex.accumulatedScroll = 0;
        }
        return true;
    }
    public int isZoomOrScroll(MotionEvent event,InputBgImageInterface bgImageInterface){

        // Each finger gets direction bits relative to its start point (1 left, 2 right, 4 down, 8
        // up) past 10 px. Finger 0 right 15 and finger 1 left 15 give 2 and 1, so ZOOM; both down
        // 12 give 4 & 4, so SCROLL.
        int res=0;
        int len=10;
        if (event.getX(0) - state.doubleFirstFingerX >= len) {
            res =res| 1 << 1;//向右
        } else if(state.doubleFirstFingerX - event.getX(0) >= len) {
            res=res| 1 << 0;//左
        }
        if (event.getY(0) - state.doubleFirstFingerY >= len) {
            res = res | 1 << 2;//向下
        } else if(state.doubleFirstFingerY - event.getY(0) >= len) {
            res = res | 1 << 3;//向上
        }
        int tempRes=0;
        if (event.getX(1) - state.doubleSecondFingerX >= len) {
            tempRes =tempRes| 1 << 1;//向右
        } else if(state.doubleSecondFingerX - event.getX(1) >= len) {
            tempRes=tempRes| 1 << 0;//左
        }
        if (event.getY(1) - state.doubleSecondFingerY > len) {
            tempRes = tempRes | 1 << 2;//向下
        } else if(state.doubleSecondFingerY - event.getY(1) > len) {
            tempRes =tempRes| 1 << 3;//向上
        }
        // A direction both fingers share returns SCROLL. A finger that has not moved 10 px returns
        // UNDEFINE_ZOOM_SCROLL. Otherwise ZOOM is returned, after the pinch start is stored.
        int scrollDirection=res & tempRes;//产生的触摸屏滚动
        if (((scrollDirection & 1<<3) >= 1 << 3) || ((scrollDirection & 1<<2) >= 1 << 2) || (scrollDirection & 1<<1) >= 1 << 1 || ((scrollDirection & 1<<0) >= 1 << 0))
            return InputHandlerState.SCROLL;
        if (res==0||tempRes==0) return InputHandlerState.UNDEFINE_ZOOM_SCROLL;
        if ((scrollDirection==0?1:0)!=0){
            // startDis and midPoint are the baseline scale(event) uses; the matrix is
            // re-snapshotted so scaling starts from the displayed image. If the distance is 10 px
            // or less, midPoint and the matrix keep their earlier values.
            state.startDis = distance(event);
            if (state.startDis > 10f) {
                state.midPoint = mid(event);
                //记录当前的缩放倍数
                state.currentMatrix.set(bgImageInterface.getImageMatrix());
            }
            return InputHandlerState.ZOOM;
        }else {
            return InputHandlerState.UNDEFINE_ZOOM_SCROLL;
        }
    }
    /**
     * Masking out the pointer-class bits leaves the touchscreen-specific bit, so a mouse, which
     * shares only the pointer class, gives false. An unknown device or an exception gives true.
     */
    public boolean isTouchEvent(MotionEvent event) {
        try {
            InputDevice inputDevice = InputDevice.getDevice(event.getDeviceId());
            if (inputDevice == null) {
                return true;
            }
            int source = inputDevice.getSources();
            // 仅检查触摸屏特有的位，不含指针类别位
            if ((source & InputDevice.SOURCE_TOUCHSCREEN & ~InputDevice.SOURCE_CLASS_POINTER) == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Same check as isTouchEvent, with identical results.
     */
    public boolean isSourceTypeTouch(MotionEvent event){
        try {
            InputDevice inputDevice = InputDevice.getDevice(event.getDeviceId());
            if (inputDevice == null) {
                return true;
            }
            int source = inputDevice.getSources();
            // 仅检查触摸屏特有的位，不含指针类别位
            if ((source & InputDevice.SOURCE_TOUCHSCREEN & ~InputDevice.SOURCE_CLASS_POINTER) == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
