/*
 * Tests the song list (mp3_list) and the recordings screen that follows it. Songs come from a
 * Device.MediaStore provider whose rows each test sets, and some files are created empty under
 * external storage so the list can tell existing songs from gone ones. Tapping a song stores its
 * path in the "appDJNameMixer" preferences and shows a loading dialog. Once the main looper runs,
 * the app opens recordings with the path as an extra, and recordings previews the song and opens
 * one screen for each voice source.
 */
package in.infoo.djnamemixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    final File storage = Environment.getExternalStorageDirectory();

    /**
     * Creates the parent folders and an empty file, and leaves a file that already exists as it
     * is.
     */
    File file(String path) throws Exception {
        File f = new File(storage, path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /**
     * MixTest uses this too. The app data folder is made first because the list copies its clips
     * into it when it opens.
     */
    static mp3_list openList() {
        Device.appDataFolder();
        return Robolectric.buildActivity(mp3_list.class).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void songListShowsExistingMp3sAndPreparesFoldersAndClips() throws Exception {
        // Deleting the three clips first means the lengths checked below come from this opening's
        // copy.
        for (String clip : new String[]{"n", "30", "15"}) new File("/data/data/in.infoo.djnamemixer/" + clip + ".mp3").delete();
        String song = file("Music/song.mp3").getPath();
        // Only the first and last rows are shown: Gone has no file on disk and Wave is not an mp3.
        Device.MediaStore store = Device.mediaStore(
                new String[]{song, "Album", "Artist", "245000", "Title"},
                new String[]{new File(storage, "Music/gone.mp3").getPath(), "Album", "Artist", "1000", "Gone"},
                new String[]{file("Music/clip.wav").getPath(), "Album", "Artist", "1000", "Wave"},
                new String[]{file("Music/unscanned.mp3").getPath(), "Album", "Artist", null, "Unscanned"});
        mp3_list list = openList();

        ListView view = list.findViewById(R.id.list);
        assertEquals(2, view.getAdapter().getCount());
        View row = view.getAdapter().getView(0, null, view);
        assertEquals("Title", text(row, R.id.title));
        assertEquals("Artist", text(row, R.id.artist));
        // 245000 ms is 245 seconds, which is 4 minutes and 5 seconds, shown as "4:05".
        assertEquals("4:05", text(row, R.id.duration));
        // A row whose duration the scanner left empty still opens the list.
        assertEquals("0:00", text(view.getAdapter().getView(1, null, view), R.id.duration));
        // The list must ask for music only and sort by title ascending, with exactly these
        // strings.
        assertEquals("is_music!= 0", store.selection);
        assertEquals("title ASC", store.sortOrder);
        for (String dir : new String[]{"mic", "tts", "online"}) assertTrue(new File(storage, "DJNameMixer/" + dir).isDirectory());
        assertEquals(4407, new File("/data/data/in.infoo.djnamemixer/n.mp3").length());
        assertEquals(120390, new File("/data/data/in.infoo.djnamemixer/30.mp3").length());
        assertEquals(60413, new File("/data/data/in.infoo.djnamemixer/15.mp3").length());
    }

    @Test
    public void durationsShowHoursOnlyFromOneHour() {
        assertEquals("0:05", mp3_list.formateMilliSeccond(5000));
        // 3725000 ms is 3725 s: 1 hour leaves 125 s, which is 2 minutes and 5 seconds. Minutes are
        // not padded once hours show, while seconds always take two digits, which gives "1:2:05".
        // recordings_import formats the same way.
        assertEquals("1:2:05", mp3_list.formateMilliSeccond(3725000));
        assertEquals("1:2:05", recordings_import.formateMilliSeccond(3725000));
    }

    @Test
    public void tappingASongStoresItAndOpensRecordingsAfterTheAd() throws Exception {
        String song = file("Music/song.mp3").getPath();
        Device.mediaStore(new String[]{song, "Album", "Artist", "1000", "Title"});
        mp3_list list = openList();
        shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(0);

        SharedPreferences prefs = list.getSharedPreferences("appDJNameMixer", 0);
        assertEquals(song, prefs.getString("audioUrl", null));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The next screen must not open while the loading dialog is showing.
        assertNull(shadowOf(list).getNextStartedActivity());

        // Running the looper lets the posted step close the dialog and start recordings.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(recordings.class.getName(), next.getComponent().getClassName());
        assertEquals(song, next.getStringExtra("audioUrl"));
    }

    /**
     * Stores the song both in preferences and as the intent extra, as a tap on the list does, then
     * runs setup on recordings.
     */
    ActivityController<recordings> openRecordings(String song) {
        RuntimeEnvironment.getApplication().getSharedPreferences("appDJNameMixer", 0).edit().putString("audioUrl", song).commit();
        return Robolectric.buildActivity(recordings.class,
                new Intent().putExtra("audioUrl", song)).setup();
    }

    @Test
    public void selectedSongPlaysStopsAndIsReleasedOnBack() throws Exception {
        String song = file("Music/song.mp3").getPath();
        // Gives this exact path a 5-second length so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(5000, 0));
        recordings screen = openRecordings(song).get();
        // The label shows only the file name after the "Selected Audio - " prefix.
        assertEquals("Selected Audio - song.mp3", ((TextView) screen.findViewById(R.id.note1)).getText().toString());

        View play = screen.findViewById(R.id.play_audio_1), stop = screen.findViewById(R.id.stop_audio_1);
        play.performClick();
        assertTrue(screen.mp.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        stop.performClick();
        assertNull(screen.mp);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());

        play.performClick();
        MediaPlayer player = screen.mp;
        screen.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // Leaving without Back, as a rotation does, releases it too.
        ActivityController<recordings> rotated = openRecordings(song);
        rotated.get().findViewById(R.id.play_audio_1).performClick();
        player = rotated.get().mp;
        // Pausing, stopping and destroying without Back must also release the player.
        rotated.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void voiceSourceButtonsOpenTheirScreens() throws Exception {
        recordings screen = openRecordings(file("Music/song.mp3").getPath()).get();
        // Each row holds the button id, the activity the button must open, and the "url" extra it
        // must carry, or null for screens that take none. Both web buttons open recordings_online,
        // each with its own page address.
        Object[][] buttons = {
                {R.id.recording_1, recordingsMic.class, null},
                {R.id.recording_2, recordingsTTS.class, null},
                {R.id.recording_3, recordings_online.class, "http://apphost.example/myapps/voices/bestvoice.php?v=new"},
                {R.id.recording_4, recordings_import.class, null},
                {R.id.recording_5, recordings_online.class, "http://voices.apphost.example"}};
        for (Object[] b : buttons) {
            screen.findViewById((Integer) b[0]).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
            // A null expectation means the intent carries no "url" extra at all.
            assertEquals(b[2], next.getStringExtra("url"));
        }
    }
}
