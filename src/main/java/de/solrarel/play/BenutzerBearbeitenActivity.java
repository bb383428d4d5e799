/*
 * Admin screen for editing and deleting stored users and for viewing and deleting card-set tables.
 * onCreate loads the user names and table names from DatenbankManager into two spinners. Picking a
 * user fills the edit fields and remembers the name in auswahlUser. Picking a table loads its
 * picture and instruction lists into the static aTabelle and aAnweisungen and shows the
 * instructions in the list view. The delete and update handlers read those remembered selections
 * and the field contents, write through DatenbankManager, then rebuild the spinner adapters so the
 * display matches the database.
 */
package de.solrarel.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class BenutzerBearbeitenActivity extends Activity {

    RadioGroup bbFarbeswRG;
    TextView uid;
    EditText vorname, nachname, kontakt, telefon, bbpassworteins, bbpasswortzwei;
    RadioButton  farbeRB, swRB;
    ArrayList<String> userNamen; //arraylist zum speichern aller user-namen
    ArrayList<String> userData; // inhalt einer bestimmten row (in pos 0-5)
    DatenbankManager dbM;
    ImageButton updateData, dbSpeichernBtn, tabelleLoschenBtn, bbNeuesPWok;
    LinearLayout janzUnne;
    ArrayList<String> tabellen;
    /**
     * Static so getMeineListe can hand out the selected table's picture list without an instance;
     * it is replaced on each table selection and cleared in place when that table is deleted.
     */
    static ArrayList aTabelle;
    static ArrayList aAnweisungen;
    ArrayList<String> picSaveList;
    ArrayList<String> anwSaveList;
    ArrayList<String> tempListFuerListView;
    ListView neueListe;
    Spinner spinner, spinnerT;
    /**
     * Table name with spaces stripped; empty means no table is selected, which makes
     * tabelleLoeschenClicked do nothing.
     */
    String setAuswahlName="";
    /**
     * Name of the user last picked in the spinner; reset to empty after a delete.
     */
    String auswahlUser = "";
    /**
     * "1" for colour and "0" for black-and-white, the same encoding the user spinner listener
     * reads from the sixth field of a row.
     */
    String neueFarbe="";
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benutzer_bearbeiten);
        dbM = new DatenbankManager(this);

        spinner = (Spinner) findViewById(R.id.userSpinner);
        spinnerT = (Spinner) findViewById(R.id.datenverwaltenSpinner);

        vorname = (EditText) findViewById(R.id.vornameEdit);
        nachname = (EditText) findViewById(R.id.nachnameEdit);
        kontakt = (EditText) findViewById(R.id.kontaktEdit);
        telefon = (EditText) findViewById(R.id.telEdit);
        bbpassworteins = (EditText) findViewById(R.id.bbpassworteins);

        // The password fields and their OK button start hidden, and nothing in this class makes
        // them visible again.
        bbpassworteins.setVisibility(View.GONE);

        bbpasswortzwei = (EditText) findViewById(R.id.bbpasswortzwei);
        bbpasswortzwei.setVisibility(View.GONE);
        farbeRB = (RadioButton) findViewById(R.id.bbFarbeRB);
        swRB = (RadioButton) findViewById(R.id.bbSWrb);
        bbFarbeswRG = (RadioGroup) findViewById(R.id.bbFarbeswRG);

        janzUnne = (LinearLayout) findViewById(R.id.janzUnne);


        mAdView = (AdView) findViewById(R.id.adView7);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        uid = (TextView)findViewById(R.id.idTextView);

        updateData = (ImageButton)findViewById(R.id.updateUserButton);
        dbSpeichernBtn = (ImageButton)findViewById(R.id.dvSpeichernBtn);
        tabelleLoschenBtn = (ImageButton)findViewById(R.id.dvDBzuruecksetzenBtn);
        bbNeuesPWok = (ImageButton)findViewById(R.id.bbNeuesPassOKbtn);
        bbNeuesPWok.setVisibility(View.GONE);
        neueListe = (ListView)findViewById(R.id.bbListView);


        // The user adapter is bound to this exact object, so the later userNamen.remove changes
        // what a rebuilt adapter shows.
        userNamen=dbM.alleUsersAuslesen();


        // wenn userNamen leer ist -> Felder deaktivieren
        if(userNamen.isEmpty()){
            // Both calls are made so the fields can neither be focused nor typed into; nothing in
            // this class re-enables them, so they stay locked for this activity instance.
            vorname.setEnabled(false);
            vorname.setInputType(InputType.TYPE_NULL);
            nachname.setEnabled(false);
            nachname.setInputType(InputType.TYPE_NULL);
            kontakt.setEnabled(false);
            kontakt.setInputType(InputType.TYPE_NULL);
            telefon.setEnabled(false);
            telefon.setInputType(InputType.TYPE_NULL);
        }

        tabellen=dbM.alleTabellenLaden();

        // Fresh empty lists, so getMeineListe and getMeineAnw return empty lists rather than an
        // earlier screen's data until a table is picked.
        aTabelle= new ArrayList<>();
        aAnweisungen= new ArrayList<>();
        picSaveList = new ArrayList<>();
        anwSaveList = new ArrayList<>();
        tempListFuerListView = new ArrayList<>();

        // ADAPTER ZUM ANZEIGEN DES USER-NAMEN
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, //context
                android.R.layout.simple_spinner_item, // currently visible elememt
                userNamen); // item that populate spinner

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        // lister mit dem das event verarbeitet wird
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // onItemSelected wird vom system aufgerufen , wenn ein item ausgewählt wurde.
                TextView textview = (TextView) view; // cast
                // The cast works because simple_spinner_item gives a TextView row. The shown name
                // is the lookup key, spaces included, as the update stored it.
                String auswahl = textview.getText().toString();

                // Expects at least six entries: id, first name, last name, contact, phone and
                // colour flag; index 0 lands in uid and is later sent back by the update as the
                // row key.
                userData=dbM.einenUsersAuslesen(auswahl); // auswahl von spinner auslesen

                vorname.setText("");
                nachname.setText("");
                kontakt.setText("");
                telefon.setText("");
                // Resultate in die Edittexte schreiben
                uid.setText(String.valueOf(userData.get(0)));
                vorname.setText(userData.get(1));
                nachname.setText(userData.get(2));
                kontakt.setText(userData.get(3));
                telefon.setText(userData.get(4));
                // Only the exact string "0" checks black-and-white; any other value, e.g. "1",
                // checks the colour button.
                if (userData.get(5).equals("0")){
                    swRB.setChecked(true);
                }else {
                    farbeRB.setChecked(true);
                }

                // This name is the key used later by the delete dialog.
                auswahlUser = auswahl;





            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // leer lassen, muss wg interface aber da sein
            }
        });
        // ENDE USER-SPINNER


        // SPINNER ZUM ANZEIGEN DER TABELLEN-NAMEN

        ArrayAdapter<String> adapterT = new ArrayAdapter<>(this, //context
                android.R.layout.simple_spinner_item, // currently visible elememt
                tabellen); // item that populate spinner

        adapterT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerT.setAdapter(adapterT);

        // lister mit dem das event verarbeitet wird
        spinnerT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // onItemSelected wird vom system aufgerufen , wenn ein item ausgewählt wurde.
                TextView textview = (TextView) view; // cast
                String auswahl = textview.getText().toString();
                // Spaces are removed before the lookup, e.g. a shown "Tiere Set" queries
                // "TiereSet". The stripped name is also what gets remembered for deletion.
                auswahl = auswahl.replaceAll(" ","");


                // auswahl von spinner auslesen

                aTabelle=dbM.spinnerBilderLaden(auswahl);
                aAnweisungen=dbM.spinnerAnweisungenLaden(auswahl);


                // The list view gets a display copy in which every entry containing "mssx" reads
                // "Audioaufnahme", while aAnweisungen keeps the raw entries for getMeineAnw.
                tempListFuerListView = mssxWegmachen(aAnweisungen);

                setAuswahlName = auswahl;

                // listview aktualisieren
                ArrayAdapter<String> itemsAdapter =
                        new ArrayAdapter<>(BenutzerBearbeitenActivity.this, android.R.layout.simple_list_item_1, tempListFuerListView);
                neueListe.setAdapter(itemsAdapter);



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // leer lassen, muss wg interface aber da sein
            }
        });


        // Bound to the still empty list so the view has an adapter before the first table
        // selection event arrives.
        ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tempListFuerListView);
        neueListe.setAdapter(itemsAdapter);

        // SPINNER ZUM ANZEIGEN DER TABELLEN-NAMEN ENDE ///


    } // onCreate



    public void deleteUserButtonClicked(View v) { // USER löschen
        // Only all three of first name, last name and contact being empty counts as no selection;
        // the phone field is not checked.
        if(vorname.getText().toString().equals("") &&nachname.getText().toString().equals("") && kontakt.getText().toString().equals("")){ // wenn keine Benutzerdaten gefüllt sind
            Toast.makeText(getApplicationContext(), " Kein Benutzer gewählt", Toast.LENGTH_SHORT).show();


        } else {

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Benutzer " + auswahlUser +" löschen");
            adb.setMessage("Den Benutzer wirklich löschen?" );
            adb.setNegativeButton("Nein", null);
            adb.setPositiveButton("Ja", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Deletes by the remembered spinner name, not by the id shown in uid.
                    dbM.userLoeschen(auswahlUser);

                    // Reads vorname before the fields are cleared further down, so the toast shows
                    // the deleted user's first name.
                    Toast.makeText(getApplicationContext(), vorname.getText().toString() + " gelöscht", Toast.LENGTH_SHORT).show();

                    // Removes only the first entry equal to the name.
                    userNamen.remove(auswahlUser);

                    auswahlUser="";

                    // wenn userNamen leer ist -> Felder deaktivieren
                    if(userNamen.isEmpty()){
                        vorname.setEnabled(false);
                        vorname.setInputType(InputType.TYPE_NULL);
                        nachname.setEnabled(false);
                        nachname.setInputType(InputType.TYPE_NULL);
                        kontakt.setEnabled(false);
                        kontakt.setInputType(InputType.TYPE_NULL);
                        telefon.setEnabled(false);
                        telefon.setInputType(InputType.TYPE_NULL);
                    }

                    // Felder leeren
                    vorname.setText("");
                    nachname.setText("");
                    kontakt.setText("");
                    telefon.setText("");
                    uid.setText("");
                    // clearCheck leaves neither radio button checked until the next user is
                    // loaded.
                    bbFarbeswRG.clearCheck();



                    // adapter neu laden -> nur um den namen zu aktualisieren
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(BenutzerBearbeitenActivity.this, //context
                            android.R.layout.simple_spinner_item, // currently visible elememt
                            userNamen); // item that populate spinner

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // The new adapter is built over the already shortened list, so the removed
                    // name no longer appears among the entries.
                    spinner.setAdapter(adapter);

                } // end onclick


            });
            adb.show();

        } // if vorname.getText.eqals...
    } // deleteUserButtonClicked



    public void updateUserButtonClicked(View v){  // USER aktualisieren
        if(userNamen.isEmpty()){
            Toast.makeText(this, "Kein Benutzer gewählt",Toast.LENGTH_SHORT).show();
        }
        // A non-empty first name is the only condition checked before the row is written.
        if(!vorname.getText().toString().equals("")){ // wenn vorname gefüllt ist
            String uuid = uid.getText().toString();
            String vname = vorname.getText().toString();
            String nname = nachname.getText().toString();
            String kont = kontakt.getText().toString();
            String telo = telefon.getText().toString();
            // Any state other than colour checked, including neither button checked after a
            // delete, is stored as "0".
            if (farbeRB.isChecked()){
                neueFarbe= "1";
            }else{
                neueFarbe = "0";
            }

            // The row is addressed by the id text in uid, so the update writes to whichever user
            // the spinner last loaded.
            dbM.updateReihe(uuid,vname,nname,kont,telo, neueFarbe);
            Toast.makeText(this,"Update erfolgreich",Toast.LENGTH_SHORT).show();

            // adapter neu laden -> nur um den namen zu aktualisieren
            userNamen = dbM.alleUsersAuslesen();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, //context
                    android.R.layout.simple_spinner_item, // currently visible elememt
                    userNamen); // item that populate spinner

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);


        } else {
            Toast.makeText(this, "Bitte Vornamen angeben",Toast.LENGTH_SHORT).show();
        }

    }


    // TABELLE LÖSCHEN
    public void tabelleLoeschenClicked(View v) {
        // An empty name means no table has been picked yet, or the last one was just deleted; the
        // click then does nothing.
        if (!setAuswahlName.equals("")) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Tabelle " + setAuswahlName + " löschen");
            adb.setMessage("Das Kartenset wirklich löschen?" );
            adb.setNegativeButton("Nein", null);
            adb.setPositiveButton("Ja", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dbM.tabelleLoeschen(setAuswahlName);

                    Toast.makeText(getApplicationContext(), setAuswahlName + " gelöscht", Toast.LENGTH_SHORT).show();

                    // Removes only the first entry equal to the stored name.
                    tabellen.remove(setAuswahlName);

                    // The lists are cleared in place, so any list obtained earlier from
                    // getMeineListe or getMeineAnw is emptied as well.
                    aTabelle.clear();
                    aAnweisungen.clear();
                    tempListFuerListView.clear();

                    setAuswahlName = "";

                    // The list view is rebound to the now empty display list so the deleted
                    // table's instructions disappear.
                    ArrayAdapter<String> itemsAdapter =
                            new ArrayAdapter<>(BenutzerBearbeitenActivity.this, android.R.layout.simple_list_item_1, tempListFuerListView);
                    neueListe = (ListView) findViewById(R.id.bbListView);
                    neueListe.setAdapter(itemsAdapter);

                    // tabellen-adapter nochmal neu laden
                    ArrayAdapter<String> adapterT = new ArrayAdapter<>(BenutzerBearbeitenActivity.this, //context
                            android.R.layout.simple_spinner_item, // currently visible elememt
                            tabellen); // item that populate spinner

                    adapterT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinnerT.setAdapter(adapterT);

                }


            });
            adb.show();
        }
    }

    // backbutton gedrückt
    public void bbBackButtonClicked(View v) { // zurück-button
        // Opens the admin menu and finishes this screen, so back navigation does not return here.
        Intent i = new Intent(this, AdminMenue.class);
        startActivity(i);
        finish();
    }

    // die aktuell geladenen listen liefern
    public static ArrayList<String> getMeineListe() {
        // Returns the list object itself, not a copy, holding the pictures of the last picked
        // table.
        return aTabelle;
    }

    /**
     * Same object as aAnweisungen, with the raw "mssx" entries, not the display copy shown in the
     * list view.
     */
    public static ArrayList<String> getMeineAnw() {
        return aAnweisungen;
    }


    // anweisungen, die mssx enthalten, durch "Audioaufnahme" ersetzen
    public ArrayList<String> mssxWegmachen(ArrayList<String> al){
        // Builds a new list of the same length and order and leaves the input unchanged. An entry
        // containing "mssx" anywhere is replaced, e.g. ["Hände waschen", "a_mssx_1"] becomes
        // ["Hände waschen", "Audioaufnahme"]. An empty input gives an empty list.
        ArrayList<String> tempList= new ArrayList<>();
        String tempString;

        for (int i=0;i<al.size();i++){
            tempString = al.get(i);
            if (tempString.contains("mssx")) {
                tempString = "Audioaufnahme";
            }
            tempList.add(tempString);
        }
        return tempList;
    }

    // admob
    @Override
    protected void onPause() {
        // The null check skips the ad calls if the view was never bound.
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
        // The ad view is destroyed before the activity's own teardown in super.onDestroy.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


} // class
