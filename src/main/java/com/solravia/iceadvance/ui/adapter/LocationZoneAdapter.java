/*
 * Lists zone names in a RecyclerView and supplies a swipe callback that reveals a red DELETE
 * button behind a row instead of removing it. SwipeZoneAdapter swaps a chain of RecyclerView touch
 * listeners: a left drag past buttonWidth leaves the button shown, the next tap is checked against
 * the drawn button rectangle, and a hit reports the row's adapter position to
 * SwipeControllerActions.onRightClicked. The button is painted by the public onDraw(Canvas), which
 * draws behind the row most recently passed through onChildDraw.
 */
package com.solravia.iceadvance.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.interfaces.SwipeControllerActions;

import java.util.ArrayList;
import java.util.HashSet;

public class LocationZoneAdapter extends RecyclerView.Adapter<LocationZoneAdapter.ZoneHolder> {

    private ArrayList<String> zones;
    private Context context;

    public LocationZoneAdapter(Context context, HashSet<String> zones) {
        this.context = context;
        // The set is copied into a list so rows can be indexed. Row order follows the HashSet's
        // iteration order rather than insertion order, and names are unique.
        this.zones = new ArrayList<>(zones);

    }

    @Override
    public ZoneHolder onCreateViewHolder(ViewGroup group, int p) {
        View v = LayoutInflater.from(group.getContext()).inflate(R.layout.row_zone_loc, group, false);
        return new ZoneHolder(v);
    }

    @Override
    public void onBindViewHolder(ZoneHolder holder, int position) {
        String zone = zones.get(position);
        holder.tvLoc.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.tvLoc.setText(zone);
    }

    @Override
    public int getItemCount() {
        return zones == null ? 0 : zones.size();
    }

    static class ZoneHolder extends RecyclerView.ViewHolder {
        private TextView tvLoc;

        ZoneHolder(View v) {
            super(v);
            tvLoc = v.findViewById(R.id.row_loc_name);
        }
    };

    public static class SwipeZoneAdapter extends ItemTouchHelper.SimpleCallback {

        private LocationZoneAdapter mAdapter;
        private boolean swipeBack = false;
        private Drawable icon;
        private final ColorDrawable background;
        private ButtonsState buttonShowedState = ButtonsState.GONE;
        private static final float buttonWidth = 128;
        private RectF buttonInstance = null;
        private RecyclerView.ViewHolder currentItemViewHolder = null;
        private SwipeControllerActions buttonsActions = null;

        public SwipeZoneAdapter(LocationZoneAdapter adapter, Context context, SwipeControllerActions buttonsActions) {
            // No drag directions are enabled, and the only swipe direction is left.
            super(0, ItemTouchHelper.LEFT);
            mAdapter = adapter;
            icon = ContextCompat.getDrawable(context, R.drawable.ic_delete_sweep_black_24dp);
            background = new ColorDrawable(ContextCompat.getColor(context, R.color.red));
            this.buttonsActions = buttonsActions;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            // Cancel the swipe once the finger is lifted so the row snaps back
            if (swipeBack) {
                // Returning 0 reports no swipe direction for this one query, and the flag resets
                // for the next one.
                swipeBack = false;
                return 0;
            }
            return super.convertToAbsoluteDirection(flags, layoutDirection);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                if (buttonShowedState != ButtonsState.GONE) {
                    // While the button is shown, the row is held at least buttonWidth open. For
                    // example, dX -400 gives min(-80, -128) = -128, while dX -1000 gives -200.
                    if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) dX = Math.min(dX / 5, -buttonWidth);
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                } else {
                    setTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
            if (buttonShowedState == ButtonsState.GONE) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            // Recorded so onDraw knows which row to paint the button behind; the closing tap
            // clears it.
            currentItemViewHolder = viewHolder;
        }

        private void setTouchListener(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            recyclerView.setOnTouchListener((v, event) -> {
                // The flag is recomputed for every event, so it is true only right after an up or
                // cancel event, which is what convertToAbsoluteDirection reads.
                swipeBack = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
                if (swipeBack) {
                    // dX comes from the most recent onChildDraw, which reinstalls this listener on
                    // each frame while no button is shown. Releasing more than 128 px to the left
                    // therefore keeps the button open.
                    if (dX < -buttonWidth) buttonShowedState = ButtonsState.RIGHT_VISIBLE;

                    if (buttonShowedState != ButtonsState.GONE) {
                        setTouchDownListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                        // While the button is open the rows stop taking clicks, until the closing
                        // tap re-enables them.
                        setItemsClickable(recyclerView, false);
                    }
                }
                return false;
            });
        }

        private void setTouchDownListener(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            recyclerView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press only arms the up listener; the decision waits until the finger
                    // lifts.
                    setTouchUpListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
                return false;
            });
        }

        private void setTouchUpListener(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            recyclerView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Redrawing the row with dX 0 slides it back shut before any action fires.
                    super.onChildDraw(c, recyclerView, viewHolder, 0F, dY, actionState, isCurrentlyActive);
                    // The listener is replaced by one that ignores all events, ending the chain
                    // until the next swipe installs a new one.
                    recyclerView.setOnTouchListener((v1, event1) -> false);
                    setItemsClickable(recyclerView, true);
                    swipeBack = false;

                    // The tap counts only if it lands inside the rectangle last drawn by
                    // drawButtons, which stays null unless the state was RIGHT_VISIBLE at draw
                    // time.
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
            for (int i = 0; i < recyclerView.getChildCount(); ++i) {
                recyclerView.getChildAt(i).setClickable(isClickable);
            }
        }

        private void drawButtons(Canvas c, RecyclerView.ViewHolder viewHolder) {
            View itemView = viewHolder.itemView;
            Paint p = new Paint();
            // The button covers the row's full height and its rightmost 108 px; for a row whose
            // right edge is at 1080, it runs from 972 to 1080.
            RectF centerButton = new RectF(itemView.getRight() - 108,itemView.getTop(),itemView.getRight(),itemView.getBottom());

            p.setColor(Color.RED);
            c.drawRoundRect(centerButton, 16, 16, p);
            drawText("DELETE", c, centerButton, p);

            // The hit rectangle is recorded only while the button is shown, so taps after it
            // closes miss.
            buttonInstance = null;
            if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) {
                buttonInstance = centerButton;
            }
        }

        private void drawText(String text, Canvas c, RectF button, Paint p) {
            float textSize = 16;
            p.setColor(Color.WHITE);
            p.setAntiAlias(true);
            p.setTextSize(textSize);

            float textWidth = p.measureText(text);
            // The text is centred horizontally by its measured width and lowered by half its 16 px
            // size so it sits near the vertical middle.
            c.drawText(text, button.centerX() - (textWidth / 2), button.centerY() + (textSize / 2), p);
        }

        public void onDraw(Canvas c) {
            // Nothing is drawn until onChildDraw has recorded a row, or after the closing tap
            // clears it.
            if (currentItemViewHolder != null) {
                drawButtons(c, currentItemViewHolder);
            }
        }
    }

    enum ButtonsState {
        GONE,
        RIGHT_VISIBLE
    }

}
