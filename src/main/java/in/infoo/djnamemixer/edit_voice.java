/*
 * Mixes a music track with a repeated voice clip into one MP3 by running an ffmpeg command, with
 * preview playback and a progress display. onCreate reads both file paths from shared preferences,
 * loads the ffmpeg binary and wires every button. The single MediaPlayer field mp is shared: the
 * preview buttons create and release it, and the mix button and onBackPressed release it first.
 * Tapping the mix button builds a concat input list and a filter command, then hands it, together
 * with the views to toggle, to a MixResponseHandler. That handler's onStart, onProgress, onSuccess
 * and onFinish callbacks drive the screen while ffmpeg runs, and after a success it shows an
 * interstitial ad before opening the output in an external audio viewer.
 */
package in.infoo.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class edit_voice extends Activity {
	TextView note2;
	/**
	 * Rotate animation loaded once in onCreate; the same object is started on several views by the
	 * preview buttons and by MixResponseHandler.onStart.
	 */
	Animation pulse;
	/**
	 * The one preview player. It is null before the first preview and after a stop, a failed
	 * prepare, a mix start or a back press. The stop handlers call it without a null check,
	 * relying on their buttons being visible only after a successful start.
	 */
	MediaPlayer mp;
	/**
	 * Circular bar kept as a field so MixResponseHandler can reach it; onProgress sets it to a
	 * percentage of the track length.
	 */
	ProgressBar progress1;
	TextView progress_text;
	/**
	 * Library instance shared by onCreate, the start and stop handlers and onBackPressed; its
	 * binary is loaded in onCreate before any execute call.
	 */
	FFmpeg ffmpeg;
	@Override
 protected void onCreate(Bundle savedInstanceState) {ADRTLogCatReader.onContext(this,"com.aide.ui"); 
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hides android ui
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.edit_voice);
		//ads
		
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdLogListener());
		//shared preference
		SharedPreferences sp=getApplicationContext().getSharedPreferences("appDJNameMixer",Context.MODE_PRIVATE);
		SharedPreferences.Editor sed=sp.edit();
		// Both paths are read under keys written elsewhere under the same preference name; a
		// missing key yields an empty string.
		final String audioUrl=sp.getString("audioUrl", "");
		final String voiceUrl=sp.getString("voiceUrl","");
		final SeekBar seek1=(SeekBar)findViewById(R.id.seek1);
		final SeekBar seek2=(SeekBar)findViewById(R.id.seek2);
		final TextView track1vol=(TextView)findViewById(R.id.track1vol);
		final TextView track2vol=(TextView)findViewById(R.id.track2vol);
		//////////////////////set notes
		final TextView note1=(TextView)findViewById(R.id.note1);
		note1.setText(audioUrl);
		note1.setSelected(true);
		note2=(TextView)findViewById(R.id.note2);
		note2.setText(voiceUrl);
		note2.setSelected(true);
				ffmpeg = FFmpeg.getInstance(edit_voice.this);
		
		try {
			// Loading reports its outcome through LoadBinaryHandler; only a device the library
			// rejects outright throws here and gets a toast.
			ffmpeg.loadBinary(new LoadBinaryHandler());
		} catch (FFmpegNotSupportedException e) {
			// Handle if FFmpeg is not supported by device
			Toast.makeText(this,"Your Device is Not Supported",Toast.LENGTH_LONG).show();
		}
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		////////////////////bitratelist
		List<String> bitratelist = new ArrayList<String>();
		// The spinner starts on the first entry, so the default bit rate is 192 kbps; the mix
		// handler later reduces the chosen entry to its digits.
		String[] bitrate ={"192 Kbps","48 Kbps","56 Kbps","64 Kbps","96 Kbps","128 Kbps","192 Kbps","256 Kbps","320 Kbps",};
		final Spinner spinner1=(Spinner)findViewById(R.id.audio_bit_rate);
		ArrayAdapter<String> bitrateadapter=new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item,bitrate);
		spinner1.setAdapter(bitrateadapter);
		////////////////////bitratelist
		////////////////////duration list
		List<String> audiodrop=new ArrayList<String>();
		// The spinner starts on "30 Seconds". The number picks how many 15.mp3 filler copies
		// follow each voice copy, and it also divides the track length.
		String[] audioDuration_array={"30 Seconds","15 Seconds","45 Seconds","60 Seconds"};
		final Spinner spinner2=(Spinner)findViewById(R.id.audio_duration);
		ArrayAdapter<String> audioDurationadapter=new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item,audioDuration_array);
		spinner2.setAdapter(audioDurationadapter);
		//progress_text
		final TextView progress_text=(TextView)findViewById(R.id.progress_text);
		
		progress_text.setVisibility(View.GONE);
		
	
		progress1=(ProgressBar)findViewById(R.id.circularProgressbar);
		//hide and come back
		progress1.setVisibility(View.GONE);
		
	/////////////////////   ends progress bar
	//////////////// start audio image 
	final ImageView play_audio = (ImageView) findViewById(R.id.play_audio_1);
	
	final ImageView stop_audio=(ImageView)findViewById(R.id.stop_audio_1);
	final ImageView play_voice = (ImageView) findViewById(R.id.play_audio_2);
	final ImageView stop_voice=(ImageView)findViewById(R.id.stop_audio_2);
	//sound effects
	final ImageView sound1=(ImageView)findViewById(R.id.sound1);
	pulse = AnimationUtils.loadAnimation(this, R.anim.rotate);
	final ImageView sound2=(ImageView)findViewById(R.id.sound2);
	final ImageView sound12=(ImageView)findViewById(R.id.sound1_2);
	final ImageView sound22=(ImageView)findViewById(R.id.sound2_2);
	///////////////////end sound effects
	stop_audio.setVisibility(View.GONE);
	// Hides both play buttons and the other stop button so only the stop for the playing track
	// stays visible, keeping at most one preview player alive through the buttons.
	play_audio.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View p1) {
				// When prepare throws, the player is let go and the buttons stay as they are.
				mp = new MediaPlayer( );
				try {
					mp.setDataSource(audioUrl);
					mp.prepare();
					mp.start();
					
					
				} catch(Exception e) {
					e.printStackTrace();
					mp.release( );
					mp = null;
					return;
				}
				// The layout changes only after start succeeded; the catch above returns before
				// reaching here.
				play_audio.setVisibility(View.GONE);
				play_voice.setVisibility(View.GONE);
				stop_audio.setVisibility(View.VISIBLE);
				stop_voice.setVisibility(View.GONE);
				//edit soundeffects
				sound1.startAnimation(pulse); 
				sound2.startAnimation(pulse);
			}
		});
	// Stops the track preview if it is still playing, restores both play buttons, then releases
	// the player and nulls mp.
	stop_audio.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View p1) {
				if(mp.isPlaying( ))
				mp.stop( );
				sound1.clearAnimation();
				sound2.clearAnimation();
				play_audio.setVisibility(View.VISIBLE);
				play_voice.setVisibility(View.VISIBLE);
				stop_audio.setVisibility(View.GONE);
				stop_voice.setVisibility(View.GONE);
				mp.release( );
				mp = null;
			}
		});
	/////////voice
	stop_voice.setVisibility(View.GONE);
	// Same flow as the track preview, using voiceUrl and the second pair of sound icons.
	play_voice.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View p1) {
				mp = new MediaPlayer( );
				try {
					mp.setDataSource(voiceUrl);
					mp.prepare();
					mp.start();
					
				
				}
			
				catch(Exception e) {
					e.printStackTrace();
					mp.release( );
					mp = null;
					return;
				}
				//layout effects
				play_voice.setVisibility(View.GONE);
				stop_voice.setVisibility(View.VISIBLE);
				play_audio.setVisibility(View.GONE);
				play_voice.setVisibility(View.GONE);
				stop_audio.setVisibility(View.GONE);
				stop_voice.setVisibility(View.VISIBLE);
				//edit sound effects
				sound12.startAnimation(pulse); 
				sound22.startAnimation(pulse);
			}
		});
	stop_voice.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View p1) {
				// Mirrors the track's stop handler: stop if playing, release, null, then restore
				// both play buttons.
				if(mp.isPlaying( ))
				mp.stop( );
				mp.release( );
				mp = null;
				//layout effect
				play_audio.setVisibility(View.VISIBLE);
				play_voice.setVisibility(View.VISIBLE);
				stop_audio.setVisibility(View.GONE);
				stop_voice.setVisibility(View.GONE);
				//sound mix effects
				sound12.clearAnimation();
				sound22.clearAnimation();
			}
		});
	//////////////// End audio stop play
	
		
		/////////   start ripple circular
    		final RippleBackground rippleBackground=(RippleBackground)findViewById(R.id.content);
		// The ripple behind the start button is shown while idle and the one behind the stop
		// button while mixing; onStart, onFinish and the stop handler swap them.
		rippleBackground.startRippleAnimation();
		final Button onhit=(Button)findViewById(R.id.start_mixing);
    		final RippleBackground rippleBackground1=(RippleBackground)findViewById(R.id.content2);
		rippleBackground1.startRippleAnimation();
		final Button offhit=(Button) findViewById(R.id.stop_mixing);
	
		// The toast shows on every tap, but ffmpeg is killed and the controls restored only while
		// a command is running.
		offhit.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1) {
					Toast.makeText(edit_voice.this,"Mixing Stoped",Toast.LENGTH_LONG).show();
					if(ffmpeg.isFFmpegCommandRunning())
					{ 
					       // The block below sets the same idle layout that
					       // MixResponseHandler.onFinish sets, so the screen returns to its input
					       // state right away.
					       ffmpeg.killRunningProcesses();
						offhit.setVisibility(View.GONE);
						onhit.setVisibility(View.VISIBLE);
						rippleBackground.setVisibility(View.VISIBLE);
						rippleBackground1.setVisibility(View.GONE);
				/////////////////////   animation clear
				sound1.clearAnimation();
				sound2.clearAnimation();
				sound12.clearAnimation();
				sound22.clearAnimation();
				seek1.setVisibility(View.VISIBLE);
				seek2.setVisibility(View.VISIBLE);
				spinner1.setVisibility(View.VISIBLE);
				spinner2.setVisibility(View.VISIBLE);
				track1vol.setVisibility(View.VISIBLE);
				track2vol.setVisibility(View.VISIBLE);
				progress1.setVisibility(View.GONE);
				progress_text.setVisibility(View.GONE);
				offhit.setVisibility(View.GONE);
				onhit.setVisibility(View.VISIBLE);
				rippleBackground.setVisibility(View.VISIBLE);
				rippleBackground1.setVisibility(View.GONE);
				play_audio.setVisibility(View.VISIBLE);
				play_voice.setVisibility(View.VISIBLE);
				stop_audio.setVisibility(View.GONE);
				stop_voice.setVisibility(View.GONE);
					}
				}
			});
		// Initial state: the stop button and its ripple stay hidden until
		// MixResponseHandler.onStart shows them.
		offhit.setVisibility(View.GONE);
		rippleBackground1.setVisibility(View.GONE);
	onhit.setOnClickListener(new View.OnClickListener(){
		@Override
			public void onClick(View p1) {
				// Any preview is stopped and released so it does not keep playing during the mix.
				if(mp!=null)
				{
					if(mp.isPlaying( ))
						mp.stop( );
					mp.release(); 
				}
				mp=null;
				// Seek progress becomes an ffmpeg volume factor: 10 gives 1.0, 5 gives 0.5, 20
				// gives 2.0.
				double val1=(double)seek1.getProgress()/10;
				double val2=(double)seek2.getProgress()/10;
				/////////////////////////////parse bitrate and output duration
				String bitrate;
				// Entries lose spaces and then every non-digit: "192 Kbps" becomes "192Kbps" and
				// then "192", which the command uses as "192k".
				bitrate=spinner1.getSelectedItem().toString( ).replace(" ","").replaceAll("[\\D]","");
				String output_dura;
				output_dura=spinner2.getSelectedItem().toString( ).replace(" ","").replaceAll("[\\D]","");
				// The parsed value is not kept; the digit string itself goes into the command.
				try{
					Integer.parseInt(bitrate);
				}catch(NumberFormatException e){
				} 
				int new_output_duration;
				// "30 Seconds" becomes 30; a string that does not parse falls back to 30.
				try{
					new_output_duration=Integer.parseInt(output_dura);
				}catch(NumberFormatException e){
					new_output_duration=30;
				}
				///////////////////////  output duration end
				//////////////// getting duration of audioUrl Start
				MediaPlayer player = MediaPlayer.create(edit_voice.this, Uri.fromFile(new File(audioUrl)));
				// getDuration is in milliseconds; a track the player cannot read has none. The
				// fallback of 60 keeps audio_duration at least 1, which the progress division in
				// onProgress relies on.
				int mp_audioUrl_duration = player == null ? 0 : player.getDuration();
				if(player!=null)
				player.release();
				if(mp_audioUrl_duration<1)
				{
					Toast.makeText(edit_voice.this,"No Duration",Toast.LENGTH_LONG).show();
					mp_audioUrl_duration=60;
				}
				// Track length in ms divided by the chosen duration, then read as ms and converted
				// to whole seconds. A 180000 ms track with 30 gives 6000, so seconds is 6: the
				// track length in seconds over the chosen duration, rounded down.
				int sec=mp_audioUrl_duration/new_output_duration;
				int audio_duration;
				audio_duration=mp_audioUrl_duration;
				
				long milliseconds = sec;
				long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);
				String song;
				song="";
				String song2;
				// Filler list after each voice copy: one 15.mp3 per 15 seconds chosen, so 15 gives
				// one copy, 30 two, 45 three and 60 four. The default matches 30.
				song2 = song + "/data/data/in.infoo.djnamemixer/15.mp3" + "|" + "/data/data/in.infoo.djnamemixer/15.mp3";
				if(new_output_duration==30)
				song2 = song + "/data/data/in.infoo.djnamemixer/15.mp3" + "|" + "/data/data/in.infoo.djnamemixer/15.mp3";
				if(new_output_duration==15)
				song2="/data/data/in.infoo.djnamemixer/15.mp3";
				if(new_output_duration==45)
				song2 = "/data/data/in.infoo.djnamemixer/15.mp3" + "|" + "/data/data/in.infoo.djnamemixer/15.mp3" + "|" + "/data/data/in.infoo.djnamemixer/15.mp3";
				
					 
				
				if(new_output_duration==60)
					song2 = "/data/data/in.infoo.djnamemixer/15.mp3" + "|" + "/data/data/in.infoo.djnamemixer/15.mp3" + "|" + "/data/data/in.infoo.djnamemixer/15.mp3" + "|" + "/data/data/in.infoo.djnamemixer/15.mp3";
				
				
				// Zero happens when the track is shorter than the chosen duration or the 60 ms
				// fallback was used (60 / 30 = 2, so 0 s); then 50 repetitions are used.
				if(seconds==0) {seconds=50;}
				////////// repeat the voice and the filler clips for the concat list
				
				for(int i=1;i<=seconds;i++)
				{
					
					song = song + voiceUrl + "|" + song2 + "|";
				if(i==2)
				song = song + "/data/data/in.infoo.djnamemixer/n.mp3" + "|";
				}
				// A last voice copy and filler list without a trailing bar, so the list has
				// seconds+1 voice copies; the concat input reads the bar-separated files as one
				// stream.
				String songend2 = song + voiceUrl + "|" + song2;
				///////////////////////////////// concat end
				String savePath=Environment.getExternalStorageDirectory().getAbsolutePath();
				savePath = savePath + "/DJNameMixer/";
				String input=audioUrl;
				String name=input.substring(input.lastIndexOf("/")+1);
				if(name.length()>15)
				name=name.substring(0,15);
				
				String savepath = savePath + name + System.currentTimeMillis() + ".mp3";
				String[] cmd;
				// Input 0 is the track and input 1 is the concatenated voice list, each scaled by
				// its own volume factor. Because amix uses duration=shortest, the output stops at
				// the end of the shorter input, so the long voice list gets cut at the track's
				// end. "-y" overwrites an existing file. The output is at the chosen bit rate, 44.1
				// kHz stereo.
				cmd=new String[]{"-y","-i",audioUrl,"-i","concat:" + songend2,"-filter_complex","[0:a]volume=" + val1 + "[a0];[1:a]volume=" + val2 + "[a1];[a0][a1]amix=inputs=2:duration=shortest[a]","-map","[a]","-c:a","libmp3lame","-vn","-ac","2","-ar","44100","-ab",bitrate+"k","-metadata","album=DJ Name Mixer Android App By Example Studio","-metadata","artist=DJ Name Mixer by Example Studio",savepath};
				// The wake lock is only created here; MixResponseHandler acquires it on the first
				// progress line and releases it in onFinish.
				PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
				 PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "djnamemixer");
				// execute returns at once and reports through MixResponseHandler; if a command is
				// already running it throws, and this tap starts nothing.
				try {
					// Executing ffmpeg binary and passing it cmd variable
					ffmpeg.execute(cmd, new MixResponseHandler(sound1,sound2,sound12,sound22,progress_text,seek1,seek2,track1vol,track2vol,rippleBackground,rippleBackground1,offhit,onhit,spinner1,spinner2,play_audio,play_voice,stop_audio,stop_voice,wl,audio_duration,savepath
					));
				} catch (FFmpegCommandAlreadyRunningException e) {
					// already running: ignored
				}
							
						}
						
			});
	
}

