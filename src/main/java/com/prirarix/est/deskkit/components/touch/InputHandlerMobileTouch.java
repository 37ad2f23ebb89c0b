/*
 * Turns touch and external-mouse MotionEvents on the desktop canvas into remote pointer actions:
 * taps, long-press clicks, button-held drags, two-finger zoom or scroll, wheel scrolling and
 * canvas panning. onTouchEvent first feeds each event to the finger manager, then steps a mode
 * state machine held in the shared InputHandlerState, then writes the working matrix back to the
 * canvas, and finally passes the event to an Android GestureDetector, whose callbacks on this
 * class handle taps, double taps, long presses and scroll gestures. Coordinate mapping, scaling
 * and most sends go through InputRemoteDecorator, which receives the same state object; button
 * presses and moves go to RemotePointer.
 */
package com.prirarix.est.deskkit.components.touch;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.components.communication.consts.EstMouseAction;
import com.prirarix.est.deskkit.components.communication.consts.EstMouseFeedbackType;
import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseEvent;
import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseInfo;
import com.prirarix.est.deskkit.components.mouse.RemotePointer;
import com.prirarix.est.deskkit.components.scale.OnCanvasScaleListener;

public class InputHandlerMobileTouch extends
        GestureDetector.SimpleOnGestureListener implements SuperInputEventHandler
{

    public static final String TAG = "InputHandlerMobileTouch";

    private RemotePointer remotePointer;

    InputRemoteDecorator mouseDecorator;

    private OnCanvasScaleListener scaleListener;

    /**
     * Set to LONG_CLICK by onLongPress and to DRAG once a long-press gesture has moved more than 5
     * screen pixels from its down point; at ACTION_UP, LONG_CLICK produces a long click and DRAG
     * releases the left button. ACTION_DOWN does not reset it.
     */
    private InputDragEnum dragToLongClickTransitionMode = InputDragEnum.DRAG;

    private InputHandlerState state;

    private InputHandlerParams params;
    
    private GestureDetector gestureDetector;
    
    /**
     * Remote coordinates of the latest touch down; onDragMove measures its thresholds from here
     * and sends its deferred button press here.
     */
    private int touchDownPosX = 0;
    private int touchDownPosY = 0;
    /**
     * Whether onDragMove has already sent the button-down and drag start for the current touch;
     * cleared on each touch ACTION_DOWN.
     */
    private boolean touchDownPosSend = false;
    
    protected InputBgImageInterface canvas;


    /**
     * The callback reads params when it fires, not when it is built, since this initializer runs
     * before the constructor assigns params. A confirmed double tap becomes a long click only when
     * params.enableDoubleTapConfirmed is set; a null event is logged and dropped.
     */
    InputFingerManager inputFingerManager = new InputFingerManager(new SimpleInputGesture()
    {

        @Override
        public void on2TapConfirmed(MotionEvent event)
        {
            if (event == null) {
                
                EstLogger.e(TAG, "event = null");
                return;
            }
            
            if (params.enableDoubleTapConfirmed) {
                mouseDecorator.longClick(event);
            }
        }
    });

    public InputHandlerMobileTouch(InputHandlerParams params)
    {
        this.params = params;
        remotePointer = params.remotePointer;
        canvas = params.canvas;

        // The decorator and this handler are given the same state object, so fields written
        // through one are seen by the other.
        mouseDecorator = new InputRemoteDecorator(params.remotePointer, params.state,
                params.canvasScale);
        gestureDetector = new GestureDetector(params.context, this);
        this.state = params.state;
    }

    @Override
    public void setScaleListener(OnCanvasScaleListener scaleListener)
    {
        this.scaleListener = scaleListener;
    }

    @Override
    public void release()
    {
        // onTouchEvent dereferences the detector, so no touch event may be delivered after
        // release.
        gestureDetector = null;
    }

    @Override
    public boolean pointerMove(MotionEvent event)
    {
        // Maps the hover position to remote coordinates and moves the hardware pointer; returning
        // false reports the event as not consumed.
        int xx = mouseDecorator.getTx(event);
        int yy = mouseDecorator.getTy(event);
        remotePointer.moveHwPointer(xx, yy, false);
        return false;
    }

    @Override
    public boolean pointerScroll(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The finger manager sees every event before the mode logic, so its isFilter result is
        // current when ACTION_MOVE consults it.
        inputFingerManager.onTouchEvent(event);

        // Events the decorator does not classify as touch take the button-state path in DOWN, MOVE
        // and UP instead of the mode state machine.
        boolean isSourceTypeTouch = mouseDecorator.isSourceTypeTouch(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            if (!isSourceTypeTouch)
            {
                mouseDecorator.handleButtonStateChange(event);
            }
            else
            {
                
                // Every touch starts in CLICK; ACTION_MOVE, onLongPress and a second finger move
                // it on to other modes.
                state.mode = (InputHandlerState.CLICK);
                
                state.newestActionDownX = event.getX();
                state.newestActionDownY = event.getY();

                state.newestTouchX = event.getX();
                state.newestTouchY = event.getY();

                // Re-enables the matrix write-back at the end of this method for the new gesture.
                state.hasSettingChanged = false;

                mouseDecorator.recordLastAction(event);

                // Both matrices start as the canvas's current matrix: currentMatrix is the
                // gesture's baseline and mutativeMatrix is the one written back to the canvas
                // after each event.
                state.currentMatrix.set(canvas.getImageMatrix());

                state.mutativeMatrix.set(canvas.getImageMatrix());

                // 获取当前缩放比例
                float[] f = new float[9];
                state.currentMatrix.getValues(f);

                // Screen scale relative to the decorator's base canvas scale; for example, a
                // matrix X scale of 3.0 over a canvas scale of 1.5 gives 1.5.
                state.currentScreenScaleV = f[Matrix.MSCALE_X]
                        / mouseDecorator.getCanvasScaleX();

                state.firstFingerPoint.set(event.getX(), event.getY());
                touchDownPosX = mouseDecorator.getTx(event);
                touchDownPosY = mouseDecorator.getTy(event);
                touchDownPosSend = false;
                
                movePointer(event);
            }
            break;

        case MotionEvent.ACTION_HOVER_MOVE:

            mouseDecorator.actionHoverMove(event);

            break;

        case MotionEvent.ACTION_MOVE:
            state.newestTouchX = event.getX();
            state.newestTouchY = event.getY();

            if (!isSourceTypeTouch)
            {
                mouseDecorator.handleButtonStateChange(event);
            }
            else
            {

                // In CLICK, the first move still within 15 pixels of the down point is swallowed,
                // after which isValidMove marks the touch as moving so later moves are not; moves
                // the finger manager filters are also ignored. Everything else falls into the mode
                // logic below.
                if ((state.mode == InputHandlerState.CLICK)
                        && isValidMove(event))
                {
                    
                }else if(inputFingerManager.isFilter()){
                }
                else
                {

                    // While the canvas is in translate mode, moves pan the canvas and skip the
                    // mode logic.
                    if (canvas.getTouchMode() == InputTouchStatus.MODE_TOUCH_TRANS)
                    {
                        // 如果移动过程中缩放拉动超过零界点
                        mouseDecorator
                                .translate(event, canvas);
                        mouseDecorator.recordLastAction(event);
                        break;
                    }
                    
                    // A move after a long press turns it into a drag but remembers it began as a
                    // long press, so an up without real movement still yields a long click.
                    if (state.mode == InputHandlerState.LONG_CLICK)
                    {
                        state.mode = (InputHandlerState.DRAG);
                        dragToLongClickTransitionMode = InputDragEnum.LONG_CLICK;
                    }

                    if (state.mode == InputHandlerState.DRAG)
                    {
                        // More than 5 screen pixels from the down point in either axis counts as
                        // real dragging; from then on the up releases the left button instead of
                        // long-clicking.
                        if (isValidDrag(event))
                        {
                            dragToLongClickTransitionMode = InputDragEnum.DRAG;
                        }

                        onDragMove(event);

                    }
                    else if (state.mode == InputHandlerState.UNDEFINE_ZOOM_SCROLL)
                    {
                        // The decorator's result becomes the new mode, choosing between zoom and
                        // scroll from this move.
                        state.mode = mouseDecorator
                                .isZoomOrScroll(event, canvas);
                    }
                    else if (state.mode == InputHandlerState.ZOOM)
                    {
                        mouseDecorator.scale(event, canvas, scaleListener);
                    }
                    else if (event.getPointerCount() == 1)
                    {
                        mouseDecorator.sendScrollEvents(event);

                    }
                    else if (state.mode == InputHandlerState.SCROLL
                            && event.getPointerCount() == 2)
                    {
                        mouseDecorator.sendScrollEvents(event);
                    }
                    else if (event.getPointerCount() >= 2)
                    {
                        // 多指且未识别的手势不记录位置
                        break;
                    }

                    mouseDecorator.recordLastAction(event);
                }

            }
            break;

        case MotionEvent.ACTION_UP:
            if (!isSourceTypeTouch)
            {
                mouseDecorator.handleButtonStateChange(event);
            }
            else
            {
                
                // Cleared so isValidMove can swallow the first small move of the next touch.
                state.isTouchMoving = false;

                // Ending a pan only returns the canvas to default touch mode; no click or button
                // release is sent.
                if (canvas.getTouchMode() == InputTouchStatus.MODE_TOUCH_TRANS)
                {
                    float[] fm = new float[9];
                    float[] fc = new float[9];
                    
                    state.currentMatrix.getValues(fc);
                    state.mutativeMatrix.getValues(fm);
                    canvas.setTouchMode(InputTouchStatus.MODE_TOUCH_DEFAULT);
                }
                else
                {

                    canvas.setTouchMode(InputTouchStatus.MODE_TOUCH_DEFAULT);
                    // A long press whose later moves stayed within 5 pixels ends as a long click;
                    // only a move beyond 5 pixels switches the flag to DRAG.
                    if ((state.mode == InputHandlerState.LONG_CLICK || state.mode == InputHandlerState.DRAG)
                            && dragToLongClickTransitionMode == InputDragEnum.LONG_CLICK)
                    {
                        EstLogger.d(TAG, "[up] long click mode");
                        longClick(event);
                    }
                    else
                    {
                        // A real drag ends by releasing the left button.
                        if (state.mode == InputHandlerState.DRAG)
                        {
                            mouseDecorator.leftButtonRelease(event);

                        }
                    }

                }

                // Both modes are reset so nothing carries into the next gesture.
                state.mode = InputHandlerState.DEFAULT;
                state.lastMode = InputHandlerState.DEFAULT;
            }
            break;
        // A cancelled gesture releases a held drag button and resets modes like an up, but never
        // produces a long click.
        case MotionEvent.ACTION_CANCEL:
            state.isTouchMoving = false;
            canvas.setTouchMode(InputTouchStatus.MODE_TOUCH_DEFAULT);
            if (state.mode == InputHandlerState.DRAG)
            {
                mouseDecorator.leftButtonRelease(event);
            }
            state.mode = InputHandlerState.DEFAULT;
            state.lastMode = InputHandlerState.DEFAULT;
            break;
        // Only the step to exactly two pointers starts an undecided zoom/scroll and stores both
        // fingers' start points; a real drag already under way keeps going instead.
        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() == 2)
            {
                if (!(state.mode == InputHandlerState.DRAG && dragToLongClickTransitionMode == InputDragEnum.DRAG))
                {
                    state.mode = InputHandlerState.UNDEFINE_ZOOM_SCROLL;
                    state.doubleFirstFingerX = event.getX(0);
                    state.doubleFirstFingerY = event.getY(0);
                    state.doubleSecondFingerX = event.getX(1);
                    state.doubleSecondFingerY = event.getY(1);
                }
            }

            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting one finger commits the zoom scale and, unless dragging, drops back to
            // DEFAULT. Any remaining finger then takes the single-pointer scroll path.
            if (state.mode == InputHandlerState.ZOOM)
            {
                state.currentScreenScaleV = state.mutativeScaleV;
                state.lastMode = InputHandlerState.ZOOM;
            }
            else if (state.mode == InputHandlerState.SCROLL)
            {
                state.lastMode = InputHandlerState.SCROLL;
            }
            if (state.mode != InputHandlerState.DRAG)
            {
                state.mode = InputHandlerState.DEFAULT;
            }
            break;
        // Wheel input sets exactly one direction flag, vertical taking priority over horizontal,
        // with swipeSpeed as the magnitude truncated to int; for example, AXIS_VSCROLL of -1.0
        // sets scrollDown with speed 1, while -0.5 sets scrollDown with speed 0. With both axes
        // zero nothing is sent.
        case MotionEvent.ACTION_SCROLL:
            //移动滑动条
            float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            float hScroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
            
            state.scrollIndex.scrollDown = false;
            state.scrollIndex.scrollUp = false;
            state.scrollIndex.scrollRight = false;
            state.scrollIndex.scrollLeft = false;
            
            if (vScroll < 0)
            {
                state.scrollIndex.swipeSpeed = (int) (-1 * vScroll);
                state.scrollIndex.scrollDown = true;
                mouseDecorator.sendScrollEvents(event);
            }
            else if (vScroll > 0)
            {
                state.scrollIndex.swipeSpeed = (int) (vScroll);
                state.scrollIndex.scrollUp = true;
                mouseDecorator.sendScrollEvents(event);
            }
            else if (hScroll < 0)
            {
                state.scrollIndex.swipeSpeed = (int) (-1 * hScroll);
                state.scrollIndex.scrollRight = true;
                mouseDecorator.sendScrollEvents(event);
            }
            else if (hScroll > 0)
            {
                state.scrollIndex.swipeSpeed = (int) (hScroll);
                state.scrollIndex.scrollLeft = true;
                mouseDecorator.sendScrollEvents(event);
            }
            
            break;
        }
      // Each event ends by pushing the working matrix to the canvas, unless hasSettingChanged was
      // set after the last down.
      if (!state.hasSettingChanged)
      {
          canvas.setImageMatrix(state.mutativeMatrix);
      }
      // The detector runs last, so callbacks it fires while handling this event see the mode
      // already updated.
      gestureDetector.onTouchEvent(event);

        return true;
    }

    /**
     * 首次移动仍在按下点15像素以内时返回true，并标记为正在移动
     */
    private boolean isValidMove(MotionEvent event)
    {
        if (state.isTouchMoving)
        {
            return false;
        }

        boolean valid = Math.abs(event.getX() - state.newestActionDownX) <= 15
                && Math.abs(event.getY() - state.newestActionDownY) <= 15;
        if (valid)
        {
            state.isTouchMoving = true;
        }
        return valid;
    }

    /**
     * Measured in screen pixels from the down point, unlike onDragMove, which uses remote
     * coordinates; for example, down at (100,100) and a move to (104,106) is a drag because Y
     * moved 6.
     */
    private boolean isValidDrag(MotionEvent event)
    {
        float xDist = Math.abs(event.getX() - state.newestActionDownX);
        float yDist = Math.abs(event.getY() - state.newestActionDownY);

        if (xDist > 5
                || yDist > 5)
        {
            return true;
        }
        return false;
    }

    /**
     * Sends LONG_PRESS_UP feedback at the lift position when a callback is registered, then has
     * the decorator perform the click.
     */
    @Override
    public void longClick(MotionEvent event)
    {
        EstLogger.d(TAG,"mock longClick");
        if (remotePointer.getMouseCallBack() != null) {
            remotePointer.getMouseCallBack().onMouseFeedback(
            		new EstDeskMouseInfo(
                            EstMouseFeedbackType.LONG_PRESS_UP, event.getX(),
                            event.getY(), false));
        }
        mouseDecorator.longClick(event);
    }

    /**
     * Button-held drag in remote coordinates with a threshold: moves within 15 of the down point
     * in both axes send nothing, and the first move beyond 15 presses the left button at the down
     * point, waits, starts the drag there, and then sends it and every later move beyond 15 as
     * button-held moves. Example: down at (100,100); (110,100) sends nothing; (120,100) sends down
     * and dragStart at (100,100), then a move to (120,100).
     */
    public boolean onDragMove(MotionEvent event)
    {
        if (remotePointer != null)
        {
            int metaState = event.getMetaState();
            int x = mouseDecorator.getTx(event);
            int y = mouseDecorator.getTy(event);
            
            //move 5；开始touch down 15
            if (Math.abs(touchDownPosX - x) > 5 || Math.abs(touchDownPosY - y) > 5) {
            	int th = (Math.abs(touchDownPosX - x) > 15 || Math.abs(touchDownPosY - y) > 15) ? 1 : 0;
            	
            	//等待大于15才做拖动的情况，补定点到拖动点
            	if (!touchDownPosSend && th == 1) {
            		touchDownPosSend = true;
                	remotePointer.leftButtonDown(touchDownPosX, touchDownPosY, metaState);
                	try {
                        // Blocks the calling thread for 30 ms between the button press and the
                        // drag start.
                        Thread.sleep(30);
                    } catch (InterruptedException e1) {
                    	
                        e1.printStackTrace();
                    }
                	remotePointer.dragStart(touchDownPosX, touchDownPosY, metaState);
            	}
            	if (th == 1) {
            		remotePointer.moveMouseButtonDown(x, y, metaState);
            	}
            }
            
        }
        return true;
    }
    
    private void setMousePositon() {
    }
    
    /**
     * Places the remote pointer at the touch point without pressing any button.
     */
    private void movePointer(MotionEvent event) {
        
        event.getMetaState();
        int x = mouseDecorator.getTx(event);
        int y = mouseDecorator.getTy(event);
        
        remotePointer.movePointer(x, y);
    }
    
    @Override
    public void resetMousePosition()
    {
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        return mouseDecorator.onDoubleTap(e);
    }

    @Override
    public boolean pointerEvent(MotionEvent event, int x, boolean bHide)
    {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        EstLogger.d(TAG, "onSingleTapConfirmed");
        return mouseDecorator.onSingleTapConfirmed(e);
    }

    /**
     * Only touch sources enter long-press mode. The press itself sends only LONG_PRESS_DOWN
     * feedback; the remote action is deferred to ACTION_UP, where it becomes a long click or,
     * after movement, a drag release.
     */
    @Override
    public void onLongPress(MotionEvent e)
    {
        if (!mouseDecorator.isSourceTypeTouch(e)) {
            return;
        }
        
        EstLogger.d(TAG,"Physics onLongPress");
        dragToLongClickTransitionMode = InputDragEnum.LONG_CLICK;
        state.mode = InputHandlerState.LONG_CLICK;
        if (remotePointer.getMouseCallBack() != null) {
            remotePointer.getMouseCallBack().onMouseFeedback(
            		new EstDeskMouseInfo(
                            EstMouseFeedbackType.LONG_PRESS_DOWN, e.getX(),
                            e.getY(), false));
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY)
    {
        return mouseDecorator.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Replays a desk mouse event on the remote pointer with meta state 0 and coordinates truncated
     * to int. Wheel actions are followed by a button-up move at the same point; other actions go
     * by button state, where only DOWN and UP on LEFT or RIGHT do anything.
     */
    @Override
    public void dispatchMouseEvent(EstDeskMouseEvent deskMoudeEvent)
    {
        int locX = (int)deskMoudeEvent.getX();
        int locY = (int)deskMoudeEvent.getY();

        switch (deskMoudeEvent.getAction())
        {
        case MOVE:
            remotePointer.movePointer(locX, locY);
            break;
        case SCROLL_UP:
            remotePointer.scrollUp(locX, locY, 0);
            remotePointer.moveMouseButtonUp(locX, locY, 0);
            break;
        case SCROLL_DOWN:
            remotePointer.scrollDown(locX, locY, 0);
            remotePointer.moveMouseButtonUp(locX, locY, 0);
            break;
        default:
            switch (deskMoudeEvent.getButtonState())
            {
            case RIGHT:
                if (deskMoudeEvent.getAction() == EstMouseAction.DOWN)
                {
                    remotePointer.rightButtonDown(locX, locY, 0);
                }
                if (deskMoudeEvent.getAction() == EstMouseAction.UP){
                	remotePointer.rightReleaseButton(locX, locY, 0);
            	}
                break;
            case LEFT:
                if (deskMoudeEvent.getAction() == EstMouseAction.DOWN)
                {
                    remotePointer.leftButtonDown(locX, locY, 0);
                }
                if (deskMoudeEvent.getAction() == EstMouseAction.UP){
                	remotePointer.leftReleaseButton(locX, locY, 0);
                }
                break;
            default:
                break;
            }
        }
    }

}
