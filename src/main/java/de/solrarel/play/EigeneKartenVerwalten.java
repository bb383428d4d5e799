package de.solrarel.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen for managing the user's own cards: select and delete cards, edit a card's instruction,
 * import pictures, and record an audio instruction.
 */
public class EigeneKartenVerwalten extends Activity {
	
	ArrayList<String> anweisungens; //die geladenen Anweisungen für die eigenen Karten
	ArrayList<String> auswahlenBilder; //Karten die zum löschen ausgewählt wurden
	ArrayList<String> auswahlenAnweisung;
	ArrayList<String> tempPfade; //Pfade zu den eigenen Karten
	
	DatenbankManager dbM;
	
	GridView sdGrid;
	TextView anzahlSDkarten, anzahlZahlTV;
	ImageButton backBTN, loeschenBTN;
	RelativeLayout dialogLL;
	EditText ekvDialogET;
	ImageButton aufnahmeGoStart, aufnahmeStopBTN, keWiedergabeBTN, keAUfnahmeSpeichern; //Aufnahme Optionen
	ImageButton neueAnwOK, neueAnwAbbr;
	
	private AdView mAdView;
	
	MediaRecorder recorder;
	MediaPlayer mPlayer;
	String OUTPUT_FILE, audioRoot, picRoot;
	String audiofileName;
	/**
	 * 1 while the recorder is running, 0 otherwise; stop clears it, also when stop fails, and so
	 * does a failed prepare.
	 */
	int aufnahmeAktiv = 0;
	/**
	 * 0 until the first recording on this screen and again once a recording is stored with a card,
	 * then 1, so the next recording deletes the previous unsaved file.
	 */
	int tempFlag = 0;
	String karteFuerAnweisung; //Kartenpfad der Karte, für die die Anweisung geändert werden soll/geändert wird
	
