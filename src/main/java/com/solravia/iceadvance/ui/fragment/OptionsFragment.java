/*
 * Builds the options screen: it inflates the layout, copies the stored online/offline catalog
 * choice into the static IceAdvance.isCatalogOnline, and gives each option view a click listener
 * that starts one activity. Four options (reactivate tags, consignment, user management, encode
 * tags) open only when containsPermission accepts a named right; otherwise a warning dialog
 * appears and nothing is started. The catalog option first needs write-storage permission and then
 * picks the online or offline catalog activity from the static flag. All other options open their
 * activity directly.
 */
package com.solravia.iceadvance.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.activity.ConsignmentActivity;
import com.solravia.iceadvance.ui.activity.CustomizeItemViewActivity;
import com.solravia.iceadvance.ui.activity.EncodeTagActivity;
import com.solravia.iceadvance.ui.activity.ItemLookUpActivity;
import com.solravia.iceadvance.ui.activity.QuotationActivity;
import com.solravia.iceadvance.ui.activity.QuotationCatalogActivity;
import com.solravia.iceadvance.ui.activity.QuotationCatalogOnlineActivity;
import com.solravia.iceadvance.ui.activity.ReactivationTagsActivity;
import com.solravia.iceadvance.ui.activity.SetUpActivity;
import com.solravia.iceadvance.ui.activity.SettingsActivity;
import com.solravia.iceadvance.ui.activity.StockFileMappingActivity;
import com.solravia.iceadvance.ui.activity.UserManagementActivity;
import com.solravia.iceadvance.ui.activity.ZoneAllocationActivity;
import com.solravia.iceadvance.ui.fragment.contact.ContactActivity;
import com.solravia.iceadvance.util.PermissionUtil;

public class OptionsFragment extends BaseFragment {

    public static final String TAG = OptionsFragment.class.getName();
    /**
     * Each view is looked up once in onCreateView and is used only to attach its click listener.
     */
    private TextView tvSetting, tvSetUp, tvCustomize, tvConsignment,tvQuotation,tvEncodeTags,tvContactUs,tvStockMapping,tvDefineZone,tvItemLookup,tvCatalog;
    private TextView tvUserMgmt,tvReactivateTags,tvEncodeZone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_options, container, false);

        // The listeners read context when they are clicked, not when they are created, so it must
        // be set before the view can be tapped; every intent here is built from it.
        context = getContext();
        // The catalog listener reads this static flag, not the preference, so the choice is
        // refreshed each time the view is created.
        IceAdvance.isCatalogOnline = prefUtils.getOnlineOffline(context);

        tvSetting = view.findViewById(R.id.frag_option_setting);
        tvSetUp = view.findViewById(R.id.frag_option_set_up);
        tvCustomize = view.findViewById(R.id.frag_option_customize_view);
        tvConsignment = view.findViewById(R.id.frag_option_consignment);
        tvQuotation=view.findViewById(R.id.frag_option_quotation);
        tvUserMgmt=view.findViewById(R.id.frag_option_user_mgmt);
        tvEncodeTags=view.findViewById(R.id.frag_option_encode_tags);
        tvContactUs=view.findViewById(R.id.frag_option_contact);
        tvStockMapping=view.findViewById(R.id.frag_option_stock_mapping);
        tvDefineZone=view.findViewById(R.id.frag_option_define_zone);
        tvReactivateTags=view.findViewById(R.id.frag_option_reactivate_tags);
        tvItemLookup=view.findViewById(R.id.frag_option_item_lookup);
        tvCatalog=view.findViewById(R.id.frag_option_catalog);

        // Settings, stock mapping, set-up, customize, quotation, item lookup, contact and zone
        // options have no permission check.
        tvSetting.setOnClickListener(v -> startActivity(new Intent(context, SettingsActivity.class)));
        tvStockMapping.setOnClickListener(v -> startActivity(new Intent(context, StockFileMappingActivity.class)));
        tvSetUp.setOnClickListener(v -> {
            startActivity(new Intent(context, SetUpActivity.class));
        });

        tvCustomize.setOnClickListener(v -> startActivity(new Intent(context, CustomizeItemViewActivity.class)));
        // Tag reactivation opens only when containsPermission accepts exactly "REACTIVATE TAGS";
        // the string must match the right's name as containsPermission expects it.
        tvReactivateTags.setOnClickListener(view1 -> {
            if(containsPermission("REACTIVATE TAGS")){
                startActivity(new Intent(context, ReactivationTagsActivity.class));
            }else {
                // The confirm button only dismisses the dialog, so a refused user stays on this
                // screen with no activity started.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, false)
                        .setTitleText(getString(R.string.w_permission))
                        .setContentText(getString(R.string.s_oops_permission))
                        .setConfirmClickListener(Dialog::dismiss)
                        .show();
            }
        });
        // Same gate as tag reactivation, checked against the "CONSIGNMENT" right.
        tvConsignment.setOnClickListener(v -> {
                if(containsPermission("CONSIGNMENT")){
                    startActivity(new Intent(context, ConsignmentActivity.class));
                }else {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, false)
                            .setTitleText(getString(R.string.w_permission))
                            .setContentText(getString(R.string.s_oops_permission))
                            .setConfirmClickListener(Dialog::dismiss)
                            .show();
                }
        });
        tvCatalog.setOnClickListener(v -> {
            // Without write-storage permission the tap only asks for it and opens nothing; the
            // user has to tap again once it is granted.
            if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
                new PermissionUtil(context).requestStoragePermission();
            }
            else {
                Intent intent;
                // Example: if the stored preference was online when the view was built, this tap
                // opens QuotationCatalogOnlineActivity; otherwise it opens
                // QuotationCatalogActivity.
                if(IceAdvance.isCatalogOnline){
                    intent = new Intent(context, QuotationCatalogOnlineActivity.class);
                }else {
                    intent = new Intent(context, QuotationCatalogActivity.class);
                }
                startActivity(intent);
            }
        });
        tvQuotation.setOnClickListener(v -> startActivity(new Intent(context, QuotationActivity.class)));
        // Gated on the "USER MANAGEMENT" right, with the same warning dialog when it is refused.
        tvUserMgmt.setOnClickListener(v -> {
            if(containsPermission("USER MANAGEMENT")){
                startActivity(new Intent(context, UserManagementActivity.class));
            }else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, false)
                        .setTitleText(getString(R.string.w_permission))
                        .setContentText(getString(R.string.s_oops_permission))
                        .setConfirmClickListener(Dialog::dismiss)
                        .show();
            }
        });
        // Gated on the "ENCODE TAGS" right; a refusal shows the same warning and starts nothing.
        tvEncodeTags.setOnClickListener(view12 -> {
            if(containsPermission("ENCODE TAGS")){
                startActivity(new Intent(context, EncodeTagActivity.class));
            }else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, false)
                        .setTitleText(getString(R.string.w_permission))
                        .setContentText(getString(R.string.s_oops_permission))
                        .setConfirmClickListener(Dialog::dismiss)
                        .show();
            }
        });

        // Item lookup is opened with no extras and no permission check.
        tvItemLookup.setOnClickListener(view12 -> {
            Intent intent=new Intent(context, ItemLookUpActivity.class);
            startActivity(intent);
        });
        tvContactUs.setOnClickListener(view1 -> startActivity(new Intent(context, ContactActivity.class)));

        tvDefineZone.setOnClickListener(view1 -> startActivity(new Intent(context, ZoneAllocationActivity.class)));



        return view;
    }
}
