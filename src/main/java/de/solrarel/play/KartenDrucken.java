/*
 * Draws each card as one 200-pixel-high row of a single bitmap, with the picture in a square on
 * the left and the instruction text to its right, then passes that bitmap to the support
 * PrintHelper. The picture and instruction lists are read by the same index, so the instruction
 * list must be at least as long as the picture list.
 */
package de.solrarel.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.print.PrintHelper;

import java.util.ArrayList;

/**
 * Prints the cards of a BitmapListenWrapper in their order under its print name, as one page:
 * each card's picture with its instruction beside it (recordings as "Audioaufnahme").
 */
public class KartenDrucken {

    /**
     * Row height in pixels; the page width, the picture square and the text size are all derived
     * from it.
     */
    static final int ZEILE = 200;

    public static void drucken(Context context, BitmapListenWrapper karten) {
        ArrayList<String> bilder = karten.getTempPics();
        ArrayList<String> anweisungen = karten.getTempAnweisungen();
        String picRoot = Environment.getExternalStorageDirectory().toString() + "/SolrarelMini/Bilder/";

        // The page is 4 rows wide and one row high per card, so three cards give an 800 x 600
        // bitmap.
        Bitmap seite = Bitmap.createBitmap(4 * ZEILE, bilder.size() * ZEILE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(seite);
        canvas.drawColor(Color.WHITE);
        Paint schrift = new Paint();
        schrift.setColor(Color.BLACK);
        schrift.setTextSize(ZEILE / 4);

        for (int i = 0; i < bilder.size(); i++) {
            int oben = i * ZEILE;
            // A missing or unreadable file decodes to null, and that square stays white.
            Bitmap bild = BitmapFactory.decodeFile(picRoot + bilder.get(i) + ".jpg");
            if (bild != null) {
                // The picture is scaled into the square inset by 10 px, spanning 10..190
                // horizontally within its row.
                canvas.drawBitmap(bild, null, new Rect(10, oben + 10, ZEILE - 10, oben + ZEILE - 10), null);
            }
            String anweisung = anweisungen.get(i);
            // Instructions containing "mssx" are printed as the audio label instead of their raw
            // text.
            if (anweisung.contains("mssx")) {
                anweisung = context.getString(R.string.audioaufnahme);
            }
            // Text starts at x = 210 with its baseline at the row's middle, at a size of 50 (ZEILE
            // / 4).
            canvas.drawText(anweisung, ZEILE + 10, oben + ZEILE / 2, schrift);
        }

        PrintHelper printHelper = new PrintHelper(context);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // SCALE_MODE_FIT shrinks the 800-pixel-wide page to fit the paper without cropping.
        printHelper.printBitmap(karten.getPrintName(), seite);
    }
}
