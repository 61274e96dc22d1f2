/*
 * Inflates the sign-up layout with data binding and attaches a RegisterViewModel built on this
 * activity, which runs the form checks and server calls and closes this screen after a confirmed
 * registration.
 */
package com.solravia.iceadvance.ui.activity.register;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.databinding.ActivityRegisterBinding;

/**
 * Sign up, opened from the sign-in screen.
 */
public class RegisterActivity extends AppCompatActivity {

    ActivityRegisterBinding registerBinding;
    RegisterViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBinding = DataBindingUtil.setContentView(this, R.layout.activity_register);
        viewModel = new RegisterViewModel(this);
        registerBinding.setViewModel(viewModel);
        // Applies the view model's starting values to the views now rather than at the next frame.
        registerBinding.executePendingBindings();
    }
}
