/*
 * Tests downloading from the web screen and listing voices on the import screen. The first test
 * serves a short body from a JDK HttpServer on a free local port and calls the WebView's download
 * listener directly. It waits for the toast, compares the saved bytes, and checks that
 * recordings_import lists the file. The second expects the failure toast for an unreachable
 * address. The third fills each DJNameMixer subfolder and two MediaStore rows, then checks the
 * import list's order, the copied clip, and what a tapped row stores and opens.
 */
package in.infoo.djnamemixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OnlineImportTest {
    final File storage = Environment.getExternalStorageDirectory();

    /**
     * Builds a fresh row for the position, with no recycled view or parent, and reads its title
     * text.
     */
    static String title(ListAdapter adapter, int position) {
        return ((TextView) adapter.getView(position, null, null).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void pageDownloadIsSavedInOnlineAndListedByImport() throws Exception {
        // recordings_online does not create this folder, so it must exist before the download.
        new File(storage, "DJNameMixer/online").mkdirs();
        byte[] voice = "a voice".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose any free port, and the chosen port is read back to build
        // the page address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/voices/", exchange -> {
            // The exact length goes in the header, so the body is exactly the 7 bytes of "a
            // voice".
            exchange.sendResponseHeaders(200, voice.length);
            exchange.getResponseBody().write(voice);
            exchange.close();
        });
        server.start();
        try {
            String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/voices/";
            recordings_online screen = Robolectric.buildActivity(recordings_online.class,
                    new Intent().putExtra("url", page)).setup().get();
            WebView web = screen.findViewById(R.id.webview);
            assertEquals(page, shadowOf(web).getLastLoadedUrl());

            // The content-disposition argument is empty, so URLUtil takes the name from the URL's
            // last path segment: ".../voices/dj_mike.mp3" gives dj_mike.mp3.
            shadowOf(web).getDownloadListener().onDownloadStart(page + "dj_mike.mp3", "", "", "audio/mpeg", voice.length);
            // The toast comes from the background thread through runOnUiThread, so it appears only
            // once the main looper runs.
            Device.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Saved dj_mike.mp3", ShadowToast.getTextOfLatestToast());
            assertArrayEquals(voice, Files.readAllBytes(new File(storage, "DJNameMixer/online/dj_mike.mp3").toPath()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
        recordings_import list = Robolectric.buildActivity(recordings_import.class).setup().get();
        // An online file appears with the "Online Voice - " prefix before its file name.
        assertEquals("Online Voice - dj_mike.mp3", title(((ListView) list.findViewById(R.id.list)).getAdapter(), 0));
    }

    @Test
    public void failedDownloadIsTold() throws Exception {
        // The test relies on nothing listening on local port 9, so opening the stream fails and
        // the catch sets the failure message.
        recordings_online screen = Robolectric.buildActivity(recordings_online.class,
                new Intent().putExtra("url", "http://127.0.0.1:9/")).setup().get();
        shadowOf((WebView) screen.findViewById(R.id.webview)).getDownloadListener()
                .onDownloadStart("http://127.0.0.1:9/x.mp3", "", "", "audio/mpeg", 1);
        Device.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importListsAppVoicesThenDeviceSongsAndHandsTheTappedOne() throws Exception {
        // The expected titles leave out mic/default.mp3 and tts/default.wav. The two Music files
        // appear through their MediaStore titles, not their file names.
        for (String f : new String[]{"online/o.mp3", "mic/default.mp3", "mic/m.mp3", "tts/default.wav", "tts/t.mp3", "Music/song.mp3", "Music/unscanned.mp3"}) {
            File file = new File(storage, "DJNameMixer/" + f);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        String song = new File(storage, "DJNameMixer/Music/song.mp3").getPath();
        // The second row's duration is null, and it must still be listed.
        Device.mediaStore(new String[]{song, "Album", "Artist", "61000", "Song"},
                new String[]{new File(storage, "DJNameMixer/Music/unscanned.mp3").getPath(), "Album", "Artist", null, "Unscanned"});
        Device.appDataFolder();
        // Deleting the clip first shows that opening the import screen copies it again.
        new File("/data/data/in.infoo.djnamemixer/15.mp3").delete();
        recordings_import screen = Robolectric.buildActivity(recordings_import.class).setup().get();

        ListView list = screen.findViewById(R.id.list);
        // App voices come first, in the order online, mic, tts, and device songs follow.
        String[] titles = {"Online Voice - o.mp3", "MIC Voice - m.mp3", "TTS Voice - t.mp3", "Song", "Unscanned"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], title(list.getAdapter(), i));

        assertEquals(60413, new File("/data/data/in.infoo.djnamemixer/15.mp3").length());

        // Row 1 is the mic take: tapping it must store its path as voiceUrl and open edit_voice.
        shadowOf(list).performItemClick(1);
        assertEquals(new File(storage, "DJNameMixer/mic/m.mp3").getPath(),
                screen.getSharedPreferences("appDJNameMixer", 0).getString("voiceUrl", null));
        assertEquals(edit_voice.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
