/*
 * Turns a left swipe on a RecyclerView row into a reveal-and-tap delete button instead of removing
 * the row directly. While no button is shown, onChildDraw tracks the swiped holder and installs a
 * touch listener on the RecyclerView. If the finger is released more than 128 px to the left, the
 * button is marked visible. A later down and up then either calls
 * SwipeControllerActions.onRightClicked, when the up lands inside the last drawn button, or just
 * closes the row. The listeners and draw methods share swipeBack, buttonShowedState,
 * buttonInstance and currentItemViewHolder. buttonInstance is set only when onDraw paints the
 * button, so onDraw must run for a tap to register.
 */
package com.solravia.iceadvance.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.interfaces.SwipeControllerActions;
import com.solravia.iceadvance.ui.adapter.UserManagementAdapter;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private UserManagementAdapter mAdapter;
    private Drawable icon;
    private final ColorDrawable background;

    /**
     * Distance in pixels a row must be dragged past to keep the button open. It is also the
     * minimum offset the row is held at while the button shows.
     */
    private static final float buttonWidth = 128;
    /**
     * The first-stage listener sets this on every touch event, to true for up or cancel.
     * convertToAbsoluteDirection consumes it once, and the up listener clears it.
     */
    private boolean swipeBack = false;
    /**
     * GONE lets rows draw and swipe normally. RIGHT_VISIBLE pins the row open and makes
     * drawButtons record the tap target.
     */
    private ButtonsState buttonShowedState = ButtonsState.GONE;
    /**
     * Bounds of the button painted while RIGHT_VISIBLE, otherwise null. The up listener hit-tests
     * the release point against it.
     */
    private RectF buttonInstance = null;
    /**
     * Holder last passed to onChildDraw, whose button onDraw paints. It is cleared after the up
     * that closes the row.
     */
    private RecyclerView.ViewHolder currentItemViewHolder = null;
    private SwipeControllerActions buttonsActions = null;

    public SwipeToDeleteCallback(UserManagementAdapter adapter, Context context, SwipeControllerActions buttonsAction) {
        // No drag directions; left is the only swipe direction.
        super(0, ItemTouchHelper.LEFT);
        mAdapter = adapter;
        icon = ContextCompat.getDrawable(context,
                R.drawable.ic_delete_sweep_black_24dp);
        background = new ColorDrawable(ContextCompat.getColor(context, R.color.red));
        this.buttonsActions = buttonsAction;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Does nothing. Deletion is requested through the button tap in setTouchUpListener instead.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Returning 0 once after a release clears the swipe direction, so the row is not swiped
        // away. Resetting the flag lets the next gesture use the normal left flag.
        if (swipeBack) {
            swipeBack = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (buttonShowedState != ButtonsState.GONE) {
                // Keeps the row held open at least the button width, e.g. dX -300 gives min(-60,
                // -128) = -128, and dX -1000 gives -200.
                if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) dX = Math.min(dX / 5, -buttonWidth);
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            else {
                // This runs on each frame while nothing is shown and replaces the listener, so the
                // listener in place at release holds the latest dX.
                setTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        // Ordinary drawing of the swiped row. It is skipped when the branch above already drew it
        // at the pinned offset.
        if (buttonShowedState == ButtonsState.GONE) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        currentItemViewHolder = viewHolder;
    }

    private void setTouchListener(Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener((v, event) -> {
            swipeBack = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
            if (swipeBack) {
                // Only a release left of -128 opens the button, e.g. dX -150 opens it, while at
                // -100 the state stays GONE and the row returns.
                if (dX < -buttonWidth) buttonShowedState = ButtonsState.RIGHT_VISIBLE;

                if (buttonShowedState != ButtonsState.GONE) {
                    // Chains the next stage. Row clicks are disabled so that the tap on the button
                    // does not also click the row beneath it.
                    setTouchDownListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    setItemsClickable(recyclerView, false);
                }
            }
            return false;
        });
    }

    private void setTouchDownListener(Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The down only arms the up stage; the decision is made on release.
                setTouchUpListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            return false;
        });
    }

    private void setTouchUpListener(Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Redraws the row at offset 0 to close it. A no-op listener then replaces this one
                // so later touches skip the chain.
                SwipeToDeleteCallback.super.onChildDraw(c, recyclerView, viewHolder, 0F, dY, actionState, isCurrentlyActive);
                recyclerView.setOnTouchListener((v1, event1) -> false);
                setItemsClickable(recyclerView, true);
                swipeBack = false;

                // The release point is checked against the button painted by onDraw. A release
                // outside it only closes the row.
                if (buttonsActions != null && buttonInstance != null && buttonInstance.contains(event.getX(), event.getY())) {
                    if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) {
                        buttonsActions.onRightClicked(viewHolder.getAdapterPosition());
                    }
                }
                buttonShowedState = ButtonsState.GONE;
                currentItemViewHolder = null;
            }
            return false;
        });
    }

    private void setItemsClickable(RecyclerView recyclerView, boolean isClickable) {
        // Only children currently attached are changed. Rows bound later keep their own clickable
        // setting.
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            recyclerView.getChildAt(i).setClickable(isClickable);
        }
    }

    private void drawButtons(Canvas c, RecyclerView.ViewHolder viewHolder) {
        // The button is 108 px wide (128 minus 20 of padding), flush with the row's right edge and
        // spanning its full height.
        float buttonWidthWithoutPadding = buttonWidth - 20;
        float corners = 16;

        View itemView = viewHolder.itemView;
        Paint p = new Paint();

        RectF rightButton = new RectF(itemView.getRight() - buttonWidthWithoutPadding, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        p.setColor(Color.RED);
        c.drawRoundRect(rightButton, corners, corners, p);
        drawText("DELETE", c, rightButton, p);

        // The rectangle is painted in every state, but it is kept as a tap target only while
        // RIGHT_VISIBLE.
        buttonInstance = null;
        if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) {
            buttonInstance = rightButton;
        }
    }

    private void drawText(String text, Canvas c, RectF button, Paint p) {
        float textSize = 16;
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setTextSize(textSize);

        float textWidth = p.measureText(text);
        // Centres the text horizontally by half its measured width. Adding half the 16 px size to
        // centerY puts the baseline so the text sits about mid-button.
        c.drawText(text, button.centerX() - (textWidth / 2), button.centerY() + (textSize / 2), p);
    }

    /**
     * Paints the button for the holder saved by onChildDraw, which also refreshes buttonInstance.
     * Nothing is drawn once the up listener clears the holder.
     */
    public void onDraw(Canvas c) {
        if (currentItemViewHolder != null) {
            drawButtons(c, currentItemViewHolder);
        }
    }

    enum ButtonsState {
        GONE,
        RIGHT_VISIBLE
    }

}
