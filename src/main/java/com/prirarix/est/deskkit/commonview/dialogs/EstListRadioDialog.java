/*
 * Shows a single-choice list dialog. A Builder copies the colors, background, cancel flags, item
 * list, starting position and listener into a new dialog, and onCreate builds a RecyclerView whose
 * inner adapter works directly on that list. The adapter binds each row's title, checked state and
 * background from the item beans. A row tap moves the selected flag from the previous position to
 * the tapped one. When a listener is set, the tap reports the tapped bean and the dialog closes
 * 400 ms later, unless it has already been dismissed.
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
import android.widget.RadioButton;
import android.widget.TextView;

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
 * The type parameter only shapes the Builder and listener signatures; the dialog itself keeps its
 * list and listener as raw types.
 */
public class EstListRadioDialog<T> extends AppCompatDialog {

    private static final String TAG = "EstListRadioDialog";

    private OnSelectChangeListener selectChangeListener;
    private View container;
    private RecyclerView mRecyclerviewItems;
    private ItemAdapter mItemAdapter;
    /**
     * These hold color resource ids that are resolved with EstResourceUtils.getColor at bind time;
     * -1 means no color was chosen.
     */
    private int itemTextColor = -1;
    private WeakReference<Context> weakReference;
    /**
     * Only values above 0 are applied in initViews, so both -1 here and the Builder's default 0
     * keep the layout's own background.
     */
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
    /**
     * Index of the row last tapped or given by the Builder; -1 means none, and getEntity returns
     * null for it, so the first tap has nothing to clear.
     */
    private int currentPosition = -1;
    /**
     * Bound to the looper of the thread that creates the dialog and used for the delayed
     * auto-dismiss; each tap clears earlier posts, so only the latest tap's dismiss runs.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by dismiss, so a delayed dismiss posted by a tap does nothing once the dialog is already
     * closed.
     */
    private boolean isDismiss;

    /**
     * Private, so instances come only from Builder.build, which fills the fields before show
     * triggers onCreate.
     */
    private EstListRadioDialog(Context context) {
        super(context, R.style.EstBaseDialog);
    }

    /**
     * Runs on first show, after build has set every field, so initViews sees the final data and
     * colors.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.est_dialog_list_radio);
        initViews();
        initData();
    }

    public static <T> Builder<T> newBuilder(Context context) {
        return new Builder<>(context);
    }

    private void initViews() {
        // Without a window there is nowhere to place the content, so the dialog closes at once and
        // skips view setup.
        if (getWindow() == null) {
            dismiss();
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();

        getWindow().setAttributes(params);

        container = findViewById(R.id.layoutRadio);
        mRecyclerviewItems = findViewById(R.id.recyclerviewRadio);
        // The adapter holds the same list object that the Builder received, so selection flags
        // changed here land in the caller's beans.
        mItemAdapter = new ItemAdapter(getContext(), datas);
        mRecyclerviewItems.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerviewItems.addItemDecoration(new EstDesktopItemDecoration(0));
        mRecyclerviewItems.setHasFixedSize(true);
        // All animation durations are zero and change animations are off, so notifyItemChanged
        // after a tap redraws a row at once without a cross-fade.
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
     * Marks the dialog closed before the parent dismiss, so a pending auto-dismiss runnable sees
     * the flag and skips a second dismiss.
     */
    @Override
    public void dismiss() {
        isDismiss = true;
        super.dismiss();
    }

    private void initData() {
    }

    /**
     * Holds settings until build; the context is kept only through a weak reference and is read
     * once in build.
     */
    public static class Builder<T> {
        private OnSelectChangeListener selectChangeListener;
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
        private int currentPosition = -1;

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
         * A null list becomes an empty one, and a non-null list is kept by reference, not copied.
         * If setData is never called the list stays null and getItemCount reports 0 rows.
         */
        public Builder<T> setData(ArrayList<EstDialogItemBean<T>> list) {
            this.datas = list == null ? new ArrayList<>() : list;
            return this;
        }

        /**
         * This should point at the bean already marked selected. Checked marks come from each
         * bean's own flag, and the first tap clears only the bean at this index.
         */
        public Builder<T> setCurrentPosition(int position) {
            this.currentPosition = position;
            return this;
        }

        public Builder<T> setSelectChangeListener(OnSelectChangeListener<T> listener) {
            this.selectChangeListener = listener;
            return this;
        }

