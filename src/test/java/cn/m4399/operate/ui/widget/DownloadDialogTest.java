/*
 * Tests DownloadDialog for a 10 MB full update. show runs a fresh init, builds the dialog, fills
 * it from an UpdateInfo and shows it. tick waits until the dialog's timer has written a given size
 * text. One test feeds progress and checks the size, percent and speed text, then stops. The other
 * checks that a compelled download can't be cancelled and that retry reaches its listener.
 */
package cn.m4399.operate.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.operate.R;
import cn.m4399.operate.core.SdkTestBase;
import cn.m4399.operate.model.UpdateInfo;

import org.junit.Test;

public class DownloadDialogTest extends SdkTestBase {

    private static final long MB = 1024 * 1024;

    private DownloadDialog dialog;

    private void show(boolean compel) {
        initSdk("demo-key-1");
        dialog = new DownloadDialog(activity);
        dialog.showDownloading(new UpdateInfo("1.2.0", "", "", 10 * MB, 0, compel, false));
        dialog.show();
    }

    /**
     * Waits for the dialog's timer tick to show the given size text.
     */
    private String tick(String size) {
        TextView sizeView = (TextView) dialog.findViewById(R.id.tv_download_size);
        return await(() -> size.equals(sizeView.getText().toString()) ? size : null);
    }

    @Test
    public void timerTickShowsProgressSizeAndSpeed() {
        show(false);
        dialog.startDownloading();
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.dialog_progress_bar);
        TextView speed = (TextView) dialog.findViewById(R.id.tv_download_status);

        dialog.updateProgress(5 * MB);
        assertEquals("5.00M/10.00M", tick("5.00M/10.00M"));
        // Progress is a percent of the 10 MB total: 5 MB gives 50.
        assertEquals(50, bar.getProgress());
        assertEquals("0 KB/s", speed.getText().toString());

        dialog.updateProgress(6 * MB);
        assertEquals("6.00M/10.00M", tick("6.00M/10.00M"));
        assertEquals(60, bar.getProgress());
        // Going from 5 MB to 6 MB adds 1024 KB, and the speed text reads 1024 KB/s.
        assertEquals("1024 KB/s", speed.getText().toString());

        dialog.stopDownloading();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void compelledDownloadCantBeCancelledAndRetryCallsTheListener() {
        show(true);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_confirm).getVisibility());
        final boolean[] retried = {false};
        dialog.setRetryListener(() -> retried[0] = true);

        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
        // After setRetryListener the confirm button carries the retry text, and clicking it must
        // run the listener.
        Button retry = (Button) dialog.findViewById(R.id.btn_dialog_confirm);
        assertEquals("重试", retry.getText().toString());
        retry.performClick();
        assertTrue(retried[0]);
    }
}
