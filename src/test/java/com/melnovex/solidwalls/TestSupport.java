package com.melnovex.solidwalls;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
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
        MainActivity.colourLoveradsHaveBeenSetup = false;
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
