package com.melnovex.solidwalls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: brings up the stand-ins, launches MainActivity in Robolectric, waits
 * until the screen has settled, prints the texts it shows and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startColourLovers();
        TestSupport.startEarthView();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // TestSupport.waitFor idles the main looper between checks and throws an AssertionError if
        // the list never grows past one entry within 20 seconds.
        TestSupport.waitFor("the ColourLovers fetch", () -> MainActivity.colourLoverNew.size() > 1);
        // The condition sleeps and then holds, so this gives one more looper idle followed by half
        // a second of real time for background threads.
        TestSupport.waitFor("the screen to settle", () -> {
            Thread.sleep(500);
            return true;
        });

        View screen = activity.getWindow().getDecorView();
        System.out.println("The screen shows:");
        for (String text : TestSupport.shownTexts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("Toolbar menu: " + titles(MainActivity.mMenu));
        System.out.println("Drawer: " + titles(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()));
        // The bitmap takes the decor view's laid-out pixel size. At xhdpi one dp is two pixels, so
        // a decor view filling the 360×720 dp screen gives a 720×1440 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The canvas gets real pixels only because the class runs in Robolectric's native graphics
        // mode.
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/home.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * String.valueOf turns an item with no title into "null" instead of throwing.
     */
    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return titles;
    }
}
