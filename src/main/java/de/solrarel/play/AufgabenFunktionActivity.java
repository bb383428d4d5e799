/*
 * Steps a user through a chosen task set one card at a time: each step shows a picture and either
 * speaks its instruction with text-to-speech or plays a recorded .3gpp file. Picking a set in the
 * spinner loads two lists, pictures and instructions, that share the same index: the built-in
 * alphabet set, or a set read through DatenbankManager. The shared clickCounter counts the steps
 * shown so far, so the current step is index clickCounter - 1. The forward, back and repeat
 * handlers all read and change this counter. After the last step a finished screen appears, and
 * the restart button reselects the set that was just completed.
 */
package de.solrarel.play;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class AufgabenFunktionActivity extends Activity {

	private AdView mAdView;
	ImageView karteIV, superView;
	TextView anweisungTV, afSchritteNochTV;
	Spinner setSpinner;
	ImageButton weiterBTN, nochmalBTN, backBTN, schrittZurueckBTN,
			anweisungAusgebenBTN;
	/**
	 * farbeOderSW holds the logged-in user's colour setting from the database, where "0" selects
	 * greyscale; audioRoot and picRoot are folders on external storage that step names are
	 * appended to.
	 */
	String audioCheck, auswahl, ttsText, eingeloggter, farbeOderSW, audioRoot,
			picRoot;
	RelativeLayout aufgabenLayout;
	/**
	 * alleBilder and alleAnweisungen always point at the lists of the selected set, and entry i of
	 * one belongs to entry i of the other.
	 */
	ArrayList alleBilder, abcBilder, abcAnweisungen, alleAnweisungen,
			alleAufgaben;
	ArrayAdapter<String> adapter;
	DatenbankManager dbMs;
	/**
	 * clickCounter is the number of steps already shown, from 0 before the start up to the list
	 * size; letztesSetPosi keeps the spinner position of the last finished set for the restart.
	 */
	int clickCounter = 0, letztesSetPosi = 0;
	SoundPool mySoundPool;
	int soundA, soundB;
	TextToSpeech tts;

	/**
	 * mPlayer is released and replaced each time a recording plays, so only the newest recording
	 * sounds.
	 */
	MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aufgaben_funktion);

		abcBilder = new ArrayList();
		abcAnweisungen = new ArrayList();
		// Builds 26 drawable names, one per letter from 'a' to 'z', each formed from the fixed
		// prefix plus the letter.
		for (char c = 'a'; c <= 'z'; c++) {
			abcBilder.add("xyxz" + c);
		}

		// 26 instruction texts; index i matches the picture name for the same letter in abcBilder.
		abcAnweisungen.add("A");
		abcAnweisungen.add("B");
		abcAnweisungen.add("C");
		abcAnweisungen.add("D");
		abcAnweisungen.add("E");
		abcAnweisungen.add("F");
		abcAnweisungen.add("G");
		abcAnweisungen.add("H");
		abcAnweisungen.add("I");
		abcAnweisungen.add("J");
		abcAnweisungen.add("K");
		abcAnweisungen.add("L");
		abcAnweisungen.add("M");
		abcAnweisungen.add("N");
		abcAnweisungen.add("O");
		abcAnweisungen.add("P");
		abcAnweisungen.add("Q");
		abcAnweisungen.add("R");
		abcAnweisungen.add("S");
		abcAnweisungen.add("T");
		abcAnweisungen.add("U");
		abcAnweisungen.add("V");
		abcAnweisungen.add("W");
		abcAnweisungen.add("X");
		abcAnweisungen.add("Y");
		abcAnweisungen.add("Z");

		dbMs = new DatenbankManager(this);

		mPlayer = new MediaPlayer();

		mySoundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
		// The ids returned by load are what play() needs later: soundA is the click on each step
		// and soundB the finishing sound.
		soundA = mySoundPool.load(this, R.raw.klicksound, 1);
		soundB = mySoundPool.load(this, R.raw.fertigsound, 1);

		audioCheck = new String();

		mAdView = (AdView) findViewById(R.id.adView4);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		karteIV = (ImageView) findViewById(R.id.afKarteIV);
		anweisungTV = (TextView) findViewById(R.id.afAnweisungTV);
		afSchritteNochTV = (TextView) findViewById(R.id.afSchritteNochTV);
		setSpinner = (Spinner) findViewById(R.id.afAufgabenSpinner);
		weiterBTN = (ImageButton) findViewById(R.id.afWeiterBTN);
		weiterBTN.setImageResource(R.drawable.btnstart);

		nochmalBTN = (ImageButton) findViewById(R.id.afNochmalBTN);
		nochmalBTN.setVisibility(View.GONE);
		superView = (ImageView) findViewById(R.id.afSuperIV);
		backBTN = (ImageButton) findViewById(R.id.afBackBTN);
		aufgabenLayout = (RelativeLayout) findViewById(R.id.afLaylay);

		audioRoot = Environment.getExternalStorageDirectory().toString()
				+ "/SolrarelMini/Audio/";
		picRoot = Environment.getExternalStorageDirectory().toString()
				+ "/SolrarelMini/Bilder/";
		ttsText = "Alles erledigt";
		// The set names back the spinner; with no sets the start button loses its image and stops
		// reacting to clicks.
		alleAufgaben = dbMs.alleSetNamen();

		schrittZurueckBTN = (ImageButton) findViewById(R.id.schrittZurueckBTN);
		anweisungAusgebenBTN = (ImageButton) findViewById(R.id.anweisungAusgebenBTN);
		// Back and repeat read indices clickCounter - 2 and clickCounter - 1, so they stay off
		// until at least one step has been shown.
		schrittZurueckBTN.setClickable(false);
		anweisungAusgebenBTN.setClickable(false);

		if (alleAufgaben.isEmpty()) {
			weiterBTN.setImageResource(0);
			weiterBTN.setClickable(false);

			Toast.makeText(this, "Bitte erst eine Aufgabe erstellen",
					Toast.LENGTH_LONG).show();
		}

		// Initialisation runs asynchronously; German is set only when it did not report ERROR.
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {

				if (status != TextToSpeech.ERROR) {
					tts.setLanguage(Locale.GERMANY);
				}

			}
		});

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, alleAufgaben);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		setSpinner.setAdapter(adapter);

		setSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Any new selection puts the screen back into its start state, so a half-finished
				// set is dropped.
				anweisungTV.setVisibility(View.GONE);
				clickCounter = 0;
				// the step counter starts over, so going back or repeating is not possible yet
				schrittZurueckBTN.setClickable(false);
				anweisungAusgebenBTN.setClickable(false);
				superView.setImageResource(0);
				nochmalBTN.setVisibility(View.GONE);
				weiterBTN.setImageResource(R.drawable.btnstart);

				karteIV.setImageResource(R.drawable.bereittitel);

				// The selected row view is the TextView from simple_spinner_item, and its text is
				// the set name.
				TextView textview = (TextView) view;
				auswahl = (String) textview.getText();

				// Spaces are stripped before the Solrarel_ABC comparison and before the name is
				// passed to the database lookups.
				auswahl = auswahl.replaceAll(" ", "");

				// Only the built-in name uses the in-memory alphabet lists; every other name is
				// loaded from the database.
				if (auswahl.equals("Solrarel_ABC")) {

					alleBilder = abcBilder;
					alleAnweisungen = abcAnweisungen;

				} else {

					alleBilder = dbMs.spinnerBilderLaden(auswahl);
					alleAnweisungen = dbMs.spinnerAnweisungenLaden(auswahl);

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		eingeloggter = getIntent().getStringExtra("userSession");
		// The colour setting has to be read before checkDieSituationAb, because that method
		// compares farbeOderSW.
		farbeOderSW = dbMs.checkFarben(eingeloggter);
		checkDieSituationAb();

	}

	/**
	 * Applies a saturation 0 filter (grey) or a saturation 1 filter (unchanged colours) to the
	 * back, card, forward and restart views, and sets a matching background.
	 */
	private void checkDieSituationAb() {

		ColorMatrix sMatrix = new ColorMatrix();
		sMatrix.setSaturation(0); // in Graustufen

		ColorMatrix fabMatrix = new ColorMatrix();
		fabMatrix.setSaturation(1); // normale Fabwelt

		ColorMatrixColorFilter sFilter = new ColorMatrixColorFilter(sMatrix);
		ColorMatrixColorFilter fabFilter = new ColorMatrixColorFilter(fabMatrix);

		if (farbeOderSW.equals("0")) {

			backBTN.setColorFilter(sFilter);
			karteIV.setColorFilter(sFilter);
			weiterBTN.setColorFilter(sFilter);
			nochmalBTN.setColorFilter(sFilter);
			aufgabenLayout.setBackgroundColor(0x00FFFFFF); // weiß raus!

		} else {

			backBTN.setColorFilter(fabFilter);
			karteIV.setColorFilter(fabFilter);
			weiterBTN.setColorFilter(fabFilter);
			nochmalBTN.setColorFilter(fabFilter);
			aufgabenLayout.setBackgroundResource(R.drawable.hintergrundorig);

		}

	}

	/**
	 * Branches on clickCounter. A value of 0 shows step 0, values from 1 up to one less than the
	 * size show step clickCounter, and anything else shows the finished screen. For a set of 3,
	 * clicks one to three show steps 0, 1 and 2 and raise the counter to 3; the fourth click
	 * finishes.
	 */
	public void afWeiterBTNclicked(View v) {

		if (clickCounter == 0) {

			anweisungAusgebenBTN.setClickable(true);
			mySoundPool.play(soundA, 1, 1, 1, 0, 1f);

			anweisungTV.setVisibility(View.VISIBLE);
			weiterBTN.setImageResource(R.drawable.erledigt);
			anweisungTV.setText(alleAnweisungen.get(clickCounter).toString());

			// For Solrarel_ABC the picture name is looked up as a drawable resource. Other sets load
			// picRoot + name + ".jpg" from external storage.
			if (auswahl.equals("Solrarel_ABC")) {

				// Alphabet pictures are looked up by name among the app's drawables; other sets
				// decode picRoot + name + ".jpg".
				int drawableResourceId = this.getResources().getIdentifier(
						alleBilder.get(0).toString(), "drawable",
						this.getPackageName());
				Bitmap tempBitto = BitmapFactory.decodeResource(
						getApplicationContext().getResources(),
						drawableResourceId);
				karteIV.setImageBitmap(tempBitto);

			} else {

				String check = alleBilder.get(0).toString();
				Bitmap tempBitmap = BitmapFactory.decodeFile(picRoot + check
						+ ".jpg");
				karteIV.setImageBitmap(tempBitmap);

			}

			// An instruction containing "mssx" is treated as the file name of a recording under
			// audioRoot; any other instruction is spoken as text.
			String firstCheck = audioRoot+alleAnweisungen.get(clickCounter).toString()+".3gpp";
			
			if (firstCheck.contains("mssx")) {
				
				try {
					if (mPlayer.isPlaying()) {
						mPlayer.stop();
					}
					// The old player is stopped and released, then a fresh one is prepared,
					// because a released player cannot be reused. An IOException skips playback
					// silently.
					mPlayer.release();
					mPlayer = new MediaPlayer();
					mPlayer.setDataSource(firstCheck);
					mPlayer.prepare();
					mPlayer.start();
					anweisungTV.setText(R.string.audioaufnahme);

				} catch (IOException e) {

				}
				// The counter advances even when the recording fails to play.
				clickCounter++;

			} else {

				tts.speak(alleAnweisungen.get(clickCounter).toString(),
						TextToSpeech.QUEUE_FLUSH, null);
				clickCounter++;

			}

		}

		else if (clickCounter < alleBilder.size() && clickCounter > 0) {

			// From the second step on, going back has a previous step to reach.
			schrittZurueckBTN.setClickable(true);
			weiterBTN.setImageResource(R.drawable.erledigt);
			String check = alleBilder.get(clickCounter).toString();

			mySoundPool.play(soundA, 1, 1, 1, 0, 1f);

			if (auswahl.equals("Solrarel_ABC")) {

				int drawableResourceId = this.getResources().getIdentifier(
						check, "drawable", this.getPackageName());
				Bitmap tempBitto = BitmapFactory.decodeResource(
						getApplicationContext().getResources(),
						drawableResourceId);
				karteIV.setImageBitmap(tempBitto);

			} else {

				Bitmap tempBitmap = BitmapFactory.decodeFile(picRoot + check
						+ ".jpg");
				karteIV.setImageBitmap(tempBitmap);
			}

			audioCheck = alleAnweisungen.get(clickCounter).toString();
			String outputS = audioRoot + audioCheck + ".3gpp";
			
			if (audioCheck.contains("mssx")) {
				
				try {
					if (mPlayer.isPlaying()) {
						mPlayer.stop();
					}
					mPlayer.release();
					mPlayer = new MediaPlayer();
					mPlayer.setDataSource(outputS);
					mPlayer.prepare();
					mPlayer.start();
					anweisungTV.setText("Audioaufnahme");
				} catch (IOException e) {

				}
				
			} else {
				
				tts.speak(alleAnweisungen.get(clickCounter).toString(),
						TextToSpeech.QUEUE_FLUSH, null);
				
				// Only spoken instructions are shown as text; recordings show the fixed
				// "Audioaufnahme" label instead.
				anweisungTV.setText(alleAnweisungen.get(clickCounter)
						.toString());
			}

			clickCounter++;

		} else {

			// Reached once clickCounter equals the list size. Back and repeat are switched off
			// because their indices would now point past the steps that were shown.
			anweisungAusgebenBTN.setClickable(false);
			schrittZurueckBTN.setClickable(false);

			anweisungTV.setVisibility(View.GONE);
			karteIV.setImageBitmap(null);
			weiterBTN.setImageResource(0);
			nochmalBTN.setVisibility(View.VISIBLE);
			superView.setImageResource(R.drawable.fertigtitel);
			mySoundPool.play(soundB, 1, 1, 1, 0, 1f);

			// Uses the field adapter, which stays the one created in onCreate, even after
			// allesFreshMachen installs a new one.
			letztesSetPosi = adapter.getPosition(auswahl);

		}

	}

	/**
	 * Resets the counter and the start screen, sets a new adapter over the same set names and
	 * reselects letztesSetPosi. The local adapter shadows the field of the same name.
	 */
	public void allesFreshMachen() {

		weiterBTN.setImageResource(R.drawable.btnstart);
		clickCounter = 0;

		nochmalBTN.setVisibility(View.GONE);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, alleAufgaben);
		// android.R.layout.simple_spinner_item erzeugt ein spinnerTextField

		// ohne die folgende spinnerzeile -> ein dropdown spinner textField

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		setSpinner.setAdapter(adapter);
		setSpinner.setSelection(letztesSetPosi);
		superView.setImageResource(0);

		karteIV.setImageResource(R.drawable.bereittitel);

	}

	public void afNochmalBTNclicked(View v) {

		allesFreshMachen();

	}

	/**
	 * Releases the sound pool and speech engine before finishing and returns to the login screen.
	 */
	public void afBackBTNclicked(View view) {

		mySoundPool.release();
		Intent i = new Intent(this, MainActivityLogin.class);
		startActivity(i);

		tts.shutdown();
		finish();

	}

	@Override
	protected void onPause() {
		// Ads are paused before the activity's own pause and resumed after its resume.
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
		if (mAdView != null) {
			mAdView.destroy();
		}
		// The sound pool, speech engine and current media player are released together with the ad
		// view.
		mySoundPool.release();
		tts.shutdown();
		mPlayer.release();
		super.onDestroy();
	}

	/**
	 * Index clickCounter - 2 is the step before the current one. With clickCounter at 3, index 1
	 * is shown and the counter becomes 2. At 2 the button is switched off first, because step 0 is
	 * about to be shown and there is nothing earlier.
	 */
	public void schrittZurueckBTNclicked(View view) {

		if (clickCounter == 2) {
			schrittZurueckBTN.setClickable(false);

		}
		mySoundPool.play(soundA, 1, 1, 1, 0, 1f);

		anweisungTV.setText(alleAnweisungen.get(clickCounter - 2).toString());

		if (auswahl.equals("Solrarel_ABC")) {

			int drawableResourceId = this.getResources().getIdentifier(
					alleBilder.get(clickCounter - 2).toString(), "drawable",
					this.getPackageName());
			Bitmap tempBitto = BitmapFactory.decodeResource(getApplicationContext()
					.getResources(), drawableResourceId);
			karteIV.setImageBitmap(tempBitto);

		} else {

			String check = alleBilder.get(clickCounter - 2).toString();
			Bitmap tempBitmap = BitmapFactory
					.decodeFile(picRoot + check + ".jpg");
			karteIV.setImageBitmap(tempBitmap);

		}

		String firstCheck = audioRoot+alleAnweisungen.get(clickCounter - 2).toString()+".3gpp";
		
		if (firstCheck.contains("mssx")) {
			
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(firstCheck);
				mPlayer.prepare();
				mPlayer.start();
				anweisungTV.setText(R.string.audioaufnahme);

			} catch (IOException e) {

			}
			// The counter goes down even if the recording fails, so forward continues from the
			// step after the one now shown.
			clickCounter--;

		} else {
			
			tts.speak(alleAnweisungen.get(clickCounter - 2).toString(),
					TextToSpeech.QUEUE_FLUSH, null);
			clickCounter--;
		}

	}

	/**
	 * Repeats the current step, index clickCounter - 1, by speech or recording. The counter and
	 * the picture are left unchanged.
	 */
	public void anweisungAusgebenBTNclicked(View view) {

		audioCheck = alleAnweisungen.get(clickCounter - 1).toString();
		String outputS = audioRoot + audioCheck + ".3gpp";
		
		if (audioCheck.contains("mssx")) {
			
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(outputS);
				mPlayer.prepare();
				mPlayer.start();
				anweisungTV.setText("Audioaufnahme");
			} catch (IOException e) {

			}
			
		} else {
			
			tts.speak(alleAnweisungen.get(clickCounter - 1).toString(),
					TextToSpeech.QUEUE_FLUSH, null);
		}

	}

}
