/*
 * Lets the user choose how email is set up for one selected user (Gmail, a custom SMTP server, or
 * none) and saves that choice through a view model shared with the activity. onActivityCreated
 * reads the user from the activity intent's "USER" extra, finds the views, wires the click
 * handlers and asks the view model to load the stored configuration. initLayout fills the form
 * from the holder the view model emits. Three switch methods each check one of the three choices
 * and show only its panel. Each save path builds a SaveEmailConfigHolder with a type string
 * ("Gmail", "Email" or "None") and passes it to saveHolderApiCall together with prefUtils.
 */
package com.solravia.iceadvance.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.lifecycle.ViewModelProviders;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.SaveEmailConfigHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.viewmodel.SaveEmailConfigurationViewModel;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

public class SaveEmailConfigurationFragment extends BaseFragment {

    /**
     * Obtained with ViewModelProviders.of(getActivity()), so it is scoped to the activity and
     * other fragments of the same activity get this same instance.
     */
    SaveEmailConfigurationViewModel viewModel;
    /**
     * Keeps the parent container given to onCreateView; every findViewById in onActivityCreated
     * runs on it rather than on the inflated layout.
     */
    private ViewGroup find_tag_container;
    private RadioButton scb_other, scb_gmail;
    private RadioButton scb_none;
    private LinearLayout llDefault, llOther, llGmail,llnone;
    private EditText etGmailTo, etGmailCC, etGmailFrom, etGmailPassword, etConfigureSMTP, etConfigureFrom, etConfigurePassword,
            etConfigurePort, etConfigureTo, etConfigureCC;
    private Button btnGmailSave, btnConfigureSave, btnReset;
    /**
     * The user whose configuration is loaded and saved; each save trims it before putting it in
     * the holder.
     */
    private String selected_user = "";
    private APICall apiCall;
    private SpotsDialog spotsDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        this.find_tag_container = container;
        return inflater.inflate(R.layout.fragment_save_email_configuration, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity().getIntent() != null) {
            selected_user = getActivity().getIntent().getExtras().getString("USER");
        }
        // The view model and apiCall must exist before getEmailConfig below, and all views and
        // listeners are set up before the observer is added, so initLayout always has fields to
        // write into.
        viewModel = ViewModelProviders.of(getActivity()).get(SaveEmailConfigurationViewModel.class);
        apiCall = RetrofitConfig.getClient(getContext()).create(APICall.class);
        etGmailTo = find_tag_container.findViewById(R.id.gmail_to);
        etGmailCC = find_tag_container.findViewById(R.id.gmail_cc);
        etGmailFrom = find_tag_container.findViewById(R.id.gmail_from);
        etGmailPassword = find_tag_container.findViewById(R.id.gmail_password);
        btnGmailSave = find_tag_container.findViewById(R.id.gmail_save_config);

        etConfigureSMTP = find_tag_container.findViewById(R.id.configure_mail_smtp);
        etConfigureFrom = find_tag_container.findViewById(R.id.configure_mail_from);
        etConfigurePassword = find_tag_container.findViewById(R.id.configure_mail_password);
        etConfigurePort = find_tag_container.findViewById(R.id.configure_mail_port);
        etConfigureTo = find_tag_container.findViewById(R.id.configure_mail_to);
        etConfigureCC = find_tag_container.findViewById(R.id.configure_mail_cc);
        btnConfigureSave = find_tag_container.findViewById(R.id.configure_mail_save);

        btnReset = find_tag_container.findViewById(R.id.reset);

        scb_gmail = find_tag_container.findViewById(R.id.fr_scb_mail_gmail);
        scb_other = find_tag_container.findViewById(R.id.fr_scb_mail_other);
        scb_none = find_tag_container.findViewById(R.id.fr_scb_mail_none);

        llGmail = find_tag_container.findViewById(R.id.act_setUp_ll_gmail);
        llOther = find_tag_container.findViewById(R.id.act_setUp_ll_other);
        llDefault = find_tag_container.findViewById(R.id.act_setUp_ll_default);
        llnone = find_tag_container.findViewById(R.id.ll_none);
        spotsDialog = new SpotsDialog(getActivity(), getString(R.string.w_loading));

        scb_gmail.setOnClickListener(view -> callScbGmail());

        scb_other.setOnClickListener(view -> callScbOther());

        scb_none.setOnClickListener(view -> nothingSelected());

        btnGmailSave.setOnClickListener(view -> saveGmailData());

        btnConfigureSave.setOnClickListener(view -> saveEmailData());

        btnReset.setOnClickListener(view -> resetEmailConfig());

        // Starts the load and passes spotsDialog as the loading indicator; the result comes back
        // through getData, which is observed on the next line.
        viewModel.getEmailConfig(apiCall, spotsDialog, selected_user);

