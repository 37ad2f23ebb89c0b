/*
 * Shows a non-cancelable dialog with a progress bar and a percentage text while logs upload; its
 * owner feeds it through updateProgress and closes it with dismiss. updateProgress sets the bar
 * directly and posts the text change to the main thread. After dismiss, later updates change
 * nothing. showToast posts a long toast to the main thread, whichever thread calls it.
 */
package com.prirarix.est.deskkit.commonview.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.prirarix.est.deskkit.openapi.R;

public class EstUploadLogFileDialog extends AppCompatDialog {

    private ProgressBar mPgBar;
    private ProgressBar mPgBar1;
    private TextView tv;

    public EstUploadLogFileDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.est_dialog_upload_file);
        initView();
        // Set in onCreate, so these override any cancel settings made before the dialog was first
        // shown.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mPgBar1 = null;
        tv = null;
    }

    private void initView() {
        mPgBar = findViewById(R.id.upload_file_progressBar);
        mPgBar1 = findViewById(R.id.upload_file_progressBar2);

        tv = findViewById(R.id.upload_file_textView);
        tv.setText("日志上传中...完成0%");
    }

    /**
     * Values outside 0 to 100 are ignored. Before onCreate runs both views are still null, so
     * early calls change nothing.
     */
    public void updateProgress(int proten) {
        if (proten < 0 || proten > 100)
            return;

        // the views are released in dismiss()
        if (mPgBar1 != null) {
            mPgBar1.setProgress(proten);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (tv != null) {
                    tv.setText("日志上传中...完成 " + String.valueOf(proten) + "%");
                }
            }
        });
    }

    private static void showOnUiThread(Context context, CharSequence text, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
    }

    public void showToast(Context context, CharSequence text) {
        showOnUiThread(context, text, Toast.LENGTH_LONG);
    }

}
