package com.melnovex.solidwalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        TestSupport.startColourLovers();
    }

    @Test
    public void appStartsOntoHome() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestSupport.waitFor("the ColourLovers top two", () -> MainActivity.colourLoverTopTwo.size() == 2);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("Settings", MainActivity.mMenu.getItem(0).getTitle().toString());
        assertEquals("Schedule", MainActivity.mMenu.getItem(1).getTitle().toString());
        List<String> texts = TestSupport.shownTexts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("More from Colour Lovers"));
        assertTrue(texts.contains("All favourites"));
        assertTrue(activity.findViewById(R.id.nav_view) != null);
    }
}
