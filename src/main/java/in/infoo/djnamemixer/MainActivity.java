/*
 * Builds a full-screen start screen with a ripple background, nine scrolling note labels, eighteen
 * rotating sound icons and a banner ad whose events are only logged. Pressing the start button
 * opens the mp3_list activity. On API 23 and above it does so only once both storage-write and
 * audio-record permissions are granted. Otherwise it asks for them and stays here, so after
 * granting, a second press is what opens the list.
 */
package in.infoo.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.skyfishjy.library.RippleBackground;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// Window features must be requested before setContentView adds content, or Android throws;
		// the flag pair hides the status bar for this screen.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		
		// The view with id content is a RippleBackground, so the cast holds only while the main
		// layout keeps that type for it.
		RippleBackground rippleBackground=(RippleBackground)findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
		
    	// The listener is an inner class, so it can call this activity's permission helpers and
    	// startActivity directly.
    	Button startButton = (Button)findViewById(R.id.start_mixing);
		startButton.setOnClickListener(
			new StartButtonListener()
		);
		
		// A TextView set to marquee ellipsizing scrolls only while it is selected, which is why
		// each of the nine labels is selected here.
		TextView note1 = (TextView)findViewById(R.id.note1);
		note1.setSelected(true);
		TextView note2 = (TextView)findViewById(R.id.note2);
		note2.setSelected(true);
		TextView note3 = (TextView)findViewById(R.id.note3);
		note3.setSelected(true);
		TextView note4 = (TextView)findViewById(R.id.note4);
		note4.setSelected(true);
		TextView note5 = (TextView)findViewById(R.id.note5);
		note5.setSelected(true);
		TextView note6 = (TextView)findViewById(R.id.note6);
		note6.setSelected(true);
		TextView note7 = (TextView)findViewById(R.id.note7);
		note7.setSelected(true);
		TextView note8 = (TextView)findViewById(R.id.note8);
		note8.setSelected(true);
		TextView note9 = (TextView)findViewById(R.id.note9);
		note9.setSelected(true);
		
		//RotateAnimation, one instance shared by all sound icons
		ImageView sount10 = (ImageView)findViewById(R.id.sound1);
		// Every icon below is started with this same Animation object, so editing R.anim.rotate
		// changes all eighteen at once; an icon that should spin differently needs its own
		// loadAnimation call.
		Animation  rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		sount10.startAnimation(rotation);
		
		ImageView sount11 = (ImageView)findViewById(R.id.sound2);
		sount11.startAnimation(rotation);
		
		ImageView sount20 = (ImageView)findViewById(R.id.sound1_2);
		sount20.startAnimation(rotation);
		
		ImageView sount21 = (ImageView)findViewById(R.id.sound2_2);
		sount21.startAnimation(rotation);

		ImageView sount30 = (ImageView)findViewById(R.id.sound1_3);
		sount30.startAnimation(rotation);
		
		ImageView sount31 = (ImageView)findViewById(R.id.sound2_3);
		sount31.startAnimation(rotation);
	
		ImageView sount40 = (ImageView)findViewById(R.id.sound1_4);
		sount40.startAnimation(rotation);
		
		ImageView sount41 = (ImageView)findViewById(R.id.sound2_4);
		sount41.startAnimation(rotation);

		ImageView sount50 = (ImageView)findViewById(R.id.sound1_5);
		sount50.startAnimation(rotation);
		
		ImageView sount51 = (ImageView)findViewById(R.id.sound2_5);
		sount51.startAnimation(rotation);
		
		ImageView sount60 = (ImageView)findViewById(R.id.sound1_6);
		sount60.startAnimation(rotation);
		
		ImageView sount61 = (ImageView)findViewById(R.id.sound2_6);
		sount61.startAnimation(rotation);

		ImageView sount70 = (ImageView)findViewById(R.id.sound1_7);
		sount70.startAnimation(rotation);
		
		ImageView sount71 = (ImageView)findViewById(R.id.sound2_7);
		sount71.startAnimation(rotation);
		
		ImageView sount80 = (ImageView)findViewById(R.id.sound1_8);
		sount80.startAnimation(rotation);
		
		ImageView sount81 = (ImageView)findViewById(R.id.sound2_8);
		sount81.startAnimation(rotation);

		ImageView sount90 = (ImageView)findViewById(R.id.sound1_9);
		sount90.startAnimation(rotation);
		
		ImageView sount91 = (ImageView)findViewById(R.id.sound2_9);
		sount91.startAnimation(rotation);
		
		//ADMOB
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		// The SDK is initialised with the app ID before the banner declared in the layout sends
		// its first request.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The listener only writes log lines under the tag Ads, so load failures do not change the
		// screen.
		adView.setAdListener(new AdViewListener());
    }
	
	/**
	 * Returns true only when both WRITE_EXTERNAL_STORAGE and RECORD_AUDIO are granted; if either
	 * is denied the result is false and the start button asks again.
	 */
	public boolean checkPermission() 
	{
		int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
		int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);

		return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * Both permissions go into one system request, and the answer is tagged with
	 * RequestPermissionCode, which is 1.
	 */
	private void requestPermission()
	{
		ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
	}
	
	class StartButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Runtime permissions exist only from API 23; below that they are granted at install,
			// so the list opens without a check.
			if (Build.VERSION.SDK_INT >= 23)
			{
				if (!checkPermission())
				{
					requestPermission();
				}
				else
				{
					Intent intent = new Intent(MainActivity.this, mp3_list.class);
					startActivity(intent);
				}
			}
			else
			{
				Intent intent = new Intent(MainActivity.this, mp3_list.class);
				startActivity(intent);
			}
		}
	}
	
	public static final int RequestPermissionCode = 1; 
	/**
	 * Writes one log line under the tag Ads for each ad lifecycle event and does nothing else; the
	 * error code of a failed load is not logged.
	 */
	class LogAdListener extends AdListener
	{
		@Override
		public void onAdLoaded(){
			Log.i("Ads", "onAdLoaded");
		}

		@Override
		public void onAdFailedToLoad(int errorCode){
			Log.i("Ads", "onAdFailedToLoad");
		}

		@Override
		public void onAdOpened(){
			Log.i("Ads", "onAdOpened");
		}

		@Override
		public void onAdLeftApplication(){
			Log.i("Ads", "onAdLeftApplication");
		}

		@Override
		public void onAdClosed(){
			Log.i("Ads", "onAdClosed");
		}
	}  
	/**
	 * Shows FFmpeg command output in the head1 text view of this activity; each progress line
	 * replaces the previous text, and the success or failure message replaces the last progress
	 * line.
	 */
	class CommandOutputHandler extends ExecuteBinaryResponseHandler
	{
		@Override
		public void onStart() {}

		@Override
		public void onFinish() {}

		@Override
		public void onSuccess(String s)
		{
			((TextView)findViewById(R.id.head1)).setText(s);
		}

        @Override
		public void onProgress(String s)
		{
			((TextView)findViewById(R.id.head1)).setText(s);
		}

		@Override
		public void onFailure(String s)
		{
			((TextView)findViewById(R.id.head1)).setText(s);
		}
	}
	/**
	 * Logs the same five ad events under the tag Ads as LogAdListener.
	 */
	class LogAdListener2 extends AdListener
	{
		@Override
		public void onAdLoaded(){
			Log.i("Ads", "onAdLoaded");
		}

		@Override
		public void onAdFailedToLoad(int errorCode){
			Log.i("Ads", "onAdFailedToLoad");
		}

		@Override
		public void onAdOpened(){
			Log.i("Ads", "onAdOpened");
		}

		@Override
		public void onAdLeftApplication(){
			Log.i("Ads", "onAdLeftApplication");
		}

		@Override
		public void onAdClosed(){
			Log.i("Ads", "onAdClosed");
		}
	}

	/**
	 * The banner in onCreate uses this listener, which logs each event under the tag Ads.
	 */
	class AdViewListener extends AdListener
	{
		@Override
		public void onAdLoaded(){
			Log.i("Ads", "onAdLoaded");
		}

		@Override
		public void onAdFailedToLoad(int errorCode){
			Log.i("Ads", "onAdFailedToLoad");
		}

		@Override
		public void onAdOpened(){
			Log.i("Ads", "onAdOpened");
		}

		@Override
		public void onAdLeftApplication(){
			Log.i("Ads", "onAdLeftApplication");
		}

		@Override
		public void onAdClosed(){
			Log.i("Ads", "onAdClosed");
		}
	}
}
