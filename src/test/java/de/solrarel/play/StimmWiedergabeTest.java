/*
 * Tests the voice recorder screen opened by the login screen's Rekorder button. On opening, the
 * screen requests the permissions in PERMISSIONS; tests grant them by calling
 * onRequestPermissionsResult with request code 112, after which the SolrarelPlay folder exists.
 * aufnehmen runs the shared recording helper with this screen's start and stop buttons and
 * requires back to be clickable afterwards. The tests cover recording, playback, keeping and
 * discarding, a failed recording, the explanation dialog after a refusal, and asking again when
 * only storage is granted.
 */
package de.solrarel.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The voice recorder, from the login screen's start button. */
public class StimmWiedergabeTest extends AppTest {

    static StimmWiedergabeActivity rekorder(MainActivityLogin login) {
        klickAufText(login, "Rekorder");
        return folge(login, StimmWiedergabeActivity.class);
    }

    static File aufnehmen(StimmWiedergabeActivity rekorder) throws Exception {
        File datei = aufnehmen(rekorder, R.id.aufnahmeStartBTN, R.id.aufnahmeStopBTN, () -> rekorder.recorder);
        assertTrue(rekorder.backBTN.isClickable());
        return datei;
    }

    @Test
    public void aufnehmenAbspielenBehaltenUndVerwerfen() throws Exception {
        StimmWiedergabeActivity rekorder = rekorder(login());
        // Opening the screen requests every permission in PERMISSIONS at once.
        assertArrayEquals(rekorder.PERMISSIONS, shadowOf(rekorder).getLastRequestedPermission().requestedPermissions);
        rekorder.onRequestPermissionsResult(112, rekorder.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(extern("SolrarelPlay").isDirectory());

        // Keep stays disabled until a recording exists.
        assertFalse(rekorder.swSaveBTN.isClickable());
        File behalten = aufnehmen(rekorder);
        assertTrue(rekorder.swSaveBTN.isClickable());

        // ShadowMediaPlayer needs media info for a source before it can play it, so the file is
        // registered with a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(behalten.getPath()), new ShadowMediaPlayer.MediaInfo(300, 0));
        klick(rekorder, R.id.aufnahmeWiedergabeBTN);
        assertTrue(rekorder.mPlayer.isPlaying());

        // Keeping moves OUTPUT_FILE to a new path, so the next recording goes to another file, and
        // disables keep again.
        klick(rekorder, R.id.swSaveBTN);
        assertNotEquals(behalten.getPath(), rekorder.OUTPUT_FILE);
        assertFalse(rekorder.swSaveBTN.isClickable());

        // A recording that is not kept is deleted on back while the kept one remains, and back
        // returns to the login screen.
        File verworfen = aufnehmen(rekorder);
        klick(rekorder, R.id.rekorderBackbtn);
        assertFalse(verworfen.exists());
        assertTrue(behalten.exists());
        folge(rekorder, MainActivityLogin.class);
    }

    @Test
    public void nachAblehnungErklaertDerDialogUndFragtErneut() {
        MainActivityLogin login = login();
        // With an explanation due for storage, opening the screen shows a dialog and requests
        // nothing yet. Its positive button then sends the same full request.
        shadowOf(login.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        StimmWiedergabeActivity rekorder = rekorder(login);
        assertNull(shadowOf(rekorder).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(rekorder.PERMISSIONS, shadowOf(rekorder).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    @Config(shadows = Mikrofon.class)
    public void fehlgeschlageneAufnahmeSperrtDenRekorderNicht() {
        StimmWiedergabeActivity rekorder = rekorder(login());
        rekorder.onRequestPermissionsResult(112, rekorder.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With the Mikrofon shadow, fehlgeschlageneAufnahmen runs with this screen's buttons and
        // the SolrarelPlay folder to show that a failed recording leaves the recorder usable.
        fehlgeschlageneAufnahmen(rekorder, R.id.aufnahmeStartBTN, R.id.aufnahmeStopBTN, extern("SolrarelPlay"));
    }

    @Test
    public void ohneMikrofonRechtWirdErneutGefragt() {
        MainActivityLogin login = login();
        // Only storage is granted, so the missing microphone permission makes the screen request
        // the whole PERMISSIONS set again.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StimmWiedergabeActivity rekorder = rekorder(login);
        assertArrayEquals(rekorder.PERMISSIONS, shadowOf(rekorder).getLastRequestedPermission().requestedPermissions);
    }
}
