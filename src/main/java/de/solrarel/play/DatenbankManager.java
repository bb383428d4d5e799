/*
 * Keeps the app's data in one SQLite file that ships as an asset, is copied into the app's
 * databases folder on first run, and is then read and changed through the public methods of
 * DatenbankManager. The nested helper finds that file, copies it, and adds the ABC card table when
 * it opens a file with an older schema version. Many public methods get the database from the
 * helper with getWritableDatabase, run one query or statement and close it again, so the next call
 * reopens it. Fixed tables hold users, own cards, ampelWerte and the admin password. Other tables
 * each list Kartenname and Anweisung rows, and their names are kept in the registry tables
 * AlleSets, AlleKommBoards, AlleTagesablaeufe and AlleKategorien; the create, drop and bulk-edit
 * methods keep each table and its registry in step. createDatabase has to run before the other
 * methods so that the copied file exists.
 */
package de.solrarel.play;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each public method gets its connection from the single helper field, and the instance holds no
 * other state, so results depend only on what is in the database file.
 */
public class DatenbankManager {
	

/**
 * Extends SQLiteOpenHelper so that version checks and onUpgrade run when a connection is opened,
 * while a fresh install gets its content by copying the asset file instead of from onCreate.
 */
static class DatenbankHelper extends SQLiteOpenHelper {
		
	    /**
	     * The same name is used for the helper's own database and for the asset that copyDataBase
	     * reads, so both refer to one file.
	     */
	    private static final String DATABASE_NAME = "furdymini";
	    /**
	     * SQLiteOpenHelper compares this with the version stored in the file; if a copied file
	     * stores a lower version, the next getReadableDatabase or getWritableDatabase call runs
	     * onUpgrade.
	     */
	    private static int DATABASE_VERSION = 2; //Datenbankversion
	    private static String TAG = "DataBaseHelper";
	    /**
	     * Static, and overwritten by every constructor call with a folder taken from the Context,
	     * so the initial literal only holds until the first helper is built; it must end with a
	     * slash because the file name is appended directly.
	     */
	    private static String DATABASE_PATH = "/data/data/de.solrarel.mini/databases/"; //muss abh. von der SDK-Version des Gerätes berechnet werden!
	    /**
	     * Handle opened by openDataBase and released in close; connections handed out by
	     * getWritableDatabase are managed by the superclass instead.
	     */
	    private SQLiteDatabase db;
	    private Context context;

	    
	    // Neue Tabelle mit den default Solrarel ABC-Karten für bestehende Nutzer-Datenbanken
	    private static String CREATE_ABC_DB_VERSION_2 = "CREATE TABLE IF NOT EXISTS Solrarel_ABC (Aktion INTEGER PRIMARY KEY AUTOINCREMENT, Kartenname VARCHAR (50), Anweisung VARCHAR (50))";
	    /**
	     * Run by onUpgrade when upgrading from version 1: it adds 26 rows with the letters A to Z
	     * as Anweisung, and AUTOINCREMENT numbers Aktion from 1.
	     */
	    private static String FILL_ABC_DB_VERSION_2 = "INSERT INTO Solrarel_ABC (Kartenname,Anweisung) VALUES('xyxza','A'),('xyxzb','B'),('xyxzc','C'),('xyxzd','D'),('xyxze','E'),('xyxzf','F'),('xyxzg','G'),('xyxzh','H'),('xyxzi','I'),('xyxzj','J'),('xyxzk','K'),('xyxzl','L'),('xyxzm','M'),('xyxzn','N'),('xyxzo','O'),('xyxzp','P'),('xyxzq','Q'),('xyxzr','R'),('xyxzs','S'),('xyxzt','T'),('xyxzu','U'),('xyxzv','V'),('xyxzw','W'),('xyxzx','X'),('xyxzy','Y'),('xyxzz','Z')";
	    
	    
	    // Kommunikationstabelle mit den 30 default Solrarel ABC-Karten
	    private static String CREATE_ABCKOMM_DB_VERSION_2 = "CREATE TABLE IF NOT EXISTS Solrarel_Board_ABC (Aktion INTEGER PRIMARY KEY AUTOINCREMENT, Kartenname VARCHAR (50), Anweisung VARCHAR (50))";
	    /**
	     * Holds 30 rows: the 26 letters, three umlauts and one blank as Anweisung, with matching
	     * short card names.
	     */
	    private static String FILL_ABCKOMM_DB_VERSION_2 = "INSERT INTO Solrarel_Board_ABC (Kartenname,Anweisung) VALUES('a','A'),('b','B'),('c','C'),('d','D'),('e','E'),('f','F'),('g','G'),('h','H'),('i','I'),('j','J'),('k','K'),('l','L'),('m','M'),('n','N'),('o','O'),('p','P'),('q','Q'),('r','R'),('s','S'),('t','T'),('u','U'),('v','V'),('w','W'),('x','X'),('y','Y'),('z','Z'),('ae','Ä'),('oe','Ö'),('ue','Ü'),('xleer',' ')";
	    
	    public DatenbankHelper(Context context) {
	    	
	    	// Passes the fixed name and version to the superclass; the file path is worked out
	    	// right after, so checkDataBase and copyDataBase look in the databases folder under
	    	// the app's data directory.
	    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        // From API 17 on, the data directory comes from ApplicationInfo; older releases build
	        // the path from the package name under /data/data.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
	            DATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/";
	         }
	         else
	     	DATABASE_PATH = "/data/data/" + context.getPackageName() + "/databases/";
	        this.context = context;
	    }
	    
	    /**
	     * Creates a empty database on the system and rewrites it with your own database.
	     * 
	     */
	    public void createDataBase() throws IOException {
	        // Copies only when the file is missing, so an existing user database is never
	        // overwritten by the asset.
	        boolean mDataBaseExist = checkDataBase();
	        if (!mDataBaseExist) {
	            // Opening a readable database creates the databases folder and an empty file, so
	            // the FileOutputStream in copyDataBase has somewhere to write; closing it at once
	            // releases the file before it is overwritten.
	            this.getReadableDatabase();
	            this.close();
	            try {
	                //Copy the database from assests
	                copyDataBase();
	                Log.e(TAG, "createDatabase database created");
	            } catch (IOException mIOException) {
	                // Copy failures are turned into an Error, so callers that catch IOException do
	                // not see them.
	                throw new Error("ErrorCopyingDataBase");
	            }
	        }
	    }
	    
	    /**
	     * Check if the database already exist to avoid re-copy
	     * @return true if it exists, false if it doesn't
	     */
	    private boolean checkDataBase() {
	    	// Only the file's existence is checked, so any file at that path counts as present,
	    	// whatever its content.
	    	File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
	    	return dbFile.exists();
	    }
	    
	    /**
	     * Copies your database from your local assets-folder to the just created empty database in the
	     * system folder, from where it can be accessed and handled.
	     * This is done by transferring byte stream.
	     * */
	    private void copyDataBase() throws IOException {
	        //Open your local db as the input stream
	        InputStream myInput = context.getAssets().open("furdymini");
	        // Path to the just created empty db
	        String outFileName = DATABASE_PATH + "furdymini";
	        //Open the empty db as the output stream
	        OutputStream myOutput = new FileOutputStream(outFileName);
	        //transfer bytes from the input file to the output file
	        byte[] buffer = new byte[1024];
	        int length;
	        // Copies in 1 KB chunks until read reports end of stream with -1; a 2500-byte asset
	        // takes three writes of 1024, 1024 and 452 bytes.
	        while ((length = myInput.read(buffer))>0){
	            myOutput.write(buffer, 0, length);
	        }
	        //Close the streams
	        myOutput.flush();
	        myOutput.close();
	        myInput.close();
	    }
	    
	    public boolean openDataBase() throws SQLException {
	        // Opens the file directly, without any version check, and keeps the handle in db;
	        // CREATE_IF_NECESSARY creates an empty file if none exists. The result is true
	        // whenever openDatabase returns, because a failure throws SQLException instead.
	        db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
	        return db != null;
	    }
	    
	    @Override
	    public synchronized void close() {
	        // Closes the directly opened handle first; the superclass then closes any connection
	        // it handed out through getWritableDatabase or getReadableDatabase.
	        if(db != null)
	            db.close();
	        super.close();
	    }
	    /**
	     * Left empty because a fresh install gets its tables from the copied asset, not from SQL
	     * run here.
	     */
	    public void onCreate(SQLiteDatabase db) {}
	    