        // Tied to the view lifecycle, so updates stop once the view is destroyed; each holder the
        // view model emits runs initLayout again and overwrites whatever is in the fields.
        viewModel.getData().observe(getViewLifecycleOwner(), this::initLayout);
    }

    /**
     * Saves a "None" configuration that keeps the user and blanks every other value, with no
     * validation; the panels are not switched here.
     */
    private void resetEmailConfig() {
        SaveEmailConfigHolder holder = new SaveEmailConfigHolder();
        holder.setUser(selected_user.trim());
        holder.setEmail("");
        holder.setPassword("");
        holder.setCc("");
        holder.setTo("");
        holder.setType("None");
        holder.setSmtp("");
        holder.setPort("");
        viewModel.saveHolderApiCall(getActivity(), holder, prefUtils);
    }

    /**
     * Gmail path: only the four fields on the Gmail panel are sent, and smtp and port always go
     * out blank.
     */
    private void saveGmailData() {
        SaveEmailConfigHolder holder = new SaveEmailConfigHolder();
        holder.setUser(selected_user.trim());
        holder.setEmail(etGmailFrom.getText().toString().trim());
        holder.setPassword(etGmailPassword.getText().toString().trim());
        holder.setCc(etGmailCC.getText().toString().trim());
        holder.setTo(etGmailTo.getText().toString().trim());
        holder.setType("Gmail");
        holder.setSmtp("");
        holder.setPort("");
        // Only the first empty field in this order is flagged, and CC is required too. The check
        // reads trimmed text, so a field of only spaces counts as empty.
        if (TextUtils.isEmpty(holder.getEmail())) {
            etGmailFrom.setError("Field is required!");
        } else if (TextUtils.isEmpty(holder.getPassword())) {
            etGmailPassword.setError("Field is required!");
        } else if (TextUtils.isEmpty(holder.getTo())) {
            etGmailTo.setError("Field is required!");
        } else if (TextUtils.isEmpty(holder.getCc())) {
            etGmailCC.setError("Field is required!");
        } else {
            viewModel.saveHolderApiCall(getActivity(), holder, prefUtils);
        }
    }

    /**
     * Custom server path, checked in the order SMTP, port, from, password, to, CC; for example,
     * with SMTP and port filled but From blank, only From shows the error and nothing is sent. The
     * port stays text and is never parsed as a number.
     */
    private void saveEmailData() {
        SaveEmailConfigHolder holder = new SaveEmailConfigHolder();
        holder.setUser(selected_user.trim());
        holder.setEmail(etConfigureFrom.getText().toString().trim());
        holder.setPassword(etConfigurePassword.getText().toString().trim());
        holder.setCc(etConfigureCC.getText().toString().trim());
        holder.setTo(etConfigureTo.getText().toString().trim());
        holder.setType("Email");
        holder.setSmtp(etConfigureSMTP.getText().toString().trim());
        holder.setPort(etConfigurePort.getText().toString().trim());

        if (TextUtils.isEmpty(holder.getSmtp())) {
            etConfigureSMTP.setError("Field is required!");
        } else if (TextUtils.isEmpty(holder.getPort())) {
            etConfigurePort.setError("Field is required!");
        } else if (TextUtils.isEmpty(holder.getEmail())) {
            etConfigureFrom.setError("Field is required!");
        } else if (TextUtils.isEmpty(holder.getPassword())) {
            etConfigurePassword.setError("Field is required!");
        } else if (TextUtils.isEmpty(holder.getTo())) {
            etConfigureTo.setError("Field is required!");
        } else if (TextUtils.isEmpty(holder.getCc())) {
            etConfigureCC.setError("Field is required!");
        } else {
            viewModel.saveHolderApiCall(getActivity(), holder, prefUtils);
        }
    }

    /**
     * Shows the loaded configuration: the fields of the matching panel are filled before that
     * panel is shown. Types are compared ignoring case, so "email" or "GMAIL" also match.
     */
    private void initLayout(SaveEmailConfigHolder holder) {
        Debug.e("init layout : " + Thread.currentThread().getName() + "///" + Thread.currentThread().getId() + "" + holder.getUser());
        Debug.e("init " + gson.toJson(holder) + "/" + holder == null);

        // A holder with no user is treated as no saved configuration and shows the none panel.
        if (holder.getUser() == null) {
            nothingSelected();
        } else if (holder.getType().equalsIgnoreCase("Email")) {
            etConfigureSMTP.setText(holder.getSmtp());
            etConfigureFrom.setText(holder.getEmail());
            etConfigurePassword.setText(holder.getPassword());
            etConfigurePort.setText(holder.getPort());
            etConfigureTo.setText(holder.getTo());
            etConfigureCC.setText(holder.getCc());
            callScbOther();
        } else if (holder.getType().equalsIgnoreCase("Gmail")) {
            etGmailFrom.setText(holder.getEmail());
            etGmailPassword.setText(holder.getPassword());
            etGmailTo.setText(holder.getTo());
            etGmailCC.setText(holder.getCc());
            callScbGmail();
        } else {
            nothingSelected();
        }
    }

    /**
     * Each of the three switch methods checks one radio button, unchecks the other two, shows one
     * panel and hides the rest; llDefault is hidden in every state.
     */
    private void nothingSelected() {
        scb_other.setChecked(false);
        scb_gmail.setChecked(false);
        scb_none.setChecked(true);
        llOther.setVisibility(View.GONE);
        llGmail.setVisibility(View.GONE);
        llDefault.setVisibility(View.GONE);
        llnone.setVisibility(View.VISIBLE);
    }

    private void callScbOther() {
        scb_other.setChecked(true);
        scb_gmail.setChecked(false);
        scb_none.setChecked(false);
        llOther.setVisibility(View.VISIBLE);
        llGmail.setVisibility(View.GONE);
        llDefault.setVisibility(View.GONE);
        llnone.setVisibility(View.GONE);
    }

    private void callScbGmail() {
        scb_other.setChecked(false);
        scb_gmail.setChecked(true);
        scb_none.setChecked(false);
        llOther.setVisibility(View.GONE);
        llGmail.setVisibility(View.VISIBLE);
        llDefault.setVisibility(View.GONE);
        llnone.setVisibility(View.GONE);
    }

}
