/*
 * Statistics overlay for a remote desktop session that shows up to four groups: frame rate, round
 * trip, sent and received packets, and received, peak and average bandwidth. reInit has to run
 * before a session: it reads each group's switch from EstSpConfigModel, passes the switches to
 * EstSpiceProxy, resets visibility and restarts polling. While any group is enabled, a one-second
 * RxJava timer on the main thread fetches an array from EstSpiceProxy.obtainDesktopStatisticsValue
 * and passes it to updateView. updateView shows enabled rows, hides disabled ones and hides the
 * whole panel when no group is enabled.
 */
package com.prirarix.est.deskkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.EstSpiceProxy;
import com.prirarix.est.deskkit.mvp.model.EstSpConfigModel;
import com.prirarix.est.deskkit.openapi.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Description: 会话统计面板视图
 */
public class EstDesktopStatisticsView extends FrameLayout {
    private static final String TAG = "EstDesktopStatisticsView";

    private LinearLayout mLayoutRealTimeFrame;
    private TextView mTvRealTimeFrameValue;
    private LinearLayout mLayoutRoundTrip;
    private TextView mTvRoundTripValue;
    private LinearLayout mLayoutSendPackets;
    private TextView mTvSendPacketsValue;
    private LinearLayout mLayoutRecvPackets;
    private TextView mTvRecvPacketsValue;
    private LinearLayout mLayoutRecvRealTimeBandwidth;
    private TextView mTvRecvRealTimeBandwidthValue;
    private LinearLayout mLayoutPeakRealTimeBandwidth;
    private TextView mTvPeakRealTimeBandwidthValue;
    private LinearLayout mLayoutAvgRealTimeBandwidth;
    private TextView mTvAvgRealTimeBandwidthValue;

    /**
     * Switches copied from EstSpConfigModel by reInit; they decide which rows updateView shows and
     * which array slots it reads.
     */
    private boolean isEnableRealTimeFrameRate;
    private boolean isEnableRealTimeBandwidth;
    private boolean isEnableRecvSendPackets;
    private boolean isEnableRoundTrip;

    /**
     * True when at least one switch is on; it decides the panel's own visibility and whether the
     * timer runs.
     */
    private boolean isNeedShown = false;
    /**
     * Handle of the running timer subscription, set in onSubscribe and cleared by
     * cancelUpdateByInterval.
     */
    private Disposable mDisposable;

    public EstDesktopStatisticsView(Context context) {
        super(context);
        initView(context);
    }

