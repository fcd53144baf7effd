/*
 * Shows a download progress panel inside the base dialog and refreshes it about once per second.
 * showDownloading sets the title, message and cancel button from the update info and inflates the
 * progress layout. startDownloading must follow it, because it creates the byte counters, draws
 * the starting state and starts the timer. The downloader reports byte counts through
 * updateProgress, the timer posts a message, and the handler redraws progress, size and speed
 * before moving the speed baseline to the current count. stopDownloading cancels the timer and
 * dismisses the dialog.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.recharge.utils.common.FtnnLog;
import cn.m4399.recharge.utils.common.FtnnRes;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The dialog that show the progress of update downloading.
 */
public class DownloadDialog extends BaseDialog {

    private View dialogView;
    private Timer timer;
    private long totalBytes;
    /**
     * Atomic because updateProgress may write from a downloader thread while the handler reads on
     * its own thread.
     */
    private AtomicLong downloadedBytes;
    /**
     * Baseline for the speed text: the byte count at the previous refresh.
     */
    private AtomicLong startBytes;
    private String totalSize;
    ProgressBar progressBar;


    /**
     * The task only posts a message, so the views are changed on the handler's thread and not on
     * the Timer thread.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Created without a Looper argument, so the handler is bound to the thread that constructs the
     * dialog.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshAll();
                    // Moving the baseline after each redraw makes the next speed the bytes of one
                    // interval only; 2,097,152 then 3,145,728 gives 1024 KB/s.
                    startBytes.set(downloadedBytes.get());
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public DownloadDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }


    public void showDownloading(UpdateInfo update) {
        DialogInfo info = buildDialogInfo(update);
        setDialogInfo(info);
        LinearLayout content = rootView.findViewById(FtnnRes.RId("dialog_content"));
        int downloadResId = FtnnRes.RLayout("m4399_ope_dialog_downloading_item");
        dialogView = LayoutInflater.from(mContext).inflate(downloadResId, null);
        content.addView(dialogView);
    }

    private DialogInfo buildDialogInfo(UpdateInfo updateInfo) {
        if (updateInfo.isPatch()) {
            totalSize = updateInfo.getPatchSize();
            // The patch size is megabyte text; "1.5" becomes 1,572,864 bytes, and non-numeric text
            // makes Double.valueOf throw NumberFormatException.
            totalBytes = (long) (Double.valueOf(totalSize) * 1024 * 1024);
        } else {
            totalBytes = updateInfo.getSize();
            totalSize = updateInfo.getSizeText();
        }
        String titleTmpl = FtnnRes.RStringStr("m4399_ope_dialog_update_title");
        String message = FtnnRes.RStringStr("m4399_ope_dialog_downloding_msg");
        String cancel = FtnnRes.RStringStr("m4399_ope_cancel");

        DialogInfo info = new DialogInfo();
        info.buttonTexts = new String[]{cancel};
        info.compel = updateInfo.isCompel();
        info.message = message;
        info.title = String.format(titleTmpl, updateInfo.getVersion());
        return info;
    }

    public void startDownloading() {
        // The counters are created here, so updateProgress must not be called before
        // startDownloading.
        startBytes = new AtomicLong(0L);
        downloadedBytes = new AtomicLong(0L);
        updateSpeedText();
        updateSizeText();
        progressBar = dialogView.findViewById(FtnnRes.RId("dialog_progress_bar"));
        progressBar.setMax(100);
        updateProgressBar();
        timer = new Timer();
        // First tick after 100 ms, then every 1000 ms; the speed text treats each interval as one
        // second.
        timer.schedule(timerTask, 100L, 1000L);
    }

    public void updateProgress(long bytes) {
        // The first report after a reset becomes the baseline, so a download resuming at 5 MB does
        // not show the already stored bytes as speed.
        if (startBytes.get() == 0L) {
            startBytes.set(bytes);
        }
        downloadedBytes.set(bytes);
    }

    public void stopDownloading() {
        // timer is only set by startDownloading, so this must run after it.
        timer.cancel();
        timer = null;
        dismiss();
    }

    private void refreshAll() {
        updateProgressBar();
        updateSizeText();
        updateSpeedText();
    }

    private void updateProgressBar() {
        progressBar = dialogView.findViewById(FtnnRes.RId("dialog_progress_bar"));
        // Multiplying before the integer division keeps the percent exact; 786,432 of 1,572,864
        // bytes gives 50.
        progressBar.setProgress((int) (downloadedBytes.longValue() * 100 / totalBytes));

    }

    private void updateSizeText() {
        TextView size = dialogView.findViewById(FtnnRes.RId("tv_download_size"));
        // Locale.US keeps a dot separator; 786,432 bytes of "1.5" shows "0.75M/1.5M".
        size.setText(String.format(Locale.US, "%.2fM/%sM", downloadedBytes.doubleValue() / 1024 / 1024, totalSize));
    }

    private void updateSpeedText() {
        double speed = (downloadedBytes.doubleValue() - startBytes.doubleValue()) / 1024;
        // A count below the baseline, such as after a restart from zero, is shown as 0 instead of
        // a negative speed.
        if (speed < 0) {
            speed = 0d;
        }
        TextView status = dialogView.findViewById(FtnnRes.RId("tv_download_status"));
        status.setText(String.format("%.0f KB/s", speed));
    }


    /**
     * Switches to retry mode: the cancel button is hidden and the confirm button is shown with
     * retry text.
     */
    public void setRetryListener(final RetryListener retryListener) {
        cancelButton.setVisibility(View.GONE);
        customView = null;
        // The retry click is bound only while the confirm button is hidden, so later calls keep
        // the listener from the first call.
        if (confirmButton.getVisibility() == View.GONE) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(FtnnRes.RStringStr("m4399_ope_retry"));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FtnnLog.d("DialogLoading", "onPositive btn click in Loading dialog");
                    retryListener.onRetry();
                }
            });
        }
    }

    public interface RetryListener {
        void onRetry();
    }
}
