/*
 * Defines and migrates the SQLite schema that holds events: an evenement table, a localisation
 * table of x/y points tied to an event by id_evenement, and a descending index on date_creation.
 * SQLiteOpenHelper calls onCreate when the file has no version yet, and onUpgrade when the stored
 * version is lower than the one passed to the constructor, both on the first open. onCreate and
 * the static reset build the latest column set directly. onUpgrade instead brings an older file up
 * to the same columns by a chain of ALTER TABLE steps. reset can be called on any open database
 * and rebuilds all three objects from nothing.
 */
package com.normetec.prismandroid.service.evenement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Gestion de la création et de la mise à jour de la DB des évènements
 */
public class PrismEvenementOpenHelper extends SQLiteOpenHelper {

	private static final String LOGCAT_TAG = "PrismEvtOpenHelp";
	
	/**
	 * Latest evenement schema, used only by onCreate and reset. Unlike the ALTER steps, it gives
	 * publie, type, traite, id_createur and date_fin no DEFAULT. An insert into a freshly created
	 * table must therefore supply every NOT NULL column, while an upgraded table fills these from
	 * the defaults carried by the ALTER statements.
	 */
	private static final String SQL_EVENEMENT = "CREATE TABLE evenement ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, id_situation TEXT NOT NULL, "
			+ "id_reference TEXT NOT NULL, version INTEGER NOT NULL, date_creation INTEGER NOT NULL, etat INTEGER NOT NULL, erreur TEXT, nb_positions INTEGER NOT NULL, nature BLOB NOT NULL, photos BLOB NOT NULL,"
			+ "code_utilisateur TEXT NOT NULL,"
			+ "code_mm INTEGER NOT NULL,"
			+ "lu INTEGER NOT NULL,"
			+ "programme INTEGER NOT NULL,"
			+ "urgent INTEGER NOT NULL,"
			+ "previsionnel INTEGER NOT NULL,"
			+ "publie INTEGER NOT NULL,"
			+ "code_evenement TEXT,"
			+ "type INTEGER NOT NULL,"
			+ "traite INTEGER NOT NULL,"
			+ "id_createur INTEGER NOT NULL,"
			+ "delegation TEXT,"
			+ "centre TEXT,"
			+ "date_fin INTEGER NOT NULL"
			+ ");";
	
	/**
	 * Points of an event, each with REAL x and y and an integer indice. The link to evenement is
	 * only the id_evenement value, with no FOREIGN KEY, so SQLite itself never removes these rows
	 * when an evenement row is deleted.
	 */
	private static final String SQL_POSITIONS = "CREATE TABLE localisation ("
			+ "id_evenement INTEGER NOT NULL, x REAL NOT NULL, y REAL NOT NULL, indice INTEGER NOT NULL );";
	
	/**
	 * reset drops the index by this exact name, so a rename here must be matched in its DROP
	 * INDEX.
	 */
	private static final String SQL_INDEX_DATE_EVT = "CREATE INDEX [IDX_DATE_EVENEMENT_] ON [evenement]([date_creation]  DESC)";
	
	
	/**
	 * Each step appends one column at the end of evenement. SQLite refuses ADD COLUMN ... NOT NULL
	 * without a non-null DEFAULT, so the NOT NULL steps carry one, and that default also fills
	 * every existing row: publie 0, type 1, traite 0, id_createur -1 and date_fin -1.
	 * code_evenement, delegation and centre are nullable, so existing rows get NULL.
	 */
	private static final String SQL_V2_AJOUT_CHAMP_CODE = "ALTER TABLE evenement ADD COLUMN code_evenement TEXT;";
	private static final String SQL_V3_AJOUT_CHAMP_PUBLIE = "ALTER TABLE evenement ADD COLUMN publie INTEGER DEFAULT 0 NOT NULL;";
	private static final String SQL_V4_AJOUT_CHAMP_TYPE = "ALTER TABLE evenement ADD COLUMN type INTEGER DEFAULT 1 NOT NULL;";
	private static final String SQL_V5_AJOUT_CHAMP_TRAITE = "ALTER TABLE evenement ADD COLUMN traite INTEGER DEFAULT 0 NOT NULL;";
	private static final String SQL_V6_AJOUT_CHAMP_ID_CREATEUR = "ALTER TABLE evenement ADD COLUMN id_createur INTEGER DEFAULT -1 NOT NULL;";
	private static final String SQL_V7_AJOUT_CHAMP_DELEGATION = "ALTER TABLE evenement ADD COLUMN delegation TEXT;";
	/**
	 * onUpgrade runs this before the delegation step, so in an upgraded table centre comes before
	 * delegation, the reverse of their order in SQL_EVENEMENT. Column positions therefore differ
	 * between fresh and upgraded files.
	 */
	private static final String SQL_V7_AJOUT_CHAMP_CENTRE = "ALTER TABLE evenement ADD COLUMN centre TEXT;";
	private static final String SQL_V8_AJOUT_CHAMP_DATE_FIN = "ALTER TABLE evenement ADD COLUMN date_fin INTEGER DEFAULT -1 NOT NULL;";
	/**
	 * Used only for the 8 to 9 step, with -1 as its value, so every existing row ends with
	 * date_fin = -1. An UPDATE, as DROP COLUMN needs SQLite 3.35, which older Android lacks.
	 */
	private static final String SQL_V9_RAZ_CHAMP_DATE_FIN = "UPDATE evenement SET date_fin = ?;";
	
