/*
 * Robolectric tests of the launcher screen. The first checks that the launcher intent resolves to
 * MainActivity. After the main looper runs, it checks that the ripple background animates, every
 * note view is selected, every sound icon has an animation and the ad banner logged a failed load.
 * The second clicks the start button twice: without permissions it only requests storage and
 * audio, and once both are granted it opens the mp3_list song screen.
 */
package in.infoo.djnamemixer;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.skyfishjy.library.RippleBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensMainScreenWithRippleNotesIconsAndBanner() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("in.infoo.djnamemixer");
        // Resolving through the package manager checks the manifest's launcher entry, rather than
        // only building MainActivity by hand.
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(MainActivity.class.getName(), entry.activityInfo.name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idling the main looper runs posted work, such as animation starts and the ad callback,
        // before the assertions read their results.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((RippleBackground) main.findViewById(R.id.content)).isRippleAnimationRunning());
        int[] notes = {R.id.note1, R.id.note2, R.id.note3, R.id.note4, R.id.note5, R.id.note6, R.id.note7, R.id.note8, R.id.note9};
        for (int note : notes) assertTrue(main.findViewById(note).isSelected());
        int[] icons = {R.id.sound1, R.id.sound2, R.id.sound1_2, R.id.sound2_2, R.id.sound1_3, R.id.sound2_3,
                R.id.sound1_4, R.id.sound2_4, R.id.sound1_5, R.id.sound2_5, R.id.sound1_6, R.id.sound2_6,
                R.id.sound1_7, R.id.sound2_7, R.id.sound1_8, R.id.sound2_8, R.id.sound1_9, R.id.sound2_9};
        for (int icon : icons) assertNotNull(main.findViewById(icon).getAnimation());
        // The banner asked for an ad: the stand-in answered that none loaded, and the app logged it.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("onAdFailedToLoad")));
    }

    @Test
    public void startAsksForPermissionsFirstThenOpensSongList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start_mixing).performClick();
        // The request must name write-storage first and record-audio second, in exactly that
        // order.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The only screen it opened is the system's permission dialog.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // A second call returns null, which proves the click queued no other activity, mp3_list
        // included, before permission was granted.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Granting both permissions to the application makes the next click take the permitted
        // path.
        shadowOf(main.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        main.findViewById(R.id.start_mixing).performClick();
        assertEquals(mp3_list.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
