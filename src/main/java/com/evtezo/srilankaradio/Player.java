/*
 * Plays one radio station passed in by intent extras, with a single button that toggles streaming,
 * a spinning image while audio plays and a dialog for reporting the stream as broken. The streamer
 * is held through getAudioStreamer/setAudioStreamer, and a null streamer means stopped, which
 * decides what the play button does next. startPlayer, stopPlayer, OnPlayError and onError are
 * public and update the button, spinner and toasts; the streamer gets this activity as its
 * rootView. A broken-stream report goes out through Common, and the JSON reply is handled in
 * response.
 */
package com.evtezo.srilankaradio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class Player extends BaseAvtivity implements ResponseResult{

    AlertDialog.Builder alertbox;

    /**
     * The fields default to empty strings. If the extras are missing, bundle.get throws
     * NullPointerException, and the catch below resets all four fields to empty.
     */
    String ID = "";
    String URL = "";
    String LOGO = "";
    String TITLE = "";

    private TextView textProgress;
    private CustomButton play;
    private CustomButton broken;
    private TextView pageTitle;
    private ImageView animator;
    private ImageView playerLogo;
    RotateAnimation rAnim;
    private TextView playerTitle;
    AdView mAdView ;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.play);

        Bundle bundle = this.getIntent().getExtras();
        try {

            ID = ((String) bundle.get("ID"));
            URL = ((String) bundle.get("URL"));
            LOGO = ((String) bundle.get("LOGO"));
            TITLE = ((String) bundle.get("TITLE"));

        } catch (Exception e) {

            e.printStackTrace();

            ID = "";
            URL = "";
            LOGO = "";
            TITLE = "";
        }

        // Rotates the image a full turn about its own centre every 2000 ms at constant speed. It
        // repeats until stopPlayer sets the repeat count to 0.
        rAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rAnim.setRepeatCount(Animation.INFINITE);
        rAnim.setInterpolator(new LinearInterpolator());
        rAnim.setDuration(2000);

        CustomButton back = (CustomButton) this.findViewById(R.id.buttonBack);
        back.setResources(R.drawable.back, R.drawable.back_d);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Each stop call is in its own try, so a failure in interrupt still lets
                // stopStream run before the screen finishes.
                if (getAudioStreamer() != null) {

                    try {
                        getAudioStreamer().interrupt();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        getAudioStreamer().stopStream();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                finish();
            }
        });

        // One builder is shared by the report prompt and by both reply dialogs in response. Each
        // use resets the buttons it does not want to null so settings from an earlier use do not
        // carry over. It is not cancelable, so the user must press a button to close it.
        alertbox = new AlertDialog.Builder(this);
        alertbox.setCancelable(false);

        play = (CustomButton) this.findViewById(R.id.buttonPlay);
        broken = (CustomButton) this.findViewById(R.id.buttonBroken);
        broken.setResources(R.drawable.error, R.drawable.error_d);
        animator = (ImageView) this.findViewById(R.id.animator);
        playerLogo = (ImageView) this.findViewById(R.id.playlogo);
        textProgress = (TextView) this.findViewById(R.id.textViewProgress);
        playerTitle = (TextView) this.findViewById(R.id.playtitle);
        pageTitle = (TextView) this.findViewById(R.id.textViewTitle);

        pageTitle.setText("Player");

        ImageLoader imageLoader = new ImageLoader(this);

        // Starting with no streamer makes the first tap on play take the start branch.
        setAudioStreamer(null);

        String url;

        try {

            // The remote logo URL is the API base, then the image path, then LOGO. If a bundled
            // drawable named LOGO exists, the next line replaces the image with it.
            url = (getString(R.string.API_URL) + getString(R.string.IMG_URL) + LOGO);
            playerLogo.setTag(url);
            imageLoader.DisplayImage(url, this, playerLogo);

            // getIdentifier returns 0 when no drawable named LOGO exists, and getDrawable(0)
            // throws, so the catch shows the app icon instead. For example, a LOGO of "abc" with
            // no drawable/abc falls back to the icon.
            playerLogo.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("drawable/" + LOGO, "drawable", getPackageName())));

        } catch (Exception e) {

            playerLogo.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("mipmap/icon", "drawable", getPackageName())));
        }

        playerTitle.setText(TITLE);

        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // A non-null streamer means a stream is active, so this tap stops it; otherwise
                // the tap starts URL.
                if (getAudioStreamer() != null) {

                    play.setBackgroundResource(R.drawable.play_button_blue_off);

                    try {
                        getAudioStreamer().interrupt();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    try {
                        getAudioStreamer().stopStream();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If the player still reports playing after the stop calls, the streamer is
                    // kept so the next tap tries to stop again. Otherwise it is cleared so the
                    // next tap starts a new stream.
                    if(getAudioStreamer().getMediaPlayer() != null && getAudioStreamer().getMediaPlayer().isPlaying()){

                        displayError("Unable to stop player.");

                    } else{
                        setAudioStreamer(null);
                    }

                } else {

                    play.setBackgroundResource(R.drawable.play_button_blue_on);
                    startStreamingAudio(URL);
                }
            }
        });

        broken.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                alertbox.setTitle("Report Broken Stream?");
                // Clearing the negative button removes any button left over from another dialog
                // built with the shared builder. Cancel only closes the dialog, and Report sends
                // the request.
                alertbox.setNegativeButton(null,
                        null);
                alertbox.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

                alertbox.setPositiveButton("Report", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        reportBroken();
                    }
                });
                alertbox.show();
            }
        });

        // Runs on every open of this screen, before the ad is requested.
        clearApplicationData();

        // Look up the AdView as a resource and load a request.
        mAdView = (AdView) this.findViewById(R.id.ad);
        mAdView.setAdListener(new ToastAdListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onPause() {
        // The ad follows the activity lifecycle: it is paused before super.onPause and resumed
        // after super.onResume.
        mAdView.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }
    @Override
    protected void onDestroy() {
        // Stops any active stream so audio does not keep playing after the screen is destroyed.
        // The stop calls are in separate try blocks, as in the back button.
        mAdView.destroy();
        if (getAudioStreamer() != null) {

            try {
                getAudioStreamer().interrupt();

            } catch (Exception e) {

                e.printStackTrace();
            }

            try {
                getAudioStreamer().stopStream();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Recursively deletes each top-level cache entry whose name contains the given substring.
     * Other cache entries are left untouched.
     */
    public void clearApplicationData() {

        File cache = getCacheDir();
        String[] children = cache.list();

        for (String s : children) {

            if (s.contains("erox")) {

                deleteDir(new File(cache, s));
            }
        }
    }

    /**
     * Deletes children before their parent because File.delete fails on a non-empty directory. It
     * returns false at the first child that cannot be deleted, which leaves that directory and its
     * remaining entries in place. A plain file skips the loop and is deleted directly. For
     * example, for a directory a holding file b, b is deleted, then a.
     */
    public static boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {

            String[] children = dir.list();

            for (int i = 0; i < children.length; i++) {

                boolean success = deleteDir(new File(dir, children[i]));

                if (!success) {

                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Resets the play button image after a stream error reported by onError.
     */
    private void stop() {

        play.setBackgroundResource(R.drawable.play_button_blue_on);
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {

        StringBuilder sb = new StringBuilder();
        Boolean isError = false;

        sb.append("Media Player Error: ");

        // Only the three standard error codes set isError. Any other code still stops a playing
        // player but shows no toast. For example, MEDIA_ERROR_SERVER_DIED stops playback and shows
        // the off-air toast.
        switch (what) {

            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:

                sb.append("Not Valid for Progressive Playback");
                isError = true;
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:

                sb.append("Server Died");
                isError = true;
                break;

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                sb.append("Unknown");
                isError = true;
                break;

            default:

                sb.append(" Non standard (");
                sb.append(what);
                sb.append(")");
        }

        sb.append(" (" + what + ") ");
        sb.append(extra);

        if(mp != null && mp.isPlaying()) {

            mp.stop();
        }

        if(isError) {

            stop();

            Context context = getApplicationContext();
            CharSequence text = "Stream Error!\n\nThis Channel May Be Off Air. Please Try Again Later.";
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }

        // Returning true tells MediaPlayer, when this is its error listener, that the error was
        // handled, so the completion callback is not called.
        return true;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    private void startStreamingAudio(String url) {

        try {

            // Any earlier streamer is stopped before it is replaced, so two streams never run at
            // once from here.
            if (getAudioStreamer() != null) {
                getAudioStreamer().stopStream();
            }

            play.setBackgroundResource(R.drawable.play_button_blue_on);

            // The new streamer writes its progress into textProgress. rootView is set only after
            // startStreaming returns.
            setAudioStreamer(new StreamingMediaPlayer(this, textProgress));

            getAudioStreamer().startStreaming(url, 600, 120);
            getAudioStreamer().rootView = this;

        } catch (IOException e) {

            // OnPlayError shows its toast only when a streamer with a non-playing media player
            // exists, so this message may not appear.
            OnPlayError("Unable to initialize stream. Please try again.");
        }
    }

    public void OnPlayError(final String error) {

        // The toast is posted with runOnUiThread, so this method can be called from a background
        // thread.
        if ((getAudioStreamer() != null && getAudioStreamer().getMediaPlayer() != null && !getAudioStreamer().getMediaPlayer().isPlaying())) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Context context = getApplicationContext();
                    CharSequence text = "Stream Error!\n\n" + error;
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }
            });
        }
    }

    private void reportBroken(){

        // The broken-stream ID is added to the report endpoint path. This activity implements
        // ResponseResult, so Common can deliver the reply to response.
        Common common = new Common((getString(R.string.API_URL) + "applications/reportBrokenLinks/" + ID),
                "",
                this,
                "Reporting Broken Stream");

        common.execute();
    }

    public void displayError(String error) {

        Context context = getApplicationContext();
        CharSequence text = "Error!\n\n" + error;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    public void startPlayer() {

        play.setBackgroundResource(R.drawable.play_button_blue_on);
        // The repeat count is restored to infinite because stopPlayer sets it to 0.
        rAnim.setRepeatCount(Animation.INFINITE);
        animator.setVisibility(View.VISIBLE);

        animator.startAnimation(rAnim);
    }

    public void stopPlayer() {

        // Clearing the streamer and setting the button to its off image makes the next tap on play
        // start a new stream.
        rAnim.setRepeatCount(0);

        play.setBackgroundResource(R.drawable.play_button_blue_off);
        animator.setVisibility(View.INVISIBLE);

        setAudioStreamer(null);
    }

    @Override
    public void response(Object result) {

        try {

            JSONObject obj = (JSONObject) result;

            // A null result throws here, which falls into the catch and shows the Network Error
            // dialog.
            Log.i("sss", result.toString());

            // Success requires the "success" field to equal "true", ignoring case. Anything else
            // shows the server's Message in a dialog whose Ok closes the screen.
            if (obj != null && obj.getString("success").equalsIgnoreCase("true")) {

                Context context = getApplicationContext();
                CharSequence text = "Thank you for reporting.";
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();

            } else {

                String error = obj.getString("Message");

                alertbox.setMessage(error);
                alertbox.setNegativeButton(null,
                        null);
                alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        finish();
                    }
                });
                alertbox.setPositiveButton(null, null);
                alertbox.show();
            }

        } catch (Exception e) {

            // A failed cast, a missing JSON key or a null reply all end up here. The Ok button
            // then closes the player.
            alertbox.setTitle(getString(R.string.app_name));
            alertbox.setMessage("Network Error.");
            alertbox.setNegativeButton(null,
                    null);
            alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    finish();
                }
            });
            alertbox.setPositiveButton(null, null);
            alertbox.show();
            e.printStackTrace();
        }
    }

    @Override
    public void response(Object result, int tagNo) {}
}
