package de.solrarel.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Admin menu: leads to the user and set editor, the card maker, own-card management and the set
 * builder, and back to the login screen.
 */
public class AdminMenue extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_menue);
    }

    public void amBenutzerBearbeitenBTNclicked(View v) {
        oeffnen(BenutzerBearbeitenActivity.class);
    }

    public void amKarteErstellenBTNclicked(View v) {
        oeffnen(KarteErstellenActivity.class);
    }

    public void amEigeneKartenBTNclicked(View v) {
        oeffnen(EigeneKartenVerwalten.class);
    }

    public void amKartensetBTNclicked(View v) {
        oeffnen(SDkartensetErstellenActivity.class);
    }

    public void amBackBTNclicked(View v) {
        oeffnen(MainActivityLogin.class);
    }

    private void oeffnen(Class<? extends Activity> ziel) {
        Intent i = new Intent(this, ziel);
        startActivity(i);
        finish();
    }
}
