/*
 * Screen that hosts ReactivateTagsFragment under its own toolbar title and owns a select-all
 * checkbox with its label. The pair starts hidden. setVisibility and setInVisibility are public so
 * other code can show or hide both together. Ticking the box forwards the checked state to the
 * fragment's onSelectAll, but only while that fragment is attached and visible.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.fragment.ReactivateTagsFragment;
import com.solravia.iceadvance.util.SmoothCheckBox;

public class ReactivationTagsActivity extends AppCompatActivity {

    public SmoothCheckBox reactivate_smoothCheckbox;
    public TextView select_all_txt;
    TextView actionbar_heading_Text;

    public void setInVisibility() {
        select_all_txt.setVisibility(View.INVISIBLE);
        reactivate_smoothCheckbox.setVisibility(View.INVISIBLE);
    }

    public void setVisibility() {
        select_all_txt.setVisibility(View.VISIBLE);
        reactivate_smoothCheckbox.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reactivation_tags);
        // The built-in action bar is hidden; toolbar_title serves as the heading instead.
        getSupportActionBar().hide();
        reactivate_smoothCheckbox = findViewById(R.id.scb_move_to_search);
        select_all_txt = findViewById(R.id.txt_select_all);
        actionbar_heading_Text = findViewById(R.id.toolbar_title);
        actionbar_heading_Text.setText(R.string.reactivate_tags);
        ReactivateTagsFragment reactivateTagsFragment = new ReactivateTagsFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_layout, reactivateTagsFragment, "ReactivateTags").commit();

        // The select-all controls stay hidden until some caller invokes setVisibility.
        setInVisibility();
        reactivate_smoothCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // The fragment is fetched by tag at click time rather than captured from onCreate.
                // A missing or hidden fragment makes the toggle a no-op.
                ReactivateTagsFragment reactivateTagsFragment = (ReactivateTagsFragment) getSupportFragmentManager().findFragmentByTag("ReactivateTags");
                if (reactivateTagsFragment != null && reactivateTagsFragment.isVisible()) {
                    reactivateTagsFragment.onSelectAll(isChecked);
                }
            }
        });

    }
}
