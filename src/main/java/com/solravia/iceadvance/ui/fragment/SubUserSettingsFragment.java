package com.solravia.iceadvance.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.lifecycle.ViewModelProviders;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.viewmodel.SaveEmailConfigurationViewModel;

import java.util.HashMap;

/**
 * Settings tab of user management: the reader and stock check settings that the user passed in
 * the activity intent gets at sign-in (MainActivity.setSettingPreferenceData reads the same keys).
 */
public class SubUserSettingsFragment extends BaseFragment {

    /**
     * Map keys of the switches, in the order of SWITCH_IDS. Values are "true" or "false".
     */
    private static final String[] KEYS = {"getSoundSetting", "getBeepStatus", "getMoveSwitchStatus",
            "getShowOnlyMissingImage", "getMismatchStatus", "getzoneTagSwitchStatus", "getBackupStatus",
            "getErpBackUp", "getSaveZoneForMissing", "getEditFilename", "getReduceQuotStock",
            "getUniqueTagStatus", "getSessionStatus", "getonlineoffline"};
    private static final int[] SWITCH_IDS = {R.id.sub_setting_sound, R.id.sub_setting_beep, R.id.sub_setting_move,
            R.id.sub_setting_only_missing_image, R.id.sub_setting_mismatch, R.id.sub_setting_zone_tag,
            R.id.sub_setting_backup, R.id.sub_setting_erp_backup, R.id.sub_setting_save_zone_missing,
            R.id.sub_setting_edit_filename, R.id.sub_setting_reduce_quotation, R.id.sub_setting_unique_tags,
            R.id.sub_setting_session, R.id.sub_setting_online_offline};
    /**
     * Power level in percent; MainActivity parses it as an integer.
     */
    private static final String KEY_POWER = "getPowerLevel";

    private SaveEmailConfigurationViewModel viewModel;
    private final Switch[] switches = new Switch[KEYS.length];
    private EditText etPower;
    private String selected_user = "";
    /**
     * The submitted response lives in the activity's view model; only an answer to this tab's own
     * save is shown.
     */
    private boolean saving = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_user_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity().getIntent() != null) {
            selected_user = getActivity().getIntent().getExtras().getString("USER");
        }
        viewModel = ViewModelProviders.of(getActivity()).get(SaveEmailConfigurationViewModel.class);
        apiCall = RetrofitConfig.getClient(getContext()).create(APICall.class);
        for (int i = 0; i < KEYS.length; i++) {
            switches[i] = view.findViewById(SWITCH_IDS[i]);
        }
        etPower = view.findViewById(R.id.sub_setting_power);
        Button btnSave = view.findViewById(R.id.sub_setting_save);
        btnSave.setOnClickListener(v -> saveSettings());

        // The provider sends its first name as SubUser_Name and its second as User_Name: the user
        // being edited, then the signed-in user who manages it.
        viewModel.getsubUserSettings(apiCall, selected_user, prefUtils.getUserName(getContext()));
        viewModel.getSettingsData().observe(getViewLifecycleOwner(), this::initLayout);
        viewModel.getSubmittedResponse().observe(getViewLifecycleOwner(), this::showSubmitted);
    }

    private void initLayout(HashMap<String, String> settings) {
        for (int i = 0; i < KEYS.length; i++) {
            switches[i].setChecked(Boolean.parseBoolean(settings.get(KEYS[i])));
        }
        etPower.setText(settings.containsKey(KEY_POWER) ? settings.get(KEY_POWER) : "");
    }

    private void saveSettings() {
        if (TextUtils.isEmpty(etPower.getText())) {
            etPower.setError(getString(R.string.e_empty_fields));
            return;
        }
        HashMap<String, String> settings = new HashMap<>();
        for (int i = 0; i < KEYS.length; i++) {
            settings.put(KEYS[i], String.valueOf(switches[i].isChecked()));
        }
        settings.put(KEY_POWER, etPower.getText().toString().trim());
        saving = true;
        viewModel.saveSetting(apiCall, selected_user, prefUtils.getUserName(getContext()), settings);
    }

    /**
     * The answer is the server's message, or "failed" when the save did not reach it.
     */
    private void showSubmitted(String message) {
        if (!saving)
            return;
        saving = false;
        if ("failed".equals(message)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true)
                    .setTitleText(getString(R.string.t_server_error))
                    .setContentText(getString(R.string.s_server_problem))
                    .show();
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE, true)
                    .setTitleText(getString(R.string.title_settings))
                    .setContentText(message)
                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                    .show();
        }
    }
}
