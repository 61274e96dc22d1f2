/*
 * Stand-in for the ZXing barcode scanner screen (com.google.zxing.client.android.CaptureActivity;
 * no served artifact has it). There is no camera: the picture the camera would see is the input,
 * set with CaptureActivity.setPicture(path to an image file). The screen decodes it with the
 * served com.google.zxing:core, leaves the text in PrefUtils TagToEncode (where the callers read
 * it when they resume) and finishes; a picture without a readable barcode leaves it unchanged.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
    private static volatile String picturePath;

    /** Input: the image file the camera sees. */
    public static void setPicture(String path) {
        picturePath = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(picturePath);
        if (text != null) {
            new PrefUtils().putTagToEncode(this, text);
        }
        finish();
    }

    private static String decode(String path) {
        Bitmap bitmap = null;
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Debug.e("CaptureActivity", e.getMessage());
            }
        }
        if (bitmap == null) {
            Debug.e("CaptureActivity", "No picture to decode: " + path);
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException e) {
            Debug.e("CaptureActivity", "No barcode found in " + path);
            return null;
        }
    }
}
