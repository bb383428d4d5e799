/*
 * Shows the pictures and instructions picked on the card-selection screen as a list the user can
 * reorder by dragging, then saves them under a typed name as one of three table kinds chosen by
 * radio button, or sends them to printing. The selection arrives as the "zagabe" extra, is copied
 * into two static lists and handed to RecyclerListAdapter, which SimpleItemTouchHelperCallback
 * wraps for drag handling. On save the current order is read back from the adapter and passed to
 * DatenbankManager. Cancelling sends the static lists back to SDkartensetErstellenActivity as
 * "mittgabe", so the selection survives the round trip.
 */
package de.solrarel.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ListViewDraggingAnimation extends Activity {

    RadioGroup rg;
    DatenbankManager dbM;
    RecyclerListAdapter adapter;
    ImageButton savebtn;
    RadioButton aufgabenRB, tagRB, kommRB, printRB;

    ArrayList picSaveList, anwSaveList;

    EditText setNameText;
    RecyclerView recV;

    private AdView mAdView;

    /**
     * Static and so shared with the static getters and setters below; null until the first
     * onCreate, and each onCreate replaces both with new empty lists before copying the incoming
     * selection into them.
     */
    public static ArrayList<String> auswahlenBilder;
    public static ArrayList<String> auswahlenAnweisung;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_dragging_animation);

        dbM = new DatenbankManager(this);
        savebtn = (ImageButton) findViewById(R.id.sortedSetSave);
        setNameText = (EditText) findViewById(R.id.setNameET);

        rg = (RadioGroup) findViewById(R.id.erstellenRG);
        aufgabenRB = (RadioButton) findViewById(R.id.aufgabenRB);
        tagRB = (RadioButton) findViewById(R.id.tagesablaufRB);
        kommRB = (RadioButton) findViewById(R.id.kommboardRB);
        printRB = (RadioButton) findViewById(R.id.printRB);

        recV = (RecyclerView) findViewById(R.id.sortierList);
        picSaveList = new ArrayList<String>();
        anwSaveList = new ArrayList<String>();

        mAdView = (AdView) findViewById(R.id.adView22);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        auswahlenBilder = new ArrayList<String>();
        auswahlenAnweisung = new ArrayList<String> ();

        // Without the "zagabe" extra no adapter, drag helper or save listener is set up, so the
        // list stays empty and the save button does nothing.
        BitmapListenWrapper extras = (BitmapListenWrapper) getIntent().getSerializableExtra("zagabe");
        if (extras != null){
            ArrayList<String> pics = extras.getTempPics();
            ArrayList<String> anws = extras.getTempAnweisungen();

            auswahlenBilder.addAll(pics);
            auswahlenAnweisung.addAll(anws);

            // The adapter gets the two static lists, and the pictures and instructions keep
            // matching indexes as long as both are filled in the same order.
            adapter = new RecyclerListAdapter(auswahlenBilder, auswahlenAnweisung);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

            recV.setLayoutManager(mLayoutManager);
            recV.setItemAnimator(new DefaultItemAnimator());
            recV.setAdapter(adapter);
            recV.addItemDecoration(
                    new SimpleDividerItemDecoration(this));

            // The callback wraps the adapter, and attaching the ItemTouchHelper to the
            // RecyclerView is what turns on drag handling for the rows.
            ItemTouchHelper.Callback callback =
                    new SimpleItemTouchHelperCallback(adapter);
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(recV);

            savebtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The name is normalised first: "mein plan" becomes "mein_plan", and
                    // uppercased becomes "Mein_plan"; both forms are checked against existing
                    // tables.
                    String auswahl = setNameText.getText().toString();
                    String uppercased = new String ();
                    auswahl = auswahl.replaceAll(" ", "_");

                    // An empty name only shows the hint toast; every save branch below also needs
                    // a non-empty name, so nothing is stored.
                    if(!auswahl.equals("")){
                        uppercased = auswahl.substring(0, 1).toUpperCase() + auswahl.substring(1).toLowerCase();
                    }else{
                        Toast.makeText(getApplicationContext(), "Bitte einen Namen angeben.", Toast.LENGTH_SHORT).show();
                    }
                    // These two warning toasts only inform; each create branch below repeats the
                    // same checks, so a taken or reserved name stores nothing.
                    if((!auswahl.equals("") && dbM.checkTable(uppercased)) || (!auswahl.equals("") && dbM.checkTable(auswahl))){
                        Toast.makeText(getApplicationContext(), "Tabelle existiert bereits. Bitte anderen Namen wählen", Toast.LENGTH_SHORT).show();
                    }
                    // "solrarel_abc" is refused in any letter case.
                    if(auswahl.toLowerCase().equals("solrarel_abc")){
                        Toast.makeText(getApplicationContext(), "Tabelle existiert bereits. Bitte anderen Namen wählen", Toast.LENGTH_SHORT).show();

                    }
                    // Branch order follows the radio buttons, and if none is checked no branch
                    // runs. Each table branch creates the table under auswahl as typed with
                    // underscores, not under the uppercased form.
                    if(!auswahl.equals("") && aufgabenRB.isChecked() && !dbM.checkTable(uppercased) && !dbM.checkTable(auswahl) && (!auswahl.toLowerCase().equals("solrarel_abc"))) {
                        // The lists are read from the adapter at save time, so they hold the order
                        // left after dragging.
                        picSaveList = adapter.getmItems();
                        anwSaveList = adapter.getmAnweises();
                        dbM.kartensetTableErstellenNeu(auswahl,picSaveList,anwSaveList);
                        Toast.makeText(getApplicationContext(), "Arbeitsplan wurde erstellt", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(getApplicationContext(), AdminMenue.class);
                        startActivity(i);
                        finish();
                    }else if(!auswahl.equals("") && tagRB.isChecked() && !dbM.checkTable(uppercased) && !dbM.checkTable(auswahl) && (!auswahl.toLowerCase().equals("solrarel_abc"))) {
                        picSaveList = adapter.getmItems();
                        anwSaveList = adapter.getmAnweises();
                        dbM.tagesAblaufTableErstellenNeu(auswahl, picSaveList, anwSaveList);
                        Toast.makeText(getApplicationContext(), "Tagesablauf "+ auswahl +" wurde erstellt", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(getApplicationContext(), AdminMenue.class);
                        startActivity(i);
                        finish();
                    }else if(!auswahl.equals("") && kommRB.isChecked() && !dbM.checkTable(uppercased) && !dbM.checkTable(auswahl) && (!auswahl.toLowerCase().equals("solrarel_abc"))) {
                        picSaveList = adapter.getmItems();
                        anwSaveList = adapter.getmAnweises();
                        dbM.kommBoardTableErstellen(auswahl, picSaveList, anwSaveList);
                        Toast.makeText(getApplicationContext(), "Kartenboard "+ auswahl +" wurde erstellt", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(getApplicationContext(), AdminMenue.class);
                        startActivity(i);
                        finish();
                    }else if(!auswahl.equals("") && printRB.isChecked()){
                        picSaveList = adapter.getmItems();
                        anwSaveList = adapter.getmAnweises();
                        BitmapListenWrapper zagabe = new BitmapListenWrapper(auswahlenBilder,auswahlenAnweisung,auswahl);
                        // Printing gets this activity as context; the next lines then open the
                        // admin menu and finish, as the other branches do.
                        KartenDrucken.drucken(ListViewDraggingAnimation.this, zagabe);

                        Intent i = new Intent(getApplicationContext(), AdminMenue.class);
                        startActivity(i);
                        finish();
                    }
                }
            });

        }
    }

    /**
     * Returns a new list in which every "sddx" in each entry becomes "Eigene_Karte_", so "sddx3"
     * turns into "Eigene_Karte_3"; the input list is left unchanged.
     */
    public ArrayList<String> stringsGrossmachen(ArrayList<String> al){
        ArrayList<String> tempList = new ArrayList<String>();
        for (int i = 0; i < al.size(); i++) {
            String tempString = al.get(i).toString().replaceAll("sddx","Eigene_Karte_");
            tempList.add(tempString);
        }
        return tempList;
    }

    /**
     * The reverse replacement, turning "Eigene_Karte_3" back into "sddx3"; a round trip gives back
     * the input only if it held neither text beforehand.
     */
    public ArrayList<String> stringsKleinmachen(ArrayList<String> al){
        ArrayList<String> tempList = new ArrayList<String>();
        for (int i = 0; i < al.size(); i++) {
            String tempString = al.get(i).toString().replaceAll("Eigene_Karte_","sddx");
            tempList.add(tempString);
        }
        return tempList;

    }





    /**
     * Hands out the live static list, not a copy, so changes by the caller show up here too.
     */
    public static ArrayList<String> getMeineListe(){
        return auswahlenBilder;
    }

    public static ArrayList<String> getMeineAnw(){
        return auswahlenAnweisung;
    }

    /**
     * Clears and refills the existing list instead of replacing it, so anyone holding the
     * reference from getMeineListe sees the new contents; needs onCreate to have run first, since
     * the list is null before that.
     */
    public static void setAuswahlenBilder(ArrayList<String> auswahlenBilders){
        auswahlenBilder.clear();
        auswahlenBilder.addAll(auswahlenBilders);
    }
    /**
     * Works like setAuswahlenBilder, for the instruction list; both setters have to be called to
     * keep the indexes of the two lists matching.
     */
    public static void setAuswahlenAnweisung(ArrayList<String> auswahlenAnweisungs){
        auswahlenAnweisung.clear();
        auswahlenAnweisung.addAll(auswahlenAnweisungs);
    }

    /**
     * Cancel sends the current order back under "mittgabe", which SDkartensetErstellenActivity
     * uses to restore its selection and count.
     */
    public void sortierenAbbrechenClicked(View v){
        BitmapListenWrapper mittgabe = new BitmapListenWrapper(auswahlenBilder,auswahlenAnweisung);
        Intent i = new Intent(ListViewDraggingAnimation.this, SDkartensetErstellenActivity.class);
        i.putExtra("mittgabe",mittgabe);
        startActivity(i);
        finish();
    }
}
