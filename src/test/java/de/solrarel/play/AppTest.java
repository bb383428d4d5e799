package de.solrarel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Supplier;

/** Starts the app as its host does and follows the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static MainActivityLogin login() {
        return Robolectric.buildActivity(MainActivityLogin.class).setup().get();
    }

    /** The screen that {@code from} started last, created and shown as the host would. */
    static <T extends Activity> T folge(Activity from, Class<T> ziel) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ziel.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ziel, intent).setup().get();
    }

    static AdminMenue adminMenue() {
        MainActivityLogin login = login();
        anmelden(login, "Admin");
        return folge(login, AdminMenue.class);
    }

    static void anmelden(MainActivityLogin login, String name) {
        ((EditText) login.findViewById(R.id.etname)).setText(name);
        klick(login, R.id.imageButton21);
    }

    /** Taps a view; a person can tap only what is clickable. */
    static void klick(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isClickable());
        view.performClick();
        idle();
    }

    /** Clicks the view that shows this text, or this word for a picture, as a person would. */
    static void klickAufText(Activity activity, String text) {
        ArrayList<View> treffer = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(treffer, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : treffer) {
            CharSequence wort = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (wort.toString().equalsIgnoreCase(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("Kein Knopf " + text);
    }

    /**
     * Record and stop through the screen's buttons. The device's microphone writes the file; here
     * the test does, at the recorder's output path.
     */
    static File aufnehmen(Activity activity, int start, int stop, Supplier<MediaRecorder> recorder)
            throws Exception {
        klick(activity, start);
        ShadowMediaRecorder aufnahme = shadowOf(recorder.get());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, aufnahme.getState());
        File datei = new File(aufnahme.getOutputPath());
        try (FileOutputStream out = new FileOutputStream(datei)) {
            out.write(new byte[]{1, 2, 3});
        }
        // File names carry the second they were made in; a recording lasts longer than that.
        Thread.sleep(1100);
        klick(activity, stop);
        return datei;
    }

    /**
     * The device's recorder: prepare cannot open a file in a missing folder, and stop fails while
     * no sound has come in.
     */
    @Implements(MediaRecorder.class)
    public static class Mikrofon extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            if (!new File(getOutputPath()).getParentFile().isDirectory()) {
                Mikrofon.<RuntimeException>werfen(new FileNotFoundException(getOutputPath()));
            }
            super.prepare();
        }

        @Implementation
        @Override
        protected void stop() {
            if (new File(getOutputPath()).length() == 0) {
                throw new RuntimeException("stop failed");
            }
            super.stop();
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> void werfen(Throwable fehler) throws T {
            throw (T) fehler;
        }
    }

    /** A recording into a missing folder, then one stopped before any sound: neither blocks the next. */
    static void fehlgeschlageneAufnahmen(Activity activity, int start, int stop, File ordner) {
        assertTrue(ordner.delete());
        klick(activity, start);
        assertNotEquals("Aufnahme gestartet", toast());
        klick(activity, stop);
        assertTrue(ordner.mkdirs());
        klick(activity, start);
        assertEquals("Aufnahme gestartet", toast());
        klick(activity, stop);
        klick(activity, start);
        assertEquals("Aufnahme gestartet", toast());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static File extern(String pfad) {
        return new File(Environment.getExternalStorageDirectory(), pfad);
    }

    /** A card picture as the card maker writes it: SolrarelMini/Bilder/name.jpg. */
    static void bild(String name, int farbe) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(farbe);
        try (FileOutputStream out = new FileOutputStream(extern("SolrarelMini/Bilder/" + name + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