	String root;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eigene_karten_verwalten);
		
		mPlayer = new MediaPlayer();
		audiofileName=new String();
		
		dbM = new DatenbankManager(this);
		
		//initialisieren
		anzahlSDkarten = (TextView) findViewById(R.id.ekvAnzahlTV);
		anzahlZahlTV = (TextView) findViewById(R.id.ekvAnzahlZahlTV);
		
		backBTN = (ImageButton) findViewById(R.id.ekvBackBTN);
		loeschenBTN = (ImageButton) findViewById(R.id.ekvAuswahlLoeschenBTN);
		dialogLL = (RelativeLayout) findViewById(R.id.dialogLL);
		ekvDialogET = (EditText) findViewById(R.id.ekvDialogET);
		ekvDialogET.setFocusable(true);
		
		//Ad Banner initialisieren
		mAdView = (AdView) findViewById(R.id.adView5);
	    AdRequest adRequest = new AdRequest.Builder().build();            
	    mAdView.loadAd(adRequest); //Ad Banner wird geladen
		
		auswahlenBilder = new ArrayList<String>(); //Initialisieren um Bilder auszuwählen die gelöscht werden sollen
		auswahlenAnweisung = new ArrayList<String>();
		
		//initialisieren für Aufnahme
		aufnahmeGoStart = (ImageButton) findViewById(R.id.ekvAufnahmeBTN);
		keAUfnahmeSpeichern = (ImageButton) findViewById(R.id.ekvAUfnahmeSpeichern);
		keAUfnahmeSpeichern.setClickable(false);
		keWiedergabeBTN = (ImageButton) findViewById(R.id.ekvAufnahmeWiedergebenBTN);
		keWiedergabeBTN.setClickable(false);
		
		aufnahmeStopBTN = (ImageButton) findViewById(R.id.ekvAufnahmeStopBTN);
		aufnahmeStopBTN.setClickable(false);
		
		neueAnwOK = (ImageButton) findViewById(R.id.ekvNeueAnweisungOKbtn);
		neueAnwAbbr = (ImageButton) findViewById(R.id.ekvNeueAnweisungAbbrechenbtn);
		
		//Variablen für Pfade setzen
		audioRoot = Environment.getExternalStorageDirectory().toString() + "/SolrarelMini/Audio/";	
	    picRoot = Environment.getExternalStorageDirectory().toString() + "/SolrarelMini/Bilder/";
		
		//GridView definieren
		sdGrid=(GridView) findViewById(R.id.ekvGV);
		
		//Pfad zur Speicherkarte auslesen und setzen (für die schon generierten Karten)
		root = Environment.getExternalStorageDirectory().toString();
		
		//Adapter der Bilder und Anweisungen fuellt
		sdGrid.setAdapter(new StandardPicsAdapter(this));
		
		sdGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				// The row holder and the item stored on its image by getView are how a tapped cell
				// finds its card.
				ViewHolder holder = (ViewHolder) view.getTag();
				GridviewItem temp = (GridviewItem) holder.myImageView.getTag();
				String tempAnweisung = temp.anweisung;
				String tempPfad = temp.bildName;
				
				//Wenn Bild schon hinterlegt, sprich angeklickt wurde, wird es entfernt, wenn nicht, hinzugefuegt
				if (auswahlenBilder.contains(tempPfad)) {
					
					auswahlenAnweisung.remove(auswahlenBilder.indexOf(tempPfad));
					auswahlenBilder.remove(tempPfad);
					
					holder.myImageView.setBackgroundResource(0);
					
					//Anzahl der Bilder die ausgewählt wurden in Zahl darstellen
					anzahlZahlTV.setText(String.valueOf(auswahlenBilder.size()));
				}
				else { //Bild wurde noch nicht ausgewählt
					
					auswahlenBilder.add(tempPfad);
					auswahlenAnweisung.add(tempAnweisung);
					
					holder.myImageView.setBackgroundResource(R.drawable.dicker_rahmen);
					
					//Anzahl der Bilder die ausgewählt wurden in Zahl darstellen
					anzahlZahlTV.setText(String.valueOf(auswahlenBilder.size()));
				}

				
			}
			
		});
		
		sdGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ViewHolder holder = (ViewHolder) view.getTag();
				GridviewItem temp = (GridviewItem) holder.myImageView.getTag();
				String tempAnweisung = temp.anweisung;
				
				//Abbruch der Aktion, wenn Audioaufnahme ausgewaehlt wurde
				if (tempAnweisung.contains("mssx")) {
					Toast.makeText(EigeneKartenVerwalten.this, "Bei Audioaufnahmen nicht möglich", Toast.LENGTH_SHORT).show();
					return false;
				}
				
				dialogLL.setVisibility(RelativeLayout.VISIBLE); //Textfeld zum eingeben einer neuen Anweisung wird sichtbar
				
				karteFuerAnweisung = temp.bildName; //Pfad der Karte, für die die Anweisung geändert werden soll
				ekvDialogET.setText(tempAnweisung); //Text eintragen (alte Anweisung)
				ekvDialogET.setFocusableInTouchMode(true); //Set focus for selection
				ekvDialogET.setFocusable(true);
				// The grid stays disabled while the edit field is open; only the OK and cancel
				// handlers enable it again.
				sdGrid.setEnabled(false);
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	public void ekvAufnahmeOkBTNclicked(View v) {
		
		// The field shows the recording label and cannot be focused, so OK sees exactly that label
		// and stores the file name instead.
		ekvDialogET.setText(R.string.audioaufnahme);
		ekvDialogET.setFocusable(false);
		
		keAUfnahmeSpeichern.setClickable(false);
	}
	
	/**
	 * Builds the grid items from the database. It overwrites tempPfade and anweisungens each time
	 * it is created.
	 */
	class StandardPicsAdapter extends BaseAdapter{
		Context context;
		ArrayList<GridviewItem> myList;

		public StandardPicsAdapter(Context context) {
			this.context=context;
			myList=new ArrayList<GridviewItem>();

			
			//Auslesen der Pfade zu den eigenen Karten
			tempPfade = dbM.pfadeSDbilder();
			
			//Wenn keine Karten auf der SD sind
			if (tempPfade.isEmpty()) {
				Toast.makeText(EigeneKartenVerwalten.this, "Es wurden noch keine eigenen Karten erstellt.", Toast.LENGTH_SHORT).show();
				loeschenBTN.setClickable(false);
			} else {
				loeschenBTN.setClickable(true);
			}
			
			//Anweisungen auslesen (werden fuer Kartentext benoetigt)
			anweisungens = dbM.sdAnweisungenAuslesen(); //Anweisungen auf zugriff auf Arraylist setzen/ Text fuer die Bilder lesen
			
			Bitmap tempBitmap;
			GridviewItem tempItem;
			//Bilder durchlaufen
			for (int i = 0; i < anweisungens.size(); i++) {
				
				String bitmapId = tempPfade.get(i);
				// Each picture is loaded at about 100x100 so a full grid stays small in memory.
				tempBitmap = shrinkmethod(picRoot+bitmapId+".jpg" , 100,100);
				tempItem = new GridviewItem(tempBitmap, anweisungens.get(i), bitmapId);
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
		 public long getItemId(int position) {
			 return position;
		 }
		 
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			 View row = convertView;
			 ViewHolder holder;
			
					 
			 // A recycled row keeps its old image, text and frame, so every field is set again
			 // below.
			 if(row==null)
			 {
				 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    row = inflater.inflate(R.layout.single_grid_item, parent, false);
			    holder = new ViewHolder(row);
			    row.setTag(holder);
			 }
			 else
			 {
			    holder = (ViewHolder) row.getTag();
			 }
					 
			 GridviewItem temp = myList.get(position);
			 holder.myImageView.setImageBitmap(temp.bild);
			 
			 if (temp.anweisung.contains("mssx")) {
				 holder.myTextView.setText(R.string.audioaufnahme);
			 }
			 else {
			 holder.myTextView.setText(temp.anweisung);
			 }
			 holder.myTextView.setTextColor(Color.BLACK);
			 // Click handlers read the item back from this tag.
			 holder.myImageView.setTag(temp);
			 
			 //Wenn Bild bereits ausgewählt wurde, erhält es die verdickte Umrandung
			 if (auswahlenBilder.contains(temp.bildName)) {
				 holder.myImageView.setBackgroundResource(R.drawable.dicker_rahmen);
			 }
			 else {
				 // Clearing the frame matters for recycled rows that were framed for another card.
				 holder.myImageView.setBackgroundResource(0);
			 }
					 
			 return row;
		 }		 
		}
	
	class ViewHolder {

		ImageView myImageView;
		TextView myTextView;

			ViewHolder(View v) {

					myImageView = (ImageView) v.findViewById(R.id.gridImageView);

					myTextView = (TextView) v.findViewById(R.id.gridTextView);
			}
	}
	
	//class for user defined pictures	
	class GridviewItem{
		
		Bitmap bild;
		String bildName;
		String anweisung;
		
		public GridviewItem(Bitmap bild, String anweisung) {
			
			this.bild=bild;
			this.anweisung=anweisung;
		}
		
		public GridviewItem(Bitmap bild, String anweisung, String bildName){
			this.bild = bild;
			this.anweisung=anweisung;
			this.bildName = bildName;
		}
	}
	
	//löschen Button - wenn Karten ausgewählt wurden
	public void ekvDeleteBTNclicked(View v) {
		
		 AlertDialog.Builder adb = new AlertDialog.Builder(this);
         adb.setTitle(R.string.karten_loeschen);
         adb.setMessage(R.string.karten_wirklich_loeschen);
         adb.setNegativeButton("Nein", null);
         adb.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
         
        	 @Override
             public void onClick(DialogInterface dialog, int which) {
        		 
        		 // With nothing selected, "Ja" only closes the dialog.
        		 if (!auswahlenBilder.isEmpty()) {
        			 
        		   //Karten aus der SD Datenbank löschen
        		   dbM.karteAusDBloeschen(auswahlenBilder);
        		   dbM.kartenAusAllenTablesLoeschen(auswahlenBilder);
        		   
        		   //Karte von der Speicherkarte loeschen
        		   for (int i = 0; i < auswahlenBilder.size(); i++) {
        			   File tempfile = new File(picRoot+auswahlenBilder.get(i)+".jpg");
        			   tempfile.delete();
        			   
        			   //Wenn es eine Audioaufnahme ist, auch die Audiodatei löschen
        			   if (auswahlenAnweisung.get(i).contains("mssx")) {
        				   File audioTemp = new File(audioRoot+auswahlenAnweisung.get(i)+".3gpp");
        				   audioTemp.delete();
        			   }
        		   }
        		   
        		   //Arrays clearen
        		   auswahlenAnweisung.clear();
        		   auswahlenBilder.clear();
        		   
        		   //Bilder nochmal aus der DB importieren und Adapter setzen
        		   sdGrid.setAdapter(new StandardPicsAdapter(EigeneKartenVerwalten.this));
        		   
        		   //Anzahl ausgewählter Karten auf 0 setzen
        		   anzahlZahlTV.setText("0");
        		 }

        	}
         });
         adb.show();

	}
	
	//Zurück-Button
	public void ekvBackBtnClicked(View v) {
		
		Intent i = new Intent(this, AdminMenue.class);
		startActivity(i);
		// finish() keeps this screen out of the back stack once the admin menu is open.
		finish();
	}
	
	//OKbutton für neue Anweisung
	public void neueAnweisungOKclicked(View v) {
		
		sdGrid.setEnabled(true);
		
		//KarteID der Karte, für die die Anweisung geändert werden soll auslesen
		int kartenID = dbM.idVonKarteAuslesen(karteFuerAnweisung);
		
		//Neue Anweisung auslesen
		String neueAnweisung = ekvDialogET.getText().toString();
		
		//Wenn Audioaufnahme, Audiodateiname = Anweisung
		if (neueAnweisung.equals("Audioaufnahme") && audiofileName!=null) {
			neueAnweisung = audiofileName;
			tempFlag = 0; // die Aufnahme gehört jetzt zur Karte und wird nicht mehr gelöscht
		}
		
		//Anweisung in Datenbank auf SD-Karte Tabelle austauschen
		dbM.anweisungUpdaten(kartenID, neueAnweisung);
		
		//Anweisung auf allen Tabellen in der DB austauschen
		dbM.anweisungAufAllenTablesUpdaten(karteFuerAnweisung, neueAnweisung);
		
		Toast.makeText(this, "Die Anweisung wurde geändert", Toast.LENGTH_SHORT).show();
		dialogLL.setVisibility(RelativeLayout.GONE); //EditText tauchen verschwinden
		
		//Adapter der Bilder und Anweisungen fuellt (adapter wird nochmal neu gesetzt)
		anweisungens = dbM.sdAnweisungenAuslesen();
		tempPfade = dbM.pfadeSDbilder();
		sdGrid.setAdapter(new StandardPicsAdapter(this));
	}
	
	//Abbruch von Änderung der Anweisung
	public void neueAnweisungAbbrechenclicked(View v) {
		dialogLL.setVisibility(RelativeLayout.GONE); //EditText tauchen wieder weg
		sdGrid.setEnabled(true);
	}
	
	//Eigene Karten aus Bilderverzeichnis Importieren
	public void eigeneKartenImportierenBTNclicked(View v) {
		
		//Array für Importierte Karten Pfade
		//Ordner durchsuchen
		ArrayList<String> imports=dbM.ordnerDurchsuchen();
		
		if(!imports.isEmpty()) {		
			//Imports in die Datenbank einfuegen
			dbM.importierteKartenInDBeinfuegen(imports);
			
			//Adapter der Bilder und Anweisungen fuellt (adapter wird nochmal neu gesetzt)
			anweisungens = dbM.sdAnweisungenAuslesen();
			tempPfade = dbM.pfadeSDbilder();
			sdGrid.setAdapter(new StandardPicsAdapter(this));
		
			Toast.makeText(this, "Karten importiert", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, "Keine Karten im Ordner 'Bilder'", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void ekvAufnahmeBTNclicked(View v) {
		
		//disable all buttons except recording process
		neueAnwOK.setClickable(false);
		neueAnwAbbr.setClickable(false);
		if (mPlayer.isPlaying()) {
			aufnahmeGoStart.setClickable(false);
		}
		backBTN.setClickable(false);
		keWiedergabeBTN.setClickable(false);
		aufnahmeStopBTN.setClickable(true);
		
		//Wenn es nicht das erste Mal aufgenomen wird und die Aufnahme gespeichert werden soll, lösche alte Aufnahme (Datei auf der SD) 
		if (tempFlag==1 && !audiofileName.equals("")) {
			
			//delete the file
			File del = new File(OUTPUT_FILE);
			del.delete();
			
		}
		
		tempFlag = 1;
        keAUfnahmeSpeichern.setClickable(false);
        aufnahmeGoStart.setClickable(false);
        
        // The name is "mssx" plus 17 date and time characters, 21 in total. Two recordings in the
        // same second get the same name.
        SimpleDateFormat formatter = new SimpleDateFormat ("dd_MM_yy_HH_mm_ss");
        Date now = new Date();
        audiofileName="mssx" + formatter.format(now); //mssx Praefix, um Audioaufnahmen von den Anweisungstexten zu unterscheiden
		
		// recording is not started
		if (aufnahmeAktiv == 0) {
	
			OUTPUT_FILE = audioRoot+audiofileName+".3gpp"; // create file name
	
			aufnahmeAktiv = 1;
	
			aufnahmeGoStart.setImageResource(R.drawable.btnaufnahmelauftk);
			
			// MediaRecorder needs this order: source, output format, encoder, output file, then
			// prepare before start.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(OUTPUT_FILE);
			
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
		
		else { //recording is already running
			Toast.makeText(this, "Aufnahme läuft bereits", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The buttons are enabled again before stopping, so the screen is usable even when stop
	 * throws.
	 */
	public void ekvAufnahmeStopBTNclicked(View v) {
		//enable all buttons
		neueAnwOK.setClickable(true);
		neueAnwAbbr.setClickable(true);
		aufnahmeStopBTN.setClickable(false);
		keWiedergabeBTN.setClickable(true);
		aufnahmeGoStart.setImageResource(R.drawable.btnrecordneu);
		aufnahmeGoStart.setClickable(true);
		keAUfnahmeSpeichern.setClickable(true);
		backBTN.setClickable(true);
		try {
			// stop() throws a runtime exception if no valid audio was captured. The catch handles
			// it, releases the recorder and clears aufnahmeAktiv.
			recorder.stop();
			recorder.reset();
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

	public void ekvAufnahmePlayBTNclicked(View v) {
		
		try {
			// A player that is still playing is stopped; the old one is released before a fresh one
			// replaces it.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(OUTPUT_FILE);
			mPlayer.prepare();
			mPlayer.start();
			
		} catch (IOException e) {
			// Reached when OUTPUT_FILE cannot be opened or prepared.
			Toast.makeText(this, "Nichts aufgenommen", Toast.LENGTH_SHORT).show();
		}
	}
	
	//entsprechender onPause und onResume Code für AdMobBanner
	@Override
	protected void onPause() {
		// The banner is paused before super.onPause and resumed after super.onResume, and
		// destroyed before super.onDestroy.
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

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		mPlayer.release();
		if (recorder != null) {
			recorder.release();
		}
		super.onDestroy();
	}	
	
	//shrink Bitmaps before loading them into the GridView
	Bitmap shrinkmethod(String file,int width,int height){

		BitmapFactory.Options bitopt = new BitmapFactory.Options();
		bitopt.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass reads only the size and allocates no pixels.
		BitmapFactory.decodeFile(file, bitopt);
		
		//returns approximately width by height pixel
		int h = (int) Math.ceil(bitopt.outHeight/(float)height);
		int w = (int) Math.ceil(bitopt.outWidth/(float)width);
		
		// If the file cannot be read, the sizes are -1, no sampling is set, and the second decode
		// returns null.
		if(h>1 || w>1){
			if (h>w){
				bitopt.inSampleSize = h;
				
			}else{
				bitopt.inSampleSize = w;
				
			}
		}
		bitopt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file, bitopt);
	}
	
}
