package com.solravia.iceadvance.ui.fragment;

import android.widget.Spinner;
import android.widget.Toast;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SingleMediaScanner;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The result collections are static, so every instance shares them and they outlive any one
 * fragment; the export reads whatever they hold at call time and reorders some of them in place.
 */
public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {

    public static LinkedHashMap<String, String> remark_scan_tags;
    public static ArrayList<CloudHolder> found_tags;
    public static HashSet<ExtraHolder> extra_tags;
    public static ArrayList<CloudHolder> missing_tags;
    public static ArrayList<CloudHolder> missmatch_tags;
    public static HashMap<String, String> locMap;
    public static HashMap<String, ManualMoveHolder> found_moved_tgs;
    public static HashMap<String, ManualMoveHolder> mismatch_moved_tgs;

    Spinner location_spinner;

    private File stock_tagDirectory;
    private String stock_filename, fileName;
    private String systemDatefilename;
    private String foldername;

    /**
     * Writes a comma-separated stock report to the app's external files dir under "Tagit Ice
     * Advance/Stock Check", named str followed by systemDatefilename. Rows come in the order
     * found, missing, then extra and mismatch when enabled.
     */
    public void SaveToExcelStockReportWithMap(String str, int n, int n2, int n3) {
        try {
            FileWriter fileWriter;
            foldername = "Tagit Ice Advance";
            String absolutePath = context.getExternalFilesDir(foldername).getAbsolutePath();
            String string2 = str + systemDatefilename;
            this.fileName = string2;
            this.stock_tagDirectory = new File(absolutePath + File.separator + "Stock Check" + File.separator);
            stock_tagDirectory.mkdirs();
            fileWriter = null;
            try {
                // Passing false truncates any existing file of the same name instead of appending.
                fileWriter = new FileWriter(new File(this.stock_tagDirectory, File.separator + this.fileName), false);
                fileWriter.append("Stock Menu");
                fileWriter.append(",");
                // Header cells must stay in the same order as the optional cells in every row
                // block below; adding, removing or moving a column means changing the header and
                // all four row blocks together.
                List<String> stringArrayList = new ArrayList<>();

                if (prefUtils.getSerialNoCheck(context))
                    stringArrayList.add(prefUtils.getSerialNo(context));
                if (prefUtils.getDescriptionCheck(context))
                    stringArrayList.add(prefUtils.getEdiDescription(context));
                if (prefUtils.getCategoryCheck(context))
                    stringArrayList.add(prefUtils.getEditCategory(context));
                if (prefUtils.getqtyCheck(context))
                    stringArrayList.add(prefUtils.getEditQuantity(context));
                if (prefUtils.getpriceCheck(context))
                    stringArrayList.add(prefUtils.getEditPrice(context));
                if (prefUtils.getgrwtCheck(context))
                    stringArrayList.add(prefUtils.getEditGrossWeight(context));
                if (prefUtils.getnetwtCheck(context))
                    stringArrayList.add(prefUtils.getEditNetWeight(context));
                if (prefUtils.getdiawtCheck(context))
                    stringArrayList.add(prefUtils.getEditDiaWeight(context));
                if (prefUtils.getstwtCheck(context))
                    stringArrayList.add(prefUtils.getEditStWeight(context));
                if (prefUtils.getgowtCheck(context))
                    stringArrayList.add(prefUtils.getEditGoldWeight(context));
                if (prefUtils.getitemtypeCheck(context))
                    stringArrayList.add(prefUtils.getEditName(context));
                if (prefUtils.getzoneCheck(context))
                    stringArrayList.add(prefUtils.getZone(context));
                if (prefUtils.getlocCheck(context))
                    stringArrayList.add(prefUtils.getEditLocation(context));
                if (prefUtils.getsclocCheck(context))
                    stringArrayList.add(prefUtils.getScannedLoc(context));
                if (prefUtils.getprlocCheck(context))
                    stringArrayList.add(prefUtils.getProcessedLoc(context));
                stringArrayList.add("Remarks");

                stringArrayList.add(getString(R.string.remark));

                // Every cell, header or data, is followed by a comma, so each line ends with a
                // trailing comma.
                for (int instanceEN = 0; instanceEN < stringArrayList.size(); ++instanceEN) {
                    fileWriter.append((CharSequence) stringArrayList.get(instanceEN));
                    fileWriter.append(",");
                }
                fileWriter.append("\n");

                // Sorts the shared static list in place, highest index first, so other readers of
                // found_tags see this order afterwards.
                Collections.sort(found_tags, new Comparator<CloudHolder>() {
                    @Override
                    public int compare(CloudHolder p1, CloudHolder p2) {
                        return p2.getIndex() - p1.getIndex();
                    }
                });

                // The first cell of each row is its status label, under the "Stock Menu" header.
                Iterator<CloudHolder> iterator2 = found_tags.iterator();
                while (iterator2.hasNext()) {
                    CloudHolder productData = iterator2.next();
                    fileWriter.append("found");
                    fileWriter.append(",");
                    if (prefUtils.getSerialNoCheck(context)) {
                        fileWriter.append(productData.getItem_Code());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getDescriptionCheck(context)) {
                        fileWriter.append(productData.getItem_Description());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getCategoryCheck(context)) {
                        fileWriter.append(productData.getCategory());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getqtyCheck(context)) {
                        fileWriter.append("" + productData.getQty());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getpriceCheck(context)) {
                        fileWriter.append("" + productData.getTag_Price());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getgrwtCheck(context)) {
                        fileWriter.append("" + productData.getGross_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getnetwtCheck(context)) {
                        fileWriter.append("" + productData.getNet_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getdiawtCheck(context)) {
                        fileWriter.append("" + productData.getDia_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getstwtCheck(context)) {
                        fileWriter.append("" + productData.getSt_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getgowtCheck(context)) {
                        fileWriter.append("" + productData.getGold_Oth_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getitemtypeCheck(context)) {
                        fileWriter.append("" + productData.getItemType_Name());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getzoneCheck(context)) {
                        // Concatenating with "" turns a missing map entry into the text "null"
                        // rather than an empty cell.
                        fileWriter.append("" + remark_scan_tags.get(productData.getItem_Code()));
                        fileWriter.append(",");
                    }
                    if (prefUtils.getlocCheck(context)) {
                        // A null location is written as an empty cell so the text "null" does not
                        // appear.
                        if (productData.getLocation_Name() != null) {
                            fileWriter.append("" + productData.getLocation_Name());
                        } else {
                            fileWriter.append("");
                        }
                        fileWriter.append(",");
                    }

                    if (prefUtils.getsclocCheck(context)) {
                        // An empty scanned location is shown as "All".
                        if (locMap.get(productData.getItem_Code()).equals("")) {
                            fileWriter.append("All");
                        } else {
                            fileWriter.append("" + locMap.get(productData.getItem_Code()));
                        }
                        fileWriter.append(",");
                    }
                    if (prefUtils.getprlocCheck(context)) {
                        // The spinner's current selection is written on every row, so all rows
                        // share one processed location.
                        fileWriter.append("" + location_spinner.getSelectedItem().toString());
                        fileWriter.append(",");
                    }

                    // A manually moved tag fills two cells, for example a qty of 2 gives
                    // "2-item(s) moved manually" and then its reason; otherwise one empty cell is
                    // written. Any exception while reading the move record also yields one empty
                    // cell, so the line still ends.
                    try {
                        if (found_moved_tgs.containsKey(productData.getItem_Code())) {
                            fileWriter.append("" + found_moved_tgs.get(productData.getItem_Code()).getQty() + "-item(s) moved manually");
                            fileWriter.append(",");
                            fileWriter.append("" + found_moved_tgs.get(productData.getItem_Code()).getReason());
                            fileWriter.append(",");
                        } else
                            fileWriter.append(",");

                    } catch (Exception exception4) {
                        fileWriter.append(",");
                    }
                    fileWriter.append("\n");
                }
                // Remarks for missing items are stored as JSON keyed by item code. Gson parses
                // into a raw HashMap, and this map also supplies remarks for extra rows.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                if (prefUtils.getMissingRemarks(context) != null) {
                    hashMap.putAll(gson.fromJson(prefUtils.getMissingRemarks(context), HashMap.class));
                }

                Iterator<CloudHolder> iterator3 = missing_tags.iterator();
                while (iterator3.hasNext()) {
                    CloudHolder productData;
                    productData = iterator3.next();
                    // Missing rows leave zone and scanned-location cells empty, and end with the
                    // stored remark instead of move details.
                    fileWriter.append("missing");
                    fileWriter.append(",");
                    if (prefUtils.getSerialNoCheck(context)) {
                        fileWriter.append(productData.getItem_Code());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getDescriptionCheck(context)) {
                        fileWriter.append(productData.getItem_Description());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getCategoryCheck(context)) {
                        fileWriter.append(productData.getCategory());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getqtyCheck(context)) {
                        fileWriter.append("" + productData.getQty());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getpriceCheck(context)) {
                        fileWriter.append("" + productData.getTag_Price());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getgrwtCheck(context)) {
                        fileWriter.append("" + productData.getGross_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getnetwtCheck(context)) {
                        fileWriter.append("" + productData.getNet_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getdiawtCheck(context)) {
                        fileWriter.append("" + productData.getDia_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getstwtCheck(context)) {
                        fileWriter.append("" + productData.getSt_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getgowtCheck(context)) {
                        fileWriter.append("" + productData.getGold_Oth_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getitemtypeCheck(context)) {
                        fileWriter.append("" + productData.getItemType_Name());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getzoneCheck(context)) {
                        fileWriter.append("");
                        fileWriter.append(",");
                    }
                    if (prefUtils.getlocCheck(context)) {
                        if (productData.getLocation_Name() != null) {
                            fileWriter.append("" + productData.getLocation_Name());
                        } else {
                            fileWriter.append("");
                        }
                        fileWriter.append(",");
                    }
                    if (prefUtils.getsclocCheck(context)) {
                        fileWriter.append(",");
                    }
                    if (prefUtils.getprlocCheck(context)) {
                        fileWriter.append("" + location_spinner.getSelectedItem().toString());
                        fileWriter.append(",");
                    }
                    try {
                        if (hashMap.containsKey(productData.getItem_Code())) {
                            // A value that is not a string fails the CharSequence cast; the catch
                            // turns that into an empty cell.
                            fileWriter.append((CharSequence) hashMap.get((Object) productData.getItem_Code()));
                        } else {
                            fileWriter.append("");
                        }
                    } catch (Exception exception5) {
                        fileWriter.append("");
                    }
                    fileWriter.append(",");
                    fileWriter.append("\n");
                }
                // Both the extra and mismatch sections are written only when this flag is set;
                // mismatch rows additionally need getMismatchStatus.
                if (IceAdvance.isExtraMismatch) {
                    HashSet<ExtraHolder> hashSet = extra_tags;
                    int n7 = 0;
                    ArrayList<ExtraHolder> values = new ArrayList<>();
                    Iterator<ExtraHolder> iterator22 = hashSet.iterator();
                    while (iterator22.hasNext()) {
                        ExtraHolder extraHolder = iterator22.next();
                        // This is not a full sort: only a holder whose index beats every earlier
                        // one moves to the front, and the rest keep the set's iteration order. For
                        // indices met as 3, 1, 5, 4 the output is 5, 3, 1, 4.
                        if (extraHolder.getIndex() > n7) {
                            n7 = extraHolder.getIndex();
                            values.add(0, extraHolder);
                            continue;
                        }
                        values.add(extraHolder);
                    }
                    // Extra rows have values only for code, description, qty, gross weight, zone,
                    // scanned and processed location. Every other enabled column still gets an
                    // empty cell so the later values stay under their headers.
                    for (ExtraHolder extraHolder : values) {
                        fileWriter.append("extra");
                        fileWriter.append(",");
                        if (prefUtils.getSerialNoCheck(context)) {
                            fileWriter.append(extraHolder.getItemCode());
                            fileWriter.append(",");
                        }
                        if (prefUtils.getDescriptionCheck(context)) {
                            fileWriter.append(extraHolder.getItem_Description());
                            fileWriter.append(",");
                        }
                        if (prefUtils.getCategoryCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getqtyCheck(context)) {
                            fileWriter.append("" + extraHolder.getQty());
                            fileWriter.append(",");
                        }
                        if (prefUtils.getpriceCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getgrwtCheck(context)) {
                            fileWriter.append("" + extraHolder.getGross_Wt());
                            fileWriter.append(",");
                        }
                        if (prefUtils.getnetwtCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getdiawtCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getstwtCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getgowtCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getitemtypeCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getzoneCheck(context)) {
                            fileWriter.append("" + remark_scan_tags.get(extraHolder.getItemCode()));
                            fileWriter.append(",");
                        }
                        if (prefUtils.getlocCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getsclocCheck(context)) {
                            if (locMap.get(extraHolder.getItemCode()).equals("")) {
                                fileWriter.append("All");
                            } else {
                                fileWriter.append("" + locMap.get(extraHolder.getItemCode()));
                            }
                            fileWriter.append(",");
                        }
                        if (prefUtils.getprlocCheck(context)) {
                            fileWriter.append("" + location_spinner.getSelectedItem().toString());
                            fileWriter.append(",");
                        }

                        try {
                            if (hashMap.containsKey(extraHolder.getItemCode())) {
                                fileWriter.append((CharSequence) hashMap.get((Object) extraHolder.getItemCode()));
                            } else {
                                fileWriter.append("");
                            }
                        } catch (Exception exception7) {
                            fileWriter.append("");
                        }
                        fileWriter.append(",");
                        fileWriter.append("\n");
                    }

                    // The list is reordered even when the mismatch rows below are not written.
                    Collections.sort(missmatch_tags, (p1, p2) -> p2.getIndex() - p1.getIndex());

                    if (PrefUtils.getMismatchStatus(context)) {
                        for (CloudHolder productData : missmatch_tags) {
                            fileWriter.append("mismatch");
                            fileWriter.append(",");
                            if (prefUtils.getSerialNoCheck(context)) {
                                fileWriter.append(productData.getItem_Code());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getDescriptionCheck(context)) {
                                fileWriter.append(productData.getItem_Description());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getCategoryCheck(context)) {
                                fileWriter.append(productData.getCategory());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getqtyCheck(context)) {
                                fileWriter.append("" + productData.getQty());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getpriceCheck(context)) {
                                fileWriter.append("" + productData.getTag_Price());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getgrwtCheck(context)) {
                                fileWriter.append("" + productData.getGross_Wt());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getnetwtCheck(context)) {
                                fileWriter.append("" + productData.getNet_Wt());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getdiawtCheck(context)) {
                                fileWriter.append("" + productData.getDia_Wt());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getstwtCheck(context)) {
                                fileWriter.append("" + productData.getSt_Wt());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getgowtCheck(context)) {
                                fileWriter.append("" + productData.getGold_Oth_Wt());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getitemtypeCheck(context)) {
                                fileWriter.append("" + productData.getItemType_Name());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getzoneCheck(context)) {
                                fileWriter.append("" + remark_scan_tags.get(productData.getItem_Code()));
                                fileWriter.append(",");
                            }
                            if (prefUtils.getlocCheck(context)) {
                                if (productData.getLocation_Name() != null) {
                                    fileWriter.append("" + productData.getLocation_Name());
                                } else {
                                    fileWriter.append("");
                                }
                                fileWriter.append(",");
                            }
                            if (prefUtils.getsclocCheck(context)) {
                                if (locMap.get(productData.getItem_Code()).equals("")) {
                                    fileWriter.append("All");
                                } else {
                                    fileWriter.append("" + locMap.get(productData.getItem_Code()));
                                }
                                fileWriter.append(",");
                            }
                            if (prefUtils.getprlocCheck(context)) {
                                fileWriter.append("" + location_spinner.getSelectedItem().toString());
                                fileWriter.append(",");
                            }

                            // Same two-cell layout for moved tags as in the found rows, taken from
                            // mismatch_moved_tgs.
                            try {
                                if (mismatch_moved_tgs.containsKey(productData.getItem_Code())) {
                                    fileWriter.append("" + mismatch_moved_tgs.get(productData.getItem_Code()).getQty() + "-item(s) moved manually");
                                    fileWriter.append(",");
                                    fileWriter.append("" + mismatch_moved_tgs.get(productData.getItem_Code()).getReason());
                                    fileWriter.append(",");
                                } else
                                    fileWriter.append(",");

                            } catch (Exception exception4) {
                            }

                            fileWriter.append("\n");
                        }
                    }
                }
            } catch (Exception exception8) {
                exception8.printStackTrace();
            } finally {
                // Flushing and closing here means rows already appended reach the file even when
                // writing stopped on an exception.
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException iOException3) {
                        iOException3.printStackTrace();
                    }
                }
            }

            // Built after the writer is closed, so the path handed to SingleMediaScanner and shown
            // in the toast refers to the closed file.
            stock_filename = stock_tagDirectory + File.separator + fileName;
            new SingleMediaScanner(context, new File(stock_filename));

            // A Toast has to be shown from the UI thread; posting it there lets this method run on
            // a worker thread.
            getActivity().runOnUiThread(() -> Toast.makeText(context, "Saved in " + stock_tagDirectory + File.separator + fileName, Toast.LENGTH_SHORT).show());
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
