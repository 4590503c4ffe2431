package in.infoo.djnamemixer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The parts of a device that Robolectric lacks, made as the device would make them. */
class Device {
    /** Makes a real sound file with the machine's ffmpeg, as a microphone or engine would. */
    static File sound(File file, double seconds) throws Exception {
        file.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:sample_rate=44100:duration=" + seconds, "-ac", "1", file.getPath())
                .redirectErrorStream(true).start();
        if (p.waitFor() != 0) throw new AssertionError(new String(p.getInputStream().readAllBytes()));
        return file;
    }

    /** Runs the main looper until the condition holds, as time passes on a device. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The app's data folder, which a device makes when it installs the app. */
    static void appDataFolder() {
        new File("/data/data/in.infoo.djnamemixer").mkdirs();
    }

    /** The device's MediaStore, holding these music rows: _data, album, artist, duration, title. */
    static MediaStore mediaStore(String[]... rows) {
        MediaStore store = Robolectric.setupContentProvider(MediaStore.class, "media");
        store.rows = rows;
        return store;
    }

    public static class MediaStore extends ContentProvider {
        String[][] rows;
        String selection, sortOrder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            this.selection = selection;
            this.sortOrder = sortOrder;
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "album", "artist", "duration", "title", "is_music"});
            for (String[] row : rows) {
                cursor.addRow(new Object[]{row[0], row[1], row[2], row[3], row[4], 1});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
