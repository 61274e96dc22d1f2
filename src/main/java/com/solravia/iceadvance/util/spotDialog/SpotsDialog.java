package com.solravia.iceadvance.util.spotDialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravia.iceadvance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wait dialog: a message over a row of spots that light up one after another. Callers dismiss
 * it when their work ends (and add a key listener where Back must not close it).
 */
public class SpotsDialog extends AlertDialog {

    private static final int SPOT_COUNT = 5;
    private static final long SPOT_DURATION = 900;
    private static final int SPOT_SIZE_DP = 8;

    private CharSequence message;
    private TextView messageView;
    private final List<View> spots = new ArrayList<>();
    private final List<ObjectAnimator> animators = new ArrayList<>();

    public SpotsDialog(Context context) {
        this(context, context.getString(R.string.w_spots_default_message));
    }

    public SpotsDialog(Context context, String message) {
        this(context, message, R.style.SpotsDialogDefault);
    }

    public SpotsDialog(Context context, String message, int theme) {
        super(context, theme);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spots_dialog);
        messageView = findViewById(R.id.spots_dialog_message);
        messageView.setText(message);
        LinearLayout row = findViewById(R.id.spots_dialog_spots);
        int size = Math.round(SPOT_SIZE_DP * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < SPOT_COUNT; i++) {
            View spot = new View(getContext());
            spot.setBackgroundResource(R.drawable.spots_dialog_spot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            row.addView(spot, params);
            spots.add(spot);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (int i = 0; i < spots.size(); i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(spots.get(i), View.ALPHA, 0.2f, 1f, 0.2f);
            animator.setDuration(SPOT_DURATION);
            animator.setStartDelay(i * SPOT_DURATION / SPOT_COUNT);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            animators.add(animator);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }
}