	    /**
	     * Deklariere an dieser Stelle alle Änderungen der Datenbankstruktur und die dazugehörigen Helpervariablen!
	     */
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	          // Aufruf mit onUpgrade(db, 1, 2) bedeutet, dass 
	          // alle Änderungen, die in Reihenfolge der switch-case-Abfolge kommen, ausgeführt werden
	          switch(oldVersion) {
	          // No break follows, so any cases added below also run, in order. An upgrade from 1
	          // creates the ABC table, fills it and registers it; other old versions match no case
	          // and change nothing.
	          case 1:
	          		db.execSQL(CREATE_ABC_DB_VERSION_2);
	          		db.execSQL(FILL_ABC_DB_VERSION_2);
	          		// Registering the table in AlleSets makes it visible to alleSetNamen,
	          		// alleTabellenLaden, checkTableNeu and the card-wide edit methods.
	          		db.execSQL("INSERT INTO AlleSets (setName) VALUES ('Solrarel_ABC')");
	          }
	          
	    } // Ende public void onUpgrade()
	    
	}  // Ende static class DatenbankHelper
	
	/**
	 * One helper is shared by all methods; once a connection from it is closed, the next
	 * getWritableDatabase call reopens the file.
	 */
	DatenbankHelper helper;
    
    /**
     * Only builds the helper; no file is touched until createDatabase, open or a query runs.
     */
    public DatenbankManager(Context context){
            helper = new DatenbankHelper(context);
    }

    public DatenbankManager dbOpen() {
            // Getting a writable connection triggers SQLiteOpenHelper's version check, so this is
            // where onUpgrade runs for a copied file that stores an older version.
            helper.getWritableDatabase();
            return this;
    }

    
    
    public DatenbankManager createDatabase() throws SQLException {
    	try {
		// Copies the asset database on first run. Only IOException is caught here, and the helper
		// reports copy failures as Error, so those pass through unchanged.
		helper.createDataBase();
    	}catch (IOException mIOException) {
    		Log.e(helper.TAG, mIOException.toString() + "  UnableToCreateDatabase");
    		throw new Error("UnableToCreateDatabase");
	 	}
        return this;
    } 

 
    public DatenbankManager open() throws SQLException {
	  		try {
	  			// Opens the file through openDataBase and then closes everything at once, so the
	  			// call only checks that the file can be opened; a SQLException is logged and
	  			// rethrown.
	  			helper.openDataBase();
	  			helper.close();
	 		} catch (SQLException mSQLException) {
	  			Log.e(helper.TAG, "open >>"+ mSQLException.toString());
	  			throw mSQLException;
	  		}
	  return this;
	}

    

    
    
    
    //DATEN AUSLESEN
    public String usersTabelleAuslesen() {
    	// Builds one text line per user from the id and five fields separated by spaces, for
    	// example 4 A B C 0123 N followed by a newline; an empty table gives an empty string. The
    	// connection is not closed here.
    	SQLiteDatabase db= helper.getWritableDatabase();

    	String[] columns = {"_id","Vorname", "Nachname", "Kontaktperson", "Telefonnummer", "Notizen"};
    	Cursor cursor = db.query("AlleBenutzer", columns, null, null, null, null, null);
    	StringBuffer buffer = new StringBuffer();
    	while (cursor.moveToNext()) {
    		
    		// Column indexes are looked up by name, so the order of the columns array does not
    		// matter.
    		int index1 = cursor.getColumnIndex("_id");
    		int uid = cursor.getInt(index1);
    		
    		int index2 = cursor.getColumnIndex("Vorname");
    		String vorname = cursor.getString(index2);
    		
    		int index3 = cursor.getColumnIndex("Nachname");
    		String nachname = cursor.getString(index3);
    		
    		int index4 = cursor.getColumnIndex("Kontaktperson");
    		String kontakt = cursor.getString(index4);
    		
    		int index5 = cursor.getColumnIndex("Telefonnummer");
    		String tele = cursor.getString(index5);
    		
    		int index6 = cursor.getColumnIndex("Notizen");
    		String notizen = cursor.getString(index6);
    		
    		buffer.append(uid+" " + vorname + " " + nachname + " " + kontakt + " " +
    				tele + " " + notizen + "\n");
    	}
    	cursor.close();
    	return buffer.toString();
    }

