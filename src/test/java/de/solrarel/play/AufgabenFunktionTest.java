/*
 * Tests the task player as reached through a user's login. Each test inserts a user with a colour
 * flag and lets the login screen open AufgabenFunktionActivity. The first test chooses a set in
 * the spinner, steps forward and back through the cards, and checks the shown text, the spoken
 * text, the picture and the audio playback. The second test checks the display for a user stored
 * with flag 0.
 */
package de.solrarel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

/** The task player, from a user's login. */
public class AufgabenFunktionTest extends AppTest {

    /**
     * The user is inserted through the login screen's own database before anmelden, so the login
     * finds the name.
     */
    static AufgabenFunktionActivity anmeldenAls(String name, int farbe) {
        MainActivityLogin login = login();
        new DatenbankManager(login).insertNeuenBenutzer(name, "", "", "", "", farbe, "", "", "", "");
        anmelden(login, name);
        return folge(login, AufgabenFunktionActivity.class);
    }

    static void waehle(AufgabenFunktionActivity spieler, String set) {
        // Idling before and after the selection lets the spinner's adapter fill and its selection
        // listener run on the main looper.
        idle();
        spieler.setSpinner.setSelection(spieler.adapter.getPosition(set));
        idle();
    }

    static String anweisung(AufgabenFunktionActivity spieler) {
        return ((TextView) spieler.findViewById(R.id.afAnweisungTV)).getText().toString();
    }

    static String gesprochen(AufgabenFunktionActivity spieler) {
        // The speech shadow keeps only the last spoken text, which is why the test clears it
        // before checking that a step speaks again.
        return shadowOf(spieler.tts).getLastSpokenText();
    }

    @Test
    public void eigenesSetDurchspielen() throws Exception {
        DatenbankManager db = new DatenbankManager(login());
        bild("sddx1", Color.RED);
        bild("sddx2", Color.BLUE);
        String aufnahme = extern("SolrarelMini/Audio/mssx01.3gpp").getPath();
        // Registers a 500 ms duration for the recording's path so the shadow player can prepare
        // it; no file is written.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(aufnahme), new ShadowMediaPlayer.MediaInfo(500, 0));
        // The set "Morgen" has two cards, and the second instruction is a recording marker.
        db.kartensetTableErstellenNeu("Morgen", new ArrayList<>(Arrays.asList("sddx1", "sddx2")),
                new ArrayList<>(Arrays.asList("Hände waschen", "mssx01")));

        AufgabenFunktionActivity spieler = anmeldenAls("Lea", 1);
        // A user with flag 1 gets a picture as the background.
        assertTrue(spieler.aufgabenLayout.getBackground() instanceof BitmapDrawable);
        waehle(spieler, "Morgen");

        klick(spieler, R.id.afWeiterBTN);
        assertEquals("Hände waschen", anweisung(spieler));
        assertEquals("Hände waschen", gesprochen(spieler));
        // The 0x202020 tolerance allows for the colour shift that JPEG compression causes in the
        // red picture.
        assertEquals(Color.RED, ((BitmapDrawable) spieler.karteIV.getDrawable()).getBitmap().getPixel(20, 20), 0x202020);

        // Clearing the text means the check after the step back proves that step speaks again.
        shadowOf(spieler.tts).clearLastSpokenText();
        klick(spieler, R.id.afWeiterBTN);
        assertEquals("Audioaufnahme", anweisung(spieler));
        assertEquals(DataSource.toDataSource(aufnahme), shadowOf(spieler.mPlayer).getDataSource());
        assertTrue(spieler.mPlayer.isPlaying());

        klick(spieler, R.id.schrittZurueckBTN);
        assertEquals("Hände waschen", anweisung(spieler));
        assertEquals("Hände waschen", gesprochen(spieler));
        shadowOf(spieler.tts).clearLastSpokenText();
        // After another clear, the repeat button speaks the current instruction once more.
        klick(spieler, R.id.anweisungAusgebenBTN);
        assertEquals("Hände waschen", gesprochen(spieler));

        // From the first card, two steps lead past the last card to the end view: the instruction
        // is hidden, a picture is shown and the again button appears.
        klick(spieler, R.id.afWeiterBTN);
        klick(spieler, R.id.afWeiterBTN);
        assertEquals(View.GONE, spieler.anweisungTV.getVisibility());
        assertNotNull(spieler.superView.getDrawable());
        assertEquals(View.VISIBLE, spieler.nochmalBTN.getVisibility());

        // "Nochmal" hides its button, and the next step starts again at the first card.
        klick(spieler, R.id.afNochmalBTN);
        assertEquals(View.GONE, spieler.nochmalBTN.getVisibility());
        klick(spieler, R.id.afWeiterBTN);
        assertEquals("Hände waschen", anweisung(spieler));

        // Switching to the set Solrarel_ABC restarts the player on that set, whose first two cards
        // are "A" and "B".
        waehle(spieler, "Solrarel_ABC");
        klick(spieler, R.id.afWeiterBTN);
        assertEquals("A", gesprochen(spieler));
        assertNotNull(((BitmapDrawable) spieler.karteIV.getDrawable()).getBitmap());
        klick(spieler, R.id.afWeiterBTN);
        assertEquals("B", anweisung(spieler));

        // The back button opens the login screen.
        klick(spieler, R.id.afBackBTN);
        folge(spieler, MainActivityLogin.class);
    }

    @Test
    public void schwarzWeissBenutzerSiehtGrau() {
        AufgabenFunktionActivity spieler = anmeldenAls("Tom", 0);
        // With flag 0, the background is white at zero alpha and the card image gets a colour
        // filter.
        assertEquals(0x00FFFFFF, ((ColorDrawable) spieler.aufgabenLayout.getBackground()).getColor());
        assertNotNull(((ImageView) spieler.findViewById(R.id.afKarteIV)).getColorFilter());
    }
}
