/*
 * Tests own-card management, opened from the admin menu. The main test stores three own cards as
 * database rows and picture files, plus a set that uses two of them. It then taps and long-presses
 * the grid, edits an instruction, records audio and imports a picture. After each step it checks
 * the database, the set table, the files and the grid count.
 */
package de.solrarel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Own-card management, from the admin menu. */
public class EigeneKartenVerwaltenTest extends AppTest {

    static EigeneKartenVerwalten verwaltung() {
        AdminMenue menue = adminMenue();
        klickAufText(menue, "Eigene Karten verwalten");
        return folge(menue, EigeneKartenVerwalten.class);
    }

    /**
     * Clicks the grid child at that position with the id equal to the position, then idles so the
     * click handler runs.
     */
    static void tippe(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /**
     * Calls the grid's long-click listener directly with the arguments a long press would give.
     */
    static void langDruecken(GridView grid, int position) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void auswaehlenLoeschenBearbeitenAufnehmenImportieren() throws Exception {
        DatenbankManager db = new DatenbankManager(login());
        for (String[] karte : new String[][]{{"sddx1", "Eins"}, {"sddx2", "Zwei"}, {"sddx3", "Drei"}}) {
            db.insertNeueKarte(karte[0], karte[1]);
            bild(karte[0], Color.GRAY);
        }
        db.kartensetTableErstellenNeu("Plan", new ArrayList<>(Arrays.asList("sddx1", "sddx3")),
                new ArrayList<>(Arrays.asList("Eins", "Drei")));

        EigeneKartenVerwalten ekv = verwaltung();
        // Each tap toggles a card: 0, 1 and 2 are selected and the second tap on 2 deselects it,
        // which leaves a count of 2.
        tippe(ekv.sdGrid, 0);
        tippe(ekv.sdGrid, 1);
        tippe(ekv.sdGrid, 2);
        tippe(ekv.sdGrid, 2);
        assertEquals("2", ekv.anzahlZahlTV.getText().toString());
        klick(ekv, R.id.ekvAuswahlLoeschenBTN);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After confirmation, the chosen cards leave the card list and the set, and their picture
        // files are deleted; only sddx3 remains.
        assertEquals(Arrays.asList("sddx3"), db.pfadeSDbilder());
        assertEquals(Arrays.asList("sddx3"), db.spinnerBilderLaden("Plan"));
        assertFalse(extern("SolrarelMini/Bilder/sddx1.jpg").exists());
        assertFalse(extern("SolrarelMini/Bilder/sddx2.jpg").exists());
        assertEquals(1, ekv.sdGrid.getAdapter().getCount());

        // A long press opens the in-layout dialog with the card's instruction; OK writes the new
        // text to the card list and the set and hides the dialog.
        langDruecken(ekv.sdGrid, 0);
        assertEquals(View.VISIBLE, ekv.dialogLL.getVisibility());
        assertEquals("Drei", ekv.ekvDialogET.getText().toString());
        ekv.ekvDialogET.setText("Drei neu");
        klick(ekv, R.id.ekvNeueAnweisungOKbtn);
        assertEquals(Arrays.asList("Drei neu"), db.sdAnweisungenAuslesen());
        assertEquals(Arrays.asList("Drei neu"), db.spinnerAnweisungenLaden("Plan"));
        assertEquals(View.GONE, ekv.dialogLL.getVisibility());

        langDruecken(ekv.sdGrid, 0);
        // The recording's file name, without ".3gpp", becomes the instruction once it is saved.
        String aufnahme = aufnehmen(ekv, R.id.ekvAufnahmeBTN, R.id.ekvAufnahmeStopBTN, () -> ekv.recorder)
                .getName().replace(".3gpp", "");
        klick(ekv, R.id.ekvAUfnahmeSpeichern);
        // Saving puts the audio label into the field, while OK stores the recording's name in the
        // set.
        assertEquals("Audioaufnahme", ekv.ekvDialogET.getText().toString());
        klick(ekv, R.id.ekvNeueAnweisungOKbtn);
        assertTrue(aufnahme.startsWith("mssx"));
        assertEquals(Arrays.asList(aufnahme), db.spinnerAnweisungenLaden("Plan"));

        // A card whose instruction is a recording cannot be edited, and the dialog stays hidden.
        langDruecken(ekv.sdGrid, 0);
        assertEquals("Bei Audioaufnahmen nicht möglich", toast());
        assertEquals(View.GONE, ekv.dialogLL.getVisibility());

        // After two clicks on views labelled "Importieren", the loose picture sddx9 is a card with
        // the instruction "neu".
        bild("sddx9", Color.YELLOW);
        klickAufText(ekv, "Importieren");
        klickAufText(ekv, "Importieren");
        assertEquals(Arrays.asList("sddx3", "sddx9"), db.pfadeSDbilder());
        assertEquals("neu", db.sdAnweisungenAuslesen().get(1));
        assertEquals(2, ekv.sdGrid.getAdapter().getCount());

        // Recording for the second card leaves the first card's recording file in place.
        langDruecken(ekv.sdGrid, 1);
        aufnehmen(ekv, R.id.ekvAufnahmeBTN, R.id.ekvAufnahmeStopBTN, () -> ekv.recorder);
        assertTrue(extern("SolrarelMini/Audio/" + aufnahme + ".3gpp").exists());
    }

    @Test
    @Config(shadows = Mikrofon.class)
    public void fehlgeschlageneAufnahmeSperrtNichtDieNaechste() throws Exception {
        // The Mikrofon shadow makes prepare fail in a missing folder and stop fail on an empty
        // file.
        new DatenbankManager(login()).insertNeueKarte("sddx1", "Eins");
        bild("sddx1", Color.GRAY);
        EigeneKartenVerwalten ekv = verwaltung();
        langDruecken(ekv.sdGrid, 0);
        // The Audio folder is deleted and then created again inside the helper to test both
        // failures in turn.
        fehlgeschlageneAufnahmen(ekv, R.id.ekvAufnahmeBTN, R.id.ekvAufnahmeStopBTN, extern("SolrarelMini/Audio"));
    }

    @Test
    public void ohneKartenUndOhneBilder() {
        // With no own cards, opening the screen shows a toast, and importing reports no pictures
        // whether the Bilder folder is empty or missing.
        EigeneKartenVerwalten ekv = verwaltung();
        assertEquals("Es wurden noch keine eigenen Karten erstellt.", toast());
        klickAufText(ekv, "Importieren");
        assertEquals("Keine Karten im Ordner 'Bilder'", toast());
        assertTrue(extern("SolrarelMini/Bilder").delete());
        klickAufText(ekv, "Importieren");
        assertEquals("Keine Karten im Ordner 'Bilder'", toast());
        // The back button opens the admin menu.
        klick(ekv, R.id.ekvBackBTN);
        folge(ekv, AdminMenue.class);
    }
}
