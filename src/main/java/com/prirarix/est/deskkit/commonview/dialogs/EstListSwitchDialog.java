/*
 * Shows a list dialog where each row has its own on/off toggle, and switching one leaves the
 * others as they are. A Builder copies colors, background, cancel flags, the item list, a select
 * listener and a dismiss listener into a new dialog; onCreate then builds a RecyclerView with an
 * inner adapter over that list. Tapping a row's toggle flips that bean's selected flag, rebinds
 * the row and reports the bean to the listener. The dialog stays open after a tap, and the dismiss
 * listener runs whenever dismiss is called, before the window closes.
 */
package com.prirarix.est.deskkit.commonview.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bradetro.frame.utils.EstAssert;
import com.bradetro.frame.utils.EstResourceUtils;
import com.prirarix.est.deskkit.commonview.EstDesktopItemDecoration;
import com.prirarix.est.deskkit.openapi.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * No current position is kept; each bean's selected flag alone decides its toggle's state.
 */
public class EstListSwitchDialog<T> extends AppCompatDialog {

    private static final String TAG = "EstListSwitchDialog";

    /**
     * Raw listener set through setCheckedChangeListener; it receives the tapped bean after its
     * flag has been flipped.
     */
    private OnSelectChangeListener selectChangeListener;
    private View container;
    private RecyclerView mRecyclerviewItems;
    private ItemAdapter mItemAdapter;
    /**
     * Resource ids for text and row colors. With -1 the text keeps its layout color and rows fall
     * back to est_white.
     */
    private int itemTextColor = -1;
    private int backgroundResId = -1;
    /**
     * 选中状态的条目背景色
     */
    private int itemSelectedBgColor = -1;
    /**
     * 非选中状态的条目背景色
     */
    private int itemBgColor = -1;
    private ArrayList<EstDialogItemBean> datas;
    private Handler mHandler = new Handler();
    private boolean isDismiss;
    /**
     * Called from dismiss before the window closes.
     */
    private OnDismissListener dismissListener;

    private EstListSwitchDialog(Context context) {
        super(context, R.style.EstBaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.est_dialog_list_radio);
        initViews();
        initData();
    }

    /**
     * Returns a raw Builder, so the list and listener passed in are not checked against T.
     */
    public static Builder newBuilder(Context context) {
        return new Builder<>(context);
    }

    /**
     * Builds the list the same way as the radio dialog and from the same est_dialog_list_radio
     * layout; only the row layout and the click handling differ.
     */
    private void initViews() {
        if (getWindow() == null) {
            dismiss();
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();

        getWindow().setAttributes(params);

        container = findViewById(R.id.layoutRadio);
        mRecyclerviewItems = findViewById(R.id.recyclerviewRadio);
        mItemAdapter = new ItemAdapter(getContext(), datas);
        mRecyclerviewItems.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerviewItems.addItemDecoration(new EstDesktopItemDecoration(0));
        mRecyclerviewItems.setHasFixedSize(true);
        // Zero-length animations and no change animation make a toggled row redraw immediately on
        // notifyItemChanged.
        mRecyclerviewItems.getItemAnimator().setAddDuration(0);
        mRecyclerviewItems.getItemAnimator().setChangeDuration(0);
        mRecyclerviewItems.getItemAnimator().setMoveDuration(0);
        mRecyclerviewItems.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerviewItems.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerviewItems.setAdapter(mItemAdapter);
        if (backgroundResId > 0) {
            container.setBackgroundResource(backgroundResId);
        }
    }


    /**
     * Sets the flag and runs the dismiss listener while the dialog is still showing, then lets the
     * parent close the window.
     */
    @Override
    public void dismiss() {
        isDismiss = true;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    private void initData() {
    }

    /**
     * Holds settings until build; the context is held weakly and read once in build.
     */
    public static class Builder<T> {
        private OnSelectChangeListener selectChangeListener;
        private EstListSwitchDialog.OnDismissListener dismissListener;
        private boolean isCancelable = true;
        private boolean isCanceledOnTouchOutside = true;
        private int itemTextColor = -1;
        private WeakReference<Context> weakReference;
        /**
         * Defaults to 0, which initViews treats like unset because it applies only ids above 0.
         */
        private int backgroundResId;
        /**
         * 选中状态的条目背景色
         */
        private int itemSelectedBgColor = -1;
        /**
         * 非选中状态的条目背景色
         */
        private int itemBgColor = -1;
        private ArrayList<EstDialogItemBean<T>> datas;

        private Builder(Context context) {
            this.weakReference = new WeakReference<>(context);
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
            return this;
        }


        public Builder setItemTextColor(int color) {
            this.itemTextColor = color;
            return this;
        }

        public Builder setBackgroudResId(int ResId) {
            this.backgroundResId = ResId;
            return this;
        }

        public Builder setItemSelectedBgColor(int color) {
            this.itemSelectedBgColor = color;
            return this;
        }

        public Builder setItemBgColor(int color) {
            this.itemBgColor = color;
            return this;
        }

        /**
         * A null list becomes empty; otherwise the caller's list is kept by reference, so toggles
         * change the caller's own beans.
         */
        public Builder setDatas(ArrayList<EstDialogItemBean<T>> list) {
            this.datas = list == null ? new ArrayList<>() : list;
            return this;
        }


        /**
         * Sets the listener that receives the bean after each toggle.
         */
        public Builder setCheckedChangeListener(OnSelectChangeListener listener) {
            this.selectChangeListener = listener;
            return this;
        }

        public Builder setDismissListener(EstListSwitchDialog.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }


        /**
         * Copies the fields into a new dialog. No starting position is passed, because each toggle
         * takes its state from its bean's flag.
         */
        public EstListSwitchDialog build() {
            EstListSwitchDialog dialog = new EstListSwitchDialog(weakReference.get());
            dialog.backgroundResId = backgroundResId;
            dialog.itemTextColor = itemTextColor;
            dialog.itemSelectedBgColor = itemSelectedBgColor;
            dialog.itemBgColor = itemBgColor;
            dialog.datas = datas;
            dialog.selectChangeListener = selectChangeListener;
            dialog.dismissListener = dismissListener;
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            dialog.setCancelable(isCancelable);
            return dialog;
        }

        public void show() {
            build().show();
        }
    }


    /**
     * Caches the container, title and toggle of one inflated est_item_switch row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLLItem;
        public TextView itemTitle;
        public ToggleButton toggleButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mLLItem = itemView.findViewById(R.id.layoutSwitchItem);
            itemTitle = itemView.findViewById(R.id.tvSwitchItemTitle);
            toggleButton = itemView.findViewById(R.id.toggleButtonSwitchItem);
        }

        public LinearLayout getLLItem() {
            return mLLItem;
        }

        public TextView getItemTitle() {
            return itemTitle;
        }

        public ToggleButton getToggleButton() {
            return toggleButton;
        }
    }

    /**
     * Non-static, so binding and clicks read the dialog's colors and select listener directly.
     */
    public class ItemAdapter extends RecyclerView.Adapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<EstDialogItemBean> mDatas;

        public ItemAdapter(Context context, ArrayList<EstDialogItemBean> list) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
            mDatas = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = mLayoutInflater.inflate(R.layout.est_item_switch, parent, false);
            return new EstListSwitchDialog.ItemViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof EstListSwitchDialog.ItemViewHolder)) {
                return;
            }
            EstListSwitchDialog.ItemViewHolder itemViewHolder = (EstListSwitchDialog.ItemViewHolder) holder;
            // A position past the list end leaves the recycled row as it was.
            if (position >= EstAssert.size(mDatas)) {
                return;
            }
            EstDialogItemBean bean = mDatas.get(position);

