/*
 * Starts MainActivity through Robolectric's full lifecycle and prints each card's id with its
 * front and back image names. It then draws the window's decor view into an ARGB bitmap and saves
 * it as a PNG, printing the file's path.
 */
package cn.lorratia.xx.jxenreadingcard_yyb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.lorratia.xx.models.Card;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a user would, lists its cards and writes a picture of its window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Card card : activity.list) {
            System.out.println("card " + card.getId() + ": front " + card.getImg_f() + ", back " + card.getImg_b());
        }
        View window = activity.getWindow().getDecorView();
        // Width and height come from the layout done by setup(); createBitmap throws if either is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the directory the tests run in, so the folder target must exist
        // there.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the window: " + png.getAbsolutePath());
    }
}
