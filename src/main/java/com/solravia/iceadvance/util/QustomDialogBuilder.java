/*
 * Builds AlertDialogs whose body is one inflated layout holding a title, a divider, a message and
 * a panel for a custom view. The constructor looks up those four views once and hands the whole
 * layout to setView. The overridden setTitle and setMessage then write into that layout instead of
 * the platform's own title and message, and make their views visible. Messages gives one-button
 * result dialogs filled the same way for success or failure.
 */
package com.solravia.iceadvance.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solravia.iceadvance.R;

/**
 * An AlertDialog.Builder whose dialog shows the app's own header: a coloured title over a coloured
 * divider, then the message and an optional custom view. The header is a view of its own, so title,
 * message and custom view may still be set after create().
 */
public class QustomDialogBuilder extends AlertDialog.Builder {

    private final TextView title;
    private final View divider;
    private final TextView message;
    private final FrameLayout customPanel;

    public QustomDialogBuilder(Context context) {
        super(context);
        View dialogView = View.inflate(context, R.layout.qustom_dialog_layout, null);
        title = dialogView.findViewById(R.id.qustom_dialog_title);
        divider = dialogView.findViewById(R.id.qustom_dialog_divider);
        message = dialogView.findViewById(R.id.qustom_dialog_message);
        customPanel = dialogView.findViewById(R.id.qustom_dialog_custom_panel);
        // Calling setView again on this builder would replace the whole layout, header and message
        // included.
        setView(dialogView);
    }

    @Override
    public QustomDialogBuilder setTitle(CharSequence text) {
        title.setText(text);
        // Title and divider are shown together, and nothing in this class hides them again.
        title.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public QustomDialogBuilder setMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return this;
    }

    public QustomDialogBuilder setTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public QustomDialogBuilder setDividerColor(int color) {
        divider.setBackgroundColor(color);
        return this;
    }

    public QustomDialogBuilder setCustomView(View view, Context context) {
        // An earlier custom view is removed first, so the panel holds at most the last view added
        // here.
        customPanel.removeAllViews();
        customPanel.addView(view);
        customPanel.setVisibility(View.VISIBLE);
        return this;
    }

    public static Messages getInstance() {
        return Messages.INSTANCE;
    }

    /**
     * Ready-made one-button dialogs for a result.
     */
    public static class Messages {
        /**
         * Keeps no state; each call builds a new builder.
         */
        private static final Messages INSTANCE = new Messages();

        public QustomDialogBuilder showSuccessDialog(Context context, String text) {
            return result(context, context.getString(R.string.t_qustom_success), text);
        }

        public QustomDialogBuilder showFailDialog(Context context, String text) {
            return result(context, context.getString(R.string.t_qustom_failed), text);
        }

        private QustomDialogBuilder result(Context context, String heading, String text) {
            QustomDialogBuilder builder = new QustomDialogBuilder(context);
            builder.setTitle(heading)
                    .setTitleColor(context.getResources().getColor(R.color.colorPrimary))
                    .setDividerColor(context.getResources().getColor(R.color.colorPrimary))
                    .setMessage(text);
            // With a null listener the button only closes the dialog.
            builder.setPositiveButton(context.getString(R.string.w_qustom_ok), null);
            // Returned without showing; the caller calls show() or create().
            return builder;
        }
    }
}
