package de.solrarel.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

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

    static void klick(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Clicks the view that shows this text, as a person would. */
    static void klickAufText(Activity activity, String text) {
        ArrayList<View> treffer = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(treffer, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : treffer) {
            if (((TextView) view).getText().toString().equalsIgnoreCase(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("Kein Knopf " + text);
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
