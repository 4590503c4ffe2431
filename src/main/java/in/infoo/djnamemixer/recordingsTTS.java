/*
 * Lets a user type a name, has the device's text-to-speech engine speak it into a wav file, and
 * then runs that file through ffmpeg with an echo filter whose four settings come from spinners in
 * a dialog. Pressing the display button builds a fresh TextToSpeech engine, and its init callback
 * writes the wav and opens the dialog. Play encodes to a fixed mp3 and plays it with MediaPlayer.
 * Use encodes to a named mp3, stores its path under "voiceUrl" in shared preferences and opens
 * edit_voice. The ffmpeg instance loaded in onCreate and the wav path are shared by the dialog
 * actions and play_encode_audio.
 */
package in.infoo.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/* recordingsTTS.java - Text to speech implementation*/
public class recordingsTTS extends Activity {

    TextView display;
    EditText txtName, txtAge;
    Button btnDisplay;
    /**
     * The engine from the latest button press; it is replaced on every press and shut down in
     * onDestroy.
     */
    TextToSpeech t1;

    /**
     * The library singleton, loaded once in onCreate and used by every play_encode_audio call.
     */
    FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");

        // requestWindowFeature must run before setContentView, so the window setup comes before
        // super.onCreate and the layout; the flags hide the status bar.
        requestWindowFeature(android.view.Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,android. view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recordings_tts);

