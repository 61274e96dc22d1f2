/*
 * Shows tags kept in a HashMap keyed by string, one search_id_holder row per key with the key
 * text, a found tick, a count and a signal-strength bar. Because a HashMap has no stable order,
 * the adapter keeps its own key order in mKeys: getView builds it on its first call and appends
 * keys that appear later, and updateListData moves one key to the top and refreshes. getItem finds
 * entries through mKeys, so it needs getView to have run at least once.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.FindHolder;
import com.solravia.iceadvance.util.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SearchIDAdapter extends BaseAdapter {
    /**
     * Snapshot of the map's keys, rebuilt on every getView call and used only to spot keys not yet
     * in mKeys.
     */
    private String[] tmKeys;
    private HashMap<String, FindHolder> tags_list = null;
    private Activity activity;
    /**
     * One field shared by all getView calls; it holds the row currently being bound.
     */
    private Holder holder = null;
    private ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Display order of the map keys: row i shows mKeys[i]. The code here only appends to it or
     * reorders it, so its length never drops.
     */
    private String[] mKeys;
    /**
     * Lookup from signal value to bar progress, filled in the constructor.
     */
    private HashMap<Integer, Integer> rssimap = new HashMap<>();

    /**
     * Fills rssimap one step per unit of signal, so -75 gives 1, -60 gives 16 and -46 gives 30;
     * the resource argument is not stored.
     */
    public SearchIDAdapter(Activity context, int resource, HashMap<String, FindHolder> hash_map) {
        activity = context;
        this.tags_list = hash_map;
        rssimap.put(-75, 1);
        rssimap.put(-74, 2);
        rssimap.put(-73, 3);
        rssimap.put(-72, 4);
        rssimap.put(-71, 5);
        rssimap.put(-70, 6);
        rssimap.put(-69, 7);
        rssimap.put(-68, 8);
        rssimap.put(-67, 9);
        rssimap.put(-66, 10);
        rssimap.put(-65, 11);
        rssimap.put(-64, 12);
        rssimap.put(-63, 13);
        rssimap.put(-62, 14);
        rssimap.put(-61, 15);
        rssimap.put(-60, 16);
        rssimap.put(-59, 17);
        rssimap.put(-58, 18);
        rssimap.put(-57, 19);
        rssimap.put(-56, 20);
        rssimap.put(-55, 21);
        rssimap.put(-54, 22);
        rssimap.put(-53, 23);
        rssimap.put(-52, 24);
        rssimap.put(-51, 25);
        rssimap.put(-50, 26);
        rssimap.put(-49, 27);
        rssimap.put(-48, 28);
        rssimap.put(-47, 29);
        rssimap.put(-46, 30);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.search_id_holder, null);
            holder = new Holder();
            holder.search_id_tag = convertView.findViewById(R.id.search_id_tag);
            holder.search_holder_tv_qty = convertView.findViewById(R.id.search_holder_tv_qty);
            holder.tick_image = convertView.findViewById(R.id.tick_image);
            holder.stock_found_arc_progress = convertView.findViewById(R.id.stock_found_arc_progress);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Taken on every call so keys added to the map since the last bind can be found below.
        tmKeys = tags_list.keySet().toArray(new String[tags_list.size()]);

        // The first bind copies the map's keys as the starting order. Later, if the map holds more
        // keys than mKeys, the missing ones are appended in map iteration order, so rows already
        // shown keep their positions: mKeys [A, B] with map keys {A, B, C} becomes [A, B, C].
        if (mKeys == null)
            mKeys = tags_list.keySet().toArray(new String[tags_list.size()]);
        else if (tags_list.size() > mKeys.length) {
            arrayList = new ArrayList<>(Arrays.asList(mKeys));
            for (String key : tmKeys) {
                if (!arrayList.contains(key))
                    arrayList.add(key);
            }
            mKeys = null;
            mKeys = arrayList.toArray(new String[arrayList.size()]);
        }

        // Reset first because the row may be recycled from another key; a maximum of 30 matches
        // the top value in rssimap.
        holder.stock_found_arc_progress.setProgress(0);
        holder.stock_found_arc_progress.setMax(30);
        holder.search_id_tag.setText(mKeys[position]);
        if (getItem(position).isfound()) {
            holder.tick_image.setBackgroundResource(R.drawable.tick);
            holder.search_holder_tv_qty.setText(String.valueOf(getItem(position).getCount()));
        } else {
            holder.tick_image.setBackgroundResource(R.drawable.tick_white);
            holder.search_holder_tv_qty.setText(String.valueOf(getItem(position).getCount()));
        }

        // Signals below -75 show an empty bar and -75 to -46 use rssimap. A value above -46 has no
        // entry, so the bar keeps the 0 set earlier; e.g. -40 shows 0.
        if (getItem(position).getRssi() < -75) {
            holder.stock_found_arc_progress.setProgress(0);
        } else {
            if (rssimap.get(getItem(position).getRssi()) != null)
                holder.stock_found_arc_progress.setProgress(rssimap.get(getItem(position).getRssi()));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public FindHolder getItem(int position) {
        return tags_list.get(mKeys[position]);
    }

    /**
     * Moves key str to the front and shifts the keys before it down one place, e.g. [A, B, C] with
     * C becomes [C, A, B]; a key not already listed is inserted at the front and lengthens the
     * order. It logs the current thread id, then notifyDataSetChanged makes the list rebind in the
     * new order.
     */
    public void updateListData(String str) {
        Debug.e("Current thread: UI " + Thread.currentThread().getId());
        arrayList = new ArrayList<>(Arrays.asList(mKeys));
        arrayList.remove(str);
        arrayList.add(0, str);
        mKeys = null;
        mKeys = arrayList.toArray(new String[arrayList.size()]);
        notifyDataSetChanged();


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row view references, stored as the row view's tag.
     */
    public class Holder {
        public TextView search_id_tag, search_holder_tv_qty;
        public NumberProgressBar stock_found_arc_progress;
        public ImageView tick_image;
    }
}
