/*
 * Drives the card-making screen, reached from the admin menu, through Robolectric. Before each
 * test a content provider is registered under the media store authority. fotografieren plays the
 * camera by writing a green JPEG to the path that the screen's capture intent names. The tests
 * then check what saving a card leaves in the database, on external storage and in toasts: with
 * typed text, with a recording, after a failed recording, and the refusals when the image folder,
 * the instruction or the photo is missing.
 */
package de.solrarel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The card maker, from the admin menu. */
public class KarteErstellenTest extends AppTest {

    /**
     * Opens the admin menu, clicks the entry labelled "Karte erstellen" and returns the
     * KarteErstellenActivity that folge yields for that menu. Each test here starts with it.
     */
    static KarteErstellenActivity kartenmacher() {
        AdminMenue menue = adminMenue();
        klickAufText(menue, "Karte erstellen");
        return folge(menue, KarteErstellenActivity.class);
    }

    /**
     * The host's media store, which Android asks to scan the camera's output file before the
     * camera app starts; this one hands the file's own uri back.
     */
    public static class MedienSpeicher extends ContentProvider {
        @Override
        public Bundle call(String method, String pfad, Bundle extras) {
            Bundle antwort = new Bundle();
            antwort.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(pfad)));
            return antwort;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * query, getType, insert, delete and update answer null or 0 and change nothing; only call
         * gives a real answer.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs before every test, so that media store calls made while the screen launches the camera
     * reach MedienSpeicher.
     */
    @Before
    public void medienSpeicher() {
        Robolectric.setupContentProvider(MedienSpeicher.class, MediaStore.AUTHORITY);
    }

