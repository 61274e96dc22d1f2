/*
 * Stand-in for SweetAlertDialog (cn.pedant.SweetAlert) in the form the app calls everywhere,
 * new SweetAlertDialog(Context, int type, boolean cancelable), which no served version has.
 * A plain Dialog built in code (no resources): a type mark (or a spinner for PROGRESS_TYPE), the
 * title, the text and the confirm/cancel buttons. Confirm with no listener dismisses; cancel with
 * no listener cancels. getTitleText, getContentText and getAlertType let a test read what it shows.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    /**
     * The library also defines NORMAL_TYPE (0) and CUSTOM_IMAGE_TYPE (4), which this stub leaves
     * out; a type of 0 or 4 here shows an empty mark.
     */
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    private int alertType;
    private String titleText;
    private String contentText;
    private String confirmText = "OK";
    private String cancelText = "Cancel";
    private boolean showCancel;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;

    private TextView markView;
    private ProgressBar progressView;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private Button cancelButton;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * cancelable false keeps the dialog up against the back key and outside touches, so only its
     * buttons close it (the callers pass false for the permission warnings).
     */
    public SweetAlertDialog(Context context, int alertType, boolean cancelable) {
        super(context);
        this.alertType = alertType;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        markView = new TextView(context);
        markView.setTextSize(40);
        markView.setTypeface(Typeface.DEFAULT_BOLD);
        markView.setGravity(Gravity.CENTER);
        root.addView(markView);

        progressView = new ProgressBar(context);
        root.addView(progressView);

        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextSize(16);
        contentView.setTextColor(Color.GRAY);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = new Button(context);
        cancelButton.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            } else {
                cancel();
            }
        });
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setOnClickListener(v -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        });
        buttons.addView(confirmButton);
        root.addView(buttons);

        setContentView(root);
        updateViews();
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    private void updateViews() {
        if (titleView == null) {
            return;
        }
        boolean progress = alertType == PROGRESS_TYPE;
        progressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        markView.setVisibility(progress ? View.GONE : View.VISIBLE);
        switch (alertType) {
            case SUCCESS_TYPE:
                markView.setText("\u2713");
                markView.setTextColor(Color.rgb(0x8B, 0xC3, 0x4A));
                break;
            case ERROR_TYPE:
                markView.setText("\u2715");
                markView.setTextColor(Color.rgb(0xF2, 0x74, 0x74));
                break;
            case WARNING_TYPE:
                markView.setText("!");
                markView.setTextColor(Color.rgb(0xF8, 0xBB, 0x86));
                break;
            default:
                markView.setText("");
                break;
        }
        titleView.setText(titleText);
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        confirmButton.setText(confirmText);
        confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
        cancelButton.setText(cancelText);
        cancelButton.setVisibility(showCancel && !progress ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    /** A cancel text also shows the cancel button. */
    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        showCancel = true;
        updateViews();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        updateViews();
    }

    /**
     * This stub dismisses at once, whereas the library's dismissWithAnimation plays a closing
     * animation first and then dismisses.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    public String getTitleText() {
        return titleText;
    }

    public String getContentText() {
        return contentText;
    }

    public int getAlertType() {
        return alertType;
    }
}
