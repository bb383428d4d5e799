/*
 * Card-selection grid for self-made cards. It loads the stored picture names and their
 * instructions from DatenbankManager, decodes each picture from external storage at a reduced
 * size, and shows them in a GridView. Tapping a tile adds it to, or removes it from, two parallel
 * selection lists, and the frame on the tile and the counter follow the change. The save button
 * hands both lists to ListViewDraggingAnimation as "zagabe", and a "mittgabe" extra coming back
 * from that screen restores an earlier selection.
 */
package de.solrarel.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SDkartensetErstellenActivity extends Activity {
    GridView sdGrid;
    TextView anzahlSDkarten;
    DatenbankManager dbM;
    String picRoot;
    /**
     * The parallel selection lists: the picture at index i belongs to the instruction at index i,
     * and each toggle in the click listener changes both at the same place.
     */
    ArrayList<String> auswahlenBilder;
    ArrayList<String> auswahlenAnweisung;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdkartenset_erstellen);

        mAdView = (AdView) findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        dbM = new DatenbankManager(this);
        anzahlSDkarten = (TextView) findViewById(R.id.anzahlSDkartenTV);

        // Pictures are loaded from "<external storage>/SolrarelMini/Bilder/<name>.jpg".
        picRoot = Environment.getExternalStorageDirectory()
                .toString() + "/SolrarelMini/Bilder/";
        sdGrid = (GridView) findViewById(R.id.ressssGridview);
        sdGrid.setAdapter(new StandardPicsAdapter(this));
        sdGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tile's holder, and from it the GridviewItem stored as a tag in getView, give
                // the picture name and instruction without a second lookup by position.
                ViewHolder holder = (ViewHolder) view.getTag();
                GridviewItem temp = (GridviewItem) holder.myImageView
                        .getTag();
                String tempAnweisung = temp.anweisung;
                String tempPfad = temp.bildName;

                // Toggle. Unselecting removes the picture and the instruction at its position, and
                // selecting appends both, so the lists keep tap order. The count label and frame
                // are updated either way.
                if (auswahlenBilder.contains(tempPfad)) {
                    // The instruction is removed by index before the picture is removed, because
                    // once the picture is gone indexOf would no longer find the position.
                    auswahlenAnweisung.remove(auswahlenBilder.indexOf(tempPfad));
                    auswahlenBilder.remove(tempPfad);
                    holder.myImageView.setBackgroundResource(0);
                    anzahlSDkarten.setText(String.valueOf(auswahlenBilder.size()));
                } else {
                    auswahlenBilder.add(tempPfad);
                    auswahlenAnweisung.add(tempAnweisung);
                    holder.myImageView
                            .setBackgroundResource(R.drawable.dicker_rahmen);
                    anzahlSDkarten.setText(String.valueOf(auswahlenBilder.size()));
                }

            }
        });
        // The lists are created after the listener is set but still inside onCreate, so they exist
        // before any tap can arrive.
        auswahlenBilder = new ArrayList<String>();
        auswahlenAnweisung = new ArrayList<String>();

        // When returning from the sorting screen, the earlier selection is copied back and the
        // counter is set to match; getView then draws frames for those entries.
        BitmapListenWrapper extras = (BitmapListenWrapper) getIntent().getSerializableExtra("mittgabe");
        if(extras != null){
            ArrayList<String> pics = extras.getTempPics();
            ArrayList<String> anws = extras.getTempAnweisungen();

            auswahlenBilder.addAll(pics);
            auswahlenAnweisung.addAll(anws);
            anzahlSDkarten.setText(String.valueOf(auswahlenBilder.size()));
        }
    }


    public void standiButtonClicked (View v){
        Intent i = new Intent(this,AdminMenue.class);
        startActivity(i);
        finish();
    }

    /**
     * At least one card has to be selected; the two lists are passed together so that their
     * matching order carries over to the sorting screen.
     */
    public void ksetSpeichernBTNclicked(View v){
        if(!auswahlenBilder.isEmpty()){
            BitmapListenWrapper zagabe = new BitmapListenWrapper(auswahlenBilder, auswahlenAnweisung);
            Intent i = new Intent(this, ListViewDraggingAnimation.class);
            i.putExtra("zagabe", zagabe);
            startActivity(i);
            finish();
        }else{
            Toast.makeText(this,"Bitte mindestens 1 Karte wählen",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds all grid items at once when the adapter is created, so every picture is decoded
     * before the grid is first drawn.
     */
    class StandardPicsAdapter extends BaseAdapter {
        Context context;
        ArrayList<GridviewItem> myList;

        public StandardPicsAdapter(Context context) {
            this.context = context;
            myList = new ArrayList<GridviewItem>();
            // A toast is shown when there are no paths, but the adapter is still built and the
            // grid is left empty.
            ArrayList<String> tempPfade = dbM.pfadeSDbilder();

            if (tempPfade.isEmpty()) {
                Toast.makeText(SDkartensetErstellenActivity.this, "Es wurden noch keine eigenen Karten erstellt.", Toast.LENGTH_SHORT).show();
            }
            ArrayList<String> anweisungens = dbM.sdAnweisungenAuslesen();

            // The loop runs over the instructions and uses the same index for the paths, so both
            // lists have to be in matching order, with at least as many paths as instructions.
            for (int i = 0; i < anweisungens.size(); i++) {
                String bitmapId = tempPfade.get(i);
                // Each file is looked up as picRoot plus the name plus ".jpg" and decoded to fit
                // about 100 by 100 pixels.
                Bitmap tempBitmap = shrinkmethod(picRoot + bitmapId
                        + ".jpg", 100, 100);
                GridviewItem tempItem = new GridviewItem(tempBitmap,
                        anweisungens.get(i), bitmapId);
                myList.add(tempItem);
            }

        }

        @Override
        public int getCount() {
            return myList.size();
        }

        @Override
        public Object getItem(int position) {
            return myList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses its holder from the tag; otherwise a new row is inflated and
            // the holder is stored on it.
            View row = convertView;
            ViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.single_grid_item, parent,
                        false);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            GridviewItem temp = myList.get(position);
            holder.myImageView.setImageBitmap(temp.bild);
            // Instructions containing "mssx" are shown with the fixed label "Audioaufnahme" and
            // not as their raw text.
            if (temp.anweisung.contains("mssx")) {
                holder.myTextView.setText("Audioaufnahme");
            } else {
                holder.myTextView.setText(temp.anweisung);
            }

            holder.myTextView.setTextColor(Color.BLACK);
            // The item is stored on the image view so the click listener can read its name and
            // instruction.
            holder.myImageView.setTag(temp);

            // The frame is set again on every bind, so a recycled row does not keep the frame of
            // the item it showed before.
            if (auswahlenBilder.contains(temp.bildName)) {
                holder.myImageView.setBackgroundResource(R.drawable.dicker_rahmen);
            } else {
                holder.myImageView.setBackgroundResource(0);
            }
            return row;
        }

    }

    /**
     * Caches the two child views of a grid row so they are not looked up again when the row is
     * recycled.
     */
    class ViewHolder {
        ImageView myImageView;
        TextView myTextView;

        ViewHolder(View v) {
            myImageView = (ImageView) v.findViewById(R.id.gridImageView);
            myTextView = (TextView) v.findViewById(R.id.gridTextView);
        }

    }

    /**
     * Holds a decoded picture, its instruction and its name; the two-argument constructor leaves
     * bildName null, which the selection check would then not match.
     */
    class GridviewItem {
        Bitmap bild;
        String anweisung;
        String bildName;

        public GridviewItem(Bitmap bild, String anweisung) {
            this.bild = bild;
            this.anweisung = anweisung;
        }

        public GridviewItem(Bitmap bild, String anweisung, String bildName) {
            this.bild = bild;
            this.anweisung = anweisung;
            this.bildName = bildName;
        }
    }

    /**
     * A first pass with inJustDecodeBounds reads only the image size, and the second pass decodes
     * with a sample size taken from the larger ratio. For a 400x250 file and a 100x100 target, h =
     * ceil(2.5) = 3 and w = ceil(4.0) = 4, so inSampleSize is 4. When both ratios are at most 1,
     * the sample size keeps its default and the image is decoded at full size.
     */
    Bitmap shrinkmethod(String file,int width,int height){
        BitmapFactory.Options bitopt = new BitmapFactory.Options();
        bitopt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bitopt);
        int h = (int) Math.ceil(bitopt.outHeight/(float)height);
        int w = (int) Math.ceil(bitopt.outWidth/(float)width);
        if(h>1||w>1)
        {
            if(h>w)
            {
                bitopt.inSampleSize = h;
            }else
            {
                bitopt.inSampleSize = w;
            }
        }
        bitopt.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, bitopt);
    }

    @Override
    protected void onPause() {
        // The ad is paused before the superclass call, resumed after it in onResume, and destroyed
        // before the activity in onDestroy.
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
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
