/*
 * Robolectric tests of the wallpaper schedule. They cover opening SettingsActivity from the
 * toolbar and drawer, the switch that schedules or cancels a job in the platform JobScheduler, and
 * JobSchedulerService choosing and setting a wallpaper. Schedule settings live in default
 * SharedPreferences, where "example_list" picks the source: in these tests 0 is favourite cast
 * images, 1 favourite colours and 2 Earth View. "wallpaper_type_list" picks the screens, with 1
 * giving the lock screen only and 2 both. Whether a job is scheduled is also kept as "isScheduled"
 * in the "myprefs" file and shown by the Schedule icon's alpha.
 */
package com.melnovex.solidwalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.melnovex.solidwalls.models.CastImage;
import com.melnovex.solidwalls.models.Colour;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        TestSupport.stopColourLovers();
        activity = TestSupport.startApp();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Checks that the intent targets SettingsActivity before building it, then settles so the
     * preference fragment is attached.
     */
    private SettingsActivity openSettings(Intent intent) {
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        TestSupport.settle();
        return settings;
    }

    /**
     * Expects the schedule fragment at index 0 of the framework fragment manager, not the support
     * one.
     */
    private static SettingsActivity.NotificationPreferenceFragment schedule(SettingsActivity settings) {
        return (SettingsActivity.NotificationPreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    }

    /** Asserts two colours alike but for the precision of a 16-bit decode. */
    private static void assertColour(int expected, int actual) {
        // Each channel may differ by up to 8. For #3A6EA5 this accepts red 50 to 66, green 102 to
        // 118 and blue 157 to 173.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) <= 8
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8);
    }

    /** Opens the schedule from the toolbar and taps the preference at that row. */
    private SettingsActivity tapScheduleRow(int row) {
        activity.onOptionsItemSelected(MainActivity.mMenu.findItem(R.id.action_schedule));
        SettingsActivity settings = openSettings(shadowOf(activity).getNextStartedActivity());
        ListView list = schedule(settings).getView().findViewById(android.R.id.list);
        // Row 0 of the preference list is the one that turns the schedule on and off, and clicking
        // it acts as a user tap.
        list.performItemClick(null, row, row);
        TestSupport.settle();
        return settings;
    }

    /**
     * Reads the jobs held by the platform scheduler, which is how these tests see whether
     * scheduling took effect.
     */
    private static List<JobInfo> pendingJobs() {
        return ((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getAllPendingJobs();
    }

    @Test
    public void settingsOpensFromTheToolbarTheScheduleAndTheDrawer() {
        activity.onOptionsItemSelected(MainActivity.mMenu.findItem(R.id.action_settings));
        SettingsActivity headers = openSettings(shadowOf(activity).getNextStartedActivity());
        assertTrue(TestSupport.shownTexts(headers.getWindow().getDecorView()).contains("Wallpaper schedule"));

        TestSupport.openFromDrawer(activity, R.id.nav_settings);
        headers = openSettings(shadowOf(activity).getNextStartedActivity());
        assertTrue(TestSupport.shownTexts(headers.getWindow().getDecorView()).contains("Wallpaper schedule"));

        activity.onOptionsItemSelected(MainActivity.mMenu.findItem(R.id.action_schedule));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.NotificationPreferenceFragment.class.getName(),
                intent.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
        List<String> texts = TestSupport.shownTexts(openSettings(intent).getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("Change the wallpaper on a schedule", "Wallpaper source",
                "Favourite colours", "Set the wallpaper on", "Home screen", "How often", "Only on wifi")));
    }

    @Test
    public void scheduleSwitchSchedulesAndCancelsTheJobAndLightsTheIcon() {
        // Preferences are written before the switch is tapped, so the job is built from them.
        // 900000 ms is a 15 minute interval, and wifi_only shows up as an unmetered network type.
        prefs().edit().putString("frequency_list", "900000").putBoolean("wifi_only", true).commit();
        // Alpha 50 is the dimmed Schedule icon, and 255 the fully opaque one once a job exists.
        assertEquals(50, MainActivity.mMenu.getItem(1).getIcon().getAlpha());

        SettingsActivity settings = tapScheduleRow(0);
        List<JobInfo> jobs = pendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(900000, jobs.get(0).getIntervalMillis());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, jobs.get(0).getNetworkType());
        assertEquals(255, MainActivity.mMenu.getItem(1).getIcon().getAlpha());
        assertTrue(activity.getSharedPreferences("myprefs", Context.MODE_PRIVATE).getBoolean("isScheduled", false));

        Preference frequency = schedule(settings).findPreference("frequency_list");
        // Calls the frequency preference's change listener directly. With the schedule on, the
        // pending job must now run every 86400000 ms, which is 24 hours.
        frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "86400000");
        assertEquals(86400000, pendingJobs().get(0).getIntervalMillis());

        // A second tap on row 0 turns the schedule off. That must remove the job, dim the icon and
        // clear isScheduled.
        tapScheduleRow(0);
        assertTrue(pendingJobs().isEmpty());
        assertEquals(50, MainActivity.mMenu.getItem(1).getIcon().getAlpha());
        assertTrue(!activity.getSharedPreferences("myprefs", Context.MODE_PRIVATE).getBoolean("isScheduled", true));
    }

    /** Starts the job service as the system does. */
    private static JobSchedulerService startJob() {
        // Builds the service and hands it JobParameters carrying MainActivity.JOB_ID. onStartJob
        // must return true, meaning the work continues after the call returns.
        JobSchedulerService service = Robolectric.buildService(JobSchedulerService.class).create().get();
        JobParameters params = new JobParameters(null, null, MainActivity.JOB_ID, new PersistableBundle(),
                new Bundle(), null, 0, false, false, false, null, null, null);
        assertTrue(service.onStartJob(params));
        return service;
    }

    /** Starts the job service and waits until it has finished the job. */
    private static void runJob() throws Exception {
        JobSchedulerService service = startJob();
        // Polls the Robolectric shadow until the service has reported the job finished.
        TestSupport.waitFor("the job to finish", () -> shadowOf(service).getIsJobFinished());
    }

    @Test
    public void jobSetsAFavouriteCastImageOnTheLockScreenAndSavesIt() throws Exception {
        new DatabaseHandler(activity).addCastImage(new CastImage(null, "lake_como",
                "file:///android_asset/cast/lake_como.png", "Giulia Ferraro", null, "Lake Como, Italy"));
        prefs().edit().putString("example_list", "0").putString("wallpaper_type_list", "1").commit();
        // Idling the main looper first drains tasks left from setUp and the preference commit, so
        // the single runOneTask below runs after the job has started.
        shadowOf(Looper.getMainLooper()).idle();
        JobSchedulerService service = startJob();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // After one main looper task the job must not yet report done. This checks that finishing
        // waits for the image.
        assertFalse("finished before the image was there", shadowOf(service).getIsJobFinished());
        TestSupport.waitFor("the job to finish", () -> shadowOf(service).getIsJobFinished());
        // The saved view type is polled separately rather than read at once.
        TestSupport.waitFor("the saved wallpaper", () -> "google_cast".equals(prefs().getString("view_type", null)));
        assertEquals("file:///android_asset/cast/lake_como.png", prefs().getString("image_data_1", null));
        // Only the lock screen gets the image because wallpaper_type_list is "1", so the system
        // wallpaper stays unset.
        assertColour(Color.parseColor("#3A6EA5"), TestSupport.wallpaper(WallpaperManager.FLAG_LOCK).getPixel(4, 4));
        assertNull(TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void jobSetsAFavouriteColourAndSavesIt() throws Exception {
        new DatabaseHandler(activity).addColour(new Colour(null, "Thyme", "#6F8068"));
        prefs().edit().putString("example_list", "1").commit();
        runJob();
        assertEquals(Color.parseColor("#6F8068"), TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM).getPixel(4, 4));
        assertEquals("solid_colour", prefs().getString("view_type", null));
        assertEquals("#6F8068", prefs().getString("image_data_1", null));
    }

    @Test
    public void jobSetsAnEarthViewImageOnBothScreensAndSavesIt() throws Exception {
        TestSupport.startEarthView();
        prefs().edit().putString("example_list", "2").putString("wallpaper_type_list", "2").commit();
        runJob();
        TestSupport.waitFor("the saved wallpaper", () -> "google_earth".equals(prefs().getString("view_type", null)));
        // The "" default keeps the match from being called on null if the key is missing.
        assertTrue(prefs().getString("image_data_1", "").matches("https://earthview\\.withgoogle\\.com/download/\\d+\\.jpg"));
        assertTrue(TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM) != null);
        assertTrue(TestSupport.wallpaper(WallpaperManager.FLAG_LOCK) != null);
    }

    @Test
    public void jobWithNothingToSetStillFinishes() throws Exception {
        // None of the four runs has anything the job can set: no favourite cast image, a favourite
        // cast image at the "gone" asset, no favourite colour, and Earth View after stopEarthView.
        // Each runJob must still see the job finish.
        prefs().edit().putString("example_list", "0").commit();
        runJob();
        new DatabaseHandler(activity).addCastImage(new CastImage(null, "gone",
                "file:///android_asset/cast/gone.png", null, null, "Nowhere"));
        runJob();
        prefs().edit().putString("example_list", "1").commit();
        runJob();
        TestSupport.stopEarthView();
        prefs().edit().putString("example_list", "2").commit();
        runJob();
        TestSupport.settle();
        // After all four runs, neither screen has a wallpaper and no view_type is saved.
        assertNull(TestSupport.wallpaper(WallpaperManager.FLAG_SYSTEM));
        assertNull(TestSupport.wallpaper(WallpaperManager.FLAG_LOCK));
        assertNull(prefs().getString("view_type", null));
    }
}
