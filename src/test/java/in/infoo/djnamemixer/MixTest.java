/*
 * Robolectric tests of the edit_voice mixing screen, which reads the song and voice paths from the
 * "appDJNameMixer" shared preferences. open stores both paths, makes every MediaPlayer report the
 * given song length, and builds the activity. Tests then press the preview and mix buttons and
 * check the views, the player and the toasts. Mixing runs through the libffmpeg singleton, so
 * tests wait on its isFFmpegCommandRunning flag, and the machine's ffprobe checks the finished
 * file.
 */
package in.infoo.djnamemixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MixTest {
    final File storage = Environment.getExternalStorageDirectory();
    final FFmpeg ffmpeg = FFmpeg.getInstance(null);

    /**
     * Both steps come before the activity is built: the notes must show the paths right after
     * setup, and the player must report songMillis as its length.
     */
    edit_voice open(String song, String voice, int songMillis) {
        RuntimeEnvironment.getApplication().getSharedPreferences("appDJNameMixer", 0).edit()
                .putString("audioUrl", song).putString("voiceUrl", voice).commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(songMillis, 0));
        return Robolectric.buildActivity(edit_voice.class).setup().get();
    }

    static int visibility(edit_voice screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void previewPlaysAndStopsTheSongAndTheVoice() throws Exception {
        String song = new File(storage, "song.mp3").getPath(), voice = new File(storage, "voice.mp3").getPath();
        edit_voice screen = open(song, voice, 1000);
        assertEquals(song, ((TextView) screen.findViewById(R.id.note1)).getText().toString());
        assertEquals(voice, ((TextView) screen.findViewById(R.id.note2)).getText().toString());

        screen.findViewById(R.id.play_audio_1).performClick();
        // The preview player must be loaded with exactly the stored song path.
        assertEquals(DataSource.toDataSource(song), shadowOf(screen.mp).getDataSource());
        assertTrue(screen.mp.isPlaying());
        assertEquals(View.VISIBLE, visibility(screen, R.id.stop_audio_1));
        // While one track previews, the other track's play button is gone, so only one preview can
        // run at a time.
        assertEquals(View.GONE, visibility(screen, R.id.play_audio_2));
        screen.findViewById(R.id.stop_audio_1).performClick();
        // Stop sets the screen's player field to null and brings both play buttons back.
        assertNull(screen.mp);
        assertEquals(View.VISIBLE, visibility(screen, R.id.play_audio_1));
        assertEquals(View.VISIBLE, visibility(screen, R.id.play_audio_2));

        screen.findViewById(R.id.play_audio_2).performClick();
        assertEquals(DataSource.toDataSource(voice), shadowOf(screen.mp).getDataSource());
        assertEquals(View.VISIBLE, visibility(screen, R.id.stop_audio_2));
        MediaPlayer player = screen.mp;
        // Back must release the preview player and leave it in the END state, rather than let it
        // keep playing.
        screen.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void mixLandsAsAnMp3AsLongAsTheSongAndIsOpened() throws Exception {
        File song = Device.sound(new File(storage, "Music/a_very_long_song_name.mp3"), 20);
        // Both inputs are real audio from the machine's ffmpeg, a 20-second song and a 1-second
        // voice, so the mix's length can be measured.
        File voice = Device.sound(new File(storage, "DJNameMixer/mic/voice.mp3"), 1);
        // The filler clips come from the app's own assets, which the song list copies.
        Device.mediaStore();
        // Opening the song list with an empty media store puts the filler clips in the app data
        // folder before the mix uses them.
        SongListTest.openList();

        edit_voice screen = open(song.getPath(), voice.getPath(), 20000);
        screen.findViewById(R.id.start_mixing).performClick();
        assertEquals(View.VISIBLE, visibility(screen, R.id.stop_mixing));
        assertEquals(View.VISIBLE, visibility(screen, R.id.progress_text));
        // Waits up to a minute for the ffmpeg run to end, idling the main looper so its callbacks
        // reach the screen.
        Device.idleUntil(() -> !ffmpeg.isFFmpegCommandRunning());

        assertTrue(((TextView) screen.findViewById(R.id.progress_text)).getText().toString().matches("\\d+%"));
        assertEquals("Mixing Completed in /sdcard/DJNameMixer/", ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        String mix = view.getData().getPath();
        // The mix must be named after the start of the song's file name, here the 15 characters
        // "a_very_long_son", followed by digits and .mp3.
        assertTrue(mix, mix.matches(storage + "/DJNameMixer/a_very_long_son\\d+\\.mp3"));
        // With these options ffprobe prints only the format name and the duration, one per line,
        // with no keys.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=format_name,duration",
                "-of", "default=nw=1:nk=1", mix).start();
        String[] format = new String(probe.getInputStream().readAllBytes()).trim().split("\n");
        assertEquals("mp3", format[0]);
        // The mix must be an mp3 within half a second of the 20-second song, not the length of the
        // 1-second voice.
        assertEquals(20.0, Double.parseDouble(format[1]), 0.5);
        assertEquals(View.VISIBLE, visibility(screen, R.id.start_mixing));
        assertEquals(View.GONE, visibility(screen, R.id.stop_mixing));
    }

    @Test
    public void stopMixingAndBackEndARunningMix() throws Exception {
        // A 600-second song keeps ffmpeg busy long enough for the stop click to land while it is
        // still running.
        File song = Device.sound(new File(storage, "long.wav"), 600);
        File voice = Device.sound(new File(storage, "voice.wav"), 1);
        edit_voice screen = open(song.getPath(), voice.getPath(), 600000);
        screen.findViewById(R.id.start_mixing).performClick();
        screen.findViewById(R.id.stop_mixing).performClick();
        // Stop must end the ffmpeg run before the click returns.
        assertFalse(ffmpeg.isFFmpegCommandRunning());
        assertEquals(View.VISIBLE, visibility(screen, R.id.start_mixing));
        assertEquals(View.GONE, visibility(screen, R.id.stop_mixing));
        // The stop toast is read only after a short wait and a run of the main looper, which lets
        // the posted message arrive.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mixing Stoped", ShadowToast.getTextOfLatestToast());
        // A stopped mix must not open a viewer for a result.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.start_mixing).performClick();
        // Back during a running mix must end it as well.
        screen.onBackPressed();
        assertFalse(ffmpeg.isFFmpegCommandRunning());
    }

    @Test
    public void failedMixIsTold() throws Exception {
        File song = Device.sound(new File(storage, "song.wav"), 1);
        // The voice path names no file, so ffmpeg fails and the test expects the failure toast.
        open(song.getPath(), new File(storage, "missing.mp3").getPath(), 1000)
                .findViewById(R.id.start_mixing).performClick();
        Device.idleUntil(() -> !ffmpeg.isFFmpegCommandRunning());
        assertEquals("Fail to Mix Use Another ", ShadowToast.getTextOfLatestToast());

        // No track stored: the player cannot read it, so it has no length, and the mix fails.
        edit_voice screen = open("", song.getPath(), 1000);
        // Setting the provider after the screen is built but before the click means the player
        // gets no media info for the empty path, so the click first toasts "No Duration".
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        screen.findViewById(R.id.start_mixing).performClick();
        assertEquals("No Duration", ShadowToast.getTextOfLatestToast());
        Device.idleUntil(() -> !ffmpeg.isFFmpegCommandRunning());
        assertEquals("Fail to Mix Use Another ", ShadowToast.getTextOfLatestToast());
    }
}
