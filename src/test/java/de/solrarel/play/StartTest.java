/*
 * Checks the first start that login() brings about: the application object, a database at version
 * 2 that holds the shipped Solrarel_ABC set and the admin password "Admin", and the Bilder and
 * Audio folders under SolrarelMini on external storage. Native graphics mode then lets the test
 * draw the login window into a bitmap and save it as target/start-screen.png.
 */
package de.solrarel.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start: the host creates Solrarel and opens MainActivityLogin. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void ersterStartKopiertDieDatenbankUndLegtDieOrdnerAn() throws Exception {
        MainActivityLogin login = login();

        assertTrue(Solrarel.getContext() instanceof Solrarel);
        DatenbankManager db = new DatenbankManager(login);
        assertEquals(2, db.helper.getReadableDatabase().getVersion());
        assertTrue(db.alleSetNamen().contains("Solrarel_ABC"));
        assertEquals("A", db.spinnerAnweisungenLaden("Solrarel_ABC").get(0));
        assertEquals("Admin", db.adminPasswortLesen());
        assertTrue(extern("SolrarelMini/Bilder").isDirectory());
        assertTrue(extern("SolrarelMini/Audio").isDirectory());

        // What the screen shows, for a person to look at.
        View decor = login.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, so the whole window is captured.
        Bitmap bild = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bild));
        // The folder is created first, because FileOutputStream does not create missing parent
        // directories.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bild.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