    /** The camera app writes its JPEG where it was asked to and reports back. */
    static void fotografieren(KarteErstellenActivity ke) throws Exception {
        // Clicking the photo button must start an activity for a result; the intent for it is
        // taken from the activity's shadow.
        klick(ke, R.id.fotoMachenButton);
        ShadowActivity.IntentForResult kamera = shadowOf(ke).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, kamera.intent.getAction());
        // The screen must launch the capture with request code 1.
        assertEquals(1, kamera.requestCode);
        Uri ziel = kamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must point at SolrarelMini/tempfoto.jpg on external storage. The JPEG is
        // written straight to that path, since no camera app runs.
        assertEquals(extern("SolrarelMini/tempfoto.jpg").getPath(), ziel.getPath());
        // An 80 by 60 green bitmap serves as the photo. kartenMitTextUndMitAufnahmeErstellen
        // expects the shown image to be 40 pixels wide, half of this 80.
        Bitmap foto = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(ziel.getPath())) {
            foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with no data intent, so the screen must read the picture from the file
        // it named. idle then lets the work the result posts run to its end.
        shadowOf(ke).receiveResult(kamera.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void kartenMitTextUndMitAufnahmeErstellen() throws Exception {
        KarteErstellenActivity ke = kartenmacher();
        // The screen lists three symbol names and already shows an image before any photo is
        // taken.
        assertEquals(Arrays.asList("xyxza", "xyxzb", "xyxzc"), ke.symbols);
        assertNotNull(ke.ivSymbol.getDrawable());

        fotografieren(ke);
        assertEquals(40, ((BitmapDrawable) ke.ivSymbol.getDrawable()).getBitmap().getWidth());
        ((EditText) ke.findViewById(R.id.keAnweisungText)).setText("Zähne putzen");
        // Saving a photo with typed text must store an image name that starts with sddx, the text
        // as its instruction, and a non-empty JPEG named after it in SolrarelMini/Bilder.
        klick(ke, R.id.keKarteSpeichernBTN);
        assertEquals("Karte wurde erstellt", toast());
        DatenbankManager db = new DatenbankManager(ke);
        String karte = db.pfadeSDbilder().get(0);
        assertTrue(karte.startsWith("sddx"));
        assertEquals(Arrays.asList("Zähne putzen"), db.sdAnweisungenAuslesen());
        assertTrue(extern("SolrarelMini/Bilder/" + karte + ".jpg").length() > 0);

        // Second card: a fresh photo, then a recording made with the screen's own record and stop
        // buttons.
        fotografieren(ke);
        File aufnahme = aufnehmen(ke, R.id.keAufnahmeBTN, R.id.keAufnahmeStopBTN, () -> ke.recorder);
        klick(ke, R.id.keAUfnahmeSpeichern);
        // Taking over the recording puts "Audioaufnahme" in the text field. The stored
        // instruction, however, is the recording's file name without .3gpp, and that name starts
        // with mssx.
        assertEquals("Audioaufnahme", ke.keAnweisungText.getText().toString());
        klick(ke, R.id.keKarteSpeichernBTN);
        assertEquals(aufnahme.getName().replace(".3gpp", ""), db.sdAnweisungenAuslesen().get(1));
        assertTrue(aufnahme.getName().startsWith("mssx"));

        // A third recording is made but never taken over. Leaving with back must delete it, keep
        // the saved one and return to the admin menu.
        File verworfen = aufnehmen(ke, R.id.keAufnahmeBTN, R.id.keAufnahmeStopBTN, () -> ke.recorder);
        klick(ke, R.id.keBackBTN);
        assertFalse(verworfen.exists());
        assertTrue(aufnahme.exists());
        folge(ke, AdminMenue.class);
    }

    @Test
    @Config(shadows = Mikrofon.class)
    public void fehlgeschlageneAufnahmeSperrtNichtDieNaechste() {
        KarteErstellenActivity ke = kartenmacher();
        // With the Mikrofon shadow, fehlgeschlageneAufnahmen runs with this screen's record and
        // stop buttons and the SolrarelMini/Audio folder to show that a failed recording leaves
        // the next one possible.
        fehlgeschlageneAufnahmen(ke, R.id.keAufnahmeBTN, R.id.keAufnahmeStopBTN, extern("SolrarelMini/Audio"));
    }

    @Test
    public void ohneFotoOderAnweisungWirdNichtGespeichert() throws Exception {
        KarteErstellenActivity ke = kartenmacher();
        // A cancelled camera result must leave the photo button visible, so that a photo can still
        // be taken.
        klick(ke, R.id.fotoMachenButton);
        shadowOf(ke).receiveResult(shadowOf(ke).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(View.VISIBLE, ke.fotoMachenButton.getVisibility());

        // delete succeeds only while the folder is empty, so nothing may have been saved to it
        // yet. Without the folder the card file cannot be written: the save must toast "Fehler"
        // and store no row. The folder is then made again for the rest of the test.
        assertTrue(extern("SolrarelMini/Bilder").delete());
        fotografieren(ke);
        ke.keAnweisungText.setText("Schuhe");
        klick(ke, R.id.keKarteSpeichernBTN);
        assertEquals("Fehler", toast());
        assertTrue(new DatenbankManager(ke).pfadeSDbilder().isEmpty());
        assertTrue(extern("SolrarelMini/Bilder").mkdirs());

        // A photo with no instruction is refused.
        fotografieren(ke);
        klick(ke, R.id.keKarteSpeichernBTN);
        assertEquals("Bitte Anweisung angeben", toast());

        ke.keAnweisungText.setText("Jacke holen");
        // The first click saves. The second must report that no photo exists, which shows that a
        // save uses up the photo, and the card count stays at one.
        klick(ke, R.id.keKarteSpeichernBTN);
        klick(ke, R.id.keKarteSpeichernBTN);
        assertEquals("Bitte erst ein Foto erstellen", toast());
        assertEquals(1, new DatenbankManager(ke).pfadeSDbilder().size());

        fotografieren(ke);
        // fotoAbbrechenBTN discards the photo just taken, so the save after it is refused and
        // there is still only one card.
        klick(ke, R.id.fotoAbbrechenBTN);
        ke.keAnweisungText.setText("Jacke");
        klick(ke, R.id.keKarteSpeichernBTN);
        assertEquals("Bitte erst ein Foto erstellen", toast());
        assertEquals(1, new DatenbankManager(ke).pfadeSDbilder().size());
    }
}
