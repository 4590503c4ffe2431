/*
 * Tests the microphone (recordingsMic) and speech (recordingsTTS) voice screens through to
 * edit_voice. Two shadows shape the platform: the engine reports US English as available, and the
 * recorder refuses a second source until it is reset, cannot prepare into a missing folder and
 * fails to stop on an empty take. Robolectric writes no audio, so tests write real sound with
 * Device.sound where the recorder or engine would. They then press the Actions dialog's buttons,
 * wait for ffmpeg, and check what was played, what was stored as voiceUrl and which screen opened.
 */
package in.infoo.djnamemixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The Config annotation installs both shadows for every test in this class, in place of
 * Robolectric's own shadows for TextToSpeech and MediaRecorder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VoiceTest.Engine.class, VoiceTest.Microphone.class})
public class VoiceTest {
    /** The device's speech engine, which answers the languages it has once it has started. */
    @Implements(TextToSpeech.class)
    public static class Engine extends ShadowTextToSpeech {
        @Implementation
        protected Set<Locale> getAvailableLanguages() {
            // Only US English is reported, whatever text a test speaks.
            return Collections.singleton(Locale.US);
        }
    }

    /**
     * The device's recorder: it cannot open a take in a missing folder, then takes no new source
     * until it is reset, and a take that caught no sound fails to stop.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        protected void setAudioSource(int source) {
            // Setting a source again without a reset throws, so recording a second time on the
            // same screen needs a reset or a new recorder.
            if (getState() != STATE_INITIAL) throw new IllegalStateException("setAudioSource called in an invalid state");
            super.setAudioSource(source);
        }

        @Implementation
        protected void prepare() {
            try {
                // Creating an empty file at the output path throws when the folder is missing. The
                // file also gives stop something to measure.
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                // The explicit type argument lets the checked IOException leave a method that does
                // not declare it, because fail is then typed as throwing an unchecked
                // RuntimeException.
                Microphone.<RuntimeException>fail(e);
            }
            super.prepare();
        }

        /** Throws the device's checked IOException, which the shadow's prepare does not declare. */
        @SuppressWarnings("unchecked")
        static <E extends Throwable> void fail(Throwable e) throws E {
            // The cast is unchecked and erased at run time, so the original IOException is thrown
            // unchanged.
            throw (E) e;
        }

