/*
 * Shows an update offer with a version title, description, update time and size, then displays it
 * as forced or optional. showUpdate fills the base dialog's title, message and two button texts
 * and inflates the size content. One of showForceUpdate or showOptionalUpdate must follow to make
 * it visible. For a compulsory update, back shows a hint and posts a delayed check that ends the
 * process if back was pressed again within two seconds.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.recharge.utils.common.FtnnRes;

/**
 * Version update dialog.
 */
public class UpdateDialog extends BaseDialog {

    private UpdateInfo updateInfo;
    /**
     * Counts back presses on a compulsory update; the delayed runnable compares its own run count
     * with it.
     */
    private int backPressCount = 0;
    /**
     * Bound to the looper of the thread that constructs the dialog.
     */
    Handler mHandler = new Handler();
    // Exits when back was pressed again before an earlier press's delayed check ran
    private Runnable exitRunnable = new Runnable() {
        private int count = 0;

        @Override
        public void run() {
            count++;
            if (backPressCount != count) {
                System.exit(0);
            }
        }
    };

    public UpdateDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    private void buildUpdateDialog(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        DialogInfo info = new DialogInfo();
        String titleTmpl, positive;
        // An already downloaded update gets install wording for the title and positive button,
        // otherwise update wording.
        if (updateInfo.isDownloaded()) {
            positive = FtnnRes.RStringStr("m4399_ope_install_now");
            titleTmpl = FtnnRes.RStringStr("m4399_ope_dialog_install_title");
        } else {
            positive = FtnnRes.RStringStr("m4399_ope_update_now");
            titleTmpl = FtnnRes.RStringStr("m4399_ope_dialog_update_title");
        }
        info.title = String.format(titleTmpl, updateInfo.getVersion());
        info.message = updateInfo.getDescription();
        String negative = FtnnRes.RStringStr("m4399_ope_action_next_time");
        // Negative text first and positive second.
        info.buttonTexts = new String[]{negative, positive};
        setDialogInfo(info);

        LinearLayout content = rootView.findViewById(FtnnRes.RId("dialog_content"));
        int contentResId = FtnnRes.RLayout("m4399_ope_dialog_update_content");
        View view = LayoutInflater.from(mContext).inflate(contentResId, null);
        content.addView(view);
        fillUpdateView(view, updateInfo);
    }

    private void fillUpdateView(View updateView, UpdateInfo updateInfo) {
        TextView time = updateView.findViewById(FtnnRes.RId("m4399_ope_dialog_update_time"));
        TextView sizeNow = updateView.findViewById(FtnnRes.RId("dialog_content_size"));
        TextView sizeOri = updateView.findViewById(FtnnRes.RId("dialog_content_size_original"));
        boolean isPatch = updateInfo.isPatch();
        time.setText(String.format(FtnnRes.RStringStr("m4399_ope_dialog_update_time"), updateInfo.getUpdateTime()));
        // Size texts are megabyte numbers parsed with Float.valueOf; a patch shows the patch size
        // as the current size.
        float currentSize = Float.valueOf(isPatch ? updateInfo.getPatchSize() : updateInfo.getSizeText());

        // A patch not yet downloaded also shows the full size struck through; "52.3" gives
        // "(52.3M)", with the span from 1 to length - 1 covering "52.3M" but not the parentheses.
        if (isPatch && !updateInfo.isDownloaded()) {
            float origSize = Float.valueOf(updateInfo.getSizeText());
            String oriSizeStr = String.format("(%.1fM)", origSize);
            SpannableString spanString = new SpannableString(oriSizeStr);
            StrikethroughSpan span = new StrikethroughSpan();
            spanString.setSpan(span, 1, oriSizeStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sizeOri.setText(spanString);
        }
        String size;
        if (updateInfo.isDownloaded()) {
            size = "%.1fM(下载完成)";
        } else {
            size = "%.1fM";
        }
        sizeNow.setText(String.format(size, currentSize));
    }

    public void showUpdate(UpdateInfo updateInfo) {
        buildUpdateDialog(updateInfo);
    }

    public void showForceUpdate() {
        // Forced mode hides the cancel button and blocks cancelling by back or outside touch.
        cancelButton.setVisibility(View.GONE);
        setCancelable(false);
        show();
    }

    public void showOptionalUpdate() {
        cancelButton.setVisibility(View.VISIBLE);
        show();
    }

    @Override
    public void onBackPressed() {
        // Only compulsory updates get the hint and exit check; super.onBackPressed runs in every
        // case.
        if (updateInfo != null && updateInfo.isCompel()) {
            Toast.makeText(mContext, FtnnRes.RStringStr("m4399_ope_update_force_hint"), Toast.LENGTH_SHORT)
                    .show();
            backPressCount++;
            // One press: the run at 2 s counts 1 and matches 1, so nothing happens. Two presses
            // within 2 s: the first run counts 1 against 2 and exits.
            mHandler.postDelayed(exitRunnable, 2000);
        }
        super.onBackPressed();
    }
}