        // Ads are initialized before the banner's request is built and loaded; the attached
        // listener only logs each ad event.
        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdsListener());

        ffmpeg = FFmpeg.getInstance(this);
        try {
            // loadBinary reports through FfmpegLoadHandler, where only a failure shows a toast. An
            // unsupported device gets its own toast here, and the activity carries on without the
            // binary.
            ffmpeg.loadBinary(new FfmpegLoadHandler());
        } catch (FFmpegNotSupportedException e) {
            Toast.makeText(this, "Your Device is Not Supported", Toast.LENGTH_LONG).show();
        }

        txtName = (EditText) findViewById(R.id.name);

        btnDisplay = (Button) findViewById(R.id.btnDisplay);
        // Nothing is spoken or shown until this button is pressed; txtName is read later, inside
        // the engine's init callback.
        btnDisplay.setOnClickListener(new DisplayClickListener());
    }

    @Override
    protected void onDestroy() {
        // The speech engine is let go with the screen.
        if (t1 != null) t1.shutdown();
        super.onDestroy();
    }
    class DisplayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every press shuts the previous engine down and creates a new one in t1. The dialog
            // is built only in onInit, after the engine reports its status.
            if (t1 != null) t1.shutdown();
            t1 = new TextToSpeech(getApplicationContext(), new TtsInitListener());
        }
       class TtsInitListener implements TextToSpeech.OnInitListener {
            @Override
            public void onInit(int status) {
                // Any status other than ERROR counts as ready; on ERROR no wav is written and no
                // dialog appears.
                if (status != TextToSpeech.ERROR) {
                    // Hindi (India) is chosen only on Lollipop and later, and only when the text
                    // form of the available locale set contains "hi_IN"; otherwise the engine
                    // keeps its default language.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && t1.getAvailableLanguages().toString().contains("hi_IN")) {
                        if (t1.setLanguage(new Locale("hi", "IN")) > 0) {
                            //Do Nothing
                        }
                        t1.setLanguage(new Locale("hi", "IN"));
                    }
                    // 0.60 is slower than the normal rate of 1.0.
                    t1.setSpeechRate(0.60f);
                    final String txtName1 = txtName.getText().toString();
                    HashMap<String, String> myHashAlarm = new HashMap();
                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "wpta");
                    // The same wav path is read again as the ffmpeg input in play_encode_audio, so
                    // the two strings must stay equal.
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DJNameMixer/tts/default.wav";
                    t1.synthesizeToFile(txtName1, myHashAlarm,filePath);

                    final Dialog dialog = new Dialog(recordingsTTS.this);
                    dialog.setContentView(R.layout.custom_dialoge);
                    dialog.setTitle("Actions..");
                    // Back and outside taps do not close the dialog; only Use or Cancel dismisses
                    // it.
                    dialog.setCancelable(false);

                    // Each gain list holds ten labels: a leading 0.6 and then 0.1 through 0.9. The
                    // spinner shows the first entry until the user picks another. For example,
                    // in_gain=3 gives "Input Gain - 0.3".
                    List<String> in_gain_list = new ArrayList<String>();
                    in_gain_list.add("Input Gain - 0.6");
                    for(int in_gain=1; in_gain <= 9 ; in_gain++) {
                        in_gain_list.add("Input Gain - 0." + in_gain);
                    }
                    // toArray fills the presized array, which then backs the adapter.
                    String[] in_gain_lid = new String[in_gain_list.size()];
                    in_gain_list.toArray(in_gain_lid);
                    final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner);
                    final ArrayAdapter<CharSequence> adapter = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_item,in_gain_lid);
                    spinner.setAdapter(adapter);

                    List<String> out_gain_list = new ArrayList<String>();
                    out_gain_list.add("Output Gain - 0.6");
                    for(int out_gain=1; out_gain <= 9 ; out_gain++) {
                        out_gain_list.add("Output Gain - 0." + out_gain);
                    }
                    String[] out_gain_lid = new String[out_gain_list.size()];
                    out_gain_list.toArray(out_gain_lid);
                    final Spinner spinner2 = (Spinner) dialog.findViewById(R.id.spinner2);
                    final ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_item,out_gain_lid);
                    spinner2.setAdapter(adapter2);

                    // Delays are built by appending "0" to the loop counter: 11 gives "110" and
                    // 190 gives "1900". This makes 181 labels in all, starting with the extra
                    // leading "110".
                    List<String> delay_list = new ArrayList<String>();
                    delay_list.add("Delay - "+"110");
                    for(int delay=11; delay <= 190 ; delay++) {
                        delay_list.add("Delay - " + delay + "0");
                    }
                    String[] delay_lid = new String[delay_list.size()];
                    delay_list.toArray(delay_lid);
                    final Spinner spinner3 = (Spinner) dialog.findViewById(R.id.spinner3);
                    final ArrayAdapter<CharSequence> adapter3 = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_item,delay_lid);
                    spinner3.setAdapter(adapter3);

                    // Decay uses the same scheme as the gains, but its leading default is 0.5.
                    List<String> decay_list = new ArrayList<String>();
                    decay_list.add("Decay - 0.5");
                    for(int decay=1; decay <= 9 ; decay++) {
                        decay_list.add("Decay - 0." + decay);
                    }
                    String[] decay_lid = new String[decay_list.size()];
                    decay_list.toArray(decay_lid);
                    final Spinner spinner4 = (Spinner) dialog.findViewById(R.id.spinner4);
                    final ArrayAdapter<CharSequence> adapter4 = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_item,decay_lid);
                    spinner4.setAdapter(adapter4);

                    Button btn_play = (Button) dialog.findViewById(R.id.play_recording);
                    // The listener gets the spinners themselves, not their values, so it reads
                    // whatever is selected at the moment of the click.
                    btn_play.setOnClickListener(new PlayClickListener(spinner,spinner2,spinner3,spinner4));

                    Button btn_mix = (Button) dialog.findViewById(R.id.use_recording);
                    // Use also needs the dialog, both to dismiss it and to read the rename field
                    // from its layout.
                    btn_mix.setOnClickListener(new UseClickListener(dialog,spinner,spinner2,spinner3,spinner4));

                    Button btn_cancel = (Button) dialog.findViewById(R.id.cancel_recording);
                    btn_cancel.setOnClickListener(new CancelClickListener(dialog));

                    // Play leaves the dialog open, so the user can try several settings before
                    // choosing Use or Cancel.
                    dialog.show();
                }
            }
            class PlayClickListener implements View.OnClickListener {

                @Override
                public void onClick(View p1)
                {
                    // Stripping the label prefix leaves the bare number: "Input Gain - 0.3"
                    // becomes "0.3". That text goes into the aecho filter unchanged.
                    String strINGAIN = inputSpinner.getSelectedItem().toString();
                    final String input_gain = strINGAIN.replace("Input Gain - ","");

                    String strOUTGAIN = outputSpinner.getSelectedItem().toString();
                    final String output_gain = strOUTGAIN.replace("Output Gain - ","");

                    String strDelay = delaySpinner.getSelectedItem().toString();
                    final String delay = strDelay.replace("Delay - ","");

                    String strDecay = decaySpinner.getSelectedItem().toString();
                    final String decay = strDecay.replace("Decay - ","");

                    // "play" sends the output to the fixed defaultsave.mp3, so the empty voice
                    // name is not used.
                    play_encode_audio("play",input_gain,output_gain,delay,decay,"");
                }

                /**
                 * Creates a new instance of PlayClickListener.
                 */
                Spinner inputSpinner,outputSpinner,delaySpinner,decaySpinner;
                /**
                 * The four spinners are stored for onClick, in the order input gain, output gain,
                 * delay, decay.
                 */
                PlayClickListener(Spinner inputSpinner, Spinner outputSpinner, Spinner delaySpinner, Spinner decaySpinner)
                {
                    this.inputSpinner = inputSpinner;
                    this.outputSpinner = outputSpinner;
                    this.delaySpinner = delaySpinner;
                    this.decaySpinner = decaySpinner;
                }
            }
            class UseClickListener implements View.OnClickListener {

                @Override
                public void onClick(View p2)
                {
                    // The dialog is dismissed first, but its views still answer findViewById and
                    // getText, so the values below can still be read.
                    dialog.dismiss();
                    String strINGAIN = spinner.getSelectedItem().toString();
                    final String input_gain = strINGAIN.replace("Input Gain - ","");

                    String strOUTGAIN = spinner2.getSelectedItem().toString();
                    final String output_gain = strOUTGAIN.replace("Output Gain - ","");

                    String strDelay = spinner3.getSelectedItem().toString();
                    final String delay = strDelay.replace("Delay - ","");

                    String strDecay = spinner4.getSelectedItem().toString();
                    final String decay = strDecay.replace("Decay - ","");

                    // The typed name becomes the output file's prefix. If it is left empty, the
                    // file is named like "_Voice1712345678901.mp3".
                    EditText rename = (EditText) dialog.findViewById(R.id.rename);

                    String voice_name = rename.getText().toString();
                    play_encode_audio("mix",input_gain,output_gain,delay,decay,voice_name);
                }

                /**
                 * Creates a new instance of UseClickListener.
                 */
                Dialog dialog;Spinner spinner,spinner2,spinner3,spinner4;
                UseClickListener(Dialog dialog, Spinner spinner, Spinner spinner2, Spinner spinner3, Spinner spinner4)
                {
                    this.dialog = dialog;
                    this.spinner = spinner;
                    this.spinner2 = spinner2;
                    this.spinner3 = spinner3;
                    this.spinner4 = spinner4;
                }
            }
            class CancelClickListener implements View.OnClickListener {

                @Override
                public void onClick(View p1)
                {
                    dialog.dismiss();
                }
                /**
                 * Holds the dialog that onClick closes; nothing else happens on cancel.
                 */
                Dialog dialog;CancelClickListener(Dialog dialog)
                {
                    this.dialog = dialog;
                }
            }
        }
    }
    /**
     * Only a failed load is reported to the user; start, success and finish do nothing.
     */
    class FfmpegLoadHandler extends LoadBinaryResponseHandler {
        @Override
        public void onFailure() {
            Toast.makeText(recordingsTTS.this, "FAIL to Load", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess() {

        }
        @Override
        public void onFinish() {
        }
        @Override
        public void onStart() {
        }
    }


    /**
     * Builds one ffmpeg command that reads the wav, boosts and echoes it, and encodes it to mp3.
     * The action chosen decides the output path and what ExecuteHandler does once the encode
     * succeeds. The command runs asynchronously, and the returned string does not reflect its
     * outcome.
     */
    public String play_encode_audio(String actions, String igain, String ogain, String dly, String dec, String voice_name) {
        String filePath0 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DJNameMixer/tts/defaultsave.mp3";
        // contains is used instead of equals, so any action text with "mix" in it gets a unique
        // file, made from the voice name plus the current epoch milliseconds.
        if (actions.contains("mix")) {
            filePath0 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DJNameMixer/tts/" + voice_name + "_Voice" + System.currentTimeMillis() + ".mp3";
        }

        // The four values join as "a:b:c:d" with no trailing separator.
        String settings = igain + ":" + ogain + ":" + dly + ":" + dec;

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DJNameMixer/tts/default.wav";
        // Ten arguments: -y overwrites an existing output, -i names the input, -af sets the filter
        // chain, and the audio is encoded with LAME at 128 kbit/s to the final path.
        String cmd[] = new String[10];
        cmd[0] = "-y";
        cmd[1] = "-i";
        cmd[2] = filePath;
        cmd[3] = "-af";
        // ffmpeg's aecho takes in_gain:out_gain:delays:decays, with delays in milliseconds, after
        // volume multiplies the signal by 2.6. Defaults give "volume=2.6,aecho=0.6:0.6:110:0.5".
        cmd[4] = "volume=2.6,aecho=" + settings;
        cmd[5] = "-codec:a";
        cmd[6] = "libmp3lame";
        cmd[7] = "-b:a";
        cmd[8] = "128k";
        cmd[9] = filePath0;
        try {
            // If an ffmpeg command is still running, this request is dropped and the user is
            // told. The method returns "Play..." either way.
            ffmpeg.execute(cmd, new ExecuteHandler(actions,filePath0));
        } catch (FFmpegCommandAlreadyRunningException e) {
            Toast.makeText(this, "Still Encoding, Try Again", Toast.LENGTH_LONG).show();
        }
        return "Play...";
    }
/**
 * Carries the action ("play" or "mix") and the output mp3 path to the completion callback.
 * onSuccess acts on the result and onFailure tells the user; the other callbacks are empty.
 */
class ExecuteHandler extends ExecuteBinaryResponseHandler {
      @Override
      public void onSuccess(String message) {
          // Both checks use contains and are independent. The shown callers pass only "play" or
          // "mix", so exactly one branch runs.
          if (actions.contains("play")) {
              audioPlayer(fileName);
          }
          if (actions.contains("mix")) {
              // commit() writes synchronously, so "voiceUrl" holds the new mp3 path before the
              // next activity starts.
              SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("appDJNameMixer", Context.MODE_PRIVATE).edit();
              editor.putString("voiceUrl", fileName);
              editor.commit();
              // edit_voice is started on top of this activity, which stays on the back stack.
              startActivity(new Intent(recordingsTTS.this,edit_voice.class));
          }
      }

      @Override
      public void onProgress(String message) {
      }

      @Override
      public void onFailure(String message) {
          // On failure no mp3 is played and no preference is stored.
          Toast.makeText(recordingsTTS.this, "Fail to Encode", Toast.LENGTH_LONG).show();
      }

      @Override
      public void onStart() {
      }

      @Override
      public void onFinish() {
      }
       /**
        * Both are set once in the constructor; fileName is the output path that the command was
        * given.
        */
       String  actions,fileName;
      ExecuteHandler(String actions, String fileName) {
          this.actions = actions;
    	  this.fileName = fileName;
      }
}
    /**
     * Returns the current local time as six dash-joined fields, year to second; android.icu's
     * SimpleDateFormat needs API 24 or later.
     */
    public static String random() {
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    	Calendar c = Calendar.getInstance();
    	return format.format(c.getTime());
    }
 /**
  * prepare() runs synchronously on the calling thread. Any error is only printed, and nothing
  * plays. The player is let go when it has played through or has failed.
  */
 public void audioPlayer(String dataPath){
		//set up MediaPlayer
  		MediaPlayer mp = new MediaPlayer();
			try {
			mp.setDataSource(dataPath);
			mp.prepare();
			// The completion listener is attached before start, so a clip that plays through
			// releases its own player.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
			} catch(Exception e) {
				e.printStackTrace();
				mp.release();
			}
		}
/**
 * Each callback writes only its own name to the log under the tag "Ads"; no callback changes the
 * screen.
 */
class AdsListener extends AdListener {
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
}
