/*
 * Shows the screen where the user picks how to record a voice over a chosen backing track, and
 * plays that track on demand. onCreate starts the ripple animations, loads a banner ad and wires
 * each button to a listener. The Play and Stop listeners share the activity's single MediaPlayer
 * field, so Play must run before Stop. Back and destruction release that player. The five
 * recording buttons only launch other activities; the two online ones pass a page address in the
 * "url" extra.
 */
package in.infoo.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.skyfishjy.library.RippleBackground;

public class recordings extends Activity {
    /**
     * The one player shared by Play, Stop, Back and onDestroy; null before the first Play and
     * after Stop or a failed start.
     */
    MediaPlayer mp;

    protected void onCreate(Bundle savedInstanceState){
        ADRTLogCatReader.onContext(this,"com.aide.ui");
        // Window features must be requested before setContentView, or Android throws, which is why
        // these calls come before the layout is set.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordings);
        // The "audioUrl" extra is read here only to build the label text; playback uses the value
        // stored in preferences instead.
        String str = getIntent().getExtras().getString("audioUrl");
        ((RippleBackground) findViewById(R.id.content1)).startRippleAnimation();
         ((RippleBackground) findViewById(R.id.content2)).startRippleAnimation();
         ((RippleBackground) findViewById(R.id.content3)).startRippleAnimation();
         ((RippleBackground) findViewById(R.id.content4)).startRippleAnimation();
         ((RippleBackground) findViewById(R.id.content5)).startRippleAnimation();
        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");
        AdView adView=(AdView)findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
       adView.loadAd(adRequest);
        adView.setAdListener(new AdLogListener());
        // Settings kept in "appDJNameMixer": Play takes its source from "audioUrl", which defaults
        // to the empty string when unset.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("appDJNameMixer",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String audioUrl = prefs.getString("audioUrl","");
        String voiceUrl = prefs.getString("voiceUrl","");
        final ImageView playimage1 = findViewById(R.id.play_audio_1);
        final ImageView stopimage1 = findViewById(R.id.stop_audio_1);
        ImageView imageView = (ImageView)findViewById(R.id.sound1);
        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.rotate);
        ImageView imageView2 = (ImageView)findViewById(R.id.sound2);
        // The stop icon starts hidden, so only the play icon can be tapped until playback begins.
        stopimage1.setVisibility(View.GONE);
        // The same pulse animation is handed to both sound images, so they animate together while
        // the track plays.
        playimage1.setOnClickListener(new PlayClickListener(audioUrl,playimage1,stopimage1,imageView,pulse,imageView2));
        stopimage1.setOnClickListener(new StopClickListener(imageView,imageView2,playimage1,stopimage1));
        TextView note1 = (TextView) findViewById(R.id.note1);
        // Show only the file name part of the selected audio path
        int slashPos = str.lastIndexOf("/");
        // With "/music/beat.mp3", lastIndexOf gives 6 and the text becomes "beat.mp3". With no
        // slash, -1 + 1 is 0, so the whole string is kept.
        String selected = str.substring(slashPos+1);
        note1.setText("Selected Audio - " + selected);
        TextView head1 = (TextView) findViewById(R.id.head1);
        Button recording_1 = findViewById(R.id.recording_1);
        recording_1.setOnClickListener(new MicClickListener());
        Button recording_2 = findViewById(R.id.recording_2);
        recording_2.setOnClickListener(new TtsClickListener());
        Button recording_3 = findViewById(R.id.recording_3);
        // The online-voice button and the online-DJ button both open recordings_online and differ
        // only in the address passed.
        recording_3.setOnClickListener(new OnlineVoiceClickListener());
        Button recording_4 = findViewById(R.id.recording_4);
        recording_4.setOnClickListener(new ImportClickListener());
        Button recording_5 = findViewById(R.id.recording_5);
        recording_5.setOnClickListener(new OnlineDjClickListener());
    }

    @Override
    public void onBackPressed() {
        // Stop is only called while playing; release runs either way, so the native player is
        // freed before leaving.
        if (mp != null) {
            if(mp.isPlaying()){
            mp.stop();
            }
            mp.release();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Leaving without Back, as a rotation does, lets the player go too.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    /**
     * Holds the track path, the two icons and the two animated images, so a click can start audio
     * and switch the screen to the playing state.
     */
    class PlayClickListener implements View.OnClickListener {

        private final String audioUrl;
        private final ImageView playImage1;
        private final ImageView stopImage1;
        private final ImageView imageView;
        private final ImageView imageView2;
        private final Animation pulse;
        PlayClickListener(String str,ImageView playImage1,ImageView stopImage1,ImageView imageView,Animation pulse,ImageView imageView2) {
            this.audioUrl=str;
            this.playImage1=playImage1;
            this.stopImage1=stopImage1;
            this.imageView=imageView;
            this.pulse=pulse;
            this.imageView2=imageView2;

        }
        @Override
        public void onClick(View v){
            // Each click makes a new player and overwrites the field. Stop hides the play icon, so
            // a second Play normally needs a Stop first, and that Stop releases and clears the old
            // player.
            mp=new MediaPlayer();
            // prepare() is synchronous. On a failure the player is let go and the icons stay as
            // they are.
            try {
                mp.setDataSource(audioUrl);
                mp.prepare();
                mp.start();
            }
            catch(Exception e){
                e.printStackTrace();
                mp.release();
                mp=null;
                return;
            }
            // The icons swap and the pulse starts only after start() succeeded, so the screen
            // shows playing only when audio is actually running.
            playImage1.setVisibility(View.GONE);
            stopImage1.setVisibility(View.VISIBLE);
            imageView.startAnimation(pulse);
            imageView2.startAnimation(pulse);
        }
    }

    /**
     * Undoes what Play did. It halts the audio, stops both animations, shows play again and frees
     * the shared player.
     */
    class StopClickListener implements View.OnClickListener {
        private final ImageView imageView2;
        private final ImageView imageView;
        private final ImageView playimage1;
        private final ImageView stopimage1;

        StopClickListener(ImageView imageView, ImageView imageView2, ImageView playimage1, ImageView stopimage1) {
            this.imageView=imageView;
            this.imageView2=imageView2;
            this.playimage1=playimage1;
            this.stopimage1=stopimage1;
        }

        @Override
        public void onClick(View v) {
            // stop() is skipped when the track has already ended, since the player is then no
            // longer playing.
            if(mp.isPlaying()) {
                mp.stop();
            }
            imageView.clearAnimation();
            imageView2.clearAnimation();
            playimage1.setVisibility(View.VISIBLE);
            stopimage1.setVisibility(View.GONE);
            // Clearing the field after release lets Back and onDestroy skip the player once Stop
            // has freed it.
            mp.release();
            mp=null;
        }
    }

    /**
     * Opens recordingsMic with no extras.
     */
    class MicClickListener implements View.OnClickListener {
        public void onClick(View v){
            final Intent intent = new Intent(recordings.this, 			

		            recordingsMic.class);
            recordings.this.startActivity(intent);
        }
    }

    /**
     * Opens recordingsTTS with no extras.
     */
    class TtsClickListener implements View.OnClickListener {
        public void onClick(View v){
            final Intent intent = new Intent(recordings.this, 			

		            recordingsTTS.class);
            recordings.this.startActivity(intent);
        }
    }

    class OnlineVoiceClickListener implements View.OnClickListener {
        public void onClick(View v){
            final Intent intent = new Intent(recordings.this, 			

		            recordings_online.class);
            Bundle b=new Bundle();
            // The page address travels under the "url" key, which recordings_online reads to know
            // what to show.
            b.putString("url","http://apphost.example/myapps/voices/bestvoice.php?v=new");
            intent.putExtras(b);
            recordings.this.startActivity(intent);
        }
    }

    /**
     * Opens recordings_import with no extras.
     */
    class ImportClickListener implements View.OnClickListener {
        public void onClick(View v){
            final Intent intent = new Intent(recordings.this, 			

		            recordings_import.class);
            recordings.this.startActivity(intent);
        }
    }

    class OnlineDjClickListener implements View.OnClickListener {
        public void onClick(View v){
            final Intent intent = new Intent(recordings.this, 			

		            recordings_online.class);
            Bundle b=new Bundle();
            b.putString("url","http://voices.apphost.example");
            intent.putExtras(b);
            recordings.this.startActivity(intent);
        }
    }


    /**
     * Only writes each ad lifecycle event to the log under the tag "Ads" and takes no other
     * action.
     */
    class AdLogListener extends AdListener {
        public void onAdLoaded(){
            Log.i("Ads", "onAdLoaded");
        }
        /**
         * The error code is not logged, so the log only shows that loading failed.
         */
        public void onAdFailedToLoad (int errorCode){
            Log.i("Ads", "onAdFailedToLoad");
        }
        public void onAdOpened(){
            Log.i("Ads", "onAdOpened");
        }
        public void onAdLeftApplication(){
            Log.i("Ads", "onAdLeftApplication");
        }
        public void onAdClosed(){
            Log.i("Ads", "onAdClosed");
        }
    }

}
