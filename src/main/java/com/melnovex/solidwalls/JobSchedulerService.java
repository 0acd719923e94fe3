/*
 * Runs one scheduled wallpaper change. onStartJob posts the JobParameters to a Handler, and its
 * callback reads the "example_list" preference to choose a source: a Google Earth image URL, a
 * random favourite cast image from the database, or a random favourite colour. The switch handles
 * those three values, and each sets the wallpaper through Utilities and ends with jobFinished. For
 * the two image sources, the wallpaper is set inside Glide's asynchronous callback, so the job
 * stays open until that load succeeds or fails. onStopJob drops any message that has not yet been
 * handled.
 */
package com.melnovex.solidwalls;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melnovex.solidwalls.models.CastImage;
import com.melnovex.solidwalls.models.Colour;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.util.List;
import java.util.Random;

public class JobSchedulerService extends JobService {
    static final String TAG = JobSchedulerService.class.getSimpleName();
    /**
     * Assigned at the start of every handled message, before any image load begins. The Glide
     * callbacks read this field, not a local, and pass it to Utilities.
     */
    SharedPreferences sharedPreferences;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * service, and the callback runs on that thread. Each message's obj holds the JobParameters
     * that onStartJob received.
     */
    private Handler mJobHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "JobService task running");
            // The message is recycled once this returns, so the image callbacks keep the
            // parameters themselves.
            final JobParameters params = (JobParameters) msg.obj;
            // Both calls name the app's default preferences file. settings is read only for the
            // source choice below, while the field is what Utilities receives.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            DatabaseHandler db = new DatabaseHandler(getApplicationContext());
            List<Object> mFavoritesList;
            Random r = new Random();
            // "2" = Google Earth image, "0" = favourite cast image, "1" = favourite solid colour
            switch (settings.getString("example_list", "1")) {
                case "2":

                    String google_earth_image_url;
                    // Fetched on the handler's thread before any load starts, and its result
                    // decides whether a load starts at all.
                    google_earth_image_url = Utilities.getGoogleEarthViewImage();
                    // A null URL means nothing is loaded, and the job is finished at once in the
                    // else branch.
                    if (google_earth_image_url != null) {

                        Log.d("final_url", google_earth_image_url);

                        // Glide loads the image asynchronously, so into() returns before
                        // onResourceReady runs; the job is finished there, or when the load fails.
                        Glide.with(getApplicationContext())
                                .load(google_earth_image_url)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                          @Override
                                          public void onResourceReady(Bitmap bitmap, GlideAnimation
                                                  anim) {

                                              Log.d("onCompleted", "photo does not equal null");

                                              try {
                                                  Log.d("trying", "setWallpaperNative");

                                                  // An IOException here is only logged.
                                                  Utilities.setWallpaperNative(getApplicationContext(), bitmap, sharedPreferences, "google_earth", google_earth_image_url, null, true);
                                                  Log.d("done", "setWallpaperNative");
                                                  // The home screen is refreshed only when
                                                  // setWallpaperNative returns normally; on an
                                                  // exception, control jumps to the catch and skips
                                                  // this.
                                                  Utilities.updateHomeUI(HomeFragment.mContext, sharedPreferences, "google_earth", null, null);

                                              } catch (IOException e) {
                                                  Log.d("failed", "setWallpaperNative");
                                                  e.printStackTrace();
                                              }
                                              // Reached whether or not setWallpaperNative threw,
                                              // so every successful load ends the job here.
                                              jobFinished(params, false);
                                          }

                                          @Override
                                          public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                              // Nothing else in this branch finishes the job, so
                                              // without this call a failed load would leave the
                                              // job open.
                                              jobFinished(params, false);
                                          }
                                      }

                                );

                    } else {
                        // Passing false asks the scheduler not to reschedule this run.
                        jobFinished(params, false);
                    }

                    // Closed right after the load starts. The callbacks use only the URL and the
                    // bitmap, never the database.
                    db.close();

                    break;

                case "0":
                    Log.d("JobSched", "google_cast");
                    // getAllCastImages must hold only CastImage objects; the cast below throws
                    // ClassCastException on anything else.
                    mFavoritesList = db.getAllCastImages();
                    // With no favourite cast images, no wallpaper is set, but the job is still
                    // finished.
                    if (mFavoritesList.size() >= 1) {

                        // The result is used as a list index, so getRandomNumber must return a
                        // value in 0..size-1; with a single favourite that can only be 0.
                        int randomNum = Utilities.getRandomNumber(mFavoritesList.size());
                        CastImage cast_image = (CastImage) mFavoritesList.get(randomNum);
                        Log.d("cast image", cast_image.getUrl());
                        // Copied into a final local so the anonymous Glide target can read it
                        // after this method has returned.
                        final String cast_image_url = cast_image.getUrl();


                        Glide.with(getApplicationContext()).load(cast_image_url).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                                                                     @Override
                                                                                                     public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                                                                                         Log.d("onCompleted", "photo does not equal null");

                                                                                                         try {
                                                                                                             Log.d("trying", "setWallpaperNative");
                                                                                                             // Same flow as the Google Earth branch, but tagged
                                                                                                             // "google_cast" and given the chosen favourite's
                                                                                                             // URL.
                                                                                                             Utilities.setWallpaperNative(getApplicationContext(), bitmap, sharedPreferences, "google_cast", cast_image_url, null, true);
                                                                                                             Log.d("Walpaper set ", "Cast Image");
                                                                                                             Log.d("done", "setWallpaperNative");
                                                                                                             Utilities.updateHomeUI(HomeFragment.mContext, sharedPreferences, "google_cast", null, null);

                                                                                                         } catch (IOException e) {
                                                                                                             Log.d("failed", "setWallpaperNative");
                                                                                                             e.printStackTrace();
                                                                                                         }
                                                                                                         jobFinished(params, false);
                                                                                                     }

                                                                                                     @Override
                                                                                                     public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                                                                         jobFinished(params, false);
                                                                                                     }
                                                                                                 }

                        );
                    } else {
                        jobFinished(params, false);
                    }

                    db.close();

                    break;
                case "1":

                    // Setting a colour is synchronous, so unlike the image branches the job is
                    // finished right here, even when there are no favourite colours.
                    mFavoritesList = db.getAllColours();
                    if (mFavoritesList.size() >= 1) {

                        int randomNum = Utilities.getRandomNumber(mFavoritesList.size());
                        Colour colourItem = (Colour) mFavoritesList.get(randomNum);
                        // The colour's hex value is what setWallpaperColour receives as its value
                        // argument.
                        String url = colourItem.getColourHexValue();
                        Utilities.setWallpaperColour(getApplicationContext(), "solid_colour", sharedPreferences, url, null, true);
                    }
                    db.close();
                    jobFinished(params, false);

                    break;

            }
            db.close();
            // Returning true tells the Handler the message was handled.
            return true;
        }
    });

    private UpdateAppsAsyncTask updateTask = new UpdateAppsAsyncTask();


    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob id=" + params.getJobId());
        // The message code 1 matches the one onStopJob removes, and params travels in obj so the
        // callback can finish this exact job.
        mJobHandler.sendMessage(Message.obtain(mJobHandler, 1, params));

        // Work continues on the handler, so return true
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob id=" + params.getJobId());

        // This only removes a message still waiting in the queue. A Glide load that has already
        // started keeps running and still calls jobFinished from its callback.
        mJobHandler.removeMessages(1);
        // Don't reschedule, return false
        return false;
    }

    private class UpdateAppsAsyncTask extends AsyncTask<JobParameters, Void, JobParameters[]> {

        @Override
        protected JobParameters[] doInBackground(JobParameters... params) {
            Log.d(TAG, "Updating apps in the background");
            DatabaseHandler db = new DatabaseHandler(getApplicationContext());
            List<Object> mFavoritesList = db.getAllColours();
            int min = 0;
            int max = mFavoritesList.size() - 1;

            Random r = new Random();
            int randomNum = r.nextInt((max - min) + 1) + min;
            Log.v("Random num : ", String.valueOf(randomNum));
            Colour colour = (Colour) mFavoritesList.get(randomNum);

            return params;
        }

        @Override
        protected void onPostExecute(JobParameters[] result) {
            // Called on the main thread

            for (JobParameters param : result) {
                if (!hasJobBeenStopped(param)) {
                    Log.d(TAG, "finishing job with id=" + param.getJobId());
                    jobFinished(param, false);
                }
            }
        }

        private boolean hasJobBeenStopped(JobParameters param) {
            return false;
        }


        public boolean stopJob(JobParameters params) {

            Log.d(TAG, "stopJob id=" + params.getJobId());
            // Don't reschedule, return false
            return false;
        }

    }

}
