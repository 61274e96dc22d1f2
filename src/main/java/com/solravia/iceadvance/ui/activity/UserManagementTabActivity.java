/*
 * Sets up the user-permission screen as a ViewPager with a tab strip. The title and the tab
 * strip's visibility depend on two stored preferences: whether a connection has been established
 * and the saved connection type. The pager adapter and tab wiring are set up the same way in every
 * case.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.adapter.UserModulePermissionTabAdapter;
import com.solravia.iceadvance.util.PrefUtils;

public class UserManagementTabActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		setTitle(getString(R.string.t_user_permission));
		ViewPager vp_report = findViewById(R.id.viewpager_userModule_vp);
		TabLayout tl_report = findViewById(R.id.viewpagertab_userModule_report);

		// With no established connection, the tabs stay visible under the permission title.
		if (!PrefUtils.getConnectionEstablished(this)) {
			setTitle(getString(R.string.t_user_permission));
			tl_report.setVisibility(View.VISIBLE);
		} else {
			String device = PrefUtils.getTestConnSpinner(UserManagementTabActivity.this);
			// The stored type must be non-null, since switching on a null String throws.
			switch (device) {
				// WINGOLD, SUNTECH and SUNTECH-TYPE show the tabs. EFFISION and any unlisted value
				// hide the tab strip and use the w_module title instead.
				case "WINGOLD":
					tl_report.setVisibility(View.VISIBLE);
					break;
				case "EFFISION":
					setTitle(getString(R.string.w_module));
					tl_report.setVisibility(View.GONE);
					break;
				case "SUNTECH":
					tl_report.setVisibility(View.VISIBLE);
					break;
				case "SUNTECH-TYPE":
					tl_report.setVisibility(View.VISIBLE);
					break;

				default:
					setTitle(getString(R.string.w_module));
					tl_report.setVisibility(View.GONE);
					break;

			}
		}
		UserModulePermissionTabAdapter uploadReportTabAdapter = new UserModulePermissionTabAdapter(UserManagementTabActivity.this, getSupportFragmentManager());
		vp_report.setAdapter(uploadReportTabAdapter);
		tl_report.setupWithViewPager(vp_report);
	}
}
