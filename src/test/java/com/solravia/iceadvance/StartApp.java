package com.solravia.iceadvance;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric is the host. Starts the replacement server, points the settings at it,
 * launches the launcher, prints the texts the screen shows and saves it as target/start/login.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = TestSupport.startServer("{}");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.await(() -> true);
        View root = login.getWindow().getDecorView();
        for (TextView text : TestSupport.views(root, TextView.class)) {
            if (text.isShown() && text.length() > 0) {
                System.out.println(text.getText());
            } else if (text.isShown() && text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        TestSupport.layOut(root, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/login.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
        server.stop();
    }
}
