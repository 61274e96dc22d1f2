package com.solravia.iceadvance.ui.fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.MainActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StockCheckFragmentNew extends BaseFragment implements  OnKeyDownUHFInterface {


    TextView etScanCounter, last_stockfile;

    Spinner location_spinner;


    EditText etZone;

    private ArrayList<String> locationList = new ArrayList<>();
    private ArrayList<String> categoryList = new ArrayList<>();

    private ArrayAdapter locationAdapter, categoryAdapter;
    private Spinner category_spinner;
    private TextView stock_count;
    private Space tps_space;
    private LinearLayout ll_scan_tps;
    public static int cloud_total_size;
    public static ArrayList<CloudHolder> cloud_data;

    private InventoryModel mModel;
    private ScheduledExecutorService scheduleTaskExecutorten;
    private BroadcastReceiver mCommanderMessageReceiver;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mModel.setEnabled(false);
            IceAdvance.getInstance().setStockVisibility(false, StockCheckFragmentNew.this);
            if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                toggleText("stop");
            }
        } else {

            if (IceAdvance.autoClear) {
                clearAllData();
                IceAdvance.autoClear = false;
                Log.e("%%%", "onhidden: ");
            }
            // The session defaults to "s2" unless the session preference is switched on.
            String currentSessionVis = "s2";

            if (PrefUtils.getSessionStatus(context)) {
                currentSessionVis = prefUtils.getSession(context);
                mModel.setSessionValue(currentSessionVis);
            } else
                mModel.setSessionValue("s2");//default

            mModel.updateConfiguration();
            mModel.updateConfiguration();

            mModel.setEnabled(true);
            mModel.setMenuName("");

            // The warning shows only when none of the four reader types is connected.
            if ((IceAdvance.getInstance().getCommander() == null || !IceAdvance.getInstance().getCommander().isConnected()) &&
                    (IceAdvance.getInstance().getReader() == null || !IceAdvance.getInstance().getReader().isConnected()) &&
                    (IceAdvance.getInstance().getReaderTPS() == null || !IceAdvance.isTpsConnected()) &&
                    (IceAdvance.getInstance().getReaderUHF() == null || IceAdvance.getInstance().getReaderUHF().getConnectStatus() != ConnectionStatus.CONNECTED))
                Toast.makeText(context, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
            // Only the first connected reader in this order is configured. Commander and Zebra
            // readers get the saved power level; TPS and UHF readers instead show the scan row.
            if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                mModel.getCommand().setOutputPower(prefUtils.getPowerLevel(context));
                mModel.updateConfiguration();
            } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                try {
                    setZebraPowerLevel(prefUtils.getPowerLevel(context));
                } catch (InvalidUsageException | OperationFailureException e) {
                    e.printStackTrace();
                }
            } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                tps_space.setVisibility(View.VISIBLE);
                ll_scan_tps.setVisibility(View.VISIBLE);
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                tps_space.setVisibility(View.VISIBLE);
                ll_scan_tps.setVisibility(View.VISIBLE);
            }

            IceAdvance.getInstance().setStockVisibility(true, StockCheckFragmentNew.this);

            // The lists and stock labels are rebuilt only when the stock-updated flag is set. The
            // flag is cleared first, so later shows skip the reload until it is set again.
            if (PrefUtils.getStockUpdated(context)) {
                prefUtils.setStockUpdated(context, false);
                // Cleared before refilling so repeated reloads do not pile up duplicate locations.
                locationList.clear();

                if (!UserUtils.isEmpty(PrefUtils.getStockFileLoadedAt(context))) {

                    // Label updates are posted to the UI thread.
                    getActivity().runOnUiThread(() -> {
                        last_stockfile.setVisibility(View.VISIBLE);
                        etScanCounter.setText("" + prefUtils.getScanCount(getActivity()));
                        last_stockfile.setText(String.format("%s %s", getResources().getString(R.string.stock_loaded_at), PrefUtils.getStockFileLoadedAt(context).toUpperCase()));
                        stock_count.setText(String.format("%s %d", getResources().getString(R.string.total_stock_count), prefUtils.getCloudCount(context)));
                    });

                }

                locationList.addAll(ValueDAO.getInstance().getLocationList());
                categoryList = ValueDAO.getInstance().getCateogryList();
                // "All" goes at index 0, so selecting position 0 means every category. ERP mode
                // always selects it instead of the saved position.
                categoryList.add(0, "All");
                categoryAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner, categoryList);
                category_spinner.setAdapter(categoryAdapter);
                if (prefUtils.getERPFlag(getActivity())) {
                    category_spinner.setSelection(0);
                } else {
                    int cat_pos = PrefUtils.getCategoryLocation(getContext());
                    category_spinner.setSelection(cat_pos);
                }
                // With mismatch on, "All" is added only to an empty list. With it off, one "All"
                // entry is removed.
                if (PrefUtils.getMismatchStatus(context)) {
                    if (locationList.size() < 1)
                        locationList.add("All");
                } else {
                    locationList.remove("All");
                }

                // ERP mode overrides the mismatch rule: the location-all flag removes "All";
                // otherwise "All" is kept once, at the front.
                if (prefUtils.getERPFlag(context)) {
                    if (prefUtils.getLocationAllFlag(context)) {
                        locationList.remove("All");
                    } else {
                        if (!locationList.contains("All")) {
                            locationList.add(0, "All");
                        }
                    }
                }

                // The location list is never left empty, so the spinner always has at least "All".
                if (locationList.size() == 0)
                    locationList.add(0, "All");

                locationAdapter = new ArrayAdapter(context, R.layout.item_spinner, locationList);
                location_spinner.setAdapter(locationAdapter);
                categoryAdapter = new ArrayAdapter(context, R.layout.item_spinner, categoryList);
                category_spinner.setAdapter(categoryAdapter);
                if (prefUtils.getERPFlag(context)) {
                    location_spinner.setSelection(0);
                } else {
                    int pos = PrefUtils.getStockLocation(context);
                    location_spinner.setSelection(pos);
                }

                Handler handler = new Handler();
                // Loading starts one second later on a background thread, after the spinners have
                // been set up.
                handler.postDelayed(() -> new ReadLoadedData().execute(""), 1000);

            }
            // While the zone-tag switch is on, the zone field takes no typing or focus. TYPE_NULL
            // also keeps the soft keyboard from opening.
            if (PrefUtils.getzoneTagSwitchStatus(getActivity())) {
                etZone.setEnabled(false);
                etZone.setInputType(InputType.TYPE_NULL);
                etZone.setClickable(false);
                etZone.setFocusable(false);
                etZone.setFocusableInTouchMode(false);
            } else {
                etZone.setEnabled(true);
                etZone.setInputType(InputType.TYPE_CLASS_TEXT);
                etZone.setClickable(true);
                etZone.setFocusable(true);
                etZone.setFocusableInTouchMode(true);

            }

            // The stock count prefers the summed quantity; when that is zero or less it falls back
            // to the number of cloud rows. For example, a quantity of 0 with 12 rows stores 12. If
            // both are zero the saved count is left unchanged.
            if (prefUtils.getReduceQuotStock(getActivity())) {
                cloud_data = ValueDAO.getInstance().getCloudList();
                cloud_total_size = ValueDAO.getInstance().getCloudQty();
                if (cloud_total_size > 0) {
                    prefUtils.putCloudCount(context, cloud_total_size);
                    try {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + prefUtils.getCloudCount(context));
                            });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (cloud_data.size() > 0) {
                        cloud_total_size = cloud_data.size();
                        prefUtils.putCloudCount(context, cloud_total_size);
                        try {
                            getActivity().runOnUiThread(() -> {
                                stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + prefUtils.getCloudCount(context));
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

    }


    // Loads the stock data in the background while touches on the window are blocked
    private class ReadLoadedData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            loadStockData();
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (pbLoading != null) {
                pbLoading.setVisibility(View.VISIBLE);
                // Touches on the whole window are blocked until onPostExecute clears the flag.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {
                pbLoading.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            pbLoading.setVisibility(View.GONE);
            // requireActivity throws if the fragment is no longer attached when loading ends.
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onPostExecute(result);
        }
    }

    /**
     * Only antenna 1 is configured. The level is used as a transmit power index, and the RF mode
     * table index and tari are fixed at 0.
     */
    private void setZebraPowerLevel(int level) throws InvalidUsageException, OperationFailureException {
        Antennas.AntennaRfConfig config = IceAdvance.getInstance().getReader().Config.Antennas.getAntennaRfConfig(1);
        config.setTransmitPowerIndex(level);
        config.setrfModeTableIndex(0);
        config.setTari(0);
        IceAdvance.getInstance().getReader().Config.Antennas.setAntennaRfConfig(1, config);
    }


    private void setRfidBattery() {

        // Listens for the commander's local state-change broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(mCommanderMessageReceiver, new IntentFilter("TSLAsciiCommanderStateChangedNotification"));

        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            // Battery polling starts immediately and repeats every 5 minutes. It is scheduled only
            // if the commander is connected when this runs.
            scheduleTaskExecutorten.scheduleAtFixedRate(() -> {
                BatteryStatusCommand batteryStatus = BatteryStatusCommand.synchronousCommand();
                getCommander().executeCommand(batteryStatus);
                int batteryLevel = batteryStatus.getBatteryLevel();
                ((MainActivity) getActivity()).setBattery(batteryLevel);

            }, 0, 5, TimeUnit.MINUTES);
        }

    }
}