	/**
	 * Constructeur
	 * @param context context android
	 * @param name nom de la DB
	 * @param factory factory par défaut
	 * @param version version de la DB pour la MAJ
	 */
	public PrismEvenementOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// Only passes the arguments on, so no database is opened here. onCreate or onUpgrade runs
		// on the first getWritableDatabase or getReadableDatabase call, and SQLiteOpenHelper
		// rejects a version below 1.
		super(context, name, factory, version);
	}
	
	/**
	 * Supprime (s'il exite) et recréé les tables
	 * @param db DB concernée
	 */
	public static void reset(SQLiteDatabase db) {		
		Log.d(LOGCAT_TAG, "onReset");
		// Drops the index, then the point table, then the main table, each with IF EXISTS, so
		// reset also works on an empty or half-built file. All rows in both tables are lost. The
		// stored version number is left unchanged, so the next open does not call onCreate or
		// onUpgrade because of this reset.
		db.execSQL("DROP INDEX IF EXISTS [IDX_DATE_EVENEMENT_];");
		db.execSQL("DROP TABLE IF EXISTS localisation;");
		db.execSQL("DROP TABLE IF EXISTS evenement");
	    // Same three statements in the same order as onCreate, so the index is always created
	    // after the table it covers.
	    db.execSQL(SQL_EVENEMENT);
	    db.execSQL(SQL_POSITIONS);
	    db.execSQL(SQL_INDEX_DATE_EVT);
	}

	/**
	 * Appelé quand la DB est créée
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(LOGCAT_TAG, "onCreate");
	    // SQLiteOpenHelper runs this inside a transaction when the stored version is 0. A failure
	    // rolls the transaction back, and the next open tries again. The table must exist before
	    // the index on it is created.
	    db.execSQL(SQL_EVENEMENT);
	    db.execSQL(SQL_POSITIONS);
	    db.execSQL(SQL_INDEX_DATE_EVT);
	   
	}

	/**
	 * Appelé quand la DB est upgradé
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		// This method is reached only when the stored version is lower than newVersion. A higher
		// stored version goes to onDowngrade instead, whose default implementation throws.
		Log.d(LOGCAT_TAG, "onUpgrade => rien de particulier à faire - old : " + oldVersion + " - new : " + newVersion );
		
		// Each old version is matched against each exact target, and the branch repeats every
		// ALTER from oldVersion + 1 up to newVersion. For example, 3 to 6 runs the type, traite
		// and id_createur steps. Any pair not listed falls to break and leaves the schema
		// unchanged. A new version's step has to be added to every case that can reach it. Each
		// ALTER ADD COLUMN fails if the column already exists, so a step must never appear twice
		// in one branch. SQLiteOpenHelper runs onUpgrade inside a transaction. An exception rolls
		// back every change and keeps the old version number. The branch that reaches 8 also
		// serves 9: the 9 step only resets date_fin to -1, which the 8 step's ADD COLUMN gives.
		switch (oldVersion) {
		// A version 1 file lacks all eight added columns. For example, 1 to 7 adds code_evenement,
		// publie, type, traite, id_createur, centre and delegation, seven columns, and the 8 or 9
		// target appends date_fin as well.
		case 1:
			
			
			if( newVersion == 2 ) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);

			}
			else if( newVersion == 3 ) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
				
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);

			}
			else if( newVersion == 4 ) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
				
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				

			}
			else if( newVersion == 5 ) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
				
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);

			}
			else if( newVersion == 6 ) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
				
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
			}
			else if( newVersion == 7 ) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
				
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);

			}
			else if( newVersion == 8 || newVersion == 9 ) {
				Log.d(LOGCAT_TAG, "Exec ajout code évènement");
				db.execSQL(SQL_V2_AJOUT_CHAMP_CODE);
				
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
				
				Log.d(LOGCAT_TAG, "Exec ajout date fin");
				db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);

			}

			break;
		// Same chain as case 1, minus the code_evenement step, because a version 2 file already
		// has that column. Running that step again would make ADD COLUMN fail and roll back the
		// whole upgrade.
		case 2:
			if( newVersion == 3 ) {
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);

			}
			else if( newVersion == 4 ) {
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);

			}
			else if( newVersion == 5 ) {
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);

			}
			else if( newVersion == 6 ) {
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
			}
			else if( newVersion == 7 ) {
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
				
				
			}
			else if( newVersion == 8 || newVersion == 9 ) {
				Log.d(LOGCAT_TAG, "Exec ajout publication evenement");
				db.execSQL(SQL_V3_AJOUT_CHAMP_PUBLIE);
				
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
				
				Log.d(LOGCAT_TAG, "Exec ajout date fin");
				db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
				
			}
			break;	
		// Starts at the type step. For example, 3 to 5 adds type and then traite, two columns, and
		// every existing row gets type 1 and traite 0.
		case 3:
			if( newVersion == 4 ) {
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);

			}
			else if( newVersion == 5 ) {
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);

			}
			else if( newVersion == 6 ) {
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);
			}
			else if( newVersion == 7 ) {
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
				
				
			}
			else if( newVersion == 8 || newVersion == 9 ) {
				Log.d(LOGCAT_TAG, "Exec ajout type evenement");
				db.execSQL(SQL_V4_AJOUT_CHAMP_TYPE);
				
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
				
				Log.d(LOGCAT_TAG, "Exec ajout date fin");
				db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
			}
			break;	
		// For example, 4 to 9 adds traite, id_createur, centre, delegation and date_fin, five
		// columns, ending with date_fin at -1 in every row.
		case 4:
			if( newVersion == 5 ) {
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);

			}
			else if( newVersion == 6 ) {
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

			}
			else if( newVersion == 7 ) {
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
				
				
			}
			else if( newVersion == 8 || newVersion == 9 ) {
				Log.d(LOGCAT_TAG, "Exec ajout traite evenement");
				db.execSQL(SQL_V5_AJOUT_CHAMP_TRAITE);
				
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
				
				Log.d(LOGCAT_TAG, "Exec ajout date fin");
				db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
			}
			break;	
		// A version 5 file already has traite, so each chain here starts at id_createur, whose
		// default of -1 fills every existing row.
		case 5:
			if( newVersion == 6 ) {
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

			}
			else if( newVersion == 7 ) {
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
				
				
			}
			else if( newVersion == 8 || newVersion == 9 ) {
				Log.d(LOGCAT_TAG, "Exec ajout id_createur evenement");
				db.execSQL(SQL_V6_AJOUT_CHAMP_ID_CREATEUR);

				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
				
				Log.d(LOGCAT_TAG, "Exec ajout date fin");
				db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
			}
			break;
		// Only centre, delegation and, for 8 or 9, date_fin are missing from a version 6 file.
		case 6:
			if( newVersion == 7 ) {
				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
				
				
			}
			else if( newVersion == 8 || newVersion == 9 ) {
				Log.d(LOGCAT_TAG, "Exec ajout delegation centre evenement");
				db.execSQL(SQL_V7_AJOUT_CHAMP_CENTRE);
				db.execSQL(SQL_V7_AJOUT_CHAMP_DELEGATION);
				
				Log.d(LOGCAT_TAG, "Exec ajout date fin");
				db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
			}
			break;
		// A version 7 file lacks only date_fin. ADD COLUMN gives it -1 in every row, the same
		// value the 8 to 9 step would write.
		case 7:
			if( newVersion == 8 || newVersion == 9 ) {
				Log.d(LOGCAT_TAG, "Exec ajout date fin");
				db.execSQL(SQL_V8_AJOUT_CHAMP_DATE_FIN);
			}
			break;
		case 8:
			// Version 9 adds no column. It resets every stored end date to -1 while keeping the
			// same column set.
			if( newVersion == 9 ) {
				Log.d(LOGCAT_TAG, "Exec modif date fin");
				// The -1 is bound to the ? placeholder rather than written into the SQL text. The
				// UPDATE has no WHERE clause, so it touches every row, and on an empty table it
				// changes nothing.
				db.execSQL(SQL_V9_RAZ_CHAMP_DATE_FIN, new Object[] { -1 });
			}

			break;	
		// Reached for an old version outside 1 to 8. Nothing runs, yet SQLiteOpenHelper still
		// records newVersion as the stored version after onUpgrade returns, so the next open will
		// not retry the migration.
		default:
			break;
		}
	}
}
