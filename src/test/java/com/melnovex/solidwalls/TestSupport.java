package com.melnovex.solidwalls;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests share: a fresh process's static state, the stand-in servers, and waiting for the
 * app's background work.
 */
public final class TestSupport {
    private static Process colourLovers;
    private static Process earthView;

    private TestSupport() {
    }

    /** Empties the static state that a new process of the app starts with. */
    public static void freshProcess() throws Exception {
        for (List<Object> list : new List[]{MainActivity.coloursList, MainActivity.cleanMutedBlues,
                MainActivity.deepWarmNeutrals, MainActivity.colourLoverNew, MainActivity.colourLoverTopTwo,
                MainActivity.castImages, MainActivity.cleanLimes, MainActivity.redsAndPinks,
                MainActivity.mutedGreens, MainActivity.suggestedColours, MainActivity.swatchColours}) {
            list.clear();
        }
        MainActivity.mFavoritesList = new ArrayList<>();
        MainActivity.mFavoriteCastImagesList = new ArrayList<>();
        MainActivity.mMenu = null;
        MainActivity.castImageAdsHaveBeenSetup = false;
        MainActivity.colourLoverAdsHaveBeenSetup = false;
        HomeFragment.imageView = null;
        HomeFragment.mAdapter1 = HomeFragment.mAdapter2 = HomeFragment.mAdapter3 = null;
        ColourFavoritesFragment.mAdapter = null;
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    public static void startColourLovers() throws Exception {
        colourLovers = start(colourLovers, 80, "colourlovers");
    }

    public static void stopColourLovers() throws Exception {
        colourLovers = stop(colourLovers, 80);
    }

    public static void startEarthView() throws Exception {
        earthView = start(earthView, 443, "earthview", "target/stubs/earthview.p12");
    }

    public static void stopEarthView() throws Exception {
        earthView = stop(earthView, 443);
    }

    private static Process start(Process process, int port, String... args) throws Exception {
        if (process != null && process.isAlive()) {
            return process;
        }
        List<String> command = new ArrayList<>(List.of(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/StandIns.java"));
        command.addAll(List.of(args));
        Process started = new ProcessBuilder(command).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        long deadline = System.currentTimeMillis() + 30000;
        while (!listening(port)) {
            if (!started.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IOException("the " + args[0] + " stand-in did not start on port " + port);
            }
            Thread.sleep(100);
        }
        return started;
    }

    private static Process stop(Process process, int port) throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
        if (listening(port)) {
            throw new IOException("port " + port + " is still served");
        }
        return null;
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper and lets background threads work until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            SystemClock.sleep(20);
        }
    }

    /** Lets the main looper run its frames for a while, as a screen does between two taps. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Launches MainActivity as the launcher does and lets Home settle. */
    public static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Leaves the app on that drawer screen, lets the process die, and starts the app again from
     * its saved state, as the system does: that screen comes back, and Home is never made.
     */
    public static MainActivity restartAfterTheProcessDied(int itemId) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openFromDrawer(controller.get(), itemId);
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);
        freshProcess();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        settle();
        return activity;
    }

    /** Chooses that item in the drawer, as a user does, and lets the new screen settle. */
    public static void openFromDrawer(MainActivity activity, int itemId) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(itemId));
        settle();
    }

    /** The view of the item at that adapter position, scrolled to and laid out. */
    public static View itemAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Chooses the item with that title in the popup menu that is showing. */
    public static void choosePopupItem(String title) throws Exception {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(WindowManagerGlobal.getInstance());
        ListView menu = findList(roots.get(roots.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
                menu.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The wallpaper set on that screen (WallpaperManager.FLAG_SYSTEM or FLAG_LOCK), or null. */
    public static Bitmap wallpaper(int which) {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(which);
    }

    /** Every text that is shown in the view tree, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
