package com.prirarix.est.deskkit.mvp.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.bradetro.frame.utils.EstAssert;
import com.bradetro.frame.utils.EstResourceUtils;
import com.bradetro.frame.utils.helper.EstAppHolder;
import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.EstSpiceSendMsg;
import com.prirarix.est.deskkit.bean.EstMockKeyboardOperateInfo;
import com.prirarix.est.deskkit.components.keyboard.EstKeyboardCallBack;
import com.prirarix.est.deskkit.components.keyboard.EstKeyboardLayoutParams;
import com.prirarix.est.deskkit.components.keyboard.RemoteKeyboard;
import com.prirarix.est.deskkit.components.keyboard.RemoteSpiceKeyboard;
import com.prirarix.est.deskkit.components.screen.EstContentParams;
import com.prirarix.est.deskkit.components.screen.EstScreenManager;
import com.prirarix.est.deskkit.openapi.R;
import com.prirarix.est.deskkit.widget.EstInterruptEditTextView;
import com.prirarix.est.deskkit.widget.EstOnInputConnectionListener;
import com.prirarix.est.deskkit.widget.input.SoftKeyboardExtraKey;
import com.prirarix.est.deskkit.widget.input.view.SoftKeyboardCommonItemView;
import com.prirarix.est.deskkit.widget.input.view.SoftKeyboardContrlItemView;
import com.prirarix.est.deskkit.widget.input.view.SoftKeyboardSubImageItemView;
import com.prirarix.est.deskkit.widget.input.view.SoftKeyboardSubTextItemView;
import com.prirarix.est.deskkit.widget.input.view.SuperSoftKeyboardItemView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class EstDeskKey0Ui {
    /**
     * Log tag for keyboard messages; enableSoftKeyboard, cmdOpen and cmdClose log under a separate
     * tag instead.
     */
    private final String TAG = "CloudDesktop_Keyboard";
    /**
     * The host activity: its window carries the FLAG_ALT_FOCUSABLE_IM toggle, and it is the
     * context for every key view and every resource lookup.
     */
    private Activity mContext;
    /**
     * The table and layout fields are public and are assigned by the caller from its own inflated
     * layout; the build and reset methods dereference them without null checks, except where a
     * method tests for null explicitly.
     */
    public TableLayout tableLayoutNumber;
    public TableLayout tableLayoutOpr;
    public TableLayout tableLayoutSpecial;
    public TableLayout tableLayoutFunction;
    /**
     * Wraps layoutKeyboardBar; its bottom margin is what setExtraWhenKeyboardEnable moves so the
     * bar sits above the keyboard area, and its visibility is what isKeyboardBarVisible reports.
     */
    public HorizontalScrollView scrollViewKeyboardBar;
    public LinearLayout layoutKeyboardBar;
    /**
     * Holds the four table panels; setSubHeight and resetSubKeyboardPanelHeight cast its layout
     * params to FrameLayout.LayoutParams, so its parent must be a FrameLayout.
     */
    public LinearLayout layoutKeyboardSub;
    /**
     * Hidden editor that the system input method types into; its input connection listener,
     * installed by initListener, hands each KeyEvent to sendKeyEventToServer.
     */
    public EstInterruptEditTextView editInput;
    /**
     * Assigned only by createRemoteKeyboard; it stays null if construction threw, and each sending
     * path checks it for null before use.
     */
    private RemoteKeyboard keyboard;
    private OnSoftKeyboardKeyListener softKeyboardKeyListener;
    /**
     * Key lists are built the first time their panel is initialised and then reused; a later call
     * builds views again only if the target layout has been emptied.
     */
    private ArrayList<SoftKeyboardExtraKey> softKeyboardFunctionKeys;
    private ArrayList<SoftKeyboardExtraKey> softKeyboardSpecialKeys;
    private ArrayList<SoftKeyboardExtraKey> softKeyboardOprKeys;
    private ArrayList<SoftKeyboardExtraKey> softKeyboardExtraKeys;
    private ArrayList<SoftKeyboardExtraKey> softKeyboardNumberKeys;
    /**
     * True while the custom sub-panels stand in for the system keyboard; flipped only by the -1
     * key and forced back to false by cmdOpen and cmdClose.
     */
    private boolean isABCEnable = false;
    /**
     * Row count handed to setRowMargins so the fourth row gets last-row margins; every panel here
     * builds exactly four rows of three cells.
     */
    private int totalRowNum = 4;
    /**
     * Grid shape of each sub-panel: cell width is the table's width divided by the column count
     * and cell height is softKeyboardHeight divided by the row count, both with integer division.
     */
    public static final int KEYBOARD_SUB_PANEL_COLUMN = 3;
    public static final int KEYBOARD_SUB_PANEL_ROW = 4;
    /**
     * Pixel height of the keyboard area, set by reCalculate, setSoftKeyboardHeight or the
     * floating-keyboard case of the -1 toggle, and zeroed by hideSoftKeyboardAll and
     * clearSoftKeyboardHeight0.
     */
    private int softKeyboardHeight;
    /**
     * Stored only when the remote keyboard is built successfully; used for the long-click request
     * of the -2 key and the canvas resize of the -1 toggle.
     */
    private EstKeyboardCallBack renderCallBack;
    //软键盘更改的状态
    private int softKeyboardChangeState = KEYBOARD_CHANGE_STATE_NONE_TRIGGER;
    //未触发软键盘更改状态
    public static final int KEYBOARD_CHANGE_STATE_NONE_TRIGGER = 0;
    //键盘变换，抽屉不变换
    public static final int KEYBOARD_CHANGE_STATE_ICON_TRIGGER = 1;
    //手键盘变换为系统键盘
    public static final int KEYBOARD_CHANGE_STATE_ABC_TRIGGER = 2;
    //系统键盘变换为手键盘
    public static final int KEYBOARD_CHANGE_STATE_123_TRIGGER = 3;
    //键盘变换，数字键盘转到其他抽屉
    public static final int KEYBOARD_CHANGE_STATE_NUMBER_TRIGGER = 4;

    /**
     * ACTION_UP event handed to the renderer's long-click when the -2 key is tapped; when nothing
     * came through setLastActionUpEvent, one is made at the centre of the desktop on first use and
     * then kept.
     */
    private MotionEvent lastActionUpEvent;

    /**
     * Only stores the activity; the views, listener and keyboard are attached later, so the object
     * does nothing useful until the view fields are assigned and initListener has run.
     */
    public EstDeskKey0Ui(Activity context) {
        mContext = context;
    }

    /**
     * Builds the remote keyboard from the application's resources; if the constructor throws
     * IOException the error is logged, null is returned and both keyboard and renderCallBack keep
     * their previous values.
     */
    private RemoteSpiceKeyboard createRemoteKeyboard(EstKeyboardCallBack renderCallBack) {
        Resources resource = null;
        RemoteSpiceKeyboard remoteKeyboard = null;
        try {
            resource = EstAppHolder.getApplication().getResources();
            remoteKeyboard = new RemoteSpiceKeyboard(resource);
            remoteKeyboard.setEstKeyboardCallBack(renderCallBack);
            this.renderCallBack = renderCallBack;
            keyboard = remoteKeyboard;
            return remoteKeyboard;
        } catch (IOException e) {
            EstLogger.e(TAG, e.getMessage(), e, true);
        }
        return null;

    }

    /**
     * The listener is created first because the input connection callback and every key view built
     * afterwards use this instance; calling this again makes a new listener, but views already
     * built keep the old one and its queue of pending modifiers.
     */
    public void initListener(EstKeyboardCallBack renderCallBack) {
        softKeyboardKeyListener = new OnSoftKeyboardKeyListener();
        editInput.setOnInputConnectionListener(new EstOnInputConnectionListener() {
            @Override
            public void createInputConnection() {
                /*NOP*/
            }

            @Override
            public void sendKeyEvent(KeyEvent evt) {
                // Events typed through the system input method take the same filtering, word
                // tracking and modifier handling as taps on the key panels.
                softKeyboardKeyListener.sendKeyEventToServer(evt);
            }
        });
        createRemoteKeyboard(renderCallBack);
    }

    public RemoteKeyboard getRemoteKeyboard() {
        return keyboard;
    }

    /**
     * Clears on-screen modifier state and sends a final ACTION_UP with KEYCODE_UNKNOWN as key code
     * 0, detaches the input connection listener, then clears FLAG_ALT_FOCUSABLE_IM so the
     * activity's editors can use the system input method again.
     */
    public void release() {
        if (keyboard != null) {
            keyboard.clearOnScreenMetaState();
            keyboard.keyEvent(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_UNKNOWN));
        }
        editInput.setOnInputConnectionListener(null);
        enableSoftKeyboard(true);
    }

    /**
     * Returns false for an event whose source is exactly SOURCE_MOUSE, leaving it to the caller; a
     * source that combines the mouse bits with others does not match and is forwarded. Every other
     * event is consumed with true, even when no keyboard exists to receive it.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getSource() == InputDevice.SOURCE_MOUSE) {
            return false;
        }

        if (keyboard != null) {
            keyboard.keyEvent(event.getKeyCode(), event);
        }
        return true;
    }

    /**
     * Builds the bar of nine keys: type 1 keys are modifiers that toggle a checked state, type 2
     * keys are sent at once, and the code -1 key switches between the system keyboard and the
     * custom panels.
     */
    public void initSoftKeyboardExtraPanel(EstContentParams contentParams) {
        if (softKeyboardExtraKeys == null) {
            softKeyboardExtraKeys = new ArrayList<>();
            softKeyboardExtraKeys.add(new SoftKeyboardExtraKey(1, KeyEvent.KEYCODE_META_LEFT, R.drawable.est_soft_keyboard_icon_win));
            softKeyboardExtraKeys.add(new SoftKeyboardExtraKey(1, KeyEvent.KEYCODE_SHIFT_LEFT, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_shift)));
            softKeyboardExtraKeys.add(new SoftKeyboardExtraKey(1, KeyEvent.KEYCODE_CTRL_LEFT, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_ctrl)));
            softKeyboardExtraKeys.add(new SoftKeyboardExtraKey(1, KeyEvent.KEYCODE_ALT_LEFT, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_alt)));
            softKeyboardExtraKeys.add(new SoftKeyboardExtraKey(1, KeyEvent.KEYCODE_WINDOW, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_altgr)));
            softKeyboardExtraKeys.add(new SoftKeyboardExtraKey(2, KeyEvent.KEYCODE_FORWARD_DEL, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_del)));
            softKeyboardExtraKeys.add(new SoftKeyboardExtraKey(2, KeyEvent.KEYCODE_ESCAPE, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_esc)));
            softKeyboardExtraKeys.add(new SoftKeyboardExtraKey(2, KeyEvent.KEYCODE_TAB, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_tab)));
            softKeyboardExtraKeys.add(new SoftKeyboardExtraKey(2, -1, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_123)));
        }

        // The bar is built once; when it already has children this returns, and resizing for a new
        // screen size is done by resetSoftKeyboardExtraPanel.
        if (layoutKeyboardBar.getChildCount() != 0) {
            return;
        }

        int margin = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_extra_item_margin);
        // 可以获取到正确的屏幕宽度
        Point point = EstScreenManager.getStatusInstance().getContent(contentParams);
        // The cast applies to the subtraction, then integer division follows. Example: a content
        // width of 1080, a margin of 8 and nine keys give (1080 − 8 × 10) / 9 = 1000 / 9 = 111
        // pixels per item.
        int width = (int) (point.x - margin * 1.0 * (softKeyboardExtraKeys.size() + 1)) / softKeyboardExtraKeys.size();
        EstLogger.d(TAG, "display width : " + point.x + " , item width : " + width);

        // A computed width below the minimum item width is raised to it, so on narrow screens the
        // row grows wider than the screen and the horizontal scroll view takes the excess.
        int minWidth = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_extra_item_width);
        if (width < minWidth) {
            width = minWidth;
        }

        int height = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_extra_item_height);

        LinearLayout.LayoutParams layoutParams = null;

        // Outer items get a full margin on the screen edge and a half margin inside, so neighbours
        // are one margin apart and all margins add up to (n + 1) × margin, the amount the width
        // formula subtracts.
        for (int index = 0; index < softKeyboardExtraKeys.size(); index++) {
            SoftKeyboardExtraKey softKeyboardExtraKey = softKeyboardExtraKeys.get(index);
            layoutParams = new LinearLayout.LayoutParams(width, height);
            if (index == 0) {
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = (int) (margin / 2.0f);
            } else if (index == softKeyboardExtraKeys.size() - 1) {
                layoutParams.leftMargin = (int) (margin / 2.0f);
                layoutParams.rightMargin = margin;
            } else {
                layoutParams.rightMargin = layoutParams.leftMargin = (int) (margin / 2.0f);
            }

            // A type 1 key that has no name shows its icon; only the first key is built with an
            // icon. Keys of any other type would get no view here, but this list holds only types
            // 1 and 2.
            if (softKeyboardExtraKey.getKeyType() == 1) {
                SoftKeyboardContrlItemView controlView = new SoftKeyboardContrlItemView(mContext);
                controlView.setSoftKeyboardExtraKey(softKeyboardExtraKey);
                if (softKeyboardExtraKey.getKeyName() == null) {
                    controlView.setImage(softKeyboardExtraKey.getKeyIcon());
                } else {
                    controlView.setText(softKeyboardExtraKey.getKeyName());
                }
                layoutKeyboardBar.addView(controlView, layoutParams);
                controlView.setOnClickListener(softKeyboardKeyListener);
            } else if (softKeyboardExtraKey.getKeyType() == 2) {
                SoftKeyboardCommonItemView commonView = new SoftKeyboardCommonItemView(mContext);
                commonView.setSoftKeyboardExtraKey(softKeyboardExtraKey);
                commonView.setText(softKeyboardExtraKey.getKeyName());
                layoutKeyboardBar.addView(commonView, layoutParams);
                commonView.setOnClickListener(softKeyboardKeyListener);
            }
        }
    }

    /**
     * Twelve number keys in reading order give four rows of three: 7 8 9, 4 5 6, 1 2 3, then 0,
     * the dot and Enter.
     */
    private void initSubSoftKeyboardNumberPanel() {
        if (softKeyboardNumberKeys == null) {
            softKeyboardNumberKeys = new ArrayList<>();
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_7, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_num_7)));
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_8, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_num_8)));
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_9, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_num_9)));
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_4, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_num_4)));
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_5, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_num_5)));
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_6, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_num_6)));
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_1, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_num_1)));
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_2, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_num_2)));
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_3, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_num_3)));
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_0, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_num_0)));
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_PERIOD, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_num_dot)));
            softKeyboardNumberKeys.add(new SoftKeyboardExtraKey(5, KeyEvent.KEYCODE_ENTER, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_enter)));
        }

        // Views are built only into an empty table, so the cell sizes computed below are fixed at
        // first build; the table must already have been laid out, since getWidth reports 0 before
        // layout and would give zero-width cells.
        if (tableLayoutNumber.getChildCount() > 0) {
            return;
        }

        TableRow.LayoutParams itemParams = null;
        TableRow tableRow = null;
        int columnIndex = 0;
        int rowIndex = 0;

        int columnW = tableLayoutNumber.getWidth() / KEYBOARD_SUB_PANEL_COLUMN;
        int rowH = softKeyboardHeight / KEYBOARD_SUB_PANEL_ROW;
        float margin = EstResourceUtils.getDimen(mContext, R.dimen.est_soft_keyboard_extra_item_margin);

        for (columnIndex = 0; columnIndex < softKeyboardNumberKeys.size(); columnIndex++) {
            SoftKeyboardExtraKey softKeyboardExtraKey = softKeyboardNumberKeys.get(columnIndex);
            // A new row opens at indices 0, 3, 6 and 9; rowIndex counts from 1 so setRowMargins
            // can tell the first and fourth rows apart. Since index 0 already opens a row, the
            // null test is only a guard.
            if (isColumnIndexEnd(columnIndex) || tableRow == null) {
                rowIndex++;

                // Rows have zero height and weight 1, so the table splits its height evenly among
                // the four rows.
                TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                tableRowParams.weight = 1;

                setRowMargins(tableRowParams, totalRowNum, rowIndex, margin);

                tableRow = new TableRow(mContext);
                tableLayoutNumber.addView(tableRow, tableRowParams);
            }

            SoftKeyboardSubTextItemView subTextItemView = new SoftKeyboardSubTextItemView(mContext);
            subTextItemView.setSoftKeyboardExtraKey(softKeyboardExtraKey);
            subTextItemView.setText(softKeyboardExtraKey.getKeyName());
            subTextItemView.setOnClickListener(softKeyboardKeyListener);
            itemParams = new TableRow.LayoutParams(columnW, rowH);
            // setItemMargins reduces the index modulo three itself, so passing the running index
            // still yields first, middle and last column margins.
            setItemMargins(itemParams, columnIndex, margin);

            tableRow.addView(subTextItemView, itemParams);
        }
    }

    /**
     * Navigation panel in reading order: Home, Up, Page Up / Left, a blank cell, Right / End,
     * Down, Page Down / Insert, Delete, Enter. Arrow keys carry icons and no name, so they are
     * drawn as images.
     */
    private void initSubSoftKeyboardOprPanel() {
        if (softKeyboardOprKeys == null) {
            softKeyboardOprKeys = new ArrayList<>();
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, KeyEvent.KEYCODE_MOVE_HOME, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_home)));
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, KeyEvent.KEYCODE_DPAD_UP, R.drawable.est_ext_keyboard_up_arrow_pressed));
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, KeyEvent.KEYCODE_PAGE_UP, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_pageup)));
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, KeyEvent.KEYCODE_DPAD_LEFT, R.drawable.est_ext_keyboard_lft_arrow_pressed));
            // Code -4 with no label marks a blank cell; the build loop renders it as a disabled,
            // semi-transparent view with no key attached.
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, -4, null));
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, KeyEvent.KEYCODE_DPAD_RIGHT, R.drawable.est_ext_keyboard_rt_arrow_pressed));
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, KeyEvent.KEYCODE_MOVE_END, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_end)));
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, KeyEvent.KEYCODE_DPAD_DOWN, R.drawable.est_ext_keyboard_down_arrow_pressed));
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, KeyEvent.KEYCODE_PAGE_DOWN, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_pagedown)));
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, KeyEvent.KEYCODE_INSERT, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_insert)));
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, KeyEvent.KEYCODE_FORWARD_DEL, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_delete)));
            softKeyboardOprKeys.add(new SoftKeyboardExtraKey(6, KeyEvent.KEYCODE_ENTER, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_enter)));
        }

        if (tableLayoutOpr.getChildCount() > 0) {
            return;
        }

        TableRow.LayoutParams itemParams = null;
        TableRow tableRow = null;
        int columnIndex = 0;
        int rowIndex = 0;

        int columnW = tableLayoutOpr.getWidth() / KEYBOARD_SUB_PANEL_COLUMN;
        int rowH = softKeyboardHeight / KEYBOARD_SUB_PANEL_ROW;
        float margin = EstResourceUtils.getDimen(mContext, R.dimen.est_soft_keyboard_extra_item_margin);

        for (columnIndex = 0; columnIndex < softKeyboardOprKeys.size(); columnIndex++) {
            SoftKeyboardExtraKey softKeyboardExtraKey = softKeyboardOprKeys.get(columnIndex);
            if (isColumnIndexEnd(columnIndex) || tableRow == null) {
                rowIndex++;
                TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                tableRowParams.weight = 1;

                setRowMargins(tableRowParams, totalRowNum, rowIndex, margin);
                tableRow = new TableRow(mContext);
                tableLayoutOpr.addView(tableRow, tableRowParams);
            }

            // Three renderings follow: the -4 placeholder, a text cell for keys that have a name,
            // and an image cell for keys built with an icon.
            if (softKeyboardExtraKey != null && softKeyboardExtraKey.getKeyCode() == -4) {
                itemParams = new TableRow.LayoutParams(columnW, rowH);

                SoftKeyboardSubTextItemView textView = new SoftKeyboardSubTextItemView(mContext);
                textView.setBackgroundColor(EstResourceUtils.getColor(mContext, R.color.est_transparent_50));
                textView.setEnabled(false); // 禁用该按键
                textView.setOnClickListener(softKeyboardKeyListener);
                setItemMargins(itemParams, columnIndex % KEYBOARD_SUB_PANEL_COLUMN, margin);
                tableRow.addView(textView, itemParams);

            } else if (softKeyboardExtraKey.getKeyName() != null) {
                itemParams = new TableRow.LayoutParams(columnW, rowH);

                SoftKeyboardSubTextItemView subTextItemView = new SoftKeyboardSubTextItemView(mContext);
                subTextItemView.setSoftKeyboardExtraKey(softKeyboardExtraKey);
                subTextItemView.setText(softKeyboardExtraKey.getKeyName());
                subTextItemView.setOnClickListener(softKeyboardKeyListener);
                setItemMargins(itemParams, columnIndex % KEYBOARD_SUB_PANEL_COLUMN, margin);
                tableRow.addView(subTextItemView, itemParams);
            } else {
                itemParams = new TableRow.LayoutParams(columnW, rowH);

                SoftKeyboardSubImageItemView subImageItemView = new SoftKeyboardSubImageItemView(mContext);
                subImageItemView.setSoftKeyboardExtraKey(softKeyboardExtraKey);
                subImageItemView.setImage(softKeyboardExtraKey.getKeyIcon());
                subImageItemView.setOnClickListener(softKeyboardKeyListener);
                setItemMargins(itemParams, columnIndex % KEYBOARD_SUB_PANEL_COLUMN, margin);
                tableRow.addView(subImageItemView, itemParams);
            }
        }
    }

    /**
     * Special panel: right-click (-2), Backspace, slash / Print Screen, keypad Enter, keypad
     * multiply / a blank span (-4), keypad minus / the panel switch (-3) spanning two cells,
     * keypad plus.
     */
    private void initSubSoftKeyboardSpecialPanel() {
        if (softKeyboardSpecialKeys == null) {
            softKeyboardSpecialKeys = new ArrayList<>();
            // Code -2 is handled in handleKeyCode as a long-click on the stored pointer event;
            // code -3 toggles between the number and navigation tables in onClick.
            softKeyboardSpecialKeys.add(new SoftKeyboardExtraKey(4, -2, R.drawable.est_ext_keyboard_rt_click_pressed));
            softKeyboardSpecialKeys.add(new SoftKeyboardExtraKey(4, KeyEvent.KEYCODE_DEL, R.drawable.est_ext_keyboard_backspace_pressed));
            softKeyboardSpecialKeys.add(new SoftKeyboardExtraKey(4, KeyEvent.KEYCODE_SLASH, "/"));
            softKeyboardSpecialKeys.add(new SoftKeyboardExtraKey(4, KeyEvent.KEYCODE_SYSRQ, R.drawable.est_ext_keyboard_printscreen_pressed));
            softKeyboardSpecialKeys.add(new SoftKeyboardExtraKey(4, KeyEvent.KEYCODE_NUMPAD_ENTER, R.drawable.est_ext_keyboard_return_pressed));
            softKeyboardSpecialKeys.add(new SoftKeyboardExtraKey(4, KeyEvent.KEYCODE_NUMPAD_MULTIPLY, "*"));
            softKeyboardSpecialKeys.add(new SoftKeyboardExtraKey(4, -4, null));
            softKeyboardSpecialKeys.add(new SoftKeyboardExtraKey(4, KeyEvent.KEYCODE_NUMPAD_SUBTRACT, "-"));
            softKeyboardSpecialKeys.add(new SoftKeyboardExtraKey(4, -3, "Number Keys"));
            softKeyboardSpecialKeys.add(new SoftKeyboardExtraKey(4, KeyEvent.KEYCODE_NUMPAD_ADD, "+"));
        }

        if (tableLayoutSpecial.getChildCount() > 0) {
            return;
        }

        TableRow.LayoutParams itemParams = null;
        TableRow tableRow = null;
        int columnIndex = 0;
        int rowIndex = 0;

        int columnW = tableLayoutSpecial.getWidth() / KEYBOARD_SUB_PANEL_COLUMN;
        int rowH = softKeyboardHeight / KEYBOARD_SUB_PANEL_ROW;
        float margin = EstResourceUtils.getDimen(mContext, R.dimen.est_soft_keyboard_extra_item_margin);

        // keyIndex walks the key list while columnIndex walks grid cells; each two-column cell
        // adds an extra step to columnIndex so row breaks and margins follow the grid. Trace: keys
        // 0–2 fill row 1, keys 3–5 row 2, key 6 spans cells 6–7 and key 7 takes cell 8, key 8
        // spans cells 9–10 and key 9 takes cell 11.
        for (int keyIndex = 0; keyIndex < softKeyboardSpecialKeys.size(); keyIndex++, columnIndex++) {
            SoftKeyboardExtraKey softKeyboardExtraKey = softKeyboardSpecialKeys.get(keyIndex);

            if (isColumnIndexEnd(columnIndex) || tableRow == null) {
                rowIndex++;
                TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                tableRowParams.weight = 1;

                setRowMargins(tableRowParams, totalRowNum, rowIndex, margin);
                tableRow = new TableRow(mContext);
                tableLayoutSpecial.addView(tableRow, tableRowParams);
            }

            // Spanning cells are sized MATCH_PARENT and cover two columns; columnIndex is advanced
            // before setting margins, so the cell takes the margins of the second column it
            // covers, cell 7 here, which is a middle column.
            if (softKeyboardExtraKey != null && softKeyboardExtraKey.getKeyCode() == -4) {
                itemParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                SoftKeyboardSubTextItemView textView = new SoftKeyboardSubTextItemView(mContext);
                textView.setBackgroundColor(EstResourceUtils.getColor(mContext, R.color.est_black));
                textView.setEnabled(false); // 禁用该部件
                // spans two columns
                itemParams.span = 2;
                columnIndex++;
                textView.setOnClickListener(softKeyboardKeyListener);
                setItemMargins(itemParams, columnIndex % KEYBOARD_SUB_PANEL_COLUMN, margin);
                tableRow.addView(textView, itemParams);

            } else if (softKeyboardExtraKey != null && softKeyboardExtraKey.getKeyCode() == -3) {
                itemParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                SoftKeyboardSubTextItemView textView = new SoftKeyboardSubTextItemView(mContext);
                textView.setSoftKeyboardExtraKey(softKeyboardExtraKey);
                textView.setText(softKeyboardExtraKey.getKeyName());
                itemParams.span = 2;
                columnIndex++;
                textView.setOnClickListener(softKeyboardKeyListener);
                setItemMargins(itemParams, columnIndex % KEYBOARD_SUB_PANEL_COLUMN, margin);
                tableRow.addView(textView, itemParams);

            } else {
                itemParams = new TableRow.LayoutParams(columnW, rowH);
                if (softKeyboardExtraKey.getKeyName() != null) {
                    SoftKeyboardSubTextItemView subTextItemView = new SoftKeyboardSubTextItemView(mContext);
                    subTextItemView.setSoftKeyboardExtraKey(softKeyboardExtraKey);
                    subTextItemView.setText(softKeyboardExtraKey.getKeyName());
                    subTextItemView.setOnClickListener(softKeyboardKeyListener);
                    setItemMargins(itemParams, columnIndex % KEYBOARD_SUB_PANEL_COLUMN, margin);
                    tableRow.addView(subTextItemView, itemParams);
                } else {
                    SoftKeyboardSubImageItemView subImageItemView = new SoftKeyboardSubImageItemView(mContext);
                    subImageItemView.setSoftKeyboardExtraKey(softKeyboardExtraKey);
                    subImageItemView.setImage(softKeyboardExtraKey.getKeyIcon());
                    subImageItemView.setOnClickListener(softKeyboardKeyListener);
                    setItemMargins(itemParams, columnIndex % KEYBOARD_SUB_PANEL_COLUMN, margin);
                    tableRow.addView(subImageItemView, itemParams);
                }
            }
        }
    }

    /**
     * F1 to F12 in four rows of three. They are type 3, which handleKeyCode adds to the modifier
     * queue so the function key is pressed and released together with any checked modifiers.
     */
    private void initSubSoftKeyboardFunctionPanel() {
        if (softKeyboardFunctionKeys == null) {
            softKeyboardFunctionKeys = new ArrayList<>();
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F1, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f1)));
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F2, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f2)));
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F3, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f3)));
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F4, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f4)));
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F5, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f5)));
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F6, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f6)));
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F7, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f7)));
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F8, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f8)));
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F9, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f9)));
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F10, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f10)));
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F11, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f11)));
            softKeyboardFunctionKeys.add(new SoftKeyboardExtraKey(3, KeyEvent.KEYCODE_F12, EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_f12)));
        }

        if (tableLayoutFunction.getChildCount() > 0) {
            return;
        }

        TableRow.LayoutParams itemParams = null;
        TableRow tableRow = null;
        int columnIndex = 0;
        int rowIndex = 0;

        int columnW = tableLayoutFunction.getWidth() / KEYBOARD_SUB_PANEL_COLUMN;
        int rowH = softKeyboardHeight / KEYBOARD_SUB_PANEL_ROW;
        float margin = EstResourceUtils.getDimen(mContext, R.dimen.est_soft_keyboard_extra_item_margin);

        for (columnIndex = 0; columnIndex < softKeyboardFunctionKeys.size(); columnIndex ++) {
            itemParams = new TableRow.LayoutParams(columnW, rowH);
            SoftKeyboardExtraKey softKeyboardExtraKey = softKeyboardFunctionKeys.get(columnIndex);

            SoftKeyboardSubTextItemView subTextItemView = new SoftKeyboardSubTextItemView(mContext);
            subTextItemView.setSoftKeyboardExtraKey(softKeyboardExtraKey);
            subTextItemView.setText(softKeyboardExtraKey.getKeyName());

            if (isColumnIndexEnd(columnIndex) || tableRow == null) {
                rowIndex++;
                TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                tableRowParams.weight = 1;

                setRowMargins(tableRowParams, totalRowNum, rowIndex, margin);

                tableRow = new TableRow(mContext);
                tableLayoutFunction.addView(tableRow, tableRowParams);
            }

            setItemMargins(itemParams, columnIndex, margin);

            subTextItemView.setOnClickListener(softKeyboardKeyListener);
            tableRow.addView(subTextItemView, itemParams);
        }
    }

    /**
     * Each builder returns early once its table has rows, so calling this on every 123/abc toggle
     * creates views only the first time.
     */
    private void initSubSoftKeyboardPanel() {
        initSubSoftKeyboardFunctionPanel();
        initSubSoftKeyboardSpecialPanel();
        initSubSoftKeyboardOprPanel();
        initSubSoftKeyboardNumberPanel();
    }

    /**
     * Recomputes item width for a new content size with the same formula and minimum as
     * initSoftKeyboardExtraPanel and applies it to the existing bar views; their margins stay as
     * first set. Does nothing before the bar has been built.
     */
    public void resetSoftKeyboardExtraPanel(EstContentParams contentParams) {
        if (layoutKeyboardBar.getChildCount() == 0) {
            return;
        }

        int margin = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_extra_item_margin);
        Point point = EstScreenManager.getStatusInstance().getContent(contentParams);
        int width = (int) (point.x - margin * 1.0 * (softKeyboardExtraKeys.size() + 1)) / softKeyboardExtraKeys.size();

        int minWidth = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_extra_item_width);
        if (width < minWidth) {
            width = minWidth;
        }

        int height = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_extra_item_height);

        for (int index = 0; index < layoutKeyboardBar.getChildCount(); index++) {

            View child = layoutKeyboardBar.getChildAt(index);
            // The child's own params object is changed and set back, and setLayoutParams requests
            // a new layout pass for that item.
            ViewGroup.LayoutParams childParams = child.getLayoutParams();
            childParams.width = width;
            childParams.height = height;

            child.setLayoutParams(childParams);
        }
    }

    /**
     * Clears the checked look of each modifier view in the bar; it leaves the listener's send
     * queue alone, which only sendControlEventsRelease empties.
     */
    private void resetSoftKeyboardExtraControlPanel() {
        if (layoutKeyboardBar == null || layoutKeyboardBar.getChildCount() <= 0) {
            return;
        }

        for (int index = 0; index < layoutKeyboardBar.getChildCount(); index++) {
            View view = layoutKeyboardBar.getChildAt(index);
            if (view == null || !(view instanceof SoftKeyboardContrlItemView)) {
                continue;
            }

            ((SoftKeyboardContrlItemView) view).resetChecked();
        }
    }

    /**
     * Turns taps on key views and events from the hidden editor into remote key events. sendQueue
     * holds modifiers in the order they were checked; the remaining fields remember the previous
     * input-method event so newAndroidEngStr can tell a growing word from a new one.
     */
    private class OnSoftKeyboardKeyListener implements View.OnClickListener {

        /**
         * Characters of the last ACTION_MULTIPLE event, or null after any event with another
         * action.
         */
        private String lastCharactor = null;
        /**
         * Key code of the last event, KEYCODE_0 after a string containing non-English characters,
         * and 0 after an event whose key code is KEYCODE_UNKNOWN, such as an English character
         * string.
         */
        private int lastKeyCode = 0;
        /**
         * Follows lastKeyCode but is not overwritten by shift keys, so it holds the last non-shift
         * key.
         */
        private int lastCharCode = 0;
        /**
         * True while the input method is resending a growing English word, in which case only the
         * newly added characters are sent.
         */
        private boolean inEngStr = false;
        /**
         * A LinkedList keeps insertion order, so modifiers go down and come up in the order they
         * were checked; remove takes out the first matching entry.
         */
        public LinkedList<SoftKeyboardExtraKey> sendQueue = new LinkedList<>();

        /**
         * Type 1 keys only update the queue: onClick has already flipped the view's check state,
         * so a checked view adds its key and an unchecked one removes it, and nothing is sent
         * until the next non-modifier key.
         */
        private void handleKeyCode(View view, SoftKeyboardExtraKey softKeyboardExtraKey) {
            if (softKeyboardExtraKey.getKeyType() == 1) {
                if (view instanceof SoftKeyboardContrlItemView) {
                    if (((SoftKeyboardContrlItemView) view).isChecked()) {
                        sendQueue.add(softKeyboardExtraKey);
                    } else {
                        sendQueue.remove(softKeyboardExtraKey);
                    }
                }
            } else {
                // The -1 key flips its label between the abc and 123 strings and swaps which
                // keyboard is in use: the custom panels when isABCEnable becomes true, the system
                // input method when it becomes false.
                if (softKeyboardExtraKey.getKeyCode() == -1) {
                    if (view instanceof SoftKeyboardCommonItemView) {
                        SoftKeyboardCommonItemView itemView = (SoftKeyboardCommonItemView) view;
                        if (!EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_abc).equals(itemView.getText())) {
                            itemView.setText(EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_abc));
                        } else {
                            itemView.setText(EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_123));
                        }

                        isABCEnable = !isABCEnable;
                        // Turning the custom panels on records 123_TRIGGER and turning them off
                        // records ABC_TRIGGER; callers read this through
                        // getSoftKeyboardChangeState.
                        softKeyboardChangeState = isABCEnable  ? KEYBOARD_CHANGE_STATE_123_TRIGGER : KEYBOARD_CHANGE_STATE_ABC_TRIGGER;
                        if (isABCEnable) {
                            // 抽屉隐藏，同时要重置全屏高度等
                            EstScreenManager.hideSoftKeyboard(mContext, editInput);
                            // With a floating system keyboard the measured height is unusable, so
                            // the minimum key height from EstScreenManager becomes
                            // softKeyboardHeight, the bar moves up by it, and the renderer is told
                            // the total height.
                            if (EstScreenManager.isFloatKeyboard(mContext.getWindow(), editInput)) {
                                softKeyboardHeight = EstScreenManager.getMinKeyHeight();
                                setExtraWhenKeyboardEnable(softKeyboardHeight);
                                int abcKBHeight = EstResourceUtils.getDimenPixelSize(mContext, R.dimen.est_soft_keyboard_height);
                                // Example: a minimum key height of 600 and a bar height of 120 ask
                                // the renderer for 720 pixels.
                                int height = softKeyboardHeight + abcKBHeight;
                                renderCallBack.onSetCanvasWhenKeyboardShow(mContext.getWindow(), height);
                            }
                        } else {
                            EstScreenManager.showSoftKeyboard(mContext, editInput);
                        }
                        // Panels are built after the height is settled because their row height is
                        // softKeyboardHeight / 4 at build time; the sub layout is then shown or
                        // hidden and resized to that height.
                        initSubSoftKeyboardPanel();
                        layoutKeyboardSub.setVisibility(isABCEnable ? View.VISIBLE : View.GONE);
                        setSubHeight(softKeyboardHeight);
                    }
                } else if (softKeyboardExtraKey.getKeyCode() == -2) {
                    // The fallback event comes from MotionEvent.obtain(downTime, eventTime,
                    // action, x, y, metaState): times of 10, ACTION_UP at half the desktop point's
                    // coordinates, no meta state. Example: a point of (1920, 1080) gives (960,
                    // 540).
                    if (lastActionUpEvent == null) {
                        Point point = renderCallBack.onGetBgDesktopPoint();
                        lastActionUpEvent =  MotionEvent.obtain(10, 10, MotionEvent.ACTION_UP, point.x / 2, point.y / 2, 0);
                    }
                    // 模拟物理长按画笔事件
                    if (renderCallBack != null) {
                        renderCallBack.onLongClick(lastActionUpEvent);
                    }
                } else {
                    // Type 3 keys join the queue and ride the modifier press and release, so the
                    // function key goes down after the checked modifiers and up after them, all in
                    // queue order.
                    if (softKeyboardExtraKey.getKeyType() == 3) {
                        sendQueue.add(softKeyboardExtraKey);
                        sendControlEventsPress();
                        sendControlEventsRelease();
                    } else {
                        // All other keys: press queued modifiers, send key down, wait 10 ms on the
                        // click thread, send key up, then release the modifiers and clear the
                        // queue.
                        sendControlEventsPress();

                        if (keyboard == null) {
                            EstLogger.e(TAG, "sendQueueEventsPress keyboard == null");
                            return;
                        }

                        keyboard.keyEvent(softKeyboardExtraKey.getKeyCode(),
                                new KeyEvent(KeyEvent.ACTION_DOWN, softKeyboardExtraKey.getKeyCode()), softKeyboardExtraKey.getKeyCode());
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        keyboard.keyEvent(softKeyboardExtraKey.getKeyCode(),
                                new KeyEvent(KeyEvent.ACTION_UP, softKeyboardExtraKey.getKeyCode()), softKeyboardExtraKey.getKeyCode());

                        sendControlEventsRelease();
                    }
                }
            }
        }

        /**
         * Only SuperSoftKeyboardItemView taps carry a key. Code -3 switches between the number and
         * operation panels and stops there; a type 1 key flips its check state and then goes
         * through handleKeyCode.
         */
        @Override
        public void onClick(View v) {
            if (!(v instanceof SuperSoftKeyboardItemView)) {
                return;
            }

            SoftKeyboardExtraKey softKeyboardExtraKey = ((SuperSoftKeyboardItemView) v).obtainSoftKeyboardExtraKey();

            // The -3 label doubles as its state: "Number Keys" means the navigation table is
            // showing, so a tap shows the number table and relabels the key "Special Keys", and
            // the next tap reverses both.
            if (softKeyboardExtraKey.getKeyCode() == -3) {
                // The state is set before the early return, so the panel switch is also visible
                // through getSoftKeyboardChangeState.
                softKeyboardChangeState = KEYBOARD_CHANGE_STATE_NUMBER_TRIGGER;
                // 切换抽屉键盘
                if ("Number Keys".equals(softKeyboardExtraKey.getKeyName())) {
                    softKeyboardExtraKey.setKeyName("Special Keys");
                    // 抽屉显示
                    tableLayoutNumber.setVisibility(View.VISIBLE);
                    tableLayoutOpr.setVisibility(View.GONE);
                } else {
                    softKeyboardExtraKey.setKeyName("Number Keys");
                    tableLayoutNumber.setVisibility(View.GONE);
                    tableLayoutOpr.setVisibility(View.VISIBLE);
                }

                if (v instanceof SoftKeyboardSubTextItemView) {
                    ((SoftKeyboardSubTextItemView) v).setText(softKeyboardExtraKey.getKeyName());
                }
                return;
            } else {
                if (softKeyboardExtraKey.getKeyType() == 1) {
                    if (v instanceof SoftKeyboardContrlItemView) {
                        ((SoftKeyboardContrlItemView) v).checkReverse();
                    }
                }
            }

            handleKeyCode(v, softKeyboardExtraKey);
        }

        /**
         * Called after the 123/abc toggle so the sub layout matches the current
         * softKeyboardHeight; the FrameLayout cast holds only while layoutKeyboardSub stays inside
         * a FrameLayout.
         */
        private void setSubHeight(int height) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutKeyboardSub.getLayoutParams();
            layoutParams.height = height;
            layoutKeyboardSub.setLayoutParams(layoutParams);
        }

        /**
         * Sends ACTION_DOWN for each queued modifier in order. Returns false for an empty queue or
         * a missing keyboard, which tells sendControlEventsPress not to reset the views.
         */
        private boolean sendQueueEventsPress() {
            if (EstAssert.notEmpty(sendQueue)) {
                if (keyboard == null) {
                    EstLogger.e(TAG, "sendQueueEventsPress keyboard == null");
                    return false;
                }

                Iterator<SoftKeyboardExtraKey> iterator = sendQueue.iterator();
                while (iterator.hasNext()) {
                    SoftKeyboardExtraKey key = iterator.next();
                    keyboard.keyEvent(key.getKeyCode(),
                            new KeyEvent(KeyEvent.ACTION_DOWN, key.getKeyCode()), key.getKeyCode());
                }
                return true;
            } else {
                return false;
            }

        }

        /**
         * Checks the keyboard before the queue, the reverse of the press side; sends ACTION_UP for
         * each queued modifier in the same order and clears their checked look. The queue itself
         * is emptied by the caller.
         */
        private boolean sendQueueEventsRelease() {
            if (keyboard == null) {
                EstLogger.e(TAG, "sendQueueEventsPress keyboard == null");
                return false;
            }

            if (EstAssert.notEmpty(sendQueue)) {
                Iterator<SoftKeyboardExtraKey> iterator = sendQueue.iterator();
                while (iterator.hasNext()) {
                    SoftKeyboardExtraKey key = iterator.next();
                    keyboard.keyEvent(key.getKeyCode(),
                            new KeyEvent(KeyEvent.ACTION_UP, key.getKeyCode()), key.getKeyCode());
                }

                resetSoftKeyboardExtraControlPanel();
                return true;
            } else {
                return false;
            }
        }

        /**
         * Checked views are reset as soon as the modifiers go down, so the bar shows no checks
         * while the key is sent; the queue survives until release.
         */
        private void sendControlEventsPress() {
            if (sendQueueEventsPress()) {
                resetSoftKeyboardExtraControlPanel();
            }
        }

        /**
         * Clears the queue even when nothing was sent, so checked modifiers apply to a single key.
         */
        private void sendControlEventsRelease() {
            if (sendQueueEventsRelease()) {
                resetSoftKeyboardExtraControlPanel();
            }

            sendQueue.clear();
        }

        /**
         * Receives each KeyEvent from the hidden editor's input connection. Returns false when the
         * event is dropped or not sent, and true when the remote keyboard accepts it or a string
         * was sent.
         */
        public boolean sendKeyEventToServer(KeyEvent event) {
            EstLogger.d(TAG, "sendKeyEventToServer action " + event.getAction() + ", keyCode "
                    + event.getKeyCode() + ", getScanCode " + event.getScanCode()
                    + ", getCharacters " + event.getCharacters() + ", getRepeatCount " + event.getRepeatCount());
            // A space while modifiers are queued is ignored and leaves the queue in place for the
            // next key.
            if (event.getKeyCode() == KeyEvent.KEYCODE_SPACE
                    && EstAssert.notEmpty(sendQueue)) {
                return false;
            }

            // newAndroidEngStr also updates the word-tracking state; null means it absorbed the
            // event, possibly after sending a Delete or space itself.
            String curStr = this.newAndroidEngStr(event);
            if (curStr == null) {
                return false;
            }
            if (keyboard == null) {
                return false;
            }

            // Keyed events: on up the key is sent and then modifiers are lifted; on down modifiers
            // are pressed first. Any other action with a real key code returns false.
            if (event.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    boolean result = keyboard.keyEvent(event.getKeyCode(), event);
                    sendControlEventsRelease();
                    return result;
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendControlEventsPress();
                    return keyboard.keyEvent(event.getKeyCode(), event);
                }

                return false;
            } else {
                // event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN
                EstLogger.d(TAG, "event " + event.getCharacters() + ", curStr " + curStr
                        + " , string " + event.getNumber());
                // Character events go out as text through EstSpiceSendMsg instead of key codes;
                // curStr may be only the new tail of a word. Queued modifiers are released and
                // cleared afterwards.
                EstSpiceSendMsg.sendSoftKeyboard(curStr);
                sendControlEventsRelease();
                return true;
            }
        }

        /**
         * Reconciles the input method's habit of resending a whole word on each letter: it works
         * out the new characters, sends Delete or space keys where the string shrank or a new word
         * began, and returns null when the event must not be sent at all.
         */
        private String newAndroidEngStr(KeyEvent event) {
            String curStr = event.getCharacters();
            EstLogger.d(TAG, "sendKeyEventToServer lastKeyCode " + lastKeyCode + ", lastCharactor "
                    + lastCharactor + ", curStr " + curStr + ", inEngStr " + inEngStr);
            // This block runs only for an English ACTION_MULTIPLE string that does not directly
            // follow a space key.
            if (lastKeyCode != KeyEvent.KEYCODE_SPACE && event.getAction() == KeyEvent.ACTION_MULTIPLE
                    && curStr != null && strIsEnglish(curStr)) {
                if (lastCharactor != null && inEngStr) {
                    // The same string again while inside a word ends the word and sends nothing.
                    if (lastCharactor.length() == curStr.length() && curStr.equals(lastCharactor)) {
                        // 开始输入第一个单词就打印两个字符场景
                        inEngStr = false;
                        return null;
                    } else if (lastCharactor.length() > curStr.length()
                            && lastCharactor.length() - curStr.length() == 1
                            && lastCharactor.startsWith(curStr)) {
                        sendKeyCode(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, null);
                        sendKeyCode(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, null);
                        lastCharactor = event.getCharacters();
                        return null;
                    }
                }
                // For a first two-letter string the key code of its first letter is derived: "Hi"
                // lowers to "h", 'h' − 'a' = 7, giving KEYCODE_A + 7, which is KEYCODE_H since the
                // letter key codes are consecutive.
                int curCharCode = lastCharCode;
                if (lastCharactor == null && curStr.length() == 2) {
                    curCharCode = (int) (curStr.toLowerCase().charAt(0) - 'a') + KeyEvent.KEYCODE_A;
                }
                // The string continues the previous input when it is a first two-letter string
                // whose first letter matches the last non-shift key, or when it extends the last
                // string.
                if ((lastCharactor == null && curStr.length() == 2 && lastCharCode == curCharCode)
                        || (lastCharactor != null && curStr.length() > lastCharactor.length() && curStr.startsWith(lastCharactor))) {
                    // A two-letter start after a key event (lastKeyCode not 0) opens a word.
                    if (curStr.length() == 2 && lastKeyCode != 0) {
                        inEngStr = true;
                    }
                    // Within a word only the tail is sent. Example: "he" then "hel" sends "l";
                    // "he" then "hello" sends "llo" but ends the word, so the second check below
                    // does not cut the string again.
                    if (lastCharactor != null && inEngStr) {
                        if (curStr.length() - lastCharactor.length() > 1) {
                            inEngStr = false;
                            curStr = curStr.substring(lastCharactor.length());
                        }
                    }
                    if (lastCharactor != null && inEngStr) {
                        curStr = curStr.substring(lastCharactor.length());
                    }
                } else {
                    // Not a continuation, so the word ends. When curCharCode was not derived it
                    // equals lastCharCode, and the test reduces to lastKeyCode being 0; a space
                    // key then goes out before this string.
                    inEngStr = false;
                    if (lastKeyCode == 0 && lastCharCode == curCharCode) {
                        sendKeyCode(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, null);
                        sendKeyCode(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE, null);
                    }
                }
            }

            // A key event right after a two-letter English string that opened a word sends a
            // Delete with the same action in place of the key, which is absorbed; shift keys are
            // exempt. On the up event the word state is cleared and this key becomes the last key.
            if (inEngStr && lastKeyCode == 0 && event.getAction() != KeyEvent.ACTION_MULTIPLE
                    && lastCharactor != null && lastCharactor.length() == 2
                    && strIsEnglish(lastCharactor)) {
                // shift keys do not remove the pending characters
                if (event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_LEFT
                        && event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_RIGHT) {
                    sendKeyCode(event.getAction(), KeyEvent.KEYCODE_DEL, null);
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        lastCharactor = null;
                        lastKeyCode = lastCharCode = event.getKeyCode();
                        inEngStr = false;
                    }
                }
                return null;
            }

            // State for the next call: lastCharactor keeps only string events, and a string with
            // any non-English character records KEYCODE_0, so the lastKeyCode == 0 tests above do
            // not fire for the string after it.
            if (event.getAction() != KeyEvent.ACTION_MULTIPLE) {
                lastCharactor = null;
            } else {
                lastCharactor = event.getCharacters();
            }
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE && !strIsEnglish(curStr)) {
                lastKeyCode = KeyEvent.KEYCODE_0;
            } else {
                lastKeyCode = event.getKeyCode();
            }
            // Shift presses leave lastCharCode at the previous key, so the code derived from a
            // capitalised two-letter string is compared with the letter key rather than shift.
            if (lastKeyCode != KeyEvent.KEYCODE_SHIFT_LEFT && lastKeyCode != KeyEvent.KEYCODE_SHIFT_RIGHT) {
                lastCharCode = lastKeyCode;
            }
            // A plain key event has no characters; returning an empty string instead of null keeps
            // the caller from treating it as absorbed.
            if (curStr == null) {
                return "";
            }

            return curStr;
        }

        /**
         * Accepts only ASCII letters and the apostrophe; an empty string passes and null fails.
         */
        private boolean strIsEnglish(String str) {
            if (str == null) {
                return false;
            }
            for (int i = 0; i < str.length(); i++) {
                if ((str.charAt(i) < 'A' || str.charAt(i) > 'Z') && str.charAt(i) != '\''
                        && (str.charAt(i) < 'a' || str.charAt(i) > 'z')) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Sends a synthetic key: ACTION_DOWN presses queued modifiers first; ACTION_UP or
         * ACTION_MULTIPLE sends the key up, or the text in str for KEYCODE_UNKNOWN, then releases
         * and clears the modifiers. Any other type sends nothing and returns false.
         */
        private boolean sendKeyCode(int type, int keyCode, String str) {
            boolean ret = false;
            RemoteKeyboard cmdKeyboard = keyboard;
            if (keyboard == null) {
                EstLogger.e(TAG, "sendKeyCode keyboard == null");
                return false;
            }

            if (type == KeyEvent.ACTION_DOWN) {
                sendControlEventsPress();
                ret = cmdKeyboard.keyEvent(keyCode,
                        new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            } else if (type == KeyEvent.ACTION_UP || type == KeyEvent.ACTION_MULTIPLE) {
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    EstSpiceSendMsg.sendSoftKeyboard(str);
                    ret = true;
                } else {
                    ret = cmdKeyboard.keyEvent(keyCode,
                            new KeyEvent(KeyEvent.ACTION_UP, keyCode));
                }
                sendControlEventsRelease();
            }
            return ret;
        }
    }

    /**
     * The float margin is truncated before halving, so 9.5 gives 9 / 2 = 4 pixels. Row 1 gets only
     * a bottom half-margin, row totalRowNum only a top one, and others both, so adjacent rows are
     * one margin apart.
     */
    private void setRowMargins(TableLayout.LayoutParams params, int totalRowNum, int rowIndex, float margin) {
        if (rowIndex == 1) { // 第一行
            params.bottomMargin = (int) margin / 2;
            params.topMargin = 0;
        } else if (rowIndex == totalRowNum) { // 最后一行
            params.topMargin = (int) margin / 2;
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = params.topMargin = (int) margin / 2;
        }

    }

    /**
     * Same halving for columns: an index whose remainder by three is 0 gets only a right
     * half-margin, remainder 2 only a left one, and remainder 1 both.
     */
    private void setItemMargins(TableRow.LayoutParams params, int columnIndex, float margin) {
        if (isColumnIndexEnd(columnIndex)) { // 第一列
            params.rightMargin = (int) margin / 2;
            params.leftMargin = 0;
        } else if (columnIndex % KEYBOARD_SUB_PANEL_COLUMN == 2) { // 最后一列
            params.leftMargin = (int) margin / 2;
            params.rightMargin = 0;
        } else {
            params.rightMargin = params.leftMargin = (int) margin / 2;
        }
    }

    /**
     * True for indices 0, 3, 6 and 9, the first cells of each row; the panel builders open a new
     * row there and setItemMargins gives those cells first-column margins.
     */
    private boolean isColumnIndexEnd(int columnIndex) {
        return columnIndex % KEYBOARD_SUB_PANEL_COLUMN == 0;
    }

    /**
     * Adding FLAG_ALT_FOCUSABLE_IM to a focusable window makes it behave as if it does not need
     * the soft input method, so the hidden editor stops bringing up the system keyboard; clearing
     * the flag restores normal behaviour.
     */
    public void enableSoftKeyboard(boolean isEnable) {
        if (isEnable) {
            EstLogger.d("est_client", "FLAG_ALT_FOCUSABLE_IM enableSoftKeyboard");
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            EstLogger.d("est_client", "FLAG_ALT_FOCUSABLE_IM disableSoftKeyboard");
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Re-applies the flag from isControlKeyboardShow, allowing the system input method only after
     * cmdOpen and until cmdClose or hideSoftKeyboardAll.
     */
    public void enableSoftKeyboard() {
        enableSoftKeyboard(isControlKeyboardShow);
    }

    /**
     * 重置切换键盘抽屉显示
     */
    public void resetSoftKeyboardBarContent() {
        if (layoutKeyboardBar == null || layoutKeyboardBar.getChildCount() <= 0) {
            return;
        }

        // Scans from the last child down to index 1 and relabels the first -1 key found back to
        // "123"; in the bar built by initSoftKeyboardExtraPanel that key is the last child, so the
        // first iteration finds it.
        for (int index = layoutKeyboardBar.getChildCount() - 1; index > 0; index--) {
            View view = layoutKeyboardBar.getChildAt(index);
            if (view == null || !(view instanceof SoftKeyboardCommonItemView)) {
                continue;
            }
            SoftKeyboardCommonItemView itemView = (SoftKeyboardCommonItemView) view;

            SoftKeyboardExtraKey softKeyboardExtraKey = itemView.obtainSoftKeyboardExtraKey();
            if (softKeyboardExtraKey != null && softKeyboardExtraKey.getKeyCode() == -1) {
                itemView.setText(EstResourceUtils.getString(mContext, R.string.est_soft_keyboard_123));
                break;
            }
        }
    }

    /**
     * 当软键盘弹起后，重置底部布局
     */
    public void setExtraWhenKeyboardEnable() {
        // 调整工具条布局
        FrameLayout.LayoutParams barLayoutParams = (FrameLayout.LayoutParams) scrollViewKeyboardBar.getLayoutParams();
        // Uses the stored softKeyboardHeight; the overload below takes an explicit height, as in
        // the floating-keyboard branch of the -1 toggle.
        barLayoutParams.setMargins(0, 0, 0, softKeyboardHeight);
        scrollViewKeyboardBar.setLayoutParams(barLayoutParams);
    }

    public void setExtraWhenKeyboardEnable(int bottomHei) {
        // 调整工具条布局
        FrameLayout.LayoutParams barLayoutParams = (FrameLayout.LayoutParams) scrollViewKeyboardBar.getLayoutParams();
        barLayoutParams.setMargins(0, 0, 0, bottomHei);
        scrollViewKeyboardBar.setLayoutParams(barLayoutParams);
    }

    /**
     * keyboard抽屉是否是显示状态
     */
    public boolean isKeyboardBarVisible() {
        return scrollViewKeyboardBar != null
                && scrollViewKeyboardBar.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置keyboard抽屉的显示状态
     */
    public void setKeyboardBarShow(boolean isShow) {
        if (isShow) {
            scrollViewKeyboardBar.setVisibility(View.VISIBLE);
        } else {
            scrollViewKeyboardBar.setVisibility(View.GONE);
        }
    }

    /**
     * keyboard子抽屉是否是显示状态
     */
    public boolean isKeyboardSubVisible() {
        return layoutKeyboardSub != null
                && layoutKeyboardSub.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置keyboard子抽屉的显示状态
     */
    public void setKeyboardSubShow(boolean isShow) {
        if (isShow) {
            layoutKeyboardSub.setVisibility(View.VISIBLE);
        } else {
            layoutKeyboardSub.setVisibility(View.GONE);
        }
    }

    public void resetSubKeyboardPanelHeight() {
        // Runs only when a height is known; INVISIBLE rather than GONE keeps the panel's space in
        // layout while it is hidden, until toggleAbc makes it visible.
        if (layoutKeyboardSub != null && softKeyboardHeight > 0) {
            FrameLayout.LayoutParams subParams = (FrameLayout.LayoutParams) layoutKeyboardSub.getLayoutParams();
            subParams.height = softKeyboardHeight;
            layoutKeyboardSub.setLayoutParams(subParams);
            layoutKeyboardSub.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isSoftKeyboardActive() {
        // Asks EstScreenManager whether the system keyboard is up for this window and editor,
        // given both custom key layouts.
        return EstScreenManager.isSoftKeyboardActive(mContext.getWindow(),
                editInput, layoutKeyboardSub, layoutKeyboardBar);
    }

    /**
     * With the system keyboard active, a visible sub-panel is hidden and a hidden one only records
     * an icon trigger. Otherwise a hidden sub-panel is sized and shown, and a visible one only
     * records the trigger.
     */
    public void toggleAbc() {
        if (isSoftKeyboardActive()) {
            // 手键盘优先在前面
            if (layoutKeyboardSub.getVisibility() == View.VISIBLE) {
                layoutKeyboardSub.setVisibility(View.GONE);
            } else {
                softKeyboardChangeState = KEYBOARD_CHANGE_STATE_ICON_TRIGGER;
            }
        } else {
            if (layoutKeyboardSub.getVisibility() != View.VISIBLE) {
                resetSubKeyboardPanelHeight();
                layoutKeyboardSub.setVisibility(View.VISIBLE);
            } else {
                softKeyboardChangeState = KEYBOARD_CHANGE_STATE_ICON_TRIGGER;
            }
        }
    }

    public boolean isControlKeyboardShow() {
        return isControlKeyboardShow;
    }

    /**
     * Set by cmdOpen and cleared by cmdClose and hideSoftKeyboardAll; read by enableSoftKeyboard()
     * to decide the window flag.
     */
    private boolean isControlKeyboardShow = false;

    /**
     * 隐藏所有keyboard，包括键盘抽屉
     * @return true:keyboard抽屉原先显示并已隐藏/false:keyboard抽屉原先未显示
     */
    public boolean hideSoftKeyboardAll() {
        // The height is zeroed first, so afterwards setExtraWhenKeyboardEnable() sets a zero
        // bottom margin and resetSubKeyboardPanelHeight does nothing until reCalculate runs. The
        // return value reflects only the bar; hiding the sub-panel does not change it.
        isControlKeyboardShow = false;
        boolean isOtherKeyboardExist = false;
        clearSoftKeyboardHeight0();
        if (isKeyboardBarVisible()) {
            // 隐藏抽屉
            setKeyboardBarShow(false);
            isOtherKeyboardExist = true;
        }

        if (isKeyboardSubVisible()) {
            setKeyboardSubShow(false);
        }

        enableSoftKeyboard(false);

        return isOtherKeyboardExist;
    }

    /**
     * Shows the system keyboard with the custom panels off: isABCEnable is reset, the window flag
     * is cleared before showSoftKeyboard so the editor can receive the input method, and the bar's
     * toggle key is relabelled "123".
     */
    public void cmdOpen() {
        isABCEnable = false;
        isControlKeyboardShow = true; // 显示虚拟键盘
        EstDeskKey0Ui.this.enableSoftKeyboard(true);
        softKeyboardChangeState = EstDeskKey0Ui.KEYBOARD_CHANGE_STATE_ICON_TRIGGER;
        EstLogger.d("est_client", "toggle soft keyboard", true);
        EstScreenManager.showSoftKeyboard(mContext, editInput);
        // 将系统键盘修改成123/abc
        resetSoftKeyboardBarContent();
    }

    /**
     * Hides both custom layouts and resets the shown flag and change state; the system keyboard is
     * asked to hide only if it is active. Unlike hideSoftKeyboardAll, softKeyboardHeight and the
     * window flag are left as they are.
     */
    public void cmdClose() {
        isABCEnable = false;
        EstDeskKey0Ui.this.setKeyboardBarShow(false);
        EstDeskKey0Ui.this.setKeyboardSubShow(false);
        isControlKeyboardShow = false;
        softKeyboardChangeState = KEYBOARD_CHANGE_STATE_NONE_TRIGGER;
        if (isSoftKeyboardActive()) {
            EstLogger.d("est_client", "current soft keyboard is active", true);
            EstScreenManager.hideSoftKeyboard(mContext, editInput);
            EstLogger.d("est_client", "hide soft keyboard", true);
        }
    }

    public EstKeyboardLayoutParams reCalculate(Window window, EstMockKeyboardOperateInfo params) {
        EstKeyboardLayoutParams keyboardParams = new EstKeyboardLayoutParams();
        int barHeight = mContext.getResources().getDimensionPixelSize(R.dimen.est_soft_keyboard_height);
        int estHeight;
        // A mock height in params takes precedence over the height measured from the window and
        // editor.
        if (params != null && params.isMock()) {
            estHeight = params.getMockKeyboardHeight();
        } else {
            estHeight = EstScreenManager.getSoftKeyboardHeight(window, editInput);
        }

        boolean isHeightChanged = this.softKeyboardHeight != estHeight;
        // estHeight − previous differs from estHeight exactly when the previous height was not
        // zero, so the canvas is shifted only between two open heights. Example with a 120 px bar:
        // 800 → 600 gives changed, shift true, Y 200, change height 720; 0 → 800 gives changed,
        // shift false, Y −800, change height 920.
        boolean needTransDesktop = estHeight - this.softKeyboardHeight != estHeight;
        int heightDiff = this.softKeyboardHeight - estHeight;
        this.softKeyboardHeight = estHeight;
        keyboardParams.keyboardChangeHeight = estHeight + barHeight;
        keyboardParams.needTransDesktopCanvas = needTransDesktop;
        keyboardParams.transDesktopCanvasY = heightDiff;
        keyboardParams.isSoftKeyboardHeightChanged = isHeightChanged;
        Log.d(TAG, "keyboard params=" + keyboardParams);
        return keyboardParams;
    }

    public int getSoftKeyboardHeight() {
        return softKeyboardHeight;
    }
    /**
     * Overrides the measured height; it reaches panels only if they are not built yet, the bar on
     * the next setExtraWhenKeyboardEnable(), and the sub layout on the next
     * resetSubKeyboardPanelHeight.
     */
    public void setSoftKeyboardHeight(int softKeyboardHeight) {
        this.softKeyboardHeight = softKeyboardHeight;
    }

    public void clearSoftKeyboardHeight0() {
        this.softKeyboardHeight = 0;
    }

    /**
     * Replaces the event the -2 key passes to the long-click; setting null makes the next -2 tap
     * build the centre event again.
     */
    public void setLastActionUpEvent(MotionEvent lastActionUpEvent) {
        this.lastActionUpEvent = lastActionUpEvent;
    }

    /**
     * Returns the last recorded trigger; cmdOpen and toggleAbc record ICON_TRIGGER, the -1 and -3
     * keys their own values, and only cmdClose sets it back to NONE_TRIGGER.
     */
    public int getSoftKeyboardChangeState() {
        return softKeyboardChangeState;
    }

}
