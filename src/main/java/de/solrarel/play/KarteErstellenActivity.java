/*
 * Builds one card from a photo plus either a typed instruction or a recorded audio instruction,
 * and stores it through DatenbankManager. Choosing a category loads its symbol names into the
 * second spinner, and choosing a symbol previews the matching drawable. The camera writes a photo
 * to a fixed temp file, which is decoded, halved and kept in bm until keSaveKarte writes it as a
 * timestamped JPEG and inserts its name with the instruction. The handlers share state through
 * camFLAG (photo pending), aufnahmeAktiv (recorder running), tempFlag (recording not yet attached
 * to a card) and OUTPUT_FILE/audiofileName. A photo must exist before saving, and a recording must
 * be stopped before it can be played or confirmed.
 */
package de.solrarel.play;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KarteErstellenActivity extends Activity {

    /**
     * OUTPUT_FILE holds the full path of the latest recording and is reused by playback and by the
     * deletes in the back and record handlers; the three roots all sit under external storage.
     */
    String OUTPUT_FILE, pictureImagePath, audioRoot, picRoot, tempRoot, audiofileName;

    private AdView mAdView;
    ArrayList<String> alleKats, symbols;
    DatenbankManager dbM;
    ImageView keFotoMachenIV, fotoImageView, ivBack, ivSymbol;
    ImageButton aufnahmeGoStart, aufnahmeStopBTN, keWiedergabeBTN, backBTN, keAUfnahmeSpeichern, karteSpeichern, fotoMachenButton, fotoAbbrechenBTN;
    Spinner keSpinner, keSymSpinner;
    EditText keAnweisungText, karteErstellenSucheET;
    /**
     * camFLAG is 1 only while bm holds a photo that may still be saved; aufnahmeAktiv is 1 while
     * the recorder runs; tempFlag is 1 while the latest recording file is not yet tied to a saved
     * card, which makes it deletable.
     */
    int camFLAG = 0, aufnahmeAktiv = 0, tempFlag = 0;
    static int hgFarbe;
    MediaRecorder recorder;
    MediaPlayer mPlayer = null;
    ArrayList suchBilder;
    /**
     * Holds the halved camera photo between onActivityResult and keSaveKarte; it is recycled after
     * a successful write, so camFLAG must be reset with it.
     */
    Bitmap bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karte_erstellen);


        // Created here so that isPlaying and release in the record, back and destroy handlers
        // always find an instance.
        mPlayer = new MediaPlayer();

        audiofileName = new String();
        audioRoot = Environment.getExternalStorageDirectory().toString()
                + "/SolrarelMini/Audio/";

        picRoot = Environment.getExternalStorageDirectory().toString()
                + "/SolrarelMini/Bilder/";

        tempRoot = Environment.getExternalStorageDirectory().toString()
                + "/SolrarelMini/";

        // Banner Zeug: AdView für spezifisches Layout
        mAdView = (AdView) findViewById(R.id.adView);
        // Anfrage für Banner
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // und geladen werden in dies spezifische Werbeblock
        mAdView.loadAd(adRequest);
        dbM = new DatenbankManager(this);

        // Hintergrundbild & Symbol
        ivBack = (ImageView) findViewById(R.id.keHintergrund);
        ivSymbol = (ImageView) findViewById(R.id.keSymbol);

        // Spinner
        keSpinner = (Spinner) findViewById(R.id.keSpinner);
        keSymSpinner = (Spinner) findViewById(R.id.keSymSpinner);

        // Anweisungstext
        keAnweisungText = (EditText) findViewById(R.id.keAnweisungText);

        // imagebutton Foto machen
        fotoImageView = (ImageView) findViewById(R.id.fotoImageView);
        keFotoMachenIV = (ImageView) findViewById(R.id.keFotoMachenIV);

        karteErstellenSucheET = (EditText) findViewById(R.id.karteErstellenSucheET);

        aufnahmeGoStart = (ImageButton) findViewById(R.id.keAufnahmeBTN);
        keAUfnahmeSpeichern = (ImageButton) findViewById(R.id.keAUfnahmeSpeichern);

        karteSpeichern = (ImageButton) findViewById(R.id.keKarteSpeichernBTN);
        // The save button stays unclickable until onActivityResult receives a usable photo.
        karteSpeichern.setClickable(false);

        fotoMachenButton = (ImageButton) findViewById(R.id.fotoMachenButton);
        fotoAbbrechenBTN = (ImageButton)findViewById(R.id.fotoAbbrechenBTN);
        fotoAbbrechenBTN.setVisibility(View.GONE);

        // Confirm, play and stop stay disabled until a recording is started; the start and stop
        // handlers then switch them on and off in turn.
        keAUfnahmeSpeichern.setClickable(false);
        keWiedergabeBTN = (ImageButton) findViewById(R.id.keAufnahmeWiedergebenBTN);
        keWiedergabeBTN.setClickable(false);
        aufnahmeStopBTN = (ImageButton) findViewById(R.id.keAufnahmeStopBTN);
        aufnahmeStopBTN.setClickable(false);
        backBTN = (ImageButton) findViewById(R.id.keBackBTN);
        hgFarbe = Color.parseColor("#00ffffff");
        // Category names come from the database and feed the first spinner; choosing one drives
        // the symbol spinner.
        alleKats = dbM.alleKategorienLaden();

        symbols = new ArrayList<String>();
        suchBilder = new ArrayList();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, alleKats);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        keSpinner.setAdapter(adapter);

        keSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Any category change, including the selection Spinner reports after its adapter
                // is first set, drops a pending photo so it can no longer be saved.
                camFLAG = 0;
                TextView textview = (TextView) view;
                String auswahl = (String) textview.getText();
                // Spaces are stripped from the displayed label before it is used as the lookup
                // key, so "Mein Haus" queries "MeinHaus".
                auswahl = auswahl.replaceAll(" ", "");

                symbols = dbM.spinnerBilderLaden(auswahl);

                ArrayAdapter<String> adapterSym = new ArrayAdapter<String>(KarteErstellenActivity.this,
                        android.R.layout.simple_spinner_item, symbols);
                adapterSym.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                keSymSpinner.setAdapter(adapterSym);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        keSymSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView textview = (TextView) view;
                String auswahls = (String) textview.getText();
                // The symbol label, without spaces, must equal a drawable resource name;
                // getIdentifier returns 0 when no drawable has that name.
                auswahls = auswahls.replaceAll(" ", "");

                //Java lädt die Symbole aus dem Drawable Ordner, dabei muss die jeweilige 'ID' ermittelt werden
                int drawableResourceId = getApplicationContext().getResources().getIdentifier(auswahls, "drawable", getApplicationContext().getPackageName());
                ivSymbol.setImageResource(drawableResourceId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    // ----------------------------------------------------------------------------------------------------------------------------------
    // das symbol kann per fotokamera erstellt werden
    public void fotoMachenButtonClicked(View v) {
        // blendet die Foto-Buttons aus
        keFotoMachenIV.setVisibility(View.GONE);
        fotoMachenButton.setVisibility(View.GONE);

        // A fixed file name means each new photo overwrites the previous temp photo in tempRoot.
        String imageFileName = "tempfoto.jpg";

        pictureImagePath = tempRoot + imageFileName;
        File file = new File(pictureImagePath);
        // Passing a file URI as EXTRA_OUTPUT makes the camera write the full image to that path
        // instead of returning only a thumbnail in the result intent.
        Uri outputFileUri = Uri.fromFile(file);

        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        startActivityForResult(cameraIntent, 1);
    }

    // das symbol kann per fotokamera erstellt werden
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches startActivityForResult in fotoMachenButtonClicked. Success needs
        // RESULT_OK and the file; a cancelled camera shows the photo buttons again.
        if (requestCode == 1) {
            File imgFile = new  File(pictureImagePath);

            if(resultCode == RESULT_OK && imgFile.exists())
            {
                fotoAbbrechenBTN.setVisibility(View.VISIBLE);
                camFLAG = 1; // ein foto wurde gemacht
                karteSpeichern.setClickable(true); //der Speichern Button wird klickbar
                ivBack.setBackgroundColor(Color.TRANSPARENT); // Hintergrund wird transparent
                keAnweisungText.setText(""); // Anweisung wird geleert
                // The full photo is read from the temp file the camera wrote, not from the result
                // intent.
                bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                int tempH = bm.getHeight();
                int tempW = bm.getWidth();

                // Each side is halved, so a 4000x3000 photo becomes 2000x1500, a quarter of the
                // pixels; getResizedBitmap recycles the decoded bitmap, which is why bm is
                // reassigned here.
                bm = getResizedBitmap(bm, tempW/2, tempH/2);

                ivSymbol.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivSymbol.setImageBitmap(bm);
            } else {
                keFotoMachenIV.setVisibility(View.VISIBLE);
                fotoMachenButton.setVisibility(View.VISIBLE);
            }
        } else { // anderer Request-Code

            // For any other request code the preview is cleared and the photo controls are hidden.
            ivSymbol.setImageBitmap(null);
            keFotoMachenIV.setVisibility(View.GONE); // das "neues Foto machen"-Feld wird nicht gezeigt
            fotoMachenButton.setVisibility(View.GONE);
        }
    }


    //----------------------------------------------------------------------------------------------------------------------------------
    // skaliert das Bitmap auf die angegebene Größe und gibt das alte frei
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        // Scale factors are target over source per axis, so asking for 2000x1500 from 4000x3000
        // gives 0.5 and 0.5; the input bitmap is recycled, so callers must use only the returned
        // one.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, false);
        bm.recycle();
        return resizedBitmap;
    }


    /**
     * Returns 0 on every path; the outcome is reported only through toasts and view state.
     */
    public int keSaveKarte(View v) {

        if (camFLAG == 0) { // es wurde kein foto gemacht

            Toast.makeText(this, "Bitte erst ein Foto erstellen", Toast.LENGTH_SHORT)
                    .show();
        } else { // es wurde ein Foto gemacht
            // der Anweisungstext wird wieder bearbeitbar
            keAnweisungText.setFocusable(true);
            keAnweisungText.setFocusableInTouchMode(true);
            String audioTest = keAnweisungText.getText().toString();
            // When the field shows the recording marker text, the stored instruction becomes the
            // recording's file name, and clearing tempFlag stops the back and record handlers from
            // deleting that file.
            if(audioTest.equals("Audioaufnahme") && audiofileName != null) {

                audioTest = audiofileName;
                tempFlag = 0;   // die aktuelle Aufnahme wird behalten
            }

            // The emptiness test reads the field itself, so a confirmed recording passes because
            // the marker text is non-empty.
            if (!keAnweisungText.getText().toString().equals("")) { // die Karte hat einen Text

                fotoAbbrechenBTN.setVisibility(View.GONE);
                fotoMachenButton.setVisibility(View.VISIBLE);
                keFotoMachenIV.setVisibility(View.VISIBLE);
                ivSymbol.setImageBitmap(null);

                // The pattern yields twelve digits, two each for year, month, day, hour, minute
                // and second, giving names like "sddx" plus twelve digits plus ".jpg".
                SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
                Date jetzt = new Date();

                // dient als Dateiname fuer die Assoziation zwischen Bild und Karte
                String dateiname = "sddx" + formatter.format(jetzt) + ".jpg";
                // The same timestamp without the extension is the key written to the database, so
                // card and image file name match exactly.
                String tempSave = "sddx" + formatter.format(jetzt);

                dateiname = dateiname.replaceAll(" ", "");

                File file = new File(picRoot + dateiname);

                // Two saves within the same second produce the same name, and the older image is
                // replaced.
                if (file.exists()) file.delete();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Quality 80 on the 0 to 100 scale; the try-with-resources closes the stream
                    // even when compress or flush fails.
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    bm.recycle();
                    camFLAG = 0; // das freigegebene Bild kann nicht erneut gespeichert werden

                } catch (java.io.IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Fehler", Toast.LENGTH_SHORT).show();
                    return 0;
                }

                // A negative insert result counts as failure; on success the field is cleared so
                // the next card starts empty.
                if(dbM.insertNeueKarte(tempSave, audioTest) < 0) { // Karten-Daten in DB schreiben

                    Toast.makeText(this, "Fehler", Toast.LENGTH_SHORT).show();
                }
                else {

                    Toast.makeText(this, "Karte wurde erstellt", Toast.LENGTH_SHORT).show();

                    // der Anweisungstext wird geleert
                    keAnweisungText.setText("");
                }
            } else { // die Karte hat keinen Text

                Toast.makeText(this, "Bitte Anweisung angeben", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        return 0;
    }

    public void keBackButtonClicked(View v) {
        Intent i = new Intent(this, AdminMenue.class);

        // Only a recording still marked as unattached is removed; one saved with a card has
        // tempFlag 0 and stays on disk.
        if (tempFlag == 1 && !audiofileName.equals("")){
            File del = new File(OUTPUT_FILE);
            del.delete(); // nicht benutzte Audioaufnahmen werden entfernt
        }
        // The player is released before leaving, and finish removes this screen so back navigation
        // does not return to it.
        mPlayer.release();
        startActivity(i);
        finish();
    }

    public void keAufnahmeBTNclicked(View v) {

        // Recording is blocked while playback runs; the remaining lines lock back, play and
        // confirm until stop is pressed.
        if (mPlayer.isPlaying()) {
            aufnahmeGoStart.setClickable(false);
        }
        backBTN.setClickable(false);
        keWiedergabeBTN.setClickable(false);
        aufnahmeStopBTN.setClickable(true);
        // Starting a new recording discards the previous unattached file, since only one recording
        // per card is kept.
        if (tempFlag == 1 && !audiofileName.equals("")){
            File del = new File(OUTPUT_FILE);
            del.delete(); // vorher gemachte Aufnahme, die nicht mehr gebraucht wird, wird entfernt
        }
        // Every new recording starts unattached until keSaveKarte uses it.
        tempFlag = 1;
        keAUfnahmeSpeichern.setClickable(false);
        aufnahmeGoStart.setClickable(false);

        SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
        Date now = new Date();

        // The name is "mssx" plus a dd_MM_yy_HH_mm_ss timestamp; it is stored as the card's
        // instruction, and the file on disk adds ".3gpp".
        audiofileName = "mssx" + formatter.format(now); // diese Namen gelten als Schlüssel zwischen Sound-Datei und Karte
        if (aufnahmeAktiv == 0) { // es ist keine andere Aufnahme aktiv

            OUTPUT_FILE = audioRoot + audiofileName + ".3gpp";
            aufnahmeAktiv = 1;
            aufnahmeGoStart.setImageResource(R.drawable.btnaufnahmelauftk);
            // A new recorder is configured in the order MediaRecorder requires: source, then
            // output format, then encoder and output file, all before prepare.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(OUTPUT_FILE);
            try {
                recorder.prepare();
                recorder.start();
                Toast.makeText(this, "Aufnahme gestartet", Toast.LENGTH_SHORT).show();
            } catch (java.io.IOException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                aufnahmeAktiv = 0;
            }
        } else {

            Toast.makeText(this, "Aufnahme läuft bereits", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The controls are reset first, so they recover even when stopping fails below.
     */
    public void keAufnahmeStopBTNclicked(View v) {
        aufnahmeStopBTN.setClickable(false);
        keWiedergabeBTN.setClickable(true);
        aufnahmeGoStart.setImageResource(R.drawable.btnrecordneu);
        aufnahmeGoStart.setClickable(true);
        keAUfnahmeSpeichern.setClickable(true);
        backBTN.setClickable(true);
        try {
            // stop throws when the recorder received no usable data or when recorder is null; the
            // catch releases whatever exists and clears the running flag.
            recorder.stop();
            recorder.reset();
            // A fresh recorder is built for every recording, so this one is released and dropped.
            recorder.release();
            recorder = null;
            aufnahmeAktiv = 0;

            Toast.makeText(this, "Aufnahme gestoppt", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            aufnahmeAktiv = 0;
        }
    }

    /**
     * Always plays OUTPUT_FILE, the latest recording; an IOException while loading it is reported
     * as nothing recorded.
     */
    public void keAufnahmePlayBTNclicked(View v) {
                    try {
                        // A playing instance is stopped; the old one is released before a new one
                        // takes its place.
                        if (mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                        mPlayer.release();
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(OUTPUT_FILE);
                        mPlayer.prepare();
                        mPlayer.start();
                    } catch (java.io.IOException e) {
                        Toast.makeText(this, "Nichts aufgenommen", Toast.LENGTH_SHORT).show();
                    }
    }

    public void keAufnahmeOkBTNclicked(View v) {

        // The marker text locks the field, and keSaveKarte recognises it and stores audiofileName
        // instead; keSaveKarte makes the field editable again.
        keAnweisungText.setText(R.string.audioaufnahme);
        keAnweisungText.setFocusable(false); //der Anweisungstext wird nicht bearbeitbar
        keAUfnahmeSpeichern.setClickable(false);
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes.
        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        // The banner, player and any recorder still held are released here, since no other handler
        // runs after this point.
        if (mAdView != null) {
            mAdView.destroy();
        }
        mPlayer.release();
        if (recorder != null) {
            recorder.release();
        }
        super.onDestroy();
    }

    public void fotoAbbrechenBTNclicked(View v) { // Bild wird entfernt und man kann erneut Bild machen
        fotoAbbrechenBTN.setVisibility(View.GONE);
        camFLAG = 0; // das verworfene Bild darf nicht gespeichert werden
        ivSymbol.setImageBitmap(null);
        fotoMachenButton.setVisibility(View.VISIBLE);
        keFotoMachenIV.setVisibility(View.VISIBLE);
    }
}
