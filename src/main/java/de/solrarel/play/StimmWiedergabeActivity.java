/*
 * Records microphone audio into a timestamped 3GPP file under SolrarelPlay on external storage,
 * plays it back, and lets the user keep or discard it. onCreate builds the output path, loads a
 * banner ad, reads a colour setting through DatenbankManager and, from Android M on, requests
 * storage and microphone permissions before creating the directory. The start and stop handlers
 * share recorder, aufnahmeAktiv and recFlag and toggle which buttons are clickable, so back, play
 * and save are blocked while recording. Keeping a take only moves OUTPUT_FILE to a fresh
 * timestamp, while going back deletes whatever OUTPUT_FILE currently names.
 */
package de.solrarel.play;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StimmWiedergabeActivity extends Activity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    /**
     * 1 while the recorder is running; a second start click only shows a toast instead of creating
     * another recorder.
     */
    int aufnahmeAktiv = 0;
    DatenbankManager dbM;
    MediaPlayer mPlayer;
    ImageButton aufnahme, aufnahmeStop, playBTN, swSaveBTN, backBTN;
    String eingeloggter, farbeOderSW;
    MediaRecorder recorder;
    String OUTPUT_FILE;
    File solrarelDir, audioDir;
    String solrarelRoot, audioRoot, saveFile, tempDate;
    /**
     * Set to 1 when recording starts and reset by swSaveBTNclickedneu; stop enables the save
     * button only while it is 1, so save needs a recording made since the last save.
     */
    int recFlag = 0;
    RelativeLayout rekorderLay;
    private AdView mAdView;
    /**
     * Both permissions are requested in one dialog sequence, in this order, which
     * onRequestPermissionsResult relies on when reading index 0.
     */
    String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stimm_wiedergabe);

        dbM = new DatenbankManager(this);
        solrarelRoot = Environment.getExternalStorageDirectory().toString() + "/SolrarelPlay";
        SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
        Date now = new Date();
        tempDate = "Aufnahme" + formatter.format(now);

        // Every recording goes to this one timestamped path, e.g. "Aufnahme05_03_19_14_30_07.3gpp"
        // in SolrarelPlay, until swSaveBTNclickedneu builds a new one, so re-recording before saving
        // writes to the same file.
        OUTPUT_FILE = Environment.getExternalStorageDirectory().toString() + "/SolrarelPlay/" + tempDate + ".3gpp";

        solrarelDir = new File(solrarelRoot);

        mAdView = (AdView) findViewById(R.id.adView101);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        aufnahme = (ImageButton) findViewById(R.id.aufnahmeStartBTN);
        aufnahmeStop = (ImageButton) findViewById(R.id.aufnahmeStopBTN);
        playBTN = (ImageButton) findViewById(R.id.aufnahmeWiedergabeBTN);
        backBTN = (ImageButton) findViewById(R.id.rekorderBackbtn);
        rekorderLay = (RelativeLayout) findViewById(R.id.rekorderLayout);
        swSaveBTN = (ImageButton) findViewById(R.id.swSaveBTN);
        swSaveBTN.setClickable(false);

        eingeloggter = getIntent().getStringExtra("userSession");
        mPlayer = new MediaPlayer();

        farbeOderSW = dbM.checkFarben(eingeloggter);
        // From API 23 these permissions are granted at runtime, so the directory is created only
        // after the user grants them in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // The rationale is checked for the storage permission only; when Android reports
                // it should be shown, the explanation dialog comes first and its OK button fires
                // the same request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Bitte den Zugriff zulassen, sonst funktioniert die App leider nicht")
                            .setTitle("Zugriff benötigt");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            makeRequest();
                            // User clicked OK button
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                } else {
                    makeRequest();
                }
            }
        }
        else {
            // Below API 23 the manifest permissions are granted at install time, so the directory
            // can be created right away.
            if(!solrarelDir.exists()){
                // mkdir creates only SolrarelPlay itself, whose parent is the external storage root.
                solrarelDir.mkdir();
            }
        }
    }

    protected void makeRequest() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_WRITE_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // Only the first result, the storage permission, decides; an empty array, which
                // Android delivers when the request is interrupted, counts as denied and no
                // directory is made.
                if (grantResults.length == 0
                        || grantResults[0] !=
                        PackageManager.PERMISSION_GRANTED) {

                } else {
                    if(!solrarelDir.exists()){
                        solrarelDir.mkdir();
                    }
                }
            }
        }
    }

    public void aufnahmeStartClicked (View v){
        // Set before the guard, so even a click while already recording marks a pending take.
        recFlag = 1;
        if(aufnahmeAktiv == 0){
            aufnahmeAktiv = 1;
            aufnahme.setImageResource(R.drawable.reclaufenbtn);
            aufnahme.setClickable(false);
            // A new recorder per take; source must be set before format and format before encoder
            // and output file, or MediaRecorder throws an IllegalStateException before prepare.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(OUTPUT_FILE);

            // Back, play and save stay disabled until aufnahmeStopClicked re-enables them, so
            // nobody plays or deletes a file still being written.
            backBTN.setClickable(false);
            playBTN.setClickable(false);
            swSaveBTN.setClickable(false);

            try {
                recorder.prepare();
                recorder.start();
                Toast.makeText(this, "Aufnahme gestartet", Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                aufnahmeAktiv = 0;
            }
        }
        else{
            Toast.makeText(this, "Aufnahme läuft bereits", Toast.LENGTH_SHORT).show();
        }
    }


    public void aufnahmeWiedergebenClicked (View v){
        try{
            // A new player per click restarts playback from the beginning; a running one is
            // stopped first, and the old one is released.
            if(mPlayer != null && mPlayer.isPlaying()){
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(OUTPUT_FILE);

            mPlayer.prepare();
            mPlayer.start();

        } catch (IOException e){}

    }

public void aufnahmeStopClicked (View v){
    // Buttons are re-enabled before the try, so they become clickable even when stopping fails.
    aufnahme.setImageResource(R.drawable.recbtn);
    backBTN.setClickable(true);
    playBTN.setClickable(true);
    aufnahme.setClickable(true);
    if (recFlag == 1){
    swSaveBTN.setClickable(true);}
    try{
    recorder.stop();
        recorder.reset();
        recorder.release();
        recorder = null;
        aufnahmeAktiv = 0;
    Toast.makeText(this, "Aufnahme gestoppt", Toast.LENGTH_SHORT).show();
    } catch (Exception e)

    {
        e.printStackTrace();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        aufnahmeAktiv = 0;
    }

}

    /**
     * Deletes the file OUTPUT_FILE names: an unsaved take is discarded, but after
     * swSaveBTNclickedneu that path is a fresh one not yet recorded, so the kept file survives.
     */
    public void rekorderBackClicked(View view) {
        mPlayer.release();
        File del = new File(OUTPUT_FILE);
        del.delete();
        Intent i = new Intent (this, MainActivityLogin.class);
        startActivity(i);
        // finish removes this screen from the back stack, so returning from MainActivityLogin does
        // not land here.
        finish();
    }

    public void swSaveBTNclicked(View view) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Aufnahme speichern?");
        adb.setMessage("Wie soll deine Aufnahme heissen?");

        final EditText input = new EditText(StimmWiedergabeActivity.this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {

                        // Rejects any typed or pasted chunk containing anything other than ASCII
                        // letters and spaces by returning an empty replacement; "Mein Lied"
                        // passes, "Lied2" is dropped whole.
                        if(!src.equals("") && !src.toString().matches("[a-zA-Z ]+")){
                            return "";
                        }
                        return src;
                    }
                }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        adb.setView(input);
        adb.setNegativeButton("Nein", null);
        adb.setPositiveButton("Ja", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(StimmWiedergabeActivity.this, "Deine Aufnahme wurde gespeichert", Toast.LENGTH_SHORT).show();

                // Name als String aus dem Eingabefenster ziehen und etwaige Leerzeichen durch Unterstriche ersetzen
                String name = input.getText().toString().replaceAll(" ", "_");

                File myDir = new File(audioRoot);
                if(!myDir.exists()){
                    myDir.mkdir();}
                // Datei erstellen
                File file = new File(audioRoot + name + ".3gpp");
                // Only an empty file with the chosen name is created here; the recording at
                // OUTPUT_FILE is neither copied nor renamed.
                try {
                    if (!file.exists())
                        file.createNewFile();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


        });
        adb.show();
    }

    /**
     * Keeps the take under its timestamp name and points OUTPUT_FILE at a new name from the click
     * time, e.g. Aufnahme05_03_19_14_31_20.3gpp; a second click within the same second yields the
     * same path, so the next take would overwrite the kept one.
     */
    public void swSaveBTNclickedneu(View view)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
        Date now = new Date();
        tempDate = "Aufnahme" + formatter.format(now);
        OUTPUT_FILE = Environment.getExternalStorageDirectory().toString() + "/SolrarelPlay/" + tempDate + ".3gpp";
        swSaveBTN.setClickable(false);
        recFlag = 0;
        Toast.makeText(this, "Aufnahme wurde gespeichert", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Frees the microphone if the activity is destroyed while a take is still recording; after
        // a normal stop recorder is already null.
        if (recorder != null) {
            recorder.release();
        }
        super.onDestroy();
    }
}
