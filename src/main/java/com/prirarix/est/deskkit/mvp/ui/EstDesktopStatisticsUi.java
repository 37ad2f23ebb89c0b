/*
 * Shows an exit-confirmation dialog and a statistics-switch dialog for the desktop screen, and
 * owns a statistics panel that is inflated lazily. The switch dialog lists four statistics. Each
 * item's checked state is read from EstSpConfigModel and written back when toggled. After each
 * toggle the panel is re-initialised if it has been inflated. release stops the panel's interval
 * updates.
 */
package com.prirarix.est.deskkit.mvp.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;

import com.bradetro.frame.utils.EstResourceUtils;
import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.commonview.dialogs.EstConfirmDialog;
import com.prirarix.est.deskkit.commonview.dialogs.EstDialogItemBean;
import com.prirarix.est.deskkit.commonview.dialogs.EstListSwitchDialog;
import com.prirarix.est.deskkit.mvp.model.EstSpConfigModel;
import com.prirarix.est.deskkit.openapi.R;
import com.prirarix.est.deskkit.widget.EstDesktopStatisticsView;

import java.util.ArrayList;
import java.util.List;

public class EstDesktopStatisticsUi {
    private Context mContext;

    private String TAG = "EstDesktopSubUi";

    /**
     * This stays null until initStatisticsPanel inflates the stub, which is why every use checks
     * it first.
     */
    private EstDesktopStatisticsView estDesktopStatisticsView = null;

    public EstDesktopStatisticsUi(Context context) {
        mContext = context;
    }

    /**
     * Cancel and outside touches are both disabled, so the dialog closes only through one of the
     * two buttons. It is built from the passed context, not mContext.
     */
    public void showConfirmExitDialog(Context context, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        Log.d(TAG, "showConfirmExitDialog");
        EstConfirmDialog.newBuilder(context)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setMessage(R.string.est_dialog_need_exit_desktop)
                .setPositiveButton(R.string.est_dialog_confirm, confirmListener)
                .setNegativeButton(R.string.est_dialog_cancel, cancelListener)
                .build()
                .show();
    }

    public void popItemDialog(EstListSwitchDialog.OnDismissListener onDismissListener) {
        // Each item carries an Integer key from 1 to 4, which the switch in the change listener
        // maps back to its setting. The capacity matches the four items added.
        ArrayList<EstDialogItemBean<Integer>> statisticsEntities = new ArrayList<>(4);
        EstLogger.d("est_client", "statisticsEntities init");
        // The third argument is the item's initial checked state, taken from the saved
        // configuration.
        statisticsEntities.add(new EstDialogItemBean<>(EstResourceUtils.getString(mContext, R.string.est_setting_real_time_frame_rate), 1, EstSpConfigModel.getInstance().getTimeFrameRate()));
        statisticsEntities.add(new EstDialogItemBean<>(EstResourceUtils.getString(mContext, R.string.est_setting_round_trip), 2, EstSpConfigModel.getInstance().getRoundTrip()));
        statisticsEntities.add(new EstDialogItemBean<>(EstResourceUtils.getString(mContext, R.string.est_setting_recv_send_packages), 3, EstSpConfigModel.getInstance().getRecSendPackets()));
        statisticsEntities.add(new EstDialogItemBean<>(EstResourceUtils.getString(mContext, R.string.est_setting_real_time_bandwidth), 4, EstSpConfigModel.getInstance().getTimeBandwidth()));
        EstListSwitchDialog.newBuilder(mContext)
                .setCanceledOnTouchOutside(true)
                .setCheckedChangeListener(bean -> {
                    // The key is unboxed from the item's value. Keys 1 to 4 store the new checked
                    // state. Any other key stores nothing and only refreshes the panel.
                    int key = (Integer) bean.getValue();
                    switch (key) {
                        case 1:
                            EstSpConfigModel.getInstance().putTimeFrameRate(bean.isSelected());
                            break;
                        case 2:
                            EstSpConfigModel.getInstance().putRoundTrip(bean.isSelected());
                            break;
                        case 3:
                            EstSpConfigModel.getInstance().putRecSendPackets(bean.isSelected());
                            break;
                        case 4:
                            EstSpConfigModel.getInstance().putTimeBandwidth(bean.isSelected());
                            break;
                        default:
                            break;
                    }
                    // Re-initialising applies the changed switches to the panel at once. Before
                    // the panel is inflated, the change is only saved and shows on the first
                    // reInit.
                    if (null != estDesktopStatisticsView) {
                        estDesktopStatisticsView.reInit();
                    }
                })
                .setDismissListener(onDismissListener)
                .setCancelable(true)
                .setDatas(statisticsEntities)
                .show();
    }

    public void initStatisticsPanel(ViewStub statisticsStub) {
        // A ViewStub can be inflated only once, so a repeat call returns early and keeps the
        // existing view.
        if (estDesktopStatisticsView != null) {
            return;
        }
        estDesktopStatisticsView = (EstDesktopStatisticsView) statisticsStub.inflate();
        estDesktopStatisticsView.reInit();
    }

    public void release(){
        // This only stops the periodic updates. The view reference stays set, so a later
        // initStatisticsPanel does not inflate again.
        if (null != estDesktopStatisticsView) {
            estDesktopStatisticsView.cancelUpdateByInterval();
        }
    }
}