            String itemTitle = "";
            if (bean != null && bean.getItemTitle() != null) {
                itemTitle = bean.getItemTitle();
            }
            itemViewHolder.getItemTitle().setText(itemTitle);
            if (itemTextColor >= 0) {
                itemViewHolder.getItemTitle().setTextColor(EstResourceUtils.getColor(mContext, itemTextColor));
            }
            // The toggle state comes from the bean. Both branches set a background, so recycled
            // rows drop their old color; with no colors set, every row is est_white.
            itemViewHolder.getToggleButton().setChecked(bean != null && bean.isSelected());
            if (itemViewHolder.getToggleButton().isChecked()) {
                if (itemSelectedBgColor >= 0) {
                    itemViewHolder.itemView.setBackgroundColor(EstResourceUtils.getColor(mContext, itemSelectedBgColor));
                } else {
                    itemViewHolder.itemView.setBackgroundColor(EstResourceUtils.getColor(mContext, R.color.est_white));
                }
            } else {
                if (itemBgColor >= 0) {
                    itemViewHolder.itemView.setBackgroundColor(EstResourceUtils.getColor(mContext, itemBgColor));
                } else {
                    itemViewHolder.itemView.setBackgroundColor(EstResourceUtils.getColor(mContext, R.color.est_white));
                }
            }
            // The tag is set here, but the toggle's click handler uses the captured position
            // instead.
            holder.itemView.setTag(position);


            // Only the toggle reacts to taps, not the whole row. A new listener is attached on
            // every bind, so the captured position matches this binding. Example: tapping row 3
            // while its bean is off turns the bean on, rebinds row 3 and passes that bean to the
            // listener.
            itemViewHolder.getToggleButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCheck(position);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelected(getEntity(position));
                    }

                }
            });

        }

        /**
         * Flips the flag and rebinds the row; an out-of-range index yields no bean and nothing
         * changes.
         */
        private void toggleCheck(int position) {
            EstDialogItemBean bean = getEntity(position);
            if (bean != null) {
                bean.setSelected(!bean.isSelected());
                notifyItemChanged(position);
            }
        }

        /**
         * Returns null for indexes below 0 or at or past the size that EstAssert.size reports.
         */
        private EstDialogItemBean getEntity(int position) {
            if (position >= EstAssert.size(mDatas) || position < 0) {
                return null;
            }
            return mDatas.get(position);
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }
    }

    /**
     * Callback with no arguments, run from dismiss.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

}