/**
 * Logs each ad lifecycle event under the tag "Ads"; it only logs and does not change the banner.
 */
class AdLogListener extends AdListener {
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
}
/**
 * Releases any preview player and kills a running mix before the activity closes, so neither
 * outlives the screen.
 */
@Override
	public void onBackPressed() {
		//stops playback and any running mix
if(mp!=null)
{
  if(mp.isPlaying( ))
    mp.stop( );
  mp.release( );
  mp = null;
}
		if(ffmpeg.isFFmpegCommandRunning())
			ffmpeg.killRunningProcesses();
		super.onBackPressed();
	}
	///////////////////////////////
	class LoadBinaryHandler extends LoadBinaryResponseHandler {

	@Override
	public void onFailure() { 
		Toast.makeText(edit_voice.this,"FAIL to Load",Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess() { 
		
	}

	@Override
	public void onStart() {}

	@Override
	public void onFinish() {}
	}
	//////////////////////////////////
	class MixResponseHandler extends ExecuteBinaryResponseHandler{
		ImageView sound1;
		ImageView sound2;
		ImageView sound12;
		ImageView sound22;
		TextView progress_text;
		SeekBar seek1;
		SeekBar seek2;
		TextView track1vol;
		TextView track2vol;
		RippleBackground rippleBackground;
		RippleBackground rippleBackground1;
		Button offhit;
			Button onhit;	
		Spinner spinner1;
		Spinner spinner2;
		ImageView play_audio;
		ImageView play_voice;
		ImageView stop_audio;
		ImageView stop_voice;
		PowerManager.WakeLock wl;
		/**
		 * Track length in ms from the mix handler; never below 1 because of the 60 fallback, so
		 * the progress division cannot divide by zero.
		 */
		int audio_duration;
		String savepath;
		MixResponseHandler(ImageView sound11,ImageView sound21,ImageView sound121,ImageView sound221,TextView progress_text1,SeekBar seek11,SeekBar seek21,TextView track1vol1,TextView track2vol1,RippleBackground rippleBackground11,RippleBackground rippleBackground12,Button offhit1,Button onhit1,Spinner spinner11,Spinner spinner21,ImageView play_audio1,ImageView play_voice1,ImageView stop_audio1,ImageView stop_voice1,PowerManager.WakeLock wl1,int audio_duration1,String savepath1){
			 sound1=sound11;
			 sound2=sound21;
			sound12=sound121;
			 sound22=sound221;
			progress_text=progress_text1;
			 seek1=seek11;
			 seek2=seek21;
			 track1vol=track1vol1;
							track2vol=track2vol1;
			rippleBackground=rippleBackground11;
			rippleBackground1=rippleBackground12;
							offhit=offhit1;
							onhit=onhit1;
			spinner1=spinner11;
							spinner2=spinner21;
							play_audio=play_audio1;
							play_voice=play_voice1;
							stop_audio=stop_audio1;
							stop_voice=stop_voice1;
							wl=wl1;
							audio_duration=audio_duration1;
							savepath=savepath1;
		}
/**
 * Switches to the mixing layout: volume, bit rate and duration controls and the preview buttons
 * hide, while the progress ring, its text, the stop button and its ripple show.
 */
@Override
		public void onStart() {
			//////////////////       sound effects are applied
			sound1.startAnimation(pulse);
			sound2.startAnimation(pulse);
			sound12.startAnimation(pulse);
			sound22.startAnimation(pulse);
			/////////////////////////////               end sound effects
			//////////////////// circular progressbar and its text
			progress1.setVisibility(View.VISIBLE);
			progress_text.setVisibility(View.VISIBLE);
			seek1.setVisibility(View.GONE);
			seek2.setVisibility(View.GONE);
			track1vol.setVisibility(View.GONE);
			track2vol.setVisibility(View.GONE);
			rippleBackground.setVisibility(View.GONE);
			rippleBackground1.setVisibility(View.VISIBLE);
			offhit.setVisibility(View.VISIBLE);
			onhit.setVisibility(View.GONE);
			
			spinner1.setVisibility(View.GONE);
			spinner2.setVisibility(View.GONE);
			play_audio.setVisibility(View.GONE);
			play_voice.setVisibility(View.GONE);
			stop_audio.setVisibility(View.GONE);
			stop_voice.setVisibility(View.GONE);
		}
@Override
		public void onProgress(String message) {
			// Acquired lazily on the first progress line; the isHeld check avoids repeated
			// acquires on a lock that counts references by default.
			if(!wl.isHeld())
			wl.acquire();
		
		int total=0;
		String total_text="";
		int audio_time_avaible=0;
		// ffmpeg status lines hold "time=HH:MM:SS.xx bitrate=..."; the text between "time=" and "
		// bitrate" is the elapsed output time.
		int timeStart = message.indexOf("time=");
		int timeEnd = message.indexOf(" bitrate");
		if (timeStart != -1 && timeEnd != -1) {
			total_text = message.substring(timeStart + 5, timeEnd);
			if (total_text != "") {
				// Parsing the time onto 1970-01-01 in UTC makes getTime return the elapsed time in
				// milliseconds directly.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				df.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date x;
				try {
					x = df.parse("1970-01-01" + " " + total_text);
					long milliseconds = x.getTime();
					total = (int) milliseconds;
					
					audio_time_avaible = audio_duration;
					// Elapsed output time over track length: time=00:01:30.00 on a 180000 ms track
					// gives 90000 * 100 / 180000 = 50%.
					int progress = (int) ((double) total * 100 / audio_time_avaible);
					////////////////////////// now i have progress
					progress1.setProgress(progress);
					progress_text.setText(progress + "%");
				} catch (ParseException e) {
					// unparsable time is ignored
				}
			}
		}
		
		
		}
@Override
		public void onFailure(String message) {
			// Only a toast is shown; the idle layout is restored in onFinish.
			Toast.makeText(edit_voice.this,"Fail to Mix Use Another ",Toast.LENGTH_LONG).show();
			

		}
@Override
		public void onSuccess(String message) {
			// On success a wait dialog covers the screen while an interstitial loads; the output
			// is opened once the ad is closed or fails.
			Toast.makeText(edit_voice.this,"Mixing Completed in /sdcard/DJNameMixer/",Toast.LENGTH_LONG).show();
			
				// Dismissed in onAdLoaded or onAdClosed, so it stays up until the ad request
				// settles.
				final ProgressDialog proDialog = ProgressDialog.show(edit_voice.this, "Loading", "Wait");
							MobileAds.initialize(edit_voice.this, "ca-app-pub-0000000000000000~0000000000");
			final InterstitialAd interstitial = new InterstitialAd(edit_voice.this);
						// Insert the Ad Unit ID for inter
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			// Load ad request and set ad listener
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {
					@Override 
					public void onAdLoaded() {
						// The ad is shown only when it reports loaded; the dialog is dismissed
						// either way.
						if (interstitial.isLoaded())
						// Display the ad when it's loaded
						{
							interstitial.show();
							
						}
						proDialog.dismiss();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						// A failed ad takes the same path as a closed one, so the mixed file still
						// opens.
						onAdClosed();
					}

					// The result is opened in an audio viewer once the ad is closed or fails to load.
					@Override
					public void onAdClosed() {
						proDialog.dismiss();
						// and start play
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(savepath)), "audio/*");
						startActivity(intent);
					}
				});
			
		}
					
/**
 * Restores the input controls after the command ends.
 */
@Override
		public void onFinish() {
			sound1.clearAnimation();
			sound2.clearAnimation();
			sound12.clearAnimation();
			sound22.clearAnimation();
			seek1.setVisibility(View.VISIBLE);
			seek2.setVisibility(View.VISIBLE);
			track1vol.setVisibility(View.VISIBLE);
			track2vol.setVisibility(View.VISIBLE);
			//hide and come back
			progress1.setVisibility(View.GONE);
			progress_text.setVisibility(View.GONE);
			offhit.setVisibility(View.GONE);			
			onhit.setVisibility(View.VISIBLE);
			rippleBackground.setVisibility(View.VISIBLE);
			rippleBackground1.setVisibility(View.GONE);
			spinner1.setVisibility(View.VISIBLE);
			spinner2.setVisibility(View.VISIBLE);
			play_audio.setVisibility(View.VISIBLE);
			play_voice.setVisibility(View.VISIBLE);
			stop_audio.setVisibility(View.GONE);
			stop_voice.setVisibility(View.GONE);
			// Released only if held, since onProgress may never have run for a command that ended
			// early.
			if(wl.isHeld())
			wl.release();
		}
	}
		
}