//DATEN AUSLESEN MIT PARAMETER
    public ArrayList einenUsersAuslesen(String user){
    	SQLiteDatabase db = helper.getWritableDatabase();
		
    						// Notizen and the id are in the projection, but only six values are
    						// added per matching row, in this order: id as Integer, then Vorname,
    						// Nachname, Kontaktperson, Telefonnummer and Farbe as String. Two
    						// users with the same first name give twelve entries, and no match
    						// gives an empty list.
    						String[] columns = {"_id", "Vorname","Nachname","Kontaktperson","Telefonnummer","Notizen", "Farbe"};
							String where = "Vorname = ?";
							// String.valueOf turns a null user into the text null, so the query
							// then looks for that literal name.
							Cursor cursor = db.query("AlleBenutzer", columns, where, new String[]{String.valueOf(user)}, null, null, null);
							ArrayList userData = new ArrayList();
							
			while (cursor.moveToNext()) {
							int index1 = cursor.getColumnIndex("_id");
							int uid = cursor.getInt(index1);
							userData.add(uid);

							int index2 = cursor.getColumnIndex("Vorname");
							String vorname = cursor.getString(index2);
							userData.add(vorname);
							
							int index3 = cursor.getColumnIndex("Nachname");
							String nachname = cursor.getString(index3);
							userData.add(nachname);
				//nächste Zeile: SO funktioniert das mit dem Erweitern der Usertabelle um neue Spalten auch bei bereits angelegten Benutzern. eben NUR weil die Spaltenbezeichnungen explizit aufgeführt wurden....
							int index4 = cursor.getColumnIndex("Kontaktperson");
							String kontakt = cursor.getString(index4);
							userData.add(kontakt);
							
							int index5 = cursor.getColumnIndex("Telefonnummer");
							String tele = cursor.getString(index5);
							userData.add(tele);
							
							int index6 = cursor.getColumnIndex("Farbe");
							// Farbe is read as text although insertNeuenBenutzer stores an int;
							// SQLite converts the number to its decimal string.
							String farbesw = cursor.getString(index6);
							userData.add(farbesw);
		
			}
			cursor.close();
			
    	return userData;
    }

        
  //ALLE USERS AUSLESEN, er Komma untereinander als String-Objekte
    public ArrayList alleUsersAuslesen(){
    	// Returns first names in the order the query yields them, one per row, so a first name
    	// shared by two users appears twice.
    	SQLiteDatabase db = helper.getWritableDatabase();
    	String[] columns = {"Vorname"
    							};
					  		//Methoden parameter (where), wuerde oben rein gehen ist bei uns aber null. Noetig weil mehrere Benutzer in DB.
							Cursor cursor = db.query("AlleBenutzer", columns, null, null, null, null, null);
							ArrayList<String> tempList = new ArrayList<String>();
							
			while (cursor.moveToNext()) {
								

							int index1 = cursor.getColumnIndex("Vorname");
							String name =  cursor.getString(index1);
							tempList.add(name);
							
			}
			cursor.close();
			db.close();
	    	return tempList;
    }
   
  
    
    //Notizen auslesen. Aus Datenbank, in Form von Arraylist
        public ArrayList notizenAuslesen(String user) {
        	SQLiteDatabase db = helper.getWritableDatabase();	
        	String where = "Vorname = ?";
        	// Each matching row adds four entries: id, Notizen, Allergien and Medikamente, so for
        	// a single user they sit at positions 0 to 3.
        	String[] columns = {"_id", "Notizen","Allergien","Medikamente"};
        	Cursor cursor = db.query("AlleBenutzer", columns, where, new String[]{String.valueOf(user)}, null,
        					null, null);
                ArrayList temp = new ArrayList();

        		while (cursor.moveToNext()) {

        			int index1 = cursor.getColumnIndex("_id");

        			temp.add(cursor.getInt(index1));
        		
        			int index2 = cursor.getColumnIndex("Notizen");
        			
        			temp.add(cursor.getString(index2));
        			
        			int index3 = cursor.getColumnIndex("Allergien");
        			
        			temp.add(cursor.getString(index3));

        			int index4 = cursor.getColumnIndex("Medikamente");
        			
        			temp.add(cursor.getString(index4));

        		}
        		cursor.close();
        		db.close();
        		return temp;

        }
    
    // DATEN EINTRAGEN
    public long insertNeuenBenutzer(String vorname, String nachname, String kontakt, String tel,
    									String notizen, int farbe,String Allergien, String Medikamente, String Quizfehler, String KlickHS){
    	// Stores all ten fields plus a fixed starting value in LetzterLogin; returns the new row
    	// id, or -1 when SQLite rejects the insert.
    	SQLiteDatabase db = helper.getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	
    	cv.put("Vorname", vorname);
    	cv.put("Nachname", nachname);
    	cv.put("Kontaktperson", kontakt);
    	cv.put("Telefonnummer", tel);
    	cv.put("Notizen", notizen);
    	cv.put("Farbe", farbe);
    	cv.put("Allergien", Allergien);
    	cv.put("Medikamente", Medikamente);
    	cv.put("Quizfehler", Quizfehler);
    	cv.put("KlickHS", KlickHS);
    	// This value stays until loginDateSaven writes an int; loginDateAuslesen reads the column
    	// back with getInt.
    	cv.put("LetzterLogin", "160101");
			
    	long id = db.insert("AlleBenutzer", null, cv);
    	
    	db.close();
    	return id;
    }
    
    
     
        
 //CHECK BENUTZER. Abfrage ob Nutzer in Tabelle vorhanden.
    public boolean checkBenutzer(String name){
    	SQLiteDatabase db = helper.getWritableDatabase();
    	String[] columns = {"Vorname"};
    	String where = "Vorname = ?";
			Cursor cursor = db.query("AlleBenutzer", columns, where, new String[]{String.valueOf(name)}, null, null, null);
			
			// Only the existence of a first row matters; the cursor and connection are closed on
			// both paths before returning.
			if (cursor.moveToFirst()){
			
				cursor.close();
				db.close();
				return true;
			}

    	cursor.close();
		db.close();
        return false;
    	}
    
    
    //CHECK FARBEN. fragt Farbe aus Tabelle ab. Ausgabe als String!
    public String checkFarben(String user){
    	SQLiteDatabase db = helper.getWritableDatabase();
    			String[] columns= {"Farbe"};
    			String where = "Vorname = ?";
    			Cursor cursor = db.query("AlleBenutzer", columns, where, new String[]{String.valueOf(user)}, null, null, null);

    			// Starts as an empty string, which is returned when no user matches; with several
    			// matches the last row's value wins.
    			String fsw = new String();
    					while (cursor.moveToNext()) {
    						
    						int index1 = cursor.getColumnIndex("Farbe");
    						fsw = cursor.getString(index1); //Farbsumme AW und SW
    						
    					}	
    				
    					cursor.close();
    					db.close();
    								return fsw;
    			
    }
    
    
    
    //CHECK KARTENNAME. fragt ab, ob die Kartennamen in Tabelle schon vorhanden sind
    public String checkName(String name){
    	SQLiteDatabase db = helper.getWritableDatabase();
    	String[] columns = {"Kartenname"};
    	
    	String where = "Kartenname = ?";
    			// Matches only rows whose stored name is sddx followed by the argument; the result
    			// is the text ja or nein, not a boolean.
    			Cursor cursor = db.query("EigeneKarten", columns, where, new String[]{"sddx" + name}, null, null,
    							
    					null);
    	
    			if (cursor.moveToFirst()){
    				
    				cursor.close();
    				db.close();
    				return "ja";
    			}

    			cursor.close();
    			db.close();
    			return "nein";

    }
    
    
    
    // *******************************  SPINNER LADEN ****************************************
    public ArrayList<String> sdAnweisungenAuslesen(){
    	// Instructions of all own cards, one per row; pfadeSDbilder and bilderVonSDAuslesen read
    	// the same table with the same unfiltered query.
    	SQLiteDatabase db = helper.getWritableDatabase();
    	ArrayList<String> tempList = new ArrayList<String>();
        String[] columns = {"Anweisung"};
    	Cursor cursor = db.query("EigeneKarten", columns, null,
				null, null, null, null);
    	while (cursor.moveToNext()) {
    		
    		int index1 = cursor.getColumnIndex("Anweisung");
    		String anweisung =  cursor.getString(index1);
    		tempList.add(anweisung);
    		
    }
    	cursor.close();
    	db.close();
    	return tempList;
}
    
    
  //SPINNER LADEN
    public ArrayList<Bitmap> bilderVonSDAuslesen(){
    	SQLiteDatabase db = helper.getWritableDatabase();
    	ArrayList<Bitmap> tempBitmaps = new ArrayList<Bitmap>();
    	Bitmap bMap;
        String[] columns = {"Kartenname"};
    	Cursor cursor = db.query("EigeneKarten", columns, null,
				null, null, null, null);
    	// Each card name becomes a PNG path under meineBilder on external storage; for example,
    	// the name hund gives root/meineBilder/hund.png.
    	String root = Environment.getExternalStorageDirectory().toString();
    	while (cursor.moveToNext()) {
    		
    		
    		
    		int index2 = cursor.getColumnIndex("Kartenname");
    		String temp = cursor.getString(index2);
    		// decodeFile returns null for a missing or unreadable file, and that null is still
    		// added, so the list keeps one entry per row.
    		bMap = BitmapFactory.decodeFile(root + "/meineBilder/" + temp + ".png");
    		tempBitmaps.add(bMap);	
    	}
    	cursor.close();
    	db.close();
	return tempBitmaps;
}
    
    
    
  //ALLE PFADE Auslesen
    public ArrayList<String> pfadeSDbilder(){
    	// Returns the raw Kartenname values without folder or extension;
    	// importierteKartenInDBeinfuegen uses this list to skip names that are already stored.
    	SQLiteDatabase db = helper.getWritableDatabase();
    	ArrayList<String> tempBmaps = new ArrayList<String>();
    	String[] columns = {"Kartenname"};
    	Cursor cursor = db.query("EigeneKarten", columns, null,
    								null, null, null, null);
    								while (cursor.moveToNext()) {

    									int index1 = cursor.getColumnIndex("Kartenname");
    									String temp = cursor.getString(index1);

    									tempBmaps.add(temp);

    									}
    	cursor.close();
    	db.close();
    	return tempBmaps;
    }
    
    
  
  //Gebe alle SET_Namen aus der SET_Ablauftabelle aus.
    public ArrayList<String> alleSetNamen(){
    	// The names in AlleSets are the table names of card sets created by
    	// kartensetTableErstellenNeu or added by onUpgrade.
    	SQLiteDatabase db = helper.getWritableDatabase();
    	ArrayList<String> tempNamen = new ArrayList<String>();
    	String[] columns = {"setName"};
    	Cursor cursor = db.query("AlleSets", columns, null,
					null, null, null, null);
    		while (cursor.moveToNext()) {
    										
    										int index1 = cursor.getColumnIndex("setName");
    										String temp = cursor.getString(index1);
    										tempNamen.add(temp);



    									}
    		cursor.close();
    		db.close();
    		return tempNamen;


    }
    
    
    
    //ALLE TAGESABLAUF Namen. eindeutige Kartennamen für Spinner
    public ArrayList<String> alleTagesablaufNamen(){
    	SQLiteDatabase db= helper.getWritableDatabase();
    		ArrayList<String> tempAktionen=new ArrayList<String>();
    		String[] columns={"TagesablaufName"};
    		Cursor cursor=db.query("AlleTagesablaeufe", columns, null, null, null, null, null);
    		// The finally block closes the cursor even if reading throws.
    		try {
    			while(cursor.moveToNext()){	
    				int index2 = cursor.getColumnIndex("TagesablaufName");
    				String temp = cursor.getString(index2);
    				tempAktionen.add(temp);
    				}	
    		} finally{
    			cursor.close();
    		}
    		db.close();
    		return tempAktionen;
    }
    
    
    
    
    
    
    //SPINNER BILDER LADEN.  USERFELDER
    public ArrayList<String> spinnerBilderLaden(String tabelle) {
    	SQLiteDatabase db = helper.getWritableDatabase();
    			
    			ArrayList<String> tempList = new ArrayList<String>();
    	        String[] columns = {"Kartenname"};
    			// The table name is wrapped in square brackets, SQLite's identifier quoting, so
    			// names with spaces or reserved words work; the table must have a Kartenname
    			// column. The connection stays open after this call.
    			Cursor cursor = db.query("[" + tabelle + "]", columns, null, null, null, null, null);
    			
    				while (cursor.moveToNext()) {
    					
    				int index1 = cursor.getColumnIndex("Kartenname");
    				String bildName =  cursor.getString(index1);
    				tempList.add(bildName);	
    				}
    				cursor.close();
    				return tempList;
    	}
    
    
    
    // *******************************  SPINNER LADEN ENDE ***********************************
    
    
    //NEUE KARTE IN DB EINTRAGEN
    public long insertNeueKarte(String dateiname, String anweisung){
    	// Adds one own card with its name and instruction; returns the new row id, or -1 on
    	// failure.
    	SQLiteDatabase db = helper.getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	
    	cv.put("Kartenname", dateiname);
    	cv.put("Anweisung", anweisung);
    	
    	long id = db.insert("EigeneKarten", null, cv);
    	db.close();
    	return id;
    }

    
 //       ****************REIHE UPDATEN ******************
    
    public boolean updateReihe(String uid, String vorname, String nachname, String kontakt,
    			String tele, String farbe) {
    		
    		SQLiteDatabase db=helper.getWritableDatabase();
    			
    			String where = "_id=?";
    		
    		
    		
    			ContentValues neueWerte= new ContentValues();
    			neueWerte.put("Vorname", vorname);
    			neueWerte.put("Nachname", nachname);
    			neueWerte.put("Kontaktperson", kontakt);
    			neueWerte.put("Telefonnummer", tele);
    			neueWerte.put("Farbe", farbe);
    			
    			// Matches by _id, passed as a string and bound as an argument; returns true when
    			// at least one row changed and false for an unknown id. The connection stays open.
    			return db.update("AlleBenutzer", neueWerte, where, new String[]{String.valueOf(uid)}) !=0;

    }
    
    //           ****************** NOTIZEN UPDATEN **************88
    
    public boolean updateNotizen( String uid, String notizen,String allergie, String medikamente) {
    	
    	
    		// Changes only the three note fields of the user with this _id and leaves name and
    		// color as they are; returns true when a row was updated.
    		SQLiteDatabase db=helper.getWritableDatabase();

    		String where = "_id =?";
    		ContentValues neueWerte= new ContentValues();
  			neueWerte.put("Notizen", notizen);
  			neueWerte.put("Allergien", allergie);
  			neueWerte.put("Medikamente", medikamente);
  			
  			return db.update("AlleBenutzer", neueWerte, where, new String[]{String.valueOf(uid)}) !=0;
    		
    }

    
    
    //Auslesen ALLE KOMMBOARD NAMEN.

    public ArrayList<String> alleKommboardNamen(){
    	
    			// Lists every KommboardName from AlleKommBoards; the cursor is closed in finally
    			// even if reading throws.
    			SQLiteDatabase db= helper.getWritableDatabase();
    			
    			ArrayList<String> tempAktionen=new ArrayList<String>();
    			String[] columns={"KommboardName"};
    			Cursor cursor=db.query("AlleKommBoards", columns, null, null, null, null, null);
    			try {

    				while(cursor.moveToNext()){

    					int index2 = cursor.getColumnIndex("KommboardName");
    					String temp = cursor.getString(index2);
    					tempAktionen.add(temp);						
    				}

    			} finally{
    				cursor.close();
    			}			
    				db.close();
    			return tempAktionen;
    			}
    	
    	//SPINNER ANWEISUNGEN LADEN
        public ArrayList<String> spinnerAnweisungenLaden(String s){
        	// Counterpart of spinnerBilderLaden: it uses the same bracketed table name but reads
        	// Anweisung instead of Kartenname, and unlike that method it closes the connection.
        	SQLiteDatabase db = helper.getWritableDatabase();
        	
        			ArrayList<String> tempList = new ArrayList<String>();
                    String[] columns = {"Anweisung"};
        			Cursor cursor = db.query("["+s+"]", columns, null,
        						null, null, null, null);
        			while (cursor.moveToNext()) {
        				
        				int index1 = cursor.getColumnIndex("Anweisung");
        				String anweisung =  cursor.getString(index1);
        				tempList.add(anweisung);
        				}
        		
        			cursor.close();
        			db.close();
        			return tempList;
        }
 
    	
      //ALLE KATEGORIEN LADEN
		public ArrayList<String> alleKategorienLaden(){
			// The category names returned here are themselves table names, and both search methods
			// query each of them.
			SQLiteDatabase db= helper.getWritableDatabase();
			
			ArrayList<String> tempAktionen=new ArrayList<String>();
			String[] columns={"KategorieName"};
			Cursor cursor=db.query("AlleKategorien", columns, null, null, null, null, null);
			try {

				while(cursor.moveToNext()){

					int index2 = cursor.getColumnIndex("KategorieName");
					String temp = cursor.getString(index2);
					tempAktionen.add(temp);						
				}
			} finally{
				cursor.close();
			}			
				db.close();
			return tempAktionen;
		}

 
		/**
		 * Creates a new card table named tagName, copies the lists into it pair by pair and then
		 * registers the name in AlleTagesablaeufe. bild and anweisung are parallel: entry i of
		 * each forms one row, anweisung needs at least as many entries as bild, and toString is
		 * called on every element.
		 */
		public void tagesAblaufTableErstellenNeu(String tagName,
				ArrayList bild, ArrayList anweisung) {
		
			SQLiteDatabase db = helper.getWritableDatabase();
				
			// CREATE TABLE has no IF NOT EXISTS, so an existing name throws SQLException before
			// any row or registry entry is written; checkTable can test the name beforehand.
			db.execSQL("CREATE TABLE [" + tagName +
							"] (Aktion INTEGER PRIMARY KEY AUTOINCREMENT, Kartenname VARCHAR (50), Anweisung VARCHAR (50))");
							// AUTOINCREMENT assigns Aktion in list order, so three cards end up as
							// Aktion 1, 2 and 3.
							for(int i = 0 ; i <= bild.size() - 1 ; i++){
							db.execSQL("INSERT INTO" +" [" + tagName + "]"
									+ " (Kartenname, Anweisung) VALUES (?,?)",
									new Object[]{bild.get(i).toString(), anweisung.get(i).toString()});
					}
			// The steps run without a transaction, so an error during the inserts leaves the table
			// in place without its registry entry.
			db.execSQL("INSERT INTO AlleTagesablaeufe (TagesablaufName) VALUES (?)", new Object[]{tagName});
			db.close();
				
		}

			
			/**
			 * Same steps as tagesAblaufTableErstellenNeu, but the name is registered in AlleSets,
			 * which makes it visible to alleSetNamen and checkTableNeu.
			 */
			public void kartensetTableErstellenNeu(String tagName,
					ArrayList bild, ArrayList anweisung) {
			
				SQLiteDatabase db = helper.getWritableDatabase();
									
						db.execSQL("CREATE TABLE [" + tagName +
								"] (Aktion INTEGER PRIMARY KEY AUTOINCREMENT, Kartenname VARCHAR (50), Anweisung VARCHAR (50))");
							for(int i = 0 ; i <= bild.size() - 1 ; i++){
								db.execSQL("INSERT INTO" +" [" + tagName + "]"
										+ " (Kartenname, Anweisung) VALUES (?,?)",
										new Object[]{bild.get(i).toString(), anweisung.get(i).toString()});
						}
				db.execSQL("INSERT INTO AlleSets (setName) VALUES (?)", new Object[]{tagName});
				db.close();
			}

			/**
			 * Same steps again, but the name is registered in AlleKommBoards, where
			 * alleKommboardNamen finds it.
			 */
			public void kommBoardTableErstellen(String tagName,
					ArrayList bild, ArrayList anweisung) {
			
				SQLiteDatabase db = helper.getWritableDatabase();
				db.execSQL("CREATE TABLE [" + tagName +
								"] (Aktion INTEGER PRIMARY KEY AUTOINCREMENT, Kartenname VARCHAR (50), Anweisung VARCHAR (50))");
								for(int i = 0 ; i <= bild.size() - 1 ; i++){
								db.execSQL("INSERT INTO" +" [" + tagName + "]"
										+ " (Kartenname, Anweisung) VALUES (?,?)",
										new Object[]{bild.get(i).toString(), anweisung.get(i).toString()});
						}
				db.execSQL("INSERT INTO AlleKommBoards (KommboardName) VALUES (?)", new Object[]{tagName});
				db.close();
					
			}

			//Auslesen ALLER Set-, Kommboard- und Tagesablaufnamen.

		    public ArrayList<String> alleTabellenLaden(){
		    	
		    			SQLiteDatabase db= helper.getWritableDatabase();
		    			
		    			ArrayList<String> tempAktionen=new ArrayList<String>();
		    			String[] columns={"setName"};
		    			Cursor cursor=db.query("AlleSets", columns, null, null, null, null, null);
		    			
		    			String[] kommboardColumns={"KommboardName"};
		    			Cursor kommboardCursor=db.query("AlleKommBoards", kommboardColumns, null, null, null, null, null);

		    			String[] tagesablaufColumns={"TagesablaufName"};
		    			Cursor tagesablaufCursor=db.query("AlleTagesablaeufe", tagesablaufColumns, null, null, null, null, null);

		    			
		    			// Returns all registered names in a fixed order: AlleSets first, then
		    			// AlleKommBoards, then AlleTagesablaeufe. With two sets, one board and one
		    			// AlleTagesablaeufe entry, the list has four entries and the sets sit at
		    			// index 0 and 1.
		    			try {

		    				while(cursor.moveToNext()){

		    					int index2 = cursor.getColumnIndex("setName");
		    					String temp = cursor.getString(index2);
		    					tempAktionen.add(temp);						
		    				}

		    				while(kommboardCursor.moveToNext()){

		    					int index3 = kommboardCursor.getColumnIndex("KommboardName");
		    					String temp = kommboardCursor.getString(index3);
		    					tempAktionen.add(temp);						
		    				}

		    				while(tagesablaufCursor.moveToNext()){

		    					int index4 = tagesablaufCursor.getColumnIndex("TagesablaufName");
		    					String temp = tagesablaufCursor.getString(index4);
		    					tempAktionen.add(temp);						
		    				}

		    			} finally{
		    				// All three cursors are closed in finally, even if reading one of them
		    				// throws.
		    				cursor.close();
		    				kommboardCursor.close();
		    				tagesablaufCursor.close();
		    			}			

		    			db.close();
		    			return tempAktionen;
		    			}

		    	

			/**
			 * Replaces the content of an existing card table by dropping it and recreating it from
			 * the new lists; the name does not change, so the registry entry is left alone.
			 */
			public void setUpdaten(String tagName, ArrayList bild,
					ArrayList anweisung) {
			
				SQLiteDatabase db= helper.getWritableDatabase();
		// In DROP TABLE, SQLite accepts a single-quoted name as an identifier; IF EXISTS lets the
		// call go on when the table is already gone, and the CREATE below then builds it fresh.
		db.execSQL("DROP TABLE IF EXISTS '" + tagName + "'"); 
		
				db.execSQL("CREATE TABLE [" + tagName +
								"] (Aktion INTEGER PRIMARY KEY AUTOINCREMENT, Kartenname VARCHAR (50), Anweisung VARCHAR (50))");
						
				 	// Same parallel-list rule as the create methods: anweisung needs at least
				 	// bild.size() entries.
				 	for(int i = 0 ; i <= bild.size() - 1 ; i++){
					db.execSQL("INSERT INTO" +" [" + tagName + "]"
							+ " (Kartenname, Anweisung) VALUES (?,?)",
							new Object[]{bild.get(i).toString(), anweisung.get(i).toString()});
		}
			db.close();
				
			}

			public void tabelleLoeschen(String tabName) {
			
				SQLiteDatabase db= helper.getWritableDatabase();
				// Drops the table and then removes its name from whichever registry holds it; in a
				// registry that does not contain the name, the delete affects no rows.
				db.execSQL("DROP TABLE IF EXISTS '" + tabName + "'");
				String[] columns={"setName"};
				Cursor cursor=db.query("AlleSets", columns, null, null, null, null, null);
				String[] kommboardColumns={"KommboardName"};
				Cursor kommboardCursor=db.query("AlleKommBoards", kommboardColumns, null, null, null, null, null);
				String[] tagesablaufColumns={"TagesablaufName"};
				Cursor tagesablaufCursor=db.query("AlleTagesablaeufe", tagesablaufColumns, null, null, null, null, null);
				// Each registry is only checked for having any row at all; the delete itself
				// filters by name, so for a set only AlleSets loses a row.
				if(cursor.moveToFirst()){
					db.execSQL("delete from AlleSets where setName=?", new Object[]{tabName});
				}
				if (kommboardCursor.moveToFirst()) {
					db.execSQL("delete from AlleKommBoards where KommboardName=?", new Object[]{tabName});
				} 
					
					
					
				if (tagesablaufCursor.moveToFirst()) {
					db.execSQL("delete from AlleTagesablaeufe where TagesablaufName=?", new Object[]{tabName});
				} 
				cursor.close();
				kommboardCursor.close();
				tagesablaufCursor.close();
				db.close();
			}

			// CHECK TABLE ***********************************
			public boolean checkTable(String name) {
				
					SQLiteDatabase db= helper.getWritableDatabase();
					Cursor cursor = db.rawQuery(
							"select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(name)});
					if (cursor != null) {

						if (cursor.getCount() > 0) {

							cursor.close();
							return true;
						} else {
							cursor.close();
						}
					}
			
		
					return false;

				
			}
			
		
			/**
			 * Looks only in the AlleSets registry, so a board or AlleTagesablaeufe table with this
			 * name gives false even though the table exists.
			 */
			public boolean checkTableNeu(String name) {
				
				SQLiteDatabase db= helper.getWritableDatabase();
				Cursor cursor = db.rawQuery(
						"select * from AlleSets where setName = ?", new String[]{String.valueOf(name)});
				if (cursor != null) {

					if (cursor.getCount() > 0) {

						cursor.close();
						return true;
					} else {
						cursor.close();
					}
				}
		
	
				return false;

			
		}

			
			
			
			public ArrayList<String> searchAllTablesKartenNamen(String suchwort) {
				// Loads the category list first; that call closes the connection, so a new one is
				// fetched after it.
				ArrayList<String> arrTblNames = alleKategorienLaden();
				ArrayList<String> kartenNamen = new ArrayList<String>();
				SQLiteDatabase db= helper.getWritableDatabase();
				// Wraps the search word in % wildcards, so ball becomes %ball% and matches any of
				// the five columns that contain it; SQLite's LIKE ignores case for ASCII letters,
				// and a % or _ in the word also acts as a wildcard.
				String muster = "%" + suchwort + "%";
				for (int i = 0; i < arrTblNames.size(); i++) {

					// Every category table needs the columns Kartenname, Anweisung, SuchA, SuchB
					// and SuchC, or rawQuery throws for that table.
					Cursor cc = db.rawQuery("SELECT Kartenname FROM [" + arrTblNames.get(i) +
							"] WHERE (Kartenname LIKE ? OR Anweisung LIKE ? OR SuchA LIKE ? OR SuchB LIKE ? OR SuchC LIKE ?)",
							new String[]{muster, muster, muster, muster, muster});

					while (cc.moveToNext()) {

						int index = cc.getColumnIndex("Kartenname");
						String temp = cc.getString(index);
						// Results from all categories are added in category order, so a card
						// listed in two categories appears twice.
						kartenNamen.add(temp);

					}
					cc.close();

				}

				// The connection is left open after the search.
				return kartenNamen;

			}

			
			/**
			 * Same filter and same category loop as searchAllTablesKartenNamen, but the Anweisung
			 * values are returned.
			 */
			public ArrayList<String> searchAllTablesAnweisungen(String suchwort) {
				ArrayList<String> arrTblNames = alleKategorienLaden();
				ArrayList<String> kartenNamen = new ArrayList<String>();
				SQLiteDatabase db= helper.getWritableDatabase();
				String muster = "%" + suchwort + "%";

				for (int i = 0; i < arrTblNames.size(); i++) {

					Cursor cc = db.rawQuery("SELECT Anweisung FROM [" + arrTblNames.get(i) +
							"] WHERE (Kartenname LIKE ? OR Anweisung LIKE ? OR SuchA LIKE ? OR SuchB LIKE ? OR SuchC LIKE ?)",
							new String[]{muster, muster, muster, muster, muster});

					while (cc.moveToNext()) {

						int index = cc.getColumnIndex("Anweisung");
						String temp = cc.getString(index);
						kartenNamen.add(temp);

					}
					cc.close();

				}

				return kartenNamen;

			}


			// CHECK TABLE NEU ENDE****************************
			

		public void userLoeschen(String userName) {
			
		SQLiteDatabase db= helper.getWritableDatabase();
			
							String[] columns = { "Vorname" };
							Cursor cursor = db.query("AlleBenutzer", columns,
									null, null, null, null, null);
							// Deletes every user with this first name, so two users who share a
							// Vorname are both removed; the query before it only checks that
							// AlleBenutzer is not empty.
							if (cursor.moveToFirst()) {
								db.execSQL("delete from AlleBenutzer where Vorname =?",
										new Object[]{userName});

							}
							cursor.close();
							db.close();
			
		}
			
	// TEMPORÄRE TABELLE ZUR SPEICHERUNG DER NEUEN ANORDNUNG ***************************************
			public void tagTempTableErstellen(String tagName, ArrayList bild, ArrayList anweisung) {
				
				SQLiteDatabase db= helper.getWritableDatabase();
				// The working table is the base name plus tempTable, so Montag gives
				// MontagtempTable; tagTempTableLoeschen needs the same base name to find it.
				String tablename = tagName + "tempTable";
				
				// There is no IF NOT EXISTS, so a table left from an earlier call makes this
				// throw; tagTempTableLoeschen has to run before a second call with the same name.
				db.execSQL("CREATE TABLE [" +
						tablename + "] (Aktion INTEGER PRIMARY KEY AUTOINCREMENT, Kartenname VARCHAR (50), Anweisung VARCHAR (50))");
				for(int i = 0 ; i <= bild.size() - 1 ; i++){
					db.execSQL("INSERT INTO" +" [" + tablename + "]"
							+ " (Kartenname, Anweisung) VALUES (?,?)",
							new Object[]{bild.get(i).toString(), anweisung.get(i).toString()});
			}
				db.close();
			}
				

		/**
		 * Appends the same suffix as tagTempTableErstellen and does nothing if the table is
		 * already gone.
		 */
		public void tagTempTableLoeschen(String table) {
			
			SQLiteDatabase db= helper.getWritableDatabase();
			String tablename = table + "tempTable";
			db.execSQL("DROP TABLE IF EXISTS '" + tablename + "'");
			db.close();
			
		}
			
			
		public void tempTimerTableErstellen(String eingeloggter, long zeitueber, long aktuzeit) {
		
				SQLiteDatabase db= helper.getWritableDatabase();
				// Rebuilds a one-row table named after the logged-in user followed by time,
				// dropping any earlier one, so it holds only the latest pair of values.
				db.execSQL("DROP TABLE IF EXISTS [" +eingeloggter+"time]");
				db.execSQL("CREATE TABLE [" +eingeloggter+"time]" + " (Aktion INTEGER PRIMARY KEY AUTOINCREMENT, Zeitueber VARCHAR (20), Aktuellezeit VARCHAR (20))");
				// The two longs are written as quoted text into VARCHAR columns; tempTimeLesen
				// reads them back with getLong, which turns the text into a number again.
				db.execSQL("INSERT INTO [" +eingeloggter+"time]" + " (Zeitueber,Aktuellezeit) VALUES ('"+ zeitueber + "','"+ aktuzeit + "')");
				db.close();
		}
		
		
		/**
		 * Expects the full table name, such as the user name followed by time; each row adds two
		 * Long entries, zeitueber then aktuzeit, so a table from tempTimerTableErstellen yields a
		 * two-element list.
		 */
		public ArrayList tempTimeLesen(String tabelle) {
			
			SQLiteDatabase db= helper.getWritableDatabase();
			ArrayList tempList = new ArrayList();
	        String[] columns = {"Zeitueber", "Aktuellezeit"};
			Cursor cursor = db.query("[" + tabelle + "]", columns, null,
    				                 null, null, null, null);
			while (cursor.moveToNext()) {
				
				int index1 = cursor.getColumnIndex("Zeitueber");
				long zeitueber = cursor.getLong(index1);
				int index2 = cursor.getColumnIndex("Aktuellezeit");
				long aktuzeit = cursor.getLong(index2);
				tempList.add(zeitueber);
				tempList.add(aktuzeit);
				}
			cursor.close();
			db.close();
    		return tempList;
			
			
		}

		/**
		 * Returns the _id of the last user with this first name, or 0 when none matches; the
		 * connection stays open.
		 */
		public int idAuslesen(String user) {
			
			SQLiteDatabase db= helper.getWritableDatabase();
			String[] columns = {"_id"};
			int uid=0;
			String where = "Vorname = ?";
							Cursor cursor = db.query("AlleBenutzer", columns, where, new String[]{String.valueOf(user)}, null, null, null);
							
							while (cursor.moveToNext()) {
								
								int index1 = cursor.getColumnIndex("_id");
								uid = cursor.getInt(index1); 
							}
							cursor.close();
			return uid;
		}
		
		//QUIZFEHLER.
		
		public boolean updateQuizFehler(int uid, int fehler) {
			
			SQLiteDatabase db= helper.getWritableDatabase();
			String[] columns = {"Quizfehler"};
			String werte= new String();
			// uid is an int, so it is built straight into the where clause, which serves both the
			// read and the update below.
			String where = "_id=" + uid;
								Cursor cursor = db.query("AlleBenutzer", columns, where, null, null, null, null);
								
								while (cursor.moveToNext()) {
									
									int index1 = cursor.getColumnIndex("Quizfehler");
									werte = cursor.getString(index1); 
									
								}
								cursor.close();
							
								
								// Appends the new value and a comma to the stored list, so 3,1,
								// plus 4 becomes 3,1,4,; with no matching row werte stays empty
								// and the update returns false.
								String neu = werte + fehler + ",";
									

		    			ContentValues neueWerte= new ContentValues();
		    			neueWerte.put("Quizfehler", neu);
		    			
		    			return db.update("AlleBenutzer", neueWerte, where, null) !=0;
			
			

		}

		//KLICK HALTESTELLEN.
		
		public boolean updateKlickHS(int einlogID, String zeit) {
			
			SQLiteDatabase db= helper.getWritableDatabase();
			String[] columns = {"KlickHS"};
			String werte= new String();
			String where = "_id=" + einlogID;
								Cursor cursor = db.query("AlleBenutzer", columns, where, null, null, null, null);
								
								while (cursor.moveToNext()) {
									
									int index1 = cursor.getColumnIndex("KlickHS");
									werte = cursor.getString(index1); 
									
								}
								cursor.close();
							
								
								// Same append pattern for KlickHS: each zeit is added at the end
								// of the comma list, so 10:15, plus 11:00 gives 10:15,11:00,.
								String neu = werte + zeit + ",";
									

		    			ContentValues neueWerte= new ContentValues();
		    			neueWerte.put("KlickHS", neu);
		    			
		    			return db.update("AlleBenutzer", neueWerte, where, null) !=0;
			
		}

		/**
		 * Returns the AktStimmung of the last matching user, or 0 when no user matches.
		 */
		public int checkStimmung(String user) {
			
			SQLiteDatabase db= helper.getWritableDatabase();
			String[] columns = {"AktStimmung"};
			String where = "Vorname = ?";
							Cursor cursor = db.query("AlleBenutzer", columns, where, new String[]{String.valueOf(user)}, null, null, null);
							
							int fsw = 0;
							while (cursor.moveToNext()) {
								int index1 = cursor.getColumnIndex("AktStimmung");
								fsw = cursor.getInt(index1);
								
							}	
						
								cursor.close();
								db.close();
										return fsw;

		}
		
		
		/**
		 * Overwrites the current value, while updateStimmungData keeps a growing comma list of all
		 * values.
		 */
		public boolean updateStimmung( int uid, int stimmung) {

			SQLiteDatabase db = helper.getWritableDatabase();

		

			String where = "_id =" + uid;

		
			ContentValues neueWerte = new ContentValues();
			neueWerte.put("AktStimmung", stimmung);

			return db.update("AlleBenutzer", neueWerte, where, null) != 0;
		
		}
		
		//STIMMUNGSDATEN SPEICHERN
		public boolean updateStimmungData(int uid,int stimmung) {
			
			SQLiteDatabase db= helper.getWritableDatabase();
			String[] columns = {"StimmungData"};
			String werte= new String();
			String where = "_id=" + uid;
								Cursor cursor = db.query("AlleBenutzer", columns, where, null, null, null, null);
								
								while (cursor.moveToNext()) {
									
									int index1 = cursor.getColumnIndex("StimmungData");
									werte = cursor.getString(index1); 
									
								}
								cursor.close();
							
								
								// Appends stimmung and a comma, so 2,5, plus 3 gives 2,5,3,; the
								// read and the update use the same id clause.
								String neu = werte + stimmung + ",";
									

		    			ContentValues neueWerte= new ContentValues();
		    			neueWerte.put("StimmungData", neu);
		    			
		    			return db.update("AlleBenutzer", neueWerte, where, null) !=0;
			
		}
		
	//DATUM des Logins speichern			
		public boolean loginDateSaven(int uid,int date) {

			// Stores date as an integer in LetzterLogin, replacing the starting value set by
			// insertNeuenBenutzer; returns true if the user exists.
			SQLiteDatabase db = helper.getWritableDatabase();

		

			String where = "_id =" + uid;

		
			ContentValues neueWerte = new ContentValues();
			neueWerte.put("LetzterLogin", date);

			return db.update("AlleBenutzer", neueWerte, where, null) != 0;
		
		}
			
	//DATUM des Logins auslesen 		
		 public int loginDateAuslesen(String user){
		    	// Reads LetzterLogin with getInt and gives 0 when no user matches.
		    	SQLiteDatabase db = helper.getWritableDatabase();
		    			
		    	String[] columns = {"LetzterLogin"};
				String where = "Vorname = ?";
				Cursor cursor = db.query("AlleBenutzer", columns, where, new String[]{String.valueOf(user)}, null, null, null);

		    			int fsw =0;
		    					while (cursor.moveToNext()) {
		    						
		    						int index1 = cursor.getColumnIndex("LetzterLogin");
		    						fsw = cursor.getInt(index1);
		    						
		    					}	
		    				
		    					cursor.close();
		    					db.close();
		    								return fsw;


		    }
		 

		 
        //AMPELWERTE AUSLESEN
		 public ArrayList ampelWerteAuslese(){
		    	// Each row adds gelb and then rot as Integer, so a one-row table gives gelb at
		    	// index 0 and rot at index 1.
		    	SQLiteDatabase db = helper.getWritableDatabase();
		    			
		    	ArrayList tempList = new ArrayList();
		        String[] columns = {"dbGelb","dbRot"};
		    	Cursor cursor = db.query("ampelWerte", columns, null,
						null, null, null, null);
		    	while (cursor.moveToNext()) {
		    		
		    		int index1 = cursor.getColumnIndex("dbGelb");
		    		int gelb =  cursor.getInt(index1);
		    		int index2 = cursor.getColumnIndex("dbRot");
		    		int rot =  cursor.getInt(index2);
		    		tempList.add(gelb);
		    		tempList.add(rot);
		    		
		    }
		    	cursor.close();
		    	db.close();
		    	return tempList;
		}
		 
		//AMPEL DBSPEICHERN
		 
		 
		 public boolean ampelDBspeichern( int gelb, int rot) {

			 SQLiteDatabase db = helper.getWritableDatabase();

			// ContentValues ist ähnlich wie ne ArrayList, die Daten zum Einspielen enthält
			// und in die Datenbank eingespielt werden sollen
				ContentValues neueWerte = new ContentValues();
				neueWerte.put("dbGelb", gelb);
				neueWerte.put("dbRot", rot);


				// With no where clause, every row of ampelWerte gets both values; if the table is
				// empty, nothing is inserted and false is returned.
				return db.update("ampelWerte", neueWerte, null, null) != 0;
		 
		 }
		 
			//Kartenname aus DB löschen
			public void karteAusDBloeschen(ArrayList kartennamen) {
				
				SQLiteDatabase db = helper.getWritableDatabase();
				
				for(int i = 0 ; i < kartennamen.size() ; i++){
				// The toString of each element is used as the name; only EigeneKarten rows are
				// removed here, and kartenAusAllenTablesLoeschen removes the same names from the
				// board, AlleTagesablaeufe and set tables.
				db.execSQL("delete from EigeneKarten where Kartenname =?", new Object[]{kartennamen.get(i).toString()});
				}
			db.close();
			}
			
   // ANWEISUNG UPDATEN
			
			public boolean anweisungUpdaten(int kartenID, String neueanweisung) {
			

				// Changes the instruction of one own card by its _id, as read by
				// idVonKarteAuslesen; copies in other tables are updated by
				// anweisungAufAllenTablesUpdaten.
				SQLiteDatabase db= helper.getWritableDatabase();
					String where = "_id =" + kartenID;
				// ContentValues ist ähnlich wie ne ArrayList, die Daten zum Einspielen enthält
				// und in die Datenbank eingespielt werden sollen
				ContentValues neueWerte = new ContentValues();
				neueWerte.put("Anweisung", neueanweisung);

				

				return db.update("EigeneKarten", neueWerte, where, null) != 0;
			}
			
		// ID VON KARTE AUSLESEN
			
			public int idVonKarteAuslesen(String karte) {
				
				// Returns the _id of the last card with exactly this name, or 0 when none matches.
				SQLiteDatabase db= helper.getWritableDatabase();
				int uid=0;
				String[] columns = {"_id"};
				String where = "Kartenname = ?";
								Cursor cursor = db.query("EigeneKarten", columns, where, new String[]{String.valueOf(karte)}, null, null, null);
								
								while (cursor.moveToNext()) {
									
									int index1 = cursor.getColumnIndex("_id");
									uid = cursor.getInt(index1); 
								}
								cursor.close();
				return uid;
			}
			
			//Kartennamen aus ALLEN Tables löschen   *****   o*****
			public void kartenAusAllenTablesLoeschen(ArrayList kartennamen) {
				
				 // The three name lists are fetched first because each of those calls closes the
				 // connection; only after that is a connection fetched for the deletes.
				 ArrayList<String> arrTblNamesTalker = alleKommboardNamen();
				 ArrayList<String> arrTblNamesTagesplan = alleTagesablaufNamen();
				 ArrayList<String> arrTblNamesAufgaben = alleSetNamen();
				
				int o;
		
				
				SQLiteDatabase db= helper.getWritableDatabase();
				String[] columns = {"Kartenname"};
				
				for (int i = 0; i < kartennamen.size(); i++) {
					// String.valueOf turns each list element into a query argument, and the same
					// argument array serves both the lookup and the delete.
					String[] whereArgs = {String.valueOf(kartennamen.get(i))};
					// Talker löschen
					for (o = 0; o < arrTblNamesTalker.size(); o++) {
						String where = "Kartenname = ?";
						 Cursor talkerCursor = db.query("[" + arrTblNamesTalker.get(o) + "]", columns, where, whereArgs,
							null, null, null);
						 // The cursor only decides whether to delete; the delete itself removes
						 // every row with this name from the table.
						 while (talkerCursor.moveToNext()) {
							db.execSQL("delete from [" + arrTblNamesTalker.get(o) + "] where Kartenname =?",
									whereArgs);
						}
						 talkerCursor.close();
					}
				// Tagesplaene löschen
				for (o = 0; o < arrTblNamesTagesplan.size(); o++) {
					String where = "Kartenname = ?";
				 Cursor tagesplanCursor = db.query("[" + arrTblNamesTagesplan.get(o) + "]", columns, where, whereArgs,
					null, null, null);
					 while (tagesplanCursor.moveToNext()) {
					db.execSQL("delete from [" + arrTblNamesTagesplan.get(o) + "] where Kartenname =?",
							whereArgs);
					 }
					 tagesplanCursor.close();
				
				}
				// Aufgaben löschen
				for (o = 0; o < arrTblNamesAufgaben.size(); o++) {
					String where = "Kartenname = ?";
					 // Set tables from AlleSets, including the ABC table added by onUpgrade, are
					 // cleaned the same way.
					 Cursor aufgabenrCursor = db.query("[" + arrTblNamesAufgaben.get(o) + "]", columns, where, whereArgs,
						null, null, null);
						 while (aufgabenrCursor.moveToNext()) {
					db.execSQL("delete from [" + arrTblNamesAufgaben.get(o) + "] where Kartenname =?",
							whereArgs);
						 }
						 aufgabenrCursor.close();
				}
				
					}
			}
			
			
			
			//Anweisung ändern.
			public void anweisungAufAllenTablesUpdaten(String kartenname, String neueanweisung) {
				// Sets a new Anweisung on every row named kartenname in all board,
				// AlleTagesablaeufe and set tables; category tables and EigeneKarten are not
				// touched here.
				ArrayList<String> arrTblNamesTalker = alleKommboardNamen();
				 ArrayList<String> arrTblNamesTagesplan = alleTagesablaufNamen();
				 ArrayList<String> arrTblNamesAufgaben = alleSetNamen();
				
				
				 int talkerUID;
				 int tagesUID;
				 int aufgabenUID;
				 int o;
				 String[] columns = {"Anweisung"};
				 String[] idColumns = {"Aktion"};
					String getIDwhere = "Kartenname = ?";
					String[] getIDargs = {String.valueOf(kartenname)};
				for (o = 0; o < arrTblNamesTalker.size(); o++) {
					// Fetching the connection inside the loop is cheap because nothing here closes
					// it, so after the first call getWritableDatabase hands back the same open
					// connection.
					SQLiteDatabase db= helper.getWritableDatabase();
					 // Only the Aktion ids of matching rows are read, and each row is then updated
					 // by its id.
					 Cursor talkerIDcursor = db.query("[" + arrTblNamesTalker.get(o) + "]", idColumns, getIDwhere, getIDargs,
						null, null, null);
				 // moveToFirst handles the first match and the while loop the rest, so a card
				 // placed three times in one table gets three single-row updates.
				 if (talkerIDcursor.moveToFirst()) {
				
					int index1 =  talkerIDcursor.getColumnIndex("Aktion");
					 talkerUID = talkerIDcursor.getInt(index1);
					 
					 // Aktion is an int read from the table, so it is built straight into the
					 // where clause.
					 String getID = "Aktion = " + talkerUID;
					 
					 // ContentValues ist ähnlich wie ne ArrayList, die Daten zum Einspielen enthält
						// und in die Datenbank eingespielt werden sollen
						ContentValues neueWerte = new ContentValues();
						neueWerte.put("Anweisung", neueanweisung);
						db.update("[" + arrTblNamesTalker.get(o) + "]", neueWerte, getID, null);
					 
						while (talkerIDcursor.moveToNext()) {
							 
							int index2 =  talkerIDcursor.getColumnIndex("Aktion");
							 talkerUID = talkerIDcursor.getInt(index2); 
							 
							 getID = "Aktion = " + talkerUID;
							 ContentValues neueWerte1 = new ContentValues();
								neueWerte1.put("Anweisung", neueanweisung);
								db.update("[" + arrTblNamesTalker.get(o) + "]", neueWerte1, getID, null);
						} 
				}
				 talkerIDcursor.close();
				
				}
				
				
				// Same id lookup and per-row update for the AlleTagesablaeufe tables.
				for (o = 0; o < arrTblNamesTagesplan.size(); o++) {
					SQLiteDatabase db= helper.getWritableDatabase();
					 Cursor tagesIDcursor = db.query("[" + arrTblNamesTagesplan.get(o) + "]", idColumns, getIDwhere, getIDargs,
						null, null, null);
				 if (tagesIDcursor.moveToFirst()) {
				
					int index1 =  tagesIDcursor.getColumnIndex("Aktion");
					 tagesUID = tagesIDcursor.getInt(index1);
					 
					 String getID = "Aktion = " + tagesUID;
					 
					 // ContentValues ist ähnlich wie ne ArrayList, die Daten zum Einspielen enthält
						// und in die Datenbank eingespielt werden sollen
						ContentValues neueWerte = new ContentValues();
						neueWerte.put("Anweisung", neueanweisung);
						db.update("[" + arrTblNamesTagesplan.get(o) + "]", neueWerte, getID, null);

						while (tagesIDcursor.moveToNext()) {
							 
							int index2 =  tagesIDcursor.getColumnIndex("Aktion");
							tagesUID = tagesIDcursor.getInt(index2); 
							 
							 getID = "Aktion = " + tagesUID;
							 ContentValues neueWerte1 = new ContentValues();
								neueWerte1.put("Anweisung", neueanweisung);
								db.update("[" + arrTblNamesTagesplan.get(o) + "]", neueWerte1, getID, null);
						} 
				}
				 tagesIDcursor.close();
				 
				}
			
				// The same again for the set tables listed in AlleSets.
				for (o = 0; o < arrTblNamesAufgaben.size(); o++) {
					SQLiteDatabase db= helper.getWritableDatabase();
					 Cursor aufgabenIDcursor = db.query("[" + arrTblNamesAufgaben.get(o) + "]", idColumns, getIDwhere, getIDargs,
						null, null, null);
				 if (aufgabenIDcursor.moveToFirst()) {
				
					int index1 =  aufgabenIDcursor.getColumnIndex("Aktion");
					 aufgabenUID = aufgabenIDcursor.getInt(index1);
					 
					 String getID = "Aktion = " + aufgabenUID;
					 
					 // ContentValues ist ähnlich wie ne ArrayList, die Daten zum Einspielen enthält
						// und in die Datenbank eingespielt werden sollen
						ContentValues neueWerte = new ContentValues();
						neueWerte.put("Anweisung", neueanweisung);
						db.update("[" + arrTblNamesAufgaben.get(o) + "]", neueWerte, getID, null);
						

						while (aufgabenIDcursor.moveToNext()) {
							 
							int index2 =  aufgabenIDcursor.getColumnIndex("Aktion");
							aufgabenUID = aufgabenIDcursor.getInt(index2); 
							 
							 getID = "Aktion = " + aufgabenUID;
							 ContentValues neueWerte1 = new ContentValues();
								neueWerte1.put("Anweisung", neueanweisung);
								db.update("[" + arrTblNamesAufgaben.get(o) + "]", neueWerte1, getID, null);
						} 
				}
				 aufgabenIDcursor.close();
				 
				}
			}
			
			/**
			 * Returns the passwort of the first adminpw row, or null when the table is empty; the
			 * connection stays open.
			 */
			public String adminPasswortLesen() {
				SQLiteDatabase db = helper.getWritableDatabase();
				 String[] columns = {"passwort"};
				 String pw = null;
				Cursor cursor = db.query("adminpw", columns, null,
									 null, null, null, null);
				 if (cursor.moveToFirst()) {
					
					int index1 = cursor.getColumnIndex("passwort");
					pw = cursor.getString(index1);
				} 
				 cursor.close();
				return pw;
			}
				
			/**
			 * Overwrites passwort in every row; with an empty table nothing is stored, because
			 * update does not insert.
			 */
			public void adminPasswortUpdaten(String pass) {
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues neueWerte = new ContentValues();
				neueWerte.put("passwort", pass);
				db.update("adminpw", neueWerte, null, null);
			}
					
		
		public ArrayList ordnerDurchsuchen() {
				
				// Lists only file names, not paths, from the Bilder folder on external storage;
				// File.list returns null when the folder is missing or is not a directory, and
				// that becomes an empty list.
				String path = Environment.getExternalStorageDirectory().toString()+"/SolrarelMini/Bilder";
				File directory = new File(path);
				String[] allFiles = directory.list();
				if (allFiles == null) { // den Ordner gibt es nicht
					allFiles = new String[0];
				}
				ArrayList<String> stringList = new ArrayList<String>(Arrays.asList(allFiles));
 				return stringList;
				
			}

		/**
		 * Adds each imported image that EigeneKarten does not know yet, using the file name
		 * without extension as Kartenname and neu as the placeholder instruction.
		 */
		public void importierteKartenInDBeinfuegen(ArrayList kartenImOrdner) {
			
			// Prüfen ob eine Liste mit Kartennamen übergeben wurde
			if (kartenImOrdner.isEmpty()){
				// An empty list returns before any query runs.
				return;
			}else{
				  // Liste mit allen Kartennamen der vorhandenen Karten in der DB
				  ArrayList<String> alleDieEsGibt = pfadeSDbilder();
				  
				  // One ContentValues object is reused; put replaces both keys each time, so no
				  // value from an earlier file carries over.
				  ContentValues neueWerte = new ContentValues();
				  
				  // Kartenname ohne die Dateiendungen um diesen dann auch zu vergleichen
				  String check = null;
				  
				// Schleife über das übergebene Array
				  for(int i = 0; i<kartenImOrdner.size(); i++){
				 
					  // replace removes every occurrence, so hund.png becomes hund and a.png.jpg
					  // becomes a; any other extension stays in the name.
					  check = kartenImOrdner.get(i).toString().replace(".png", "").replace(".jpg", "");
					 
					  // nur Karten eintragen, die noch nicht in der DB vorhanden sind
					  if(!alleDieEsGibt.contains(check)){
						  // hier dann eintragen in die DB
						   SQLiteDatabase db= helper.getWritableDatabase();
						  
							neueWerte.put("Kartenname", check);
							neueWerte.put("Anweisung", "neu");
							
							// alleDieEsGibt is read once before the loop and never extended, so
							// hund.png and hund.jpg in the same import both insert a row named
							// hund.
							db.insert("EigeneKarten", null, neueWerte);
							// The connection is closed after each insert and reopened by the next
							// getWritableDatabase call.
							db.close(); 
					  }
				  }
				
			}	
                     return;
		}
	
	
			
}//* * * * * * * * * ***********ENDE DATENBANKMANAGER*****************
