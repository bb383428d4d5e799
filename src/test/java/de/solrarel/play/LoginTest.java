/*
 * Starts from the login screen and checks where each entered name leads: a stored user goes on to
 * the task player, an admin name goes to the admin menu, and unknown or blank names get a toast
 * and no new screen. It also opens the info dialog and checks which activity each button of the
 * start screen and the admin menu launches, reading the started intents from the activity's
 * shadow.
 */
package de.solrarel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Login, info dialog and the admin menu. */
public class LoginTest extends AppTest {

    @Test
    public void bekannterBenutzerGehtZumAufgabenspieler() {
        MainActivityLogin login = login();
        // The user is stored as "Abcde". Logging in as "abc De" shows that the match ignores case
        // and spaces, while the greeting and the player use the stored spelling.
        new DatenbankManager(login).insertNeuenBenutzer("Abcde", "", "", "", "", 0, "", "", "", "");

        anmelden(login, "abc De");

        assertEquals("Willkommen Abcde", toast());
        AufgabenFunktionActivity spieler = folge(login, AufgabenFunktionActivity.class);
        assertEquals("Abcde", spieler.eingeloggter);
        // The login screen finishes once the player starts.
        assertTrue(login.isFinishing());
    }

    @Test
    public void adminNameInJederSchreibweiseOeffnetDasAdminMenue() {
        MainActivityLogin login = login();
        // Mixed case with a trailing space still counts as the admin name.
        anmelden(login, "aDmIn ");
        folge(login, AdminMenue.class);
    }

    @Test
    public void unbekannterOderLeererName() {
        MainActivityLogin login = login();
        anmelden(login, "Niemand");
        assertEquals("Benutzer nicht bekannt", toast());
        // A name of only spaces counts as empty and gets its own message. Neither attempt starts
        // an activity.
        anmelden(login, "   ");
        assertEquals("Bitte einen Namen angeben", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void infoDialog() {
        MainActivityLogin login = login();
        klickAufText(login, "Info");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().startsWith("Solrarel"));
    }

    @Test
    public void knoepfeDesStartbildschirmsUndDesAdminMenues() {
        MainActivityLogin login = login();
        klickAufText(login, "Rekorder");
        folge(login, StimmWiedergabeActivity.class);

        login = login();
        klickAufText(login, "Admin");
        AdminMenue menue = folge(login, AdminMenue.class);

        Object[][] knoepfe = {
                {"Benutzer und Sets bearbeiten", BenutzerBearbeitenActivity.class},
                {"Karte erstellen", KarteErstellenActivity.class},
                {"Eigene Karten verwalten", EigeneKartenVerwalten.class},
                {"Kartenset erstellen", SDkartensetErstellenActivity.class},
                {"Zurück", MainActivityLogin.class}};
        // All five buttons are clicked on the same menu. Each click is checked against the next
        // started intent by class name, and "Zurück" must lead back to the login screen.
        for (Object[] knopf : knoepfe) {
            klickAufText(menue, (String) knopf[0]);
            assertEquals(((Class<?>) knopf[1]).getName(),
                    shadowOf(menue).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
