/*
 * Records a voice take from the microphone, lets the user try an echo effect on it with ffmpeg,
 * and hands a saved mix on to the edit_voice screen. onCreate sets up the banner ad, loads the
 * ffmpeg binary and wires the record and stop buttons. Those buttons share one MediaRecorder
 * field, which is released and replaced after each take. Each stop opens a dialog whose four
 * spinners pick the aecho gains, delay and decay, and whose Play and Use buttons both call
 * play_encode_audio to run ffmpeg on the fixed take file. PlayEncodeHandler receives the result
 * and either plays the encoded file or stores its path in shared preferences and starts
 * edit_voice.
 */
package in.infoo.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class recordingsMic extends Activity {
    /**
     * One recorder shared by both button listeners and the lifecycle methods. The stop listener
     * swaps in a fresh instance, so code must read this field each time rather than keep an
     * earlier reference.
     */
    MediaRecorder mRecorder;
    String StringPro;
    /**
     * Set in onCreate and used by play_encode_audio. Starting a second command while one is still
     * running throws FFmpegCommandAlreadyRunningException.
     */
    FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ADRTLogCatReader.onContext(this, "com.aide.ui");
        // requestWindowFeature has to run before setContentView, or Android throws. The fullscreen
        // flag hides the status bar.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordings_mic);
        TextView head1 = findViewById(R.id.head1);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener only logs ad events and changes nothing on screen.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
            }
            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }
            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }
            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });

        //Load FFmpeg
        ffmpeg = FFmpeg.getInstance(this);
        try {
            // loadBinary works asynchronously. Only a failure is reported to the user, while
            // success, start and finish do nothing.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                }
                @Override
                public void onFailure() {
                    Toast.makeText(recordingsMic.this, "FAIL to Load",
                            Toast.LENGTH_LONG).show();
                }
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });

        } catch (FFmpegNotSupportedException e) {
            Toast.makeText(recordingsMic.this, "Your Device is Not Supported",
                    Toast.LENGTH_LONG).show();
        }

        // Every take is written to this one fixed path, and play_encode_audio reads the same path
        // as its input, so a new take replaces the previous one.
        final String recordPath =  Environment.getExternalStorageDirectory()
                .getAbsolutePath()+"/DJNameMixer/mic/default.mp3";
        final String playfile = Environment.getExternalStorageDirectory()
                .getAbsolutePath()+"/DJNameMixer/mic"+"/Voice"+System.currentTimeMillis()+".mp3";

        mRecorder = new MediaRecorder();
        final RippleBackground rippleBackground = findViewById(R.id.content1);
        final Animation pulse = AnimationUtils.loadAnimation(recordingsMic.this, R.anim.rotate);
        final ImageView recordButton = findViewById(R.id.record_button);
        final ImageView stopButton = findViewById(R.id.stop_button);
        // Only one of record and stop is visible at a time. This starting state means the first
        // tap begins a take.
        stopButton.setVisibility(View.GONE);


        recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                // MediaRecorder needs this order: source, then format, then encoder settings, then
                // output file, then prepare, then start. Calling them out of order throws
                // IllegalStateException. When prepare or start fails, the catch below resets the
                // recorder for the next take and tells the user.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // API 23 and up records AAC in an MPEG-4 container at 44.1 kHz and 112 kbps. Older
                // devices fall back to AMR narrowband in 3GPP.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mRecorder.setAudioSamplingRate(44100);
                    mRecorder.setAudioEncodingBitRate(112000);
                } else {
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                }

                File file = new File(recordPath);
                // The old take is removed before recording, so a failed prepare or start leaves no
                // earlier take on disk.
                if (file.exists()) {
                    file.delete();
                }

                mRecorder.setOutputFile(recordPath);

                try {
                    mRecorder.prepare();
                    mRecorder.start();
                    // The buttons swap only after start succeeds, so the stop button appears only
                    // while a recording is running.
                    stopButton.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.GONE);
                    rippleBackground.startRippleAnimation();
                    stopButton.startAnimation(pulse);
                } catch (RuntimeException | IOException e) {
                    mRecorder.reset();
                    Toast.makeText(recordingsMic.this, "Recording Failed", Toast.LENGTH_LONG).show();
                }

            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                stopButton.clearAnimation();
                stopButton.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                // The stop button is visible only after start() succeeded, so stop() here follows
                // a started recording. It throws when no sound was caught yet, and that take is no
                // valid file.
                try {
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    new File(recordPath).delete();
                }
                // The ripple is stopped whether or not stop() threw, so the screen always returns
                // to its idle look.
                rippleBackground.stopRippleAnimation();
                mRecorder.release();
                // a released recorder cannot be reused for the next recording
                mRecorder = new MediaRecorder();

                // Because the dialog is not cancelable, Back or a touch outside does not close it.
                // Only Use and Cancel dismiss it, while Play leaves it open so the user can try
                // other settings.
                final Dialog dialog = new Dialog(recordingsMic.this);
                dialog.setContentView(R.layout.custom_dialoge);
                dialog.setTitle("Actions..");
                dialog.setCancelable(false);

                //Input Gain Spinner Code

                List<String> listelements = new ArrayList<String>();
                // A Spinner selects position 0 by default, so this first entry is the preset gain.
                // The loop then adds 0.1 through 0.9, giving ten entries.
                listelements.add("Input Gain - 0.6");
                for (int loop = 1; loop <= 9; ++loop) {
                    listelements.add("Input Gain - 0." + loop);
                }
                String[] array = new String[listelements.size()];
                listelements.toArray(array);
                final Spinner inputSpinner = dialog.findViewById(R.id.spinner);

                //create the adapter
                ArrayAdapter a = new ArrayAdapter(recordingsMic.this.getApplicationContext(), android.R.layout.simple_spinner_item, array);
                //attach the adapter to the spinner
                inputSpinner.setAdapter(a);


                //Output Gain Spinner Code

                List<String> listelements2 = new ArrayList<String>();
                // Same layout as the input list: preset 0.6 first, then 0.1 through 0.9.
                listelements2.add("Output Gain - 0.6");
                for (int loop2 = 1; loop2 <= 9; ++loop2) {
                    listelements2.add("Output Gain - 0." + loop2);
                }
                String[] array2 = new String[listelements2.size()];
                listelements2.toArray(array2);
                final Spinner outputSpinner = dialog.findViewById(R.id.spinner2);

                //create the adapter
                ArrayAdapter a2 = new ArrayAdapter(recordingsMic.this.getApplicationContext(), android.R.layout.simple_spinner_item, array2);
                //attach the adapter to the spinner
                outputSpinner.setAdapter(a2);


                //Delay Spinner Code

                List<String> listelements3 = new ArrayList<String>();
                // The preset 110 comes first. The loop then appends a zero to each number from 11
                // to 190, so 25 gives "Delay - 250". The choices run from 110 to 1900 in steps of
                // 10, 181 entries in all. aecho reads these values as milliseconds.
                listelements3.add("Delay - 110");
                for (int loop3 = 11; loop3 <= 190; ++loop3) {
                    listelements3.add("Delay - " + loop3 + "0");
                }
                String[] array3 = new String[listelements3.size()];
                listelements3.toArray(array3);
                final Spinner delaySpinner = dialog.findViewById(R.id.spinner3);

                //create the adapter
                ArrayAdapter a3 = new ArrayAdapter(recordingsMic.this.getApplicationContext(), android.R.layout.simple_spinner_item, array3);
                //attach the adapter to the spinner
                delaySpinner.setAdapter(a3);


                //Decay Spinner Code

                List<String> listelements4 = new ArrayList<String>();
                // The preset decay 0.5 comes first, then 0.1 through 0.9.
                listelements4.add("Decay - 0.5");
                for (int loop4 = 1; loop4 <= 9; ++loop4) {
                    listelements4.add("Decay - 0." + loop4);
                }
                String[] array4 = new String[listelements4.size()];
                listelements4.toArray(array4);
                final Spinner decaySpinner = dialog.findViewById(R.id.spinner4);

                //create the adapter
                ArrayAdapter a4 = new ArrayAdapter(recordingsMic.this.getApplicationContext(), android.R.layout.simple_spinner_item, array4);
                //attach the adapter to the spinner
                decaySpinner.setAdapter(a4);


                Button playRecording = dialog.findViewById(R.id.play_recording);
                playRecording.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Each label prefix is stripped to leave the bare number, so "Delay - 250"
                        // becomes "250", ready to be joined into the aecho argument.
                        String input = inputSpinner.getSelectedItem().toString();
                        String input2 = input.replace("Input Gain - ","");

                        String output = outputSpinner.getSelectedItem().toString();
                        String output2 = output.replace("Output Gain - ","");

                        String delay = delaySpinner.getSelectedItem().toString();
                        String delay2 = delay.replace("Delay - ","");

                        String decay = decaySpinner.getSelectedItem().toString();
                        String decay2 = decay.replace("Decay - ","");

                        // A play run writes to the shared defaultsave.mp3, so the empty name is
                        // not used.
                        play_encode_audio("play", input2, output2, delay2, decay2, "");
                   }
                });

                Button useRecording = dialog.findViewById(R.id.use_recording);
                useRecording.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                        String input = inputSpinner.getSelectedItem().toString();
                        String input2 = input.replace("Input Gain - ","");

                        String output = outputSpinner.getSelectedItem().toString();
                        String output2 = output.replace("Output Gain - ","");

                        String delay = delaySpinner.getSelectedItem().toString();
                        String delay2 = delay.replace("Delay - ","");

                        String decay = decaySpinner.getSelectedItem().toString();
                        String decay2 = decay.replace("Decay - ","");

                        EditText rename = dialog.findViewById(R.id.rename);
                        // The typed name becomes the prefix of the saved file. An empty field
                        // still gives a file, named starting with "_TTS".
                        String inputName = rename.getText().toString();

                        Toast.makeText(recordingsMic.this, "Input : "+inputName+", Output: "+output2+", Delay: "+delay2+", Decay : "+decay2, Toast.LENGTH_LONG).show();
                        // The mix action saves to a new timestamped file and, on success, opens
                        // edit_voice.
                        play_encode_audio("mix", input2, output2, delay2, decay2, inputName);
                    }
                });


                Button cancelRecording = dialog.findViewById(R.id.cancel_recording);
                cancelRecording.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Cancel removes the take from disk. The recorder was already released in
                        // the stop handler, so nothing else needs freeing.
                        if (new File(recordPath).exists()) {
                            new File(recordPath).delete();
                            }
                            dialog.dismiss();
                        }
                    });


                dialog.show();


                }
            });

            }


    public void audioPlayer(String url) {
        // prepare() is synchronous and blocks until the file is ready. Errors are only printed.
        // The player is let go when it has played through or has failed.
        MediaPlayer m = new MediaPlayer();
        try {
            m.setDataSource(url);
            m.prepare();
            // The listener is set before start, so a file that plays through releases its player.
            m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            m.start();
        } catch (Exception u) {
            u.printStackTrace();
            m.release();
        }
    }

    /**
     * Builds and starts one asynchronous ffmpeg run on the fixed take. The result arrives later in
     * PlayEncodeHandler, not through the return value.
     */
    public String play_encode_audio(String actions, String input, String output, String delay, String decay, String inputName) {

        String origninalfileLocation = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/DJNameMixer/mic/default.mp3";
        String outputfile = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/DJNameMixer/mic/defaultsave.mp3";

        // For a mix, the name "dj" gives ".../mic/dj_TTS<millis>.mp3", so each saved mix gets its
        // own file. A play run keeps reusing defaultsave.mp3.
        if (actions.contains("mix")) {
            outputfile = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/DJNameMixer/mic/"+inputName+"_TTS" + System.currentTimeMillis() + ".mp3";
        }

        // The four values are joined in aecho's order of in-gain, out-gain, delay and decay. The
        // presets give "0.6:0.6:110:0.5".
        final StringBuilder echo = new StringBuilder();
        echo.append(input);
        echo.append(":");
        echo.append(output);
        echo.append(":");
        echo.append(delay);
        echo.append(":");
        echo.append(decay);
        String echoParameters = echo.toString();

        // -y lets ffmpeg overwrite an existing output without asking, which defaultsave.mp3 needs
        // on every play. Volume is multiplied by 2.6 before the echo is added, and the result is
        // encoded as 128 kbps MP3 with LAME.
        String[] cmd = {"-y", "-i", origninalfileLocation, "-af", "volume=2.6,aecho=" + echoParameters, "-codec:a", "libmp3lame", "-b:a", "128k", outputfile};


        try {

            // The handler carries the action and output path because onSuccess runs only after the
            // encode finishes. If a command is already running, this request is dropped and the
            // user is told.
            ffmpeg.execute(cmd, new PlayEncodeHandler(actions, outputfile));

        } catch (FFmpegCommandAlreadyRunningException ignored) {
            Toast.makeText(recordingsMic.this, "Still Encoding, Try Again", Toast.LENGTH_LONG).show();
        }


        // The returned text is fixed and says nothing about whether the encode started or worked.
        // Both callers here ignore it.
        return "Play...";

    }

    @Override
    public void onBackPressed() {

        if (mRecorder == null) {
        } else {
            // Releasing here frees the microphone before super.onBackPressed finishes the
            // activity.
            mRecorder.release();
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Leaving without Back, as a rotation does, frees the microphone too.
        if (mRecorder != null) {
            mRecorder.release();
        }
        super.onDestroy();
    }

    /**
     * Handles the outcome of one ffmpeg run. It keeps the action and output path of its own
     * request, so each callback acts on the file that run produced.
     */
    class PlayEncodeHandler extends ExecuteBinaryResponseHandler {


        private final String actions;
        private final String outputPath;

        PlayEncodeHandler(String actions, String outputPath) {

            this.actions = actions;
            this.outputPath = outputPath;
        }
        @Override
        public void onStart() {
        }
        @Override
        public void onProgress(String message) {
        }
        @Override
        public void onFailure(String s) {
            // A failure shows the same message for both play and mix, and no file is opened or
            // stored.
            Toast.makeText(recordingsMic.this, "Fail to Encode", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onSuccess(String s) {
            // The play and mix checks are independent. Only "play" or "mix" is passed in here, so
            // exactly one branch runs.
            if (actions.contains("play")) {

                audioPlayer(outputPath);
            }

            if (actions.contains("mix")) {
                // commit() writes synchronously, so "voiceUrl" is stored
                // before edit_voice starts and reads it.
                SharedPreferences sp = getApplicationContext().getSharedPreferences("appDJNameMixer", Context.MODE_PRIVATE);
                SharedPreferences.Editor Ed = sp.edit();
                Ed.putString("voiceUrl", outputPath);
                Ed.commit();
                // edit_voice opens on top of this activity. Since finish is not called, Back
                // returns here.
                final Intent i = new Intent(recordingsMic.this, edit_voice.class);
                startActivity(i);
            }
        }
        @Override
        public void onFinish() {
        }
    }
}