        /**
         * Copies every Builder field into a new dialog and applies the two cancel flags; the
         * dialog is not shown until show is called on it.
         */
        public EstListRadioDialog build() {
            EstListRadioDialog dialog = new EstListRadioDialog(weakReference.get());
            dialog.backgroundResId = backgroundResId;
            dialog.itemTextColor = itemTextColor;
            dialog.weakReference = weakReference;
            dialog.itemSelectedBgColor = itemSelectedBgColor;
            dialog.itemBgColor = itemBgColor;
            dialog.datas = datas;
            dialog.selectChangeListener = selectChangeListener;
            dialog.currentPosition = currentPosition;
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            dialog.setCancelable(isCancelable);
            return dialog;
        }

        /**
         * Builds and shows in one call without handing the dialog back to the caller.
         */
        public void show() {
            build().show();
        }
    }


    /**
     * Caches the container, title and radio button of one inflated est_item_radio row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLLItem;
        TextView itemTitle;
        RadioButton radioButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mLLItem = itemView.findViewById(R.id.layoutRadioItem);
            itemTitle = itemView.findViewById(R.id.tvRadioItemTitle);
            radioButton = itemView.findViewById(R.id.radioButtonRadioItem);
        }

        public LinearLayout getLLItem() {
            return mLLItem;
        }

        public TextView getItemTitle() {
            return itemTitle;
        }

        public RadioButton getRadioButton() {
            return radioButton;
        }
    }

    /**
     * Non-static, so binding and clicks read the dialog's colors, currentPosition, listener,
     * handler and dismiss flag directly.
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
            View mView = mLayoutInflater.inflate(R.layout.est_item_radio, parent, false);
            return new ItemViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof ItemViewHolder)) {
                return;
            }
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // A position past the list end leaves the recycled row as it was.
            if (position >= EstAssert.size(mDatas)) {
                return;
            }
            EstDialogItemBean bean = mDatas.get(position);

            // A null bean or a null title shows an empty string, so a recycled row never keeps the
            // previous item's text.
            String itemTitle = "";
            if (bean != null && bean.getItemTitle() != null) {
                itemTitle = bean.getItemTitle();
            }
            itemViewHolder.getItemTitle().setText(itemTitle);
            // Text color is applied only when set, so a recycled row keeps the color it was last
            // given.
            if (itemTextColor >= 0) {
                itemViewHolder.getItemTitle().setTextColor(EstResourceUtils.getColor(mContext, itemTextColor));
            }
            // The checked state comes from the bean's flag. Both branches always set a background,
            // so a recycled row drops its old color; with no colors set, checked and unchecked
            // rows are both est_white.
            itemViewHolder.getRadioButton().setChecked(bean != null && bean.isSelected());
            if (itemViewHolder.getRadioButton().isChecked()) {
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
            // The tag stores the bound position so the click handler reads the index this row was
            // last bound to.
            holder.itemView.setTag(position);


            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with currentPosition 2, tapping row 5 clears bean 2, marks bean 5,
                    // rebinds both rows and stores 5. Tapping row 5 again skips the clear, marks
                    // it again and reports it again.
                    int position = (int) view.getTag();
                    if (currentPosition != position) {
                        notifyUnCheck(currentPosition);
                    }
                    notifyCheck(position);
                    currentPosition = position;
                    // Without a listener the tap only moves the check and the dialog stays open.
                    // With one, the bean is reported, earlier posts are dropped, and the new check
                    // stays visible for 400 ms before dismiss.
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelected(getEntity(position));
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDismiss) {
                                        dismiss();
                                    }
                                }
                            }, 400);
                        }
                    }
                }
            });

        }

        /**
         * Clears the flag and rebinds the row; an invalid index such as -1 yields no bean, so
         * nothing happens.
         */
        private void notifyUnCheck(int position) {
            EstDialogItemBean bean = getEntity(position);
            if (bean != null) {
                bean.setSelected(false);
                notifyItemChanged(position);
            }
        }

        private void notifyCheck(int position) {
            EstDialogItemBean bean = getEntity(position);
            if (bean != null) {
                bean.setSelected(true);
                notifyItemChanged(position);
            }
        }

        /**
         * Returns null for indexes below 0 or at or past the size that EstAssert.size reports,
         * because the index may come from currentPosition -1 or a caller's value.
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

}
