/*
 * Each test starts from a fresh login screen's database with the user Mia inserted and her id read
 * back into uid. The tests call the database manager's methods directly, and they read raw columns
 * through helper where no reading method exists.
 */
package de.solrarel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Data rules of the shipped database that the screens rest on and do not reach themselves. */
public class DatenbankManagerTest extends AppTest {

    DatenbankManager db;
    int uid;

    @Before
    public void start() {
        db = new DatenbankManager(login());
        db.insertNeuenBenutzer("Mia", "Muster", "Eva", "0123", "", 1, "", "", "", "");
        // Several update methods take this id rather than the name.
        uid = db.idAuslesen("Mia");
    }

    @Test
    public void zaehlerHaengenAn() {
        // Counter columns append comma-terminated entries, so calls with 2 and then 5 store
        // "2,5,".
        db.updateQuizFehler(uid, 2);
        db.updateQuizFehler(uid, 5);
        db.updateKlickHS(uid, "1000");
        db.updateKlickHS(uid, "2500");
        // updateStimmung sets the single mood value read by checkStimmung, while StimmungData
        // collects each call as a list.
        db.updateStimmung(uid, 3);
        db.updateStimmungData(uid, 3);
        db.updateStimmungData(uid, 1);
        // The login date is stored as an int such as 260101 and read back unchanged.
        db.loginDateSaven(uid, 260101);

        Cursor c = db.helper.getReadableDatabase().rawQuery(
                "SELECT Quizfehler, KlickHS, StimmungData FROM AlleBenutzer WHERE _id = ?",
                new String[]{String.valueOf(uid)});
        assertTrue(c.moveToFirst());
        assertEquals("2,5,", c.getString(0));
        assertEquals("1000,2500,", c.getString(1));
        assertEquals("3,1,", c.getString(2));
        c.close();
        assertEquals(3, db.checkStimmung("Mia"));
        assertEquals(260101, db.loginDateAuslesen("Mia"));
        // A user without notes reads back as the id followed by three empty strings.
        assertEquals(Arrays.asList(uid, "", "", ""), db.notizenAuslesen("Mia"));
    }

    @Test
    public void ampelUndAdminname() {
        // The defaults are 5 and 10; ampelDBspeichern reports true, and the new pair replaces
        // them.
        assertEquals(Arrays.asList(5, 10), db.ampelWerteAuslese());
        assertTrue(db.ampelDBspeichern(3, 8));
        assertEquals(Arrays.asList(3, 8), db.ampelWerteAuslese());

        // The value written here is exactly what adminPasswortLesen returns.
        db.adminPasswortUpdaten("Chef");
        assertEquals("Chef", db.adminPasswortLesen());
    }

    @Test
    public void kategorieSucheFindetAlleSuchspalten() {
        // The shipped database has the single category "Buchstaben" with three cards; a lower-case
        // query finds its entry, and an unknown word gives an empty list.
        assertEquals(Arrays.asList("Buchstaben"), db.alleKategorienLaden());
        assertEquals(Arrays.asList("xyxzb"), db.searchAllTablesKartenNamen("Baum"));
        assertEquals(Arrays.asList("C"), db.searchAllTablesAnweisungen("creme"));
        assertEquals(Arrays.asList("xyxza", "xyxzb", "xyxzc"), db.spinnerBilderLaden("Buchstaben"));
        assertTrue(db.searchAllTablesKartenNamen("Zebra").isEmpty());
    }

    @Test
    public void tempUndTimerTabellen() {
        ArrayList<String> bilder = new ArrayList<>(Arrays.asList("sddx1", "sddx2"));
        ArrayList<String> anweisungen = new ArrayList<>(Arrays.asList("Eins", "Zwei"));
        // The temporary table is named after the set plus "tempTable", and a space in the set name
        // is allowed.
        db.tagTempTableErstellen("Mein Plan", bilder, anweisungen);
        assertTrue(db.checkTable("Mein PlantempTable"));
        assertEquals(anweisungen, db.spinnerAnweisungenLaden("Mein PlantempTable"));
        db.tagTempTableLoeschen("Mein Plan");
        assertFalse(db.checkTable("Mein PlantempTable"));

        // The timer table is named after the user plus "time"; a second call for the same user
        // replaces the pair, and values beyond the int range come back intact.
        db.tempTimerTableErstellen("Mia", 300, 1200);
        db.tempTimerTableErstellen("Mia", 1700000000000L, 1700000090000L);
        assertEquals(Arrays.asList(1700000000000L, 1700000090000L), db.tempTimeLesen("Miatime"));
        // A name with a hyphen and a space still yields a usable table.
        db.tempTimerTableErstellen("Mia-Sophie Lux", 60, 90);
        assertTrue(db.checkTable("Mia-Sophie Luxtime"));
        assertEquals(Arrays.asList(60L, 90L), db.tempTimeLesen("Mia-Sophie Luxtime"));
    }
}
