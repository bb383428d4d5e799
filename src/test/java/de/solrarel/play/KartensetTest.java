/*
 * Tests the set builder on three cards that dreiKarten stores before each test: sddx1 to sddx3,
 * with red, green and blue images and the instructions "Karte 1", "mssx2" and "Karte 3". auswahl
 * opens the card picker from the admin menu. ordnen clicks grid cells by position and moves on to
 * the ordering list. speichern names the set, picks its kind by radio button and saves. ziehen and
 * wischen send raw touch events to the RecyclerView and advance the main looper between them, so
 * drag and swipe handling sees a finger move over time. The tests check the order and instructions
 * that reach the database or the print job, and the names and empty choices that the screens
 * refuse.
 */
package de.solrarel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The set builder: card picker, drag-to-order list, save and print. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
public class KartensetTest extends AppTest {

    /** The host's print service: it takes the job and prints nothing. */
    @Implements(PrintManager.class)
    public static class Druckdienst {
        /**
         * Set by the last print call and read by druckenGibtDieKartenInIhrerReihenfolgeWeiter.
         * They are static so the test can read them without holding the shadow instance.
         */
        static String auftrag;
        static PrintDocumentAdapter inhalt;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            auftrag = name;
            inhalt = adapter;
            return null;
        }
    }

    /**
     * Opened on the login activity before each test; the tests read saved sets back through it.
     */
    DatenbankManager db;
    /**
     * Image colour per card, indexed by card number minus one: sddx1 red, sddx2 green, sddx3 blue.
     * The print test tells the cards apart by these colours.
     */
    static final int[] FARBEN = {Color.RED, Color.GREEN, Color.BLUE};

    @Before
    public void dreiKarten() throws Exception {
        db = new DatenbankManager(login());
        for (int i = 1; i <= 3; i++) {
            // Card 2 gets mssx2, an instruction in the form of a recording name; cards 1 and 3 get
            // the plain texts "Karte 1" and "Karte 3".
            db.insertNeueKarte("sddx" + i, i == 2 ? "mssx2" : "Karte " + i);
            bild("sddx" + i, FARBEN[i - 1]);
        }
    }

    static SDkartensetErstellenActivity auswahl() {
        AdminMenue menue = adminMenue();
        klickAufText(menue, "Kartenset erstellen");
        return folge(menue, SDkartensetErstellenActivity.class);
    }

    /**
     * Clicks grid cells at the given positions in the given order, so ordnen(2, 0) picks sddx3 and
     * then sddx1. The counter must show how many positions were given before Weiter leads on to
     * the ordering list.
     */
    static ListViewDraggingAnimation ordnen(int... karten) {
        SDkartensetErstellenActivity auswahl = auswahl();
        for (int karte : karten) {
            auswahl.sdGrid.performItemClick(auswahl.sdGrid.getChildAt(karte), karte, karte);
        }
        assertEquals(String.valueOf(karten.length), auswahl.anzahlSDkarten.getText().toString());
        klickAufText(auswahl, "Weiter");
        return folge(auswahl, ListViewDraggingAnimation.class);
    }

    /**
     * art is a radio button id such as R.id.aufgabenRB. The caller reads the outcome from the
     * toast or the database.
     */
    static void speichern(ListViewDraggingAnimation liste, int art, String name) {
        ((EditText) liste.findViewById(R.id.setNameET)).setText(name);
        liste.rg.check(art);
        klick(liste, R.id.sortedSetSave);
    }

    /**
     * Sends one touch event at (x, y) stamped with the current uptime, then advances the main
     * looper by 20 ms. Each event therefore lands at a later time, and posted work runs between
     * events.
     */
    static void beruehre(RecyclerView liste, int aktion, float x, float y) {
        long jetzt = SystemClock.uptimeMillis();
        liste.dispatchTouchEvent(MotionEvent.obtain(jetzt, jetzt, aktion, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Long press on a row, then drag it up by whole rows, as a finger would. */
    static void ziehen(RecyclerView liste, int zeile, int zeilenHoch) {
        // Starts at the row's centre. The finger moves up in tenths of a row height, so a drag two
        // rows up takes 20 moves.
        View view = liste.getChildAt(zeile);
        float x = view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        beruehre(liste, MotionEvent.ACTION_DOWN, x, y);
        // Holds the finger down past the long-press timeout plus 100 ms, so the press counts as a
        // long press before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int schritt = 1; schritt <= zeilenHoch * 10; schritt++) {
            beruehre(liste, MotionEvent.ACTION_MOVE, x, y - schritt * view.getHeight() / 10f);
        }
        // The drop needs the row a little past the target's top; there the list would scroll
        // up on every frame while the finger stays, so the finger lifts at once.
        float ueber = y - (zeilenHoch + 0.3f) * view.getHeight();
        long jetzt = SystemClock.uptimeMillis();
        liste.dispatchTouchEvent(MotionEvent.obtain(jetzt, jetzt, MotionEvent.ACTION_MOVE, x, ueber, 0));
        liste.dispatchTouchEvent(MotionEvent.obtain(jetzt, jetzt, MotionEvent.ACTION_UP, x, ueber, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Swipe a row sideways off the list. */
    static void wischen(RecyclerView liste, int zeile) {
        View view = liste.getChildAt(zeile);
        float y = view.getTop() + view.getHeight() / 2f;
        // Starts 10 px from the left edge and moves right in tenths of the row width, so the row
        // travels its full width before the finger lifts at the right edge.
        beruehre(liste, MotionEvent.ACTION_DOWN, 10, y);
        for (int schritt = 1; schritt <= 10; schritt++) {
            beruehre(liste, MotionEvent.ACTION_MOVE, 10 + schritt * view.getWidth() / 10f, y);
        }
        beruehre(liste, MotionEvent.ACTION_UP, view.getWidth(), y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void ziehenWischenUndAlsArbeitsplanSpeichern() {
        ListViewDraggingAnimation liste = ordnen(0, 1, 2);
        // Row 2 (sddx3), dragged up two rows, lands first: sddx1, sddx2, sddx3 becomes sddx3,
        // sddx1, sddx2. Swiping row 1 then removes sddx1.
        ziehen(liste.recV, 2, 2);
        assertEquals(Arrays.asList("sddx3", "sddx1", "sddx2"), liste.adapter.getmItems());
        wischen(liste.recV, 1);
        assertEquals(Arrays.asList("sddx3", "sddx2"), liste.adapter.getmItems());

        // "Morgen plan" is stored as "Morgen_plan", with the space turned into an underscore. The
        // instructions follow the reordered images.
        speichern(liste, R.id.aufgabenRB, "Morgen plan");
        assertEquals("Arbeitsplan wurde erstellt", toast());
        assertEquals(Arrays.asList("sddx3", "sddx2"), db.spinnerBilderLaden("Morgen_plan"));
        assertEquals(Arrays.asList("Karte 3", "mssx2"), db.spinnerAnweisungenLaden("Morgen_plan"));
        assertTrue(db.alleSetNamen().contains("Morgen_plan"));
        folge(liste, AdminMenue.class);
    }

    @Test
    public void abgewaehlteKarteNimmtIhreEigeneAnweisungMit() {
        // sddx4 gets the same instruction as sddx1.
        db.insertNeueKarte("sddx4", "Karte 1");
        SDkartensetErstellenActivity auswahl = auswahl();
        // Positions 0, 1, 3, 3: the second click on sddx4 deselects it. That must remove sddx4's
        // own "Karte 1" and not the equal text belonging to sddx1.
        for (int karte : new int[]{0, 1, 3, 3}) {
            auswahl.sdGrid.performItemClick(auswahl.sdGrid.getChildAt(karte), karte, karte);
        }
        klickAufText(auswahl, "Weiter");
        ListViewDraggingAnimation liste = folge(auswahl, ListViewDraggingAnimation.class);
        assertEquals(Arrays.asList("sddx1", "sddx2"), liste.adapter.getmItems());
        assertEquals(Arrays.asList("Karte 1", "mssx2"), liste.adapter.getmAnweises());
    }

    @Test
    public void tagesablaufUndKartenboard() {
        // ordnen(1, 0) gives "Tag" the order sddx2, sddx1. Each kind of set must then appear only
        // in its own name list.
        speichern(ordnen(1, 0), R.id.tagesablaufRB, "Tag");
        speichern(ordnen(2), R.id.kommboardRB, "Board");
        assertEquals(Arrays.asList("Tag"), db.alleTagesablaufNamen());
        assertEquals(Arrays.asList("sddx2", "sddx1"), db.spinnerBilderLaden("Tag"));
        assertEquals(Arrays.asList("Board"), db.alleKommboardNamen());
        assertEquals(Arrays.asList("sddx3"), db.spinnerBilderLaden("Board"));
    }

    @Test
    public void leererVergebenerUndGeschuetzterNameWerdenAbgelehnt() {
        ListViewDraggingAnimation liste = ordnen(0);
        speichern(liste, R.id.aufgabenRB, "");
        assertEquals("Bitte einen Namen angeben.", toast());
        // "Buchstaben" in two letter cases, and "SOLRAREL_abc" against the shipped Solrarel_ABC,
        // are all refused as existing names, so the comparison ignores case. The assert message
        // names the attempt that failed.
        for (String name : new String[]{"Buchstaben", "buchstaben", "SOLRAREL_abc"}) {
            speichern(liste, R.id.aufgabenRB, name);
            assertEquals(name, "Tabelle existiert bereits. Bitte anderen Namen wählen", toast());
        }
        // None of the refused attempts added a set, and the ordering screen stays open for another
        // try.
        assertEquals(Arrays.asList("Solrarel_ABC"), db.alleSetNamen());
        assertFalse(liste.isFinishing());
    }

    @Test
    public void ohneAuswahlGehtEsNichtWeiter() {
        SDkartensetErstellenActivity auswahl = auswahl();
        klickAufText(auswahl, "Weiter");
        assertEquals("Bitte mindestens 1 Karte wählen", toast());
        // An empty choice shows a toast and starts no activity.
        assertNull(shadowOf(auswahl).getNextStartedActivity());
    }

    @Test
    public void abbrechenGibtDieAuswahlZurueck() {
        ListViewDraggingAnimation liste = ordnen(2, 0);
        // Cancel goes back to the picker with the earlier choice: two cards counted, and cells 0
        // and 2 marked by a background on their image while cell 1 has none.
        klickAufText(liste, "Abbrechen");
        SDkartensetErstellenActivity auswahl = folge(liste, SDkartensetErstellenActivity.class);
        assertEquals("2", auswahl.anzahlSDkarten.getText().toString());
        GridView grid = auswahl.sdGrid;
        assertNotNull(grid.getChildAt(0).findViewById(R.id.gridImageView).getBackground());
        assertNull(grid.getChildAt(1).findViewById(R.id.gridImageView).getBackground());
        assertNotNull(grid.getChildAt(2).findViewById(R.id.gridImageView).getBackground());
    }

    @Test
    @Config(shadows = Druckdienst.class)
    public void druckenGibtDieKartenInIhrerReihenfolgeWeiter() throws Exception {
        ListViewDraggingAnimation liste = ordnen(2, 0);
        speichern(liste, R.id.printRB, "Aushang");
        // The set name becomes the print job's name.
        assertEquals("Aushang", Druckdienst.auftrag);
        Bitmap seite = null;
        // The page is taken by reflection from a Bitmap field declared by the adapter's class. If
        // there are several, the last one wins.
        for (Field feld : Druckdienst.inhalt.getClass().getDeclaredFields()) {
            if (feld.getType() == Bitmap.class) {
                feld.setAccessible(true);
                seite = (Bitmap) feld.get(Druckdienst.inhalt);
            }
        }
        // Two cards make a page two rows of KartenDrucken.ZEILE pixels high, one card per row.
        assertEquals(2 * KartenDrucken.ZEILE, seite.getHeight());
        List<Integer> farben = new ArrayList<>();
        for (int zeile = 0; zeile < 2; zeile++) {
            // Samples the centre of the first ZEILE square in each row and maps strong red or
            // strong blue to its constant. For ordnen(2, 0), sddx3 (blue) must therefore be
            // printed above sddx1 (red).
            int farbe = seite.getPixel(KartenDrucken.ZEILE / 2, zeile * KartenDrucken.ZEILE + KartenDrucken.ZEILE / 2);
            farben.add(Color.red(farbe) > 200 ? Color.RED : Color.blue(farbe) > 200 ? Color.BLUE : farbe);
        }
        assertEquals(Arrays.asList(Color.BLUE, Color.RED), farben);
        folge(liste, AdminMenue.class);
    }
}
