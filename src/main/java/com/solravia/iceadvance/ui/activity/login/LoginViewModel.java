/*
 * Backs the login layout through data binding: LoginModel holds the values, bindable getters
 * expose them, and setters call notifyPropertyChanged so bound views refresh. Sign-in checks the
 * fields, fills in device identifiers and sets apiCallDialog to true. LoginActivity observes that
 * flag and then calls getData, which starts the repository request. Stored credentials from
 * preferences are prefilled in the constructor, and getADValidation passes the AD check to the
 * repository with the same LoginModel.
 */
package com.solravia.iceadvance.ui.activity.login;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaDrm;
import android.os.Build;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.interfaces.StartActivityListenerInterface;
import com.solravia.iceadvance.ui.activity.ForgotPasswordActivity;
import com.solravia.iceadvance.ui.activity.register.RegisterActivity;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PermissionUtil;
import com.solravia.iceadvance.util.PrefUtils;

import java.util.Arrays;
import java.util.UUID;

public class LoginViewModel extends BaseObservable {

    private LoginRepository     loginRepository;
    private Context             context;
    private LoginModel          loginModel;
    private PermissionUtil      permissionUtil;
    private MutableLiveData<LoginResponseModel> loginResponseModelMutableLiveData  =  new MutableLiveData<>();
    /**
     * Package-visible so LoginActivity can observe it; true starts a request, false follows an
     * empty-field error.
     */
    MutableLiveData<Boolean>    apiCallDialog     =  new MutableLiveData<>();
    private PrefUtils prefUtils = new PrefUtils();
    MutableLiveData<Boolean> loadingVisibility = new MutableLiveData<>();

    /**
     * Prefills user name and password from preferences when stored, before the layout first reads
     * them.
     */
    LoginViewModel(Context context){

        this.context    = context;
        loginModel      =  new LoginModel("","","");
        permissionUtil  = new PermissionUtil(this.context);
        loginRepository             = new LoginRepository(this.context);

        if( prefUtils.getUserName(context)!=null){
            setUserName(prefUtils.getUserName(context));
        }
        if( prefUtils.getPassword(context)!=null){
            setUserPassword(prefUtils.getPassword(context));
        }

    }



    /**
     * Reading a non-empty password also hides the error label, so the empty-fields error goes away
     * once bound text is filled in; the value comes back trimmed.
     */
    @Bindable
    public String getUserPassword() {
        if(!loginModel.getUserPassword().isEmpty() )
            setErrorStatus(View.GONE);

        return loginModel.getUserPassword();
    }
    @Bindable
    public String getAppVersion() {
        return loginModel.getAppVersion();
    }

    /**
     * Same side effect as getUserPassword: a non-empty name hides the error label.
     */
    @Bindable
    public String getUserName() {
        if(!loginModel.getUserName().isEmpty() )
            setErrorStatus(View.GONE);

        return loginModel.getUserName();
    }

    @Bindable
    public String getError() {
        return loginModel.getError();
    }

    @Bindable
    public int getErrorStatus() {
        return  loginModel.isErrorVisibility();
    }

    @Bindable
    public int getLoadingVisibility() {
        return loginModel.getLoadingVisibility();
    }


    /**
     * The int is the binding field id the layout listens on; with a wrong id the bound view does
     * not refresh.
     */
    public void setUserPassword(String userPassword) {
        loginModel.setUserPassword(userPassword);
        notifyPropertyChanged(25);
    }

    public void setAppVersion(String appVersion) {
        this.loginModel.setAppVersion(appVersion);
        notifyPropertyChanged(1);
    }

    public void setUserName(String userName) {
        loginModel.setUserName(userName);

        notifyPropertyChanged(24);
    }

    private void setError(String error) {
        this.loginModel.setError(error);
        notifyPropertyChanged(5);
    }

    private void setErrorStatus(int errorStatus) {
        this.loginModel.setErrorVisibility(errorStatus);
        notifyPropertyChanged(6);
    }

    void setLoadingVisibility(int loadingVisibility) {

        this.loginModel.setLoadingVisibility(loadingVisibility);
        notifyPropertyChanged(16);
    }


    /**
     * A user name or password that is empty after trimming shows the empty-fields error and sets
     * apiCallDialog false. Otherwise, and only when PermissionUtil reports the phone-state
     * permission, MAC and UID both get "OS10" plus the device ID and apiCallDialog becomes true.
     * When that check returns false, nothing changes.
     */
    public void onClickSignIn(){

        // Computes the device ID once only for logging; the else branch computes it twice more,
        // each call opening and releasing its own MediaDrm.
        Debug.e(getUniqueID());

        if(getUserName().isEmpty()|| getUserPassword().isEmpty() ) {
            setErrorStatus(View.VISIBLE);
            setError(context.getResources().getString(R.string.e_empty_fields));
            apiCallDialog.setValue(false);
            loginResponseModelMutableLiveData.setValue(null);

        }
        else {
            if (permissionUtil.requestPhoneStatePermission()) {
                loginModel.setMacAddress("OS10"+getUniqueID());
                loginModel.setuId("OS10"+getUniqueID());
                apiCallDialog.setValue(true);
            }
        }


    }

    public void openForgetPassword(){
        context.startActivity(new Intent(context, ForgotPasswordActivity.class));

    }
    public void onClickSignUp(){

        context.startActivity(new Intent(context, RegisterActivity.class));


    }


    /**
     * Returns the repository's LiveData for validating the current LoginModel; LoginActivity
     * observes it only after apiCallDialog turns true.
     */
    public LiveData<LoginResponseModel> getData(){

        return loginRepository.callValidateClientNew(loginModel);

    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getSerial() {
        return "" + Build.SERIAL;
    }

    /**
     * Strips the colons from the adapter address, so "AA:BB:CC" becomes "AABBCC".
     */
    private String getBtAddress(){
        Debug.e(BluetoothAdapter.getDefaultAdapter().getAddress());
        return ""+BluetoothAdapter.getDefaultAdapter().getAddress().replaceAll(":","");

    }

    /**
     * Opens a MediaDrm for the scheme UUID built below and renders its device-unique-id bytes with
     * Arrays.toString, so bytes 1, -2, 3 give "[1, -2, 3]". Any exception yields null, and finally
     * releases the MediaDrm whether or not the read worked.
     */
    protected String getUniqueID() {

        UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
        MediaDrm wvDrm = null;
        try {
            wvDrm = new MediaDrm(WIDEVINE_UUID);
            return Arrays.toString(wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
        } catch(Exception e) {
            return null;
        } finally {
            if (wvDrm != null) {
                wvDrm.release();
            }
        }
    }


    /**
     * Passes the same LoginModel, so the AD check sees the credentials and identifiers set by the
     * last sign-in.
     */
    public void getADValidation(StartActivityListenerInterface listener){
        loginRepository.callADuserValidate(listener,loginModel);
    }
}
