package cn.m4399.operate.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.m4399.recharge.utils.common.FtnnRes;

/**
 * Dialog with a title, a message, a content area (dialog_content) and up to two buttons. The
 * cancel button cancels the dialog and the confirm button dismisses it, so callers tell them apart
 * with Dialog's own cancel and dismiss listeners.
 */
public class BaseDialog extends Dialog {

    protected Context mContext;
    protected View rootView;
    protected Button cancelButton;
    protected Button confirmButton;
    protected View customView;

    public BaseDialog(Context context) {
        // Every dialog takes its theme from m4399DialogStyle.
        super(context, FtnnRes.RStyle("m4399DialogStyle"));
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(FtnnRes.RLayout("m4399_ope_dialog_base"), null);
        setContentView(rootView);

        cancelButton = rootView.findViewById(FtnnRes.RId("btn_dialog_cancel"));
        confirmButton = rootView.findViewById(FtnnRes.RId("btn_dialog_confirm"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * buttonTexts[0] goes on the cancel button and buttonTexts[1] on the confirm button; with one
     * text the confirm button is hidden. A compelled dialog can't be cancelled and hides cancel.
     */
    public void setDialogInfo(DialogInfo info) {
        ((TextView) rootView.findViewById(FtnnRes.RId("tv_dialog_title"))).setText(info.title);
        ((TextView) rootView.findViewById(FtnnRes.RId("tv_dialog_msg"))).setText(info.message);
        // buttonTexts needs at least one entry. An empty array throws here.
        cancelButton.setText(info.buttonTexts[0]);
        if (info.buttonTexts.length > 1) {
            confirmButton.setText(info.buttonTexts[1]);
        } else {
            // Nothing makes a hidden button visible again, so a later call can't bring it back.
            confirmButton.setVisibility(View.GONE);
        }
        // With one text and compel set, both buttons are hidden. Cancelable is never switched back
        // on.
        if (info.compel) {
            setCancelable(false);
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Plain holder. compel defaults to false, and buttonTexts must be set before use.
     */
    public static class DialogInfo {
        public String title;
        public String message;
        public String[] buttonTexts;
        public boolean compel;
    }
}
