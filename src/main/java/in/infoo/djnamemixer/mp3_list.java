/*
 * Lists the device's MP3 music and passes the chosen file path to the recordings screen after an
 * interstitial ad. onCreate queries MediaStore for music rows sorted by title. It keeps those
 * whose _data path ends in .mp3 and still exists, and turns each into a map keyed by the KEY_
 * constants for LazyAdapter. It also creates the DJNameMixer working folders on external storage
 * and copies three bundled assets into the app's data directory. A tap saves the path in shared
 * preferences, shows a progress dialog and loads an interstitial. The recordings screen starts
 * with the path once the ad closes or fails to load.
 */
package in.infoo.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class mp3_list extends Activity {
	// Songs list
    ListView list;
    /**
     * The adapter and the click listener both get the same songsList, so a row position in the
     * list is also an index into that list.
     */
    LazyAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// Window features must be requested before setContentView, as in the start screen.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp3_list);

		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new BannerAdListener());

		// Each map holds the file path, title, artist and formatted duration of one song.
		ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
		
		ContentResolver cr = getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// Only rows the media scanner flagged as music pass. Sorting by title fixes the order of
		// rows and therefore of list positions.
		String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
		String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
		// A null projection returns every column, and the query may return null, which leaves
		// songsList empty.
		Cursor cur = cr.query(uri, null, selection, null, sortOrder);
		
		if(cur != null) {
			if(cur.getCount() > 0) {
				while(cur.moveToNext()) {
					String data = cur.getString(cur.getColumnIndex("_data"));
					String album = cur.getString(cur.getColumnIndex("album"));
					String artist = cur.getString(cur.getColumnIndex("artist"));
					long duration = cur.getLong(cur.getColumnIndex("duration"));
					String title = cur.getString(cur.getColumnIndex("title"));
					// A row can name a file deleted since the last scan, so existence is checked
					// on disk. The suffix test is case-sensitive, so a name ending in .MP3 is left
					// out.
					boolean fileExists = new File(data).exists();
					if (data.endsWith(".mp3")&& fileExists) {
					
						// creating new HashMap
						HashMap<String, String> song = new HashMap<String, String>();
						// KEY_ID holds the full file path, not a database id. Prefixing with an
						// empty string turns a null title or artist into the text null.
						song.put(KEY_ID, data);
						song.put(KEY_TITLE, "" + title);
						song.put(KEY_ARTIST, "" + artist);
					        // The duration is in milliseconds, 0 when the scanner left none. For
					        // example, 245000 is stored as "4:05".
					        song.put(KEY_DURATION, formateMilliSeccond(duration));
						// adding HashList to ArrayList
						songsList.add(song);
					}
				}
			}
		}
		if (cur != null) {
			cur.close();
		}
		// mkdir creates one level only. DJNameMixer must therefore exist before its mic, tts and
		// online subfolders, and the package folder under Android/data before its cache folder, so
		// this order must be kept.
		String appName = Environment.getExternalStorageDirectory() + "/DJNameMixer";
		File direct = new File(appName);
		if(!direct.exists()) {
		   direct.mkdir();
		}
		String appName1 = Environment.getExternalStorageDirectory() + "/DJNameMixer/mic";
		File direct1 = new File(appName1);
		if(!direct1.exists()) {
		   direct1.mkdir();
		}
		String appName2 = Environment.getExternalStorageDirectory() + "/DJNameMixer/tts";
		File direct2 = new File(appName2);
		if(!direct2.exists()) {
		   direct2.mkdir();
		}
		String appName3 = Environment.getExternalStorageDirectory() + "/DJNameMixer/online";
		File direct3 = new File(appName3);
		if(!direct3.exists()) {
		   direct3.mkdir();
		}
		String appName4 = Environment.getExternalStorageDirectory() + "/Android/data/in.infoo.djnamemixer/";
		File direct4 = new File(appName4);
		if(!direct4.exists()) {
		   direct4.mkdir();
		}
		String appName5 = Environment.getExternalStorageDirectory() + "/Android/data/in.infoo.djnamemixer/cache";
		File direct5 = new File(appName5);
		if(!direct5.exists()) {
		   direct5.mkdir();
		}
		// Copy bundled audio assets into the app's data directory if missing
		File nFile = new File("/data/data/in.infoo.djnamemixer/n.mp3");
		// A file that is already present is never overwritten, so a changed asset reaches a device
		// only after its old copy is removed.
		if (!nFile.exists())
			copyAssetToFile(this, "0", nFile);
		File thirtyFile = new File("/data/data/in.infoo.djnamemixer/30.mp3");
		if (!thirtyFile.exists())
			copyAssetToFile(this, "30", thirtyFile);
		File fifteenFile = new File("/data/data/in.infoo.djnamemixer/15.mp3");
		if (!fifteenFile.exists())
			copyAssetToFile(this, "15", fifteenFile);
		list=(ListView)findViewById(R.id.list);
		
        // LazyAdapter renders the maps built above.
        adapter=new LazyAdapter(this, songsList);
        list.setAdapter(adapter);

        // Click event for single list row
        list.setOnItemClickListener(
			new SongClickListener(songsList)
		);
	}
	
	/**
	 * Logs each banner event under the tag Ads and nothing else.
	 */
	class BannerAdListener extends AdListener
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
	 * Hours appear only when nonzero, and minutes are never zero-padded. For example, 3725000
	 * gives hours 1, minutes 2 and seconds 5, so the result is "1:2:05".
	 */
	public static String formateMilliSeccond(long milliSeconds) {
		String finalTimerString = "";
		String secondsString = "";
		// Convert total duration into time
		int hours = (int)( milliSeconds / (1000 * 60 * 60));
		// The cast binds before the division, so the remainder, always below 3600000, is cast to
		// int and then divided by 60000.
		int minutes = (int)(milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		// Add hours if there
		if(hours > 0) {
			finalTimerString = finalTimerString + hours + ":";
		}
        // Prepending 0 to seconds if it is one digit
		if(seconds < 10) { 
			secondsString = "0" + seconds;
		}else {
			secondsString = "" + seconds;
		}
		finalTimerString = finalTimerString + minutes + ":";
		finalTimerString = finalTimerString + secondsString;
        // return timer string
        return finalTimerString;
	}
	
	/**
	 * Puts a backslash before every occurrence of each listed character. For example, "a.b-c"
	 * becomes "a\.b\-c". The backslash comes first in the table so that backslashes added for
	 * later characters are not escaped again, and presence is tested on the unchanged input.
	 */
	public String escapeMetaCharacters(String inputString){
		final String[] metaCharacters = {"\\","^","$","{","}","[","]","(",")",".","*","+","?","|","<",">","-","&","%"};
		String outputString=inputString;
		for (int i = 0 ; i < metaCharacters.length ; i++){
			if(inputString.contains(metaCharacters[i])){
				outputString = outputString.replace(metaCharacters[i],"\\" + metaCharacters[i]);
			}
		}
		return outputString;
	}
	
	/**
	 * Copies the asset in 10000-byte chunks until read returns -1. Both streams are closed either
	 * way, and a copy that fails leaves no file, so the next start copies it again.
	 */
	public static void copyAssetToFile(Activity activity, String assetName,File target) {
		// The same size sets both the read buffer and the output stream's buffer.
		int size = 10000;
		try (InputStream is = activity.getAssets().open(assetName);
			BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(target), size)) {
			byte[] buffer = new byte[size];
			int bt = 0;

			while ((bt = is.read(buffer)) > -1) {
				bos.write(buffer, 0, bt);
			}

		} catch (Exception e) {
			// This also runs when the asset cannot be opened, in which case delete finds no file
			// and returns false.
			target.delete();
		}
	}
	
	/**
	 * Turns a tapped row into its file path and starts the interstitial flow for it.
	 */
	class SongClickListener implements AdapterView.OnItemClickListener {
		private final ArrayList songsList;
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// pos indexes songsList directly, which relies on the adapter showing the same list in
			// the same order.
			HashMap<String, String> song = (HashMap<String, String>) songsList.get(pos);
			String audioUrl = song.get(KEY_ID);
			// The preferences are private to the app. commit writes synchronously, so the path is saved
			// before the ad flow begins.
			SharedPreferences settings = getApplicationContext().getSharedPreferences("appDJNameMixer", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("audioUrl", audioUrl);
			editor.commit();
			// The dialog stays up while the ad loads. It is dismissed on load, on load failure and
			// on close, but not on open or when the user leaves the app.
			final ProgressDialog proDialog = ProgressDialog.show(mp3_list.this, "Loading", "Wait");
			MobileAds.initialize(mp3_list.this, "ca-app-pub-0000000000000000~0000000000");
			InterstitialAd interstitialAd = new InterstitialAd(mp3_list.this);
			// This interstitial uses an ad unit ID, which differs from the app ID passed to
			// initialize above.
			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			// Each tap creates its own ad and listener, so the listener always refers to the ad
			// and dialog of that tap.
			interstitialAd.setAdListener(new InterstitialListener(interstitialAd,proDialog,audioUrl));
		}

        SongClickListener(ArrayList list) {
			songsList = list;
	    }

        /**
         * Carries the ad, its dialog and the chosen path so that each callback can finish the flow
         * for one tap.
         */
        class InterstitialListener extends AdListener {

			private final InterstitialAd interstitialAd;
			private final ProgressDialog proDialog;
			private final String path;

			@Override
			public void onAdLoaded(){
				// The recordings screen is started from onAdClosed, so it starts only if the ad
				// was actually shown here.
				if (interstitialAd.isLoaded()){
					interstitialAd.show();
				}
				proDialog.dismiss();
			}

			@Override
			public void onAdFailedToLoad(int errorCode){
				// If no ad loads, the user goes straight to recordings with the path under the
				// same audioUrl key used in the preferences.
				Intent intent = new Intent(mp3_list.this, recordings.class);
				//Create a bundle object
				Bundle b = new Bundle();
				b.putString("audioUrl", path);

				//Add the bundle to the intent.
				intent.putExtras(b);
				startActivity(intent);
				proDialog.dismiss();
			}

			@Override
			public void onAdOpened(){}

			@Override
			public void onAdLeftApplication(){}

			@Override
			public void onAdClosed(){
				// Closing the shown ad is the normal route onward: the dialog goes first, then
				// recordings starts with the path.
				proDialog.dismiss();
				Intent intent = new Intent(mp3_list.this, recordings.class);
				//Create a bundle object
				Bundle b = new Bundle();
				b.putString("audioUrl", path);

				//Add the bundle to the intent.
				intent.putExtras(b);
				startActivity(intent);
			}
			
            InterstitialListener(InterstitialAd interstitialAd2, ProgressDialog proDialog2, String string) {
				interstitialAd = interstitialAd2;
				proDialog = proDialog2;
				path = string;
			}
		}

	}
	 	
/**
 * These are the keys of each song map; KEY_ID holds the file path.
 */
static final String KEY_ARTIST = "artist";
static final String KEY_DURATION = "duration";
static final String KEY_ID = "id";
static final String KEY_SONG = "song";
static final String KEY_THUMB_URL = "thumb_url";
static final String KEY_TITLE = "title";

}