        @Implementation
        protected void stop() {
            super.stop();
            // The take stays empty unless the test wrote sound into it, so a silent take throws
            // here after the shadow has stopped.
            if (new File(getOutputPath()).length() == 0) throw new RuntimeException("stop failed.");
        }
    }

    final File storage = Environment.getExternalStorageDirectory();
    // played records every source a player opened. players records every MediaPlayer created, in
    // order, so its last entry is the newest preview player.
    final List<DataSource> played = new ArrayList<>();
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void device() {
        for (String dir : new String[]{"mic", "tts"}) new File(storage, "DJNameMixer/" + dir).mkdirs();
        // Every source reports one second, so a preview ends within the two seconds the test later
        // advances the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    // Clicks the button, then runs the looper until the shared ffmpeg instance has no command
    // running.
    static void encode(Dialog dialog, int button) throws Exception {
        dialog.findViewById(button).performClick();
        Device.idleUntil(() -> !FFmpeg.getInstance(null).isFFmpegCommandRunning());
    }

    /** Plays then uses a voice from the Actions dialog; returns the voice that edit_voice gets. */
    String playAndUse(Activity screen, Dialog dialog, String folder) throws Exception {
        encode(dialog, R.id.play_recording);
        // The preview is encoded to defaultsave.mp3 in the voice's own folder and played from
        // there, and it must not be empty.
        String preview = new File(storage, "DJNameMixer/" + folder + "/defaultsave.mp3").getPath();
        assertTrue(played.contains(DataSource.toDataSource(preview)));
        assertTrue(new File(preview).length() > 0);
        // The preview's player is let go once it has played through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());

        ((EditText) dialog.findViewById(R.id.rename)).setText("dj");
        // The rename text "dj" becomes the start of the final name: mic voices become dj_TTS plus
        // digits and speech voices become dj_Voice plus digits.
        encode(dialog, R.id.use_recording);
        String voice = screen.getSharedPreferences("appDJNameMixer", 0).getString("voiceUrl", null);
        assertTrue(new File(voice).length() > 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(edit_voice.class.getName(), next.getComponent().getClassName());
        return voice;
    }

    Dialog record(recordingsMic screen, boolean sound) throws Exception {
        screen.findViewById(R.id.record_button).performClick();
        // The microphone's take, which Robolectric's recorder does not write.
        if (sound) Device.sound(new File(storage, "DJNameMixer/mic/default.mp3"), 1);
        screen.findViewById(R.id.stop_button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void micTakeIsEchoedPlayedAndHandedToTheMixer() throws Exception {
        recordingsMic screen = Robolectric.buildActivity(recordingsMic.class).setup().get();
        Dialog dialog = record(screen, true);
        assertTrue(dialog.isShowing());
        Spinner delay = dialog.findViewById(R.id.spinner3);
        // The delay spinner must hold 181 entries, ending with "Delay - 1900".
        assertEquals(181, delay.getCount());
        assertEquals("Delay - 1900", delay.getItemAtPosition(180));

        String voice = playAndUse(screen, dialog, "mic");
        assertTrue(voice, voice.matches(storage + "/DJNameMixer/mic/dj_TTS\\d+\\.mp3"));
    }

    @Test
    public void cancelDeletesTheTakeAndAFailedEncodeOpensNothing() throws Exception {
        recordingsMic screen = Robolectric.buildActivity(recordingsMic.class).setup().get();
        record(screen, true).findViewById(R.id.cancel_recording).performClick();
        // Cancel must delete the take file.
        assertFalse(new File(storage, "DJNameMixer/mic/default.mp3").exists());

        // No sound is written, so the take is empty and stop throws in the shadow. The play and
        // use encodes that follow must then fail: nothing is played, no screen opens and voiceUrl
        // stays unset.
        Dialog dialog = record(screen, false);
        encode(dialog, R.id.play_recording);
        encode(record(screen, false), R.id.use_recording);
        assertTrue(played.isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(screen.getSharedPreferences("appDJNameMixer", 0).getString("voiceUrl", null));
    }

    @Test
    public void recordingThatCannotStartIsToldAndTheMicrophoneIsFreedOnLeaving() {
        // Removing the empty mic folder makes the shadow's prepare fail, so the screen must report
        // "Recording Failed".
        new File(storage, "DJNameMixer/mic").delete();
        ActivityController<recordingsMic> controller = Robolectric.buildActivity(recordingsMic.class).setup();
        recordingsMic screen = controller.get();
        screen.findViewById(R.id.record_button).performClick();
        assertEquals("Recording Failed", ShadowToast.getTextOfLatestToast());
        // After a failed start the stop button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.stop_button).getVisibility());

        new File(storage, "DJNameMixer/mic").mkdirs();
        // The second start on the same screen must succeed, so the failed attempt must not leave
        // the recorder holding its source.
        screen.findViewById(R.id.record_button).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stop_button).getVisibility());
        // Leaving without Back, as a rotation does, frees the microphone.
        MediaRecorder recorder = screen.mRecorder;
        // Destroying without Back must release the recorder.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    TextToSpeech.OnInitListener speak(recordingsTTS screen, String name) {
        ((EditText) screen.findViewById(R.id.name)).setText(name);
        screen.findViewById(R.id.btnDisplay).performClick();
        // Returns the listener given to the newest TextToSpeech, so the test decides when, and
        // with what status, the engine reports its start.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener();
    }

    @Test
    public void spokenNameIsEchoedPlayedAndHandedToTheMixer() throws Exception {
        recordingsTTS screen = Robolectric.buildActivity(recordingsTTS.class).setup().get();
        // Reporting SUCCESS lets the screen synthesize the typed name to a file.
        speak(screen, "DJ Mike").onInit(TextToSpeech.SUCCESS);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("DJ Mike", shadowOf(engine).getLastSynthesizeToFileText());
        // The engine's sound, which Robolectric's engine does not write.
        Device.sound(shadowOf(engine).getLastSynthesizeToFile(), 1);

        String voice = playAndUse(screen, ShadowDialog.getLatestDialog(), "tts");
        assertTrue(voice, voice.matches(storage + "/DJNameMixer/tts/dj_Voice\\d+\\.mp3"));
    }

    @Test
    public void engineThatFailsToStartShowsNoDialog() {
        recordingsTTS screen = Robolectric.buildActivity(recordingsTTS.class).setup().get();
        speak(screen, "DJ Mike").onInit(TextToSpeech.ERROR);
        // An engine that reports ERROR must lead to no Actions dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
