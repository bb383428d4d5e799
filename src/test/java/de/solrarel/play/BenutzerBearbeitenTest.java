/*
 * Tests the user and set editor, opened from the admin menu. Users and sets are written directly
 * to the database, and then the test uses the spinners, edits the fields and confirms the dialogs.
 * After each change it checks that the database and the spinner adapters both show the result.
 */
package de.solrarel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Adapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user and set editor, from the admin menu. */
public class BenutzerBearbeitenTest extends AppTest {

    /**
     * The editor is opened by clicking the menu button's text, as a person would.
     */
    static BenutzerBearbeitenActivity editor() {
        AdminMenue menue = adminMenue();
        klickAufText(menue, "Benutzer und Sets bearbeiten");
        return folge(menue, BenutzerBearbeitenActivity.class);
    }

    /**
     * Copies the adapter's items into a list so they can be compared with assertEquals.
     */
    static List<Object> eintraege(Adapter adapter) {
        List<Object> liste = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            liste.add(adapter.getItem(i));
        }
        return liste;
    }

    /**
     * Confirms the latest dialog; idling lets the work of its handler finish.
     */
    static void jaKlicken() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void benutzerAendernUndLoeschenSetAnsehenUndLoeschen() {
        DatenbankManager db = new DatenbankManager(login());
        // Anna is inserted with flag 1 and Ben with flag 0; in insertion order Ben is at spinner
        // index 1.
        db.insertNeuenBenutzer("Anna", "Alt", "Eva", "111", "", 1, "", "", "", "");
        db.insertNeuenBenutzer("Ben", "Berg", "Udo", "222", "", 0, "", "", "", "");
        db.kartensetTableErstellenNeu("Plan", new ArrayList<>(Arrays.asList("sddx1", "sddx2")),
                new ArrayList<>(Arrays.asList("Jacke holen", "mssx7")));

        BenutzerBearbeitenActivity bb = editor();
        bb.spinner.setSelection(1);
        idle();
        assertEquals("Ben", bb.vorname.getText().toString());
        assertEquals("Berg", bb.nachname.getText().toString());
        assertEquals("Udo", bb.kontakt.getText().toString());
        assertEquals("222", bb.telefon.getText().toString());
        // Ben's flag 0 shows as the swRB button being checked.
        assertTrue(bb.swRB.isChecked());

        bb.nachname.setText("Brenner");
        bb.farbeRB.setChecked(true);
        klick(bb, R.id.updateUserButton);
        assertEquals("Update erfolgreich", toast());
        // The stored row reads back as id, first name, last name, contact, phone and the flag as
        // the string "1"; id 2 is expected for the second user inserted.
        assertEquals(Arrays.asList(2, "Ben", "Brenner", "Udo", "222", "1"), db.einenUsersAuslesen("Ben"));

        // Ben is selected again, and the looper idled, so the fields hold Ben's data before the
        // delete.
        bb.spinner.setSelection(1);
        idle();
        klickAufText(bb, "Benutzer löschen");
        jaKlicken();
        // After the delete, the database, the spinner and the fields all show only Anna.
        assertEquals(Arrays.asList("Anna"), db.alleUsersAuslesen());
        assertEquals(Arrays.asList("Anna"), eintraege(bb.spinner.getAdapter()));
        assertEquals("Anna", bb.vorname.getText().toString());

        bb.spinnerT.setSelection(eintraege(bb.spinnerT.getAdapter()).indexOf("Plan"));
        idle();
        // The set's recording marker appears in the list as the audio label.
        assertEquals(Arrays.asList("Jacke holen", "Audioaufnahme"), eintraege(bb.neueListe.getAdapter()));
        // After confirmation, this button deletes the chosen set: its table is dropped and its
        // name leaves both the set names and the spinner.
        klick(bb, R.id.dvDBzuruecksetzenBtn);
        jaKlicken();
        assertFalse(db.checkTable("Plan"));
        assertFalse(db.alleSetNamen().contains("Plan"));
        assertFalse(eintraege(bb.spinnerT.getAdapter()).contains("Plan"));

        klickAufText(bb, "Zurück");
        folge(bb, AdminMenue.class);
    }

    @Test
    public void umbenannterBenutzerIstWiederWaehlbarUndWirdGeloescht() {
        DatenbankManager db = new DatenbankManager(login());
        db.insertNeuenBenutzer("Karl", "Kern", "", "", "", 0, "", "", "", "");
        db.insertNeuenBenutzer("Lotte", "Lang", "", "", "", 1, "", "", "", "");
        BenutzerBearbeitenActivity bb = editor();
        bb.spinner.setSelection(1);
        idle();
        // The renamed first name replaces the old one in the spinner at the same index.
        bb.vorname.setText("Char Lotte");
        klick(bb, R.id.updateUserButton);
        assertEquals(Arrays.asList("Karl", "Char Lotte"), eintraege(bb.spinner.getAdapter()));

        // Switching away and back loads the row by its new name; the last name "Lang" proves that
        // Lotte's row was found.
        bb.spinner.setSelection(0);
        idle();
        bb.spinner.setSelection(1);
        idle();
        assertEquals("Lang", bb.nachname.getText().toString());
        klickAufText(bb, "Benutzer löschen");
        jaKlicken();
        assertEquals(Arrays.asList("Karl"), db.alleUsersAuslesen());
    }

    @Test
    public void ohneVornamenOderOhneBenutzerWirdNichtsGeaendert() {
        new DatenbankManager(login()).insertNeuenBenutzer("Anna", "Alt", "", "", "", 1, "", "", "", "");
        BenutzerBearbeitenActivity bb = editor();
        // With an empty first name, the update is refused with a toast and Anna stays stored.
        bb.vorname.setText("");
        klick(bb, R.id.updateUserButton);
        assertEquals("Bitte Vornamen angeben", toast());
        assertTrue(bb.dbM.checkBenutzer("Anna"));

        // An emptied last name is enough for the delete to report that no user is chosen; the
        // expected toast starts with a space.
        bb.nachname.setText("");
        klickAufText(bb, "Benutzer löschen");
        assertEquals(" Kein Benutzer gewählt", toast());
        assertTrue(bb.dbM.checkBenutzer("Anna"));
    }
}
