/*
 * Login and start screen. On creation it prepares the database, creates "SolrarelMini/Bilder" and
 * "SolrarelMini/Audio" under external storage, and reads the admin value once for comparison. The
 * login button normalises the typed name and either opens the admin menu, when the name equals
 * that value, or checks the user table and starts AufgabenFunktionActivity with the name as
 * "userSession". The other buttons open an info dialog or switch to other screens, and the
 * lifecycle overrides pause, resume and destroy the banner ad together with the activity.
 */
package de.solrarel.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class MainActivityLogin extends Activity {
    EditText etname;
    /**
     * Two managers are in use: dbManager creates and opens the database and checks users, and dbM
     * reads the admin value.
     */
    DatenbankManager dbManager,dbM;
    ImageButton imageButton2, imageButton21;
    String einlogger, farbeOderSW, adminacc;
    RelativeLayout anmeldungLAY, relativ;
    EditText maAdminLoginET;
    ImageButton anmeldebutton;
    String adminPW;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_login);

        dbManager= new DatenbankManager(this);
        // createDatabase runs before open, so the database exists before user lookups happen in
        // loginButtonClicked.
        dbManager.createDatabase();
        dbManager.open();
        // mkdirs also creates missing parent folders and leaves existing folders alone; its result
        // is not checked.
        new File(Environment.getExternalStorageDirectory(), "SolrarelMini/Bilder").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "SolrarelMini/Audio").mkdirs();

        etname = (EditText) findViewById(R.id.etname);
        imageButton21 = (ImageButton) findViewById(R.id.imageButton21);
        anmeldungLAY = (RelativeLayout) findViewById(R.id.anmeldungLAY);

        relativ = (RelativeLayout) findViewById(R.id.maAdminMenuLay);

        maAdminLoginET = (EditText)findViewById(R.id.maAdminLoginET);

        dbM = new DatenbankManager(this);
        // adminacc is the value the login compares against; adminPW at the end of onCreate gets
        // the same read but is not used in this class.
        adminacc = dbM.adminPasswortLesen();

        mAdView = (AdView) findViewById(R.id.adView10);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        adminPW = dbM.adminPasswortLesen();
    }

    public void loginButtonClicked(View view){
        // The emptiness test is done after removing spaces, so input made only of spaces is
        // refused, and the substring calls below always have at least one character.
        if (etname.getText().toString().replaceAll(" ", "").equals("")){
            Toast.makeText(this,"Bitte einen Namen angeben",Toast.LENGTH_SHORT).show();
        }else {
            einlogger = etname.getText().toString();
            einlogger = einlogger.replaceAll(" ", "");
            // Spaces are removed and the case is normalised, so "ab Cd" becomes "Abcd" before it
            // is compared.
            einlogger = einlogger.substring(0, 1).toUpperCase() + einlogger.substring(1).toLowerCase();
            // This activity is not finished on the admin path, so going back from the admin menu
            // returns here; a user login finishes it.
            if (einlogger.equals(adminacc)){
                Intent i = new Intent(this, AdminMenue.class);
                startActivity(i);
            }else{
                if (dbManager.checkBenutzer(einlogger)) {
                    Toast.makeText(getApplicationContext(), "Willkommen " + einlogger, Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(this, AufgabenFunktionActivity.class);
                    // The normalised name is passed on, so the next screen sees the same form that
                    // was checked against the database.
                    i.putExtra("userSession", einlogger);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Benutzer nicht bekannt", Toast.LENGTH_SHORT).show();
                }
            }
        }


    }

    public void infoButtonClicked(View v){
        AlertDialog.Builder adbb = new AlertDialog.Builder(this);
        adbb.setTitle("Solrarel © Max Mustermann");
        adbb.setMessage("www.app.example\nkontakt@app.example\n\nDatenschutz:\nhttp://app.example/impressum/\n\nSoundeffekte: www.freesfx.co.uk");
        // With cancelling turned off, the dialog closes only through its OK button, whose listener
        // is empty because closing is all it has to do.
        adbb.setCancelable(false);
        adbb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        adbb.show();
    }



    /**
     * Both buttons finish this screen, so going back from the started screen does not return to
     * the login.
     */
    public void maStartBTNclicked(View view){
        Intent i = new Intent(this,StimmWiedergabeActivity.class);
        startActivity(i);
        finish();
    }

    public void maAdminsBTNclicked(View view){
        Intent i = new Intent(this, AdminMenue.class);
        startActivity(i);
        finish();
    }
    public void maAdminOKbtnClicked(View v){
    }

    @Override
    protected void onPause() {
        // The ad is paused before the superclass call, and in onResume it is resumed only after
        // it; the null checks cover the case where onCreate did not get as far as the ad.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    protected void onDestroy() {
        // Destroying the ad view before the activity releases the ad together with the screen.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }



}