    public EstDesktopStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EstDesktopStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The inflated layout is attached to this view (third argument true), and this has to
        // happen before findView, which looks the rows up among these children.
        LayoutInflater.from(context).inflate(R.layout.est_widget_statistics, this, true);
        // 初始化findView
        findView();
    }

    private void findView() {
        mLayoutRealTimeFrame = (LinearLayout) this.findViewById(R.id.layoutRealTimeFrame);
        mTvRealTimeFrameValue = (TextView) this.findViewById(R.id.tvRealTimeFrame);
        mLayoutRoundTrip = (LinearLayout) this.findViewById(R.id.layoutRoundTrip);
        mTvRoundTripValue = (TextView) this.findViewById(R.id.tvRoundTrip);
        mLayoutSendPackets = (LinearLayout) this.findViewById(R.id.layoutSendPackets);
        mTvSendPacketsValue = (TextView) this.findViewById(R.id.tvSendPackets);
        mLayoutRecvPackets = (LinearLayout) this.findViewById(R.id.layoutRecvPackets);
        mTvRecvPacketsValue = (TextView) this.findViewById(R.id.tvRecvPackets);
        mLayoutRecvRealTimeBandwidth = (LinearLayout) this.findViewById(R.id.layoutRecvRealTimeBandwidth);
        mTvRecvRealTimeBandwidthValue = (TextView) this.findViewById(R.id.tvRecvRealTimeBandwidth);
        mLayoutPeakRealTimeBandwidth = (LinearLayout) this.findViewById(R.id.layoutPeakRealTimeBandwidth);
        mTvPeakRealTimeBandwidthValue = (TextView) this.findViewById(R.id.tvPeakRealTimeBandwidth);
        mLayoutAvgRealTimeBandwidth = (LinearLayout) this.findViewById(R.id.layoutAvgRealTimeBandwidth);
        mTvAvgRealTimeBandwidthValue = (TextView) this.findViewById(R.id.tvAvgRealTimeBandwidth);
    }

    /**
     * 会话开始之前重新初始化数据
     */
    public void reInit() {
        isEnableRealTimeFrameRate = EstSpConfigModel.getInstance().getTimeFrameRate();
        isEnableRealTimeBandwidth = EstSpConfigModel.getInstance().getTimeBandwidth();
        isEnableRecvSendPackets = EstSpConfigModel.getInstance().getRecSendPackets();
        isEnableRoundTrip = EstSpConfigModel.getInstance().getRoundTrip();

        EstLogger.d(TAG, "stat real time frame rate switch: " + isEnableRealTimeFrameRate
                + " , real time bandwidth: " + isEnableRealTimeBandwidth
                + " , recv send packets: " + isEnableRecvSendPackets
                + " , round trip: " + isEnableRoundTrip);

        // The argument order here is frame rate, bandwidth, round trip, packets, which differs
        // from the order of the fields above.
        EstSpiceProxy.setDesktopStatisticsSwitch(isEnableRealTimeFrameRate,
                isEnableRealTimeBandwidth, isEnableRoundTrip, isEnableRecvSendPackets);

        // Non-short-circuit OR over booleans gives the same result as || here, since every operand
        // is a plain field.
        isNeedShown = isEnableRealTimeFrameRate | isEnableRealTimeBandwidth | isEnableRecvSendPackets
                | isEnableRoundTrip;

        // With null, updateView only adjusts visibility to the new switches and leaves the row
        // texts as they were.
        updateView(null); // 先重置掉之前的取值
        // Cancelling first stops the previous session's timer even when all switches are now off
        // and no new timer starts.
        cancelUpdateByInterval(); // 先重置Timer
        if (isNeedShown) {
            startUpdateByInterval();
        }
    }

    /**
     * Cuts the fraction off a frame rate, so "59.7fps" becomes "59fps" by truncation, not
     * rounding. Values without "fps" come back unchanged. Text before "fps" that fails to parse is
     * logged, and the untrimmed input is returned.
     */
    private String formatFrame(String value) {
        String trimmed = value.trim();
        try {
            if (trimmed.contains("fps")) {
                return (int) Float.valueOf(trimmed.split("fps")[0]).floatValue() + "fps";
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return value;
    }

    /**
     * Expects values laid out as 0 frame rate, 1 round trip, 2 received packets, 3 sent packets, 4
     * received bandwidth, 5 peak bandwidth and 6 average bandwidth. Only the slots of enabled
     * groups are read, and each entry goes through String.valueOf, so a null entry shows as
     * "null".
     */
    public void updateView(Object[] values) {
        if (isEnableRealTimeFrameRate) {
            // Visibility is compared before it is set, so each tick skips redundant calls; the
            // same pattern repeats for every row below.
            if (mLayoutRealTimeFrame.getVisibility() != VISIBLE) {
                mLayoutRealTimeFrame.setVisibility(VISIBLE);
            }
            if (null != values) {
                mTvRealTimeFrameValue.setText(formatFrame(String.valueOf(values[0])));
            }
        } else {
            if (mLayoutRealTimeFrame.getVisibility() == VISIBLE) {
                mLayoutRealTimeFrame.setVisibility(GONE);
            }
        }

        if (isEnableRoundTrip) {
            if (mLayoutRoundTrip.getVisibility() != VISIBLE) {
                mLayoutRoundTrip.setVisibility(VISIBLE);
            }
            if (null != values) {
                mTvRoundTripValue.setText(String.valueOf(values[1]));
            }
        } else {
            if (mLayoutRoundTrip.getVisibility() == VISIBLE) {
                mLayoutRoundTrip.setVisibility(GONE);
            }
        }

        if (isEnableRecvSendPackets) {
            if (mLayoutSendPackets.getVisibility() != VISIBLE) {
                mLayoutSendPackets.setVisibility(VISIBLE);
            }
            if (mLayoutRecvPackets.getVisibility() != VISIBLE) {
                mLayoutRecvPackets.setVisibility(VISIBLE);
            }
            // Slot 2 goes to the received row and slot 3 to the sent row, the reverse of their
            // field order.
            if (null != values) {
                mTvRecvPacketsValue.setText(String.valueOf(values[2]));
                mTvSendPacketsValue.setText(String.valueOf(values[3]));
            }
        } else {
            if (mLayoutSendPackets.getVisibility() == VISIBLE) {
                mLayoutSendPackets.setVisibility(GONE);
            }
            if (mLayoutRecvPackets.getVisibility() == VISIBLE) {
                mLayoutRecvPackets.setVisibility(GONE);
            }
        }

        if (isEnableRealTimeBandwidth) {
            if (mLayoutRecvRealTimeBandwidth.getVisibility() != VISIBLE) {
                mLayoutRecvRealTimeBandwidth.setVisibility(VISIBLE);
            }
            if (mLayoutPeakRealTimeBandwidth.getVisibility() != VISIBLE) {

                mLayoutPeakRealTimeBandwidth.setVisibility(VISIBLE);
            }
            if (mLayoutAvgRealTimeBandwidth.getVisibility() != VISIBLE) {

                mLayoutAvgRealTimeBandwidth.setVisibility(VISIBLE);
            }
            if (null != values) {
                mTvRecvRealTimeBandwidthValue.setText(String.valueOf(values[4]));
                mTvPeakRealTimeBandwidthValue.setText(String.valueOf(values[5]));
                mTvAvgRealTimeBandwidthValue.setText(String.valueOf(values[6]));
            }
        } else {
            if (mLayoutRecvRealTimeBandwidth.getVisibility() == VISIBLE) {
                mLayoutRecvRealTimeBandwidth.setVisibility(GONE);
            }
            if (mLayoutPeakRealTimeBandwidth.getVisibility() == VISIBLE) {

                mLayoutPeakRealTimeBandwidth.setVisibility(GONE);
            }
            if (mLayoutAvgRealTimeBandwidth.getVisibility() == VISIBLE) {

                mLayoutAvgRealTimeBandwidth.setVisibility(GONE);
            }
        }

        // The panel itself follows isNeedShown, so it hides entirely when all four switches are
        // off.
        if (!isNeedShown) {
            if (this.getVisibility() != GONE) {
                this.setVisibility(GONE);
            }
        } else {
            if (this.getVisibility() != VISIBLE) {
                this.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The first tick comes one second after subscribing, then one every second. observeOn moves
     * each tick from the interval's computation thread to the main thread, which updateView needs
     * because it touches views.
     */
    public void startUpdateByInterval() {
        Observable
                // 时间间隔 1
                .interval(1, TimeUnit.SECONDS)
                // 在主线程中指定回调
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the handle here is what lets cancelUpdateByInterval stop this
                        // timer later.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The values are fetched on each tick on the main thread, so the proxy
                        // call runs there as well.
                        Object[] values = EstSpiceProxy.obtainDesktopStatisticsValue();
                        updateView(values);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void cancelUpdateByInterval() {
        // Does nothing when no timer was started or it is already disposed; clearing the field
        // makes repeated calls no-ops.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
            EstLogger.d(TAG, "cancel update statistics panel timer");
        }
    }

}
