/*
 * Builds a list of voice clips and songs the user can pick from, then passes the chosen path to
 * the editing screen. onCreate first makes sure the storage folders exist. It then collects files
 * from the online, mic and tts subfolders, followed by MediaStore music rows, each stored as a map
 * keyed id, title, artist and duration. It also copies three bundled assets into the app's data
 * directory when they are missing. Tapping a row stores the path under "voiceUrl" in private
 * preferences and starts edit_voice with the same path as the "audioUrl" extra.
 */
package in.infoo.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.Activity;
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
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class recordings_import extends Activity {

	ListView list;
	LazyAdapter adapter;
	/**
	 * These keys match the literal map keys "id", "title", "artist" and "duration" used when the
	 * list rows are built below.
	 */
	static final String KEY_SONG = "song";
	static final String KEY_TITLE = "title";
	static final String KEY_ARTIST = "artist";
	static final String KEY_DURATION = "duration";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_ID = "id";

	/**
	 * Hours appear only when nonzero, minutes are not padded and seconds are padded to two digits;
	 * 3725000 ms gives 1 hour, 2 minutes, 5 seconds, so "1:2:05", while 65000 gives "1:05" and 0
	 * gives "0:00".
	 */
	public static String formateMilliSeccond(long milliSeconds) {
		String finalTimerString = "";
		String secondsString = "";
		int hours = (int) (milliSeconds / (1000 * 60 * 60));
		// The cast applies to the remainder, which is below 3600000 and fits in an int, before the
		// division into minutes.
		int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		if (hours > 0)
			finalTimerString = hours + ":";
		if (seconds < 10)
			secondsString = "0" + seconds;
		else
			secondsString = "" + seconds;
		finalTimerString = finalTimerString
				+ minutes + ":"
				+ secondsString;
		return finalTimerString;
	}

	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp3_list_track);
		MobileAds.initialize(getApplicationContext(),
				"ca-app-pub-0000000000000000~0000000000");
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		
		// Request banner ad
		mAdView.loadAd(new AdRequest.Builder()
		.build());

		// Set ad listener
		mAdView.setAdListener(new AdListener() {

			// Each ad callback only logs its event name under the "Ads" tag and does nothing else.
			public void onAdLoaded() {
				Log.i("Ads", "onAdLoaded");
			}

			public void onAdFailedToLoad(int errorCode) {
				Log.i("Ads", "onAdFailedToLoad");
			}

			public void onAdOpened() {
				Log.i("Ads", "onAdOpened");
			}

			public void onAdLeftApplication() {
				Log.i("Ads", "onAdLeftApplication");
			}

			public void onAdClosed() {
				Log.i("Ads", "onAdClosed");
			}

		});
		// mkdir creates a single level only, so the DJNameMixer parent must exist before the mic,
		// tts and online subfolders below it.
		String fileLocation = Environment.getExternalStorageDirectory() + "/DJNameMixer";
		File fileObj = new File(fileLocation);
		if (!fileObj.exists())
			fileObj.mkdir();
		String micPath = Environment.getExternalStorageDirectory() + "/DJNameMixer/mic";
		File folder1 = new File(micPath);
		if (!folder1.exists())
			folder1.mkdir();
		String ttsPath = Environment.getExternalStorageDirectory() + "/DJNameMixer/tts";
		File folder2 = new File(ttsPath);
		if (!folder2.exists())
			folder2.mkdir();
		String onlinePath = Environment.getExternalStorageDirectory() + "/DJNameMixer/online";
		File folder3 = new File(onlinePath);
		if (!folder3.exists())
			folder3.mkdir();
		// The package folder is created before its cache subfolder for the same single-level
		// reason.
		String st = Environment.getExternalStorageDirectory() + "/Android/data/in.infoo.djnamemixer/";
		String stcache = Environment.getExternalStorageDirectory() + "/Android/data/in.infoo.djnamemixer/cache";
		File stfolder = new File(st);
		if (!stfolder.exists())
			stfolder.mkdir();
		File stcachefolder = new File(stcache);
		if (!stcachefolder.exists())
			stcachefolder.mkdir();
		// The list is final because the click listener reads it later to map a tapped position
		// back to a path.
		final ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
		int i;
		// Rows are added in a fixed order: online files, then mic, then tts, then library music,
		// so list positions follow that order.
		if (folder3.exists()) {
			// Every entry in the folder is taken without filtering by extension; only paths
			// containing "/default" are skipped.
			File allmp3[] = folder3.listFiles();
			for (i = 0; i < allmp3.length; i++)
				if (!allmp3[i].getAbsolutePath().contains("/default")) {
					HashMap<String, String> map1 = new HashMap<String, String>();
					map1.put("id", allmp3[i].getAbsolutePath());
					map1.put("title", "Online Voice - " + allmp3[i].getName());
					map1.put("artist", "DJ Name Mixer");
					// For these saved voices the "duration" field holds a source label instead of
					// a time.
					map1.put("duration", "Online - DJ Name Mixer");
					songsList.add(map1);
				}

		}
		if (folder1.exists()) {
			File allmp3[] = folder1.listFiles();
			for (i = 0; i < allmp3.length; i++)
				if (!allmp3[i].getAbsolutePath().contains("/default")) {
					HashMap<String, String> map1 = new HashMap<String, String>();
					map1.put("id", allmp3[i].getAbsolutePath());
					map1.put("title", "MIC Voice - " + allmp3[i].getName());
					map1.put("artist", "DJ Name Mixer");
					map1.put("duration", "MIC - DJ Name Mixer");
					songsList.add(map1);
				}

		}
		if (folder2.exists()) {
			File allmp3[] = folder2.listFiles();
			for (i = 0; i < allmp3.length; i++)
				if (!allmp3[i].getAbsolutePath().contains("/default")) {
					HashMap<String, String> map1 = new HashMap<String, String>();
					map1.put("id", allmp3[i].getAbsolutePath());
					map1.put("title", "TTS Voice - " + allmp3[i].getName());
					map1.put("artist", "DJ Name Mixer");
					map1.put("duration", "TTS - DJ Name Mixer");
					songsList.add(map1);
				}

		}
		ContentResolver musicResolver = getContentResolver();
		Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// Only rows flagged as music are kept, and they are sorted by title in ascending order.
		String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
		String sortOrder1 = MediaStore.Audio.Media.TITLE + " ASC";
		Cursor musicCursor = musicResolver.query(musicUri, null, selection, null, sortOrder1);
		if (musicCursor != null && musicCursor.getCount() > 0) {
			while (musicCursor.moveToNext()) {
				// "_data" is read as the file path on disk, and it is what becomes the row's id.
				String fullPath = musicCursor.getString(musicCursor
						.getColumnIndex("_data"));
				String album2 = musicCursor.getString(musicCursor
						.getColumnIndex("album"));
				String artist = musicCursor.getString(musicCursor
						.getColumnIndex("artist"));
				long duration = musicCursor.getLong(musicCursor
						.getColumnIndex("duration"));
				String title = musicCursor.getString(musicCursor
						.getColumnIndex("title"));
				File tmpFile = new File(fullPath);
				// endsWith is case-sensitive, so a path ending in ".MP3" is left out, as is any
				// row whose file is gone.
				if (fullPath.endsWith(".mp3") && tmpFile.exists()) {
					HashMap<String, String> map1 = new HashMap<String, String>();
					map1.put("id", fullPath);
					// Concatenating with "" turns a null title or artist into the text "null"
					// instead of a null value.
					map1.put("title", "" + title);
					map1.put("artist", "" + artist);
					map1.put("duration", formateMilliSeccond(duration));
					songsList.add(map1);
				}
			}
		}
		// The cursor is closed whether or not any rows were read.
		if (musicCursor != null)
			musicCursor.close();
		// Assets "0", "30" and "15" become n.mp3, 30.mp3 and 15.mp3, and each is copied only when
		// its target file is absent.
		File f = new File("/data/data/in.infoo.djnamemixer/n.mp3");
		if (!f.exists())
			copyAssetToFile(recordings_import.this, "0", new File(
					"/data/data/in.infoo.djnamemixer/n.mp3"));
		f = new File("/data/data/in.infoo.djnamemixer/30.mp3");
		if (!f.exists())
			copyAssetToFile(recordings_import.this, "30", new File(
					"/data/data/in.infoo.djnamemixer/30.mp3"));
		f = new File("/data/data/in.infoo.djnamemixer/15.mp3");
		if (!f.exists())
			copyAssetToFile(recordings_import.this, "15", new File(
					"/data/data/in.infoo.djnamemixer/15.mp3"));
		list = (ListView) findViewById(R.id.list);
		// The adapter renders the rows from songsList.
		adapter = new LazyAdapter(this, songsList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView a, View v, int position,
							long id) {
						// position indexes songsList directly, because the adapter shows the rows
						// in insertion order.
						String audioUrl = songsList.get(position).get("id");

						// The preferences are private to the app. commit writes
						// synchronously, so "voiceUrl" is saved before the next activity starts.
						SharedPreferences.Editor editor = getApplicationContext()
								.getSharedPreferences("appDJNameMixer", Context.MODE_PRIVATE)
								.edit();
						editor.putString("voiceUrl", audioUrl);
						editor.commit();
						// The same path travels in both the preferences and the extras, so
						// edit_voice can read either one.
						Intent i = new Intent(recordings_import.this,
								edit_voice.class);
						Bundle b = new Bundle();
						b.putString("audioUrl", audioUrl);

						i.putExtras(b);
						startActivity(i);
					}
				});
	}

	/**
	 * Copies an asset into the given file in 10000-byte chunks until read returns -1. Both streams
	 * are closed either way, and a copy that fails leaves no file, so the next start copies again.
	 */
	public static void copyAssetToFile(Activity context,
			String fileName, File mp3) {
		try (InputStream myInput1 = context.getAssets().open(fileName);
			BufferedOutputStream myOutput1 = new BufferedOutputStream(
					new FileOutputStream(mp3), 10000)) {
			byte buffer[] = new byte[10000];
			int length;
			// Each chunk writes exactly the number of bytes read, so the final partial buffer is
			// not padded.
			while ((length = myInput1.read(buffer)) > -1)
				myOutput1.write(buffer, 0, length);
		} catch (Exception exception) {
			// Any failure, including a missing asset, lands here.
			mp3.delete();
		}
	}
}
