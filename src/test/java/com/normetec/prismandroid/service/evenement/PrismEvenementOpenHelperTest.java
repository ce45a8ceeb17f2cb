/*
 * Checks the schema that PrismEvenementOpenHelper builds and migrates, using a Robolectric
 * application context and one database file name shared by the tests. A fresh open at 9 must give
 * the full 24 columns, the localisation table and the date index. A hand-written version-1 file
 * must upgrade between every pair of versions, keeping its row and filling added columns with
 * fixed defaults, and reset must empty and rebuild the tables. Expected columns come from COLONNES
 * and expected backfill values from DEFAUTS, so a schema change needs matching entries there.
 */
package com.normetec.prismandroid.service.evenement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrismEvenementOpenHelperTest {

	private static final String NOM = "evenements.db";

	/** Columns of version 1, then those each later version adds (9 adds none). */
	private static final List<List<String>> COLONNES = Arrays.asList(
			Arrays.asList("_id", "id_situation", "id_reference", "version", "date_creation", "etat",
					"erreur", "nb_positions", "nature", "photos", "code_utilisateur", "code_mm", "lu",
					"programme", "urgent", "previsionnel"),
			Arrays.asList("code_evenement"), Arrays.asList("publie"), Arrays.asList("type"),
			Arrays.asList("traite"), Arrays.asList("id_createur"), Arrays.asList("delegation", "centre"),
			Arrays.asList("date_fin"), Arrays.<String>asList());

	/** What each added column holds on an event stored before it came. */
	private static final Object[][] DEFAUTS = { { "code_evenement", null }, { "publie", 0L },
			{ "type", 1L }, { "traite", 0L }, { "id_createur", -1L }, { "delegation", null },
			{ "centre", null }, { "date_fin", -1L } };

	private final Context context = RuntimeEnvironment.getApplication();

	private SQLiteDatabase ouvrir(int version) {
		return new PrismEvenementOpenHelper(context, NOM, null, version).getWritableDatabase();
	}

	/**
	 * subList(0, version) unions the first version lists: version 1 gives the 16 base names, and
	 * version 9 gives all 24 because its own list is empty.
	 */
	private static Set<String> colonnes(int version) {
		Set<String> noms = new HashSet<>();
		for (List<String> ajout : COLONNES.subList(0, version)) {
			noms.addAll(ajout);
		}
		return noms;
	}

	private static Set<String> colonnes(SQLiteDatabase db) {
		try (Cursor c = db.rawQuery("PRAGMA table_info(evenement)", null)) {
			Set<String> noms = new HashSet<>();
			while (c.moveToNext()) {
				noms.add(c.getString(c.getColumnIndexOrThrow("name")));
			}
			return noms;
		}
	}

	/**
	 * True only when sqlite_master holds exactly one object of that type and name.
	 */
	private static boolean existe(SQLiteDatabase db, String type, String nom) {
		return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE type = ? AND name = ?",
				new String[] { type, nom }) == 1;
	}

	/** An event with the NOT NULL values of version 1. */
	private static ContentValues evenementV1() {
		ContentValues v = new ContentValues();
		v.put("id_situation", "S1");
		v.put("id_reference", "R1");
		v.put("version", 1);
		v.put("date_creation", 1000L);
		v.put("etat", 2);
		v.put("nb_positions", 2);
		v.put("nature", new byte[] { 1 });
		v.put("photos", new byte[] { 2 });
		v.put("code_utilisateur", "U1");
		v.put("code_mm", 3);
		v.put("lu", 0);
		v.put("programme", 0);
		v.put("urgent", 1);
		v.put("previsionnel", 0);
		return v;
	}

	/** An event with every NOT NULL value of the current schema. */
	private static ContentValues evenement() {
		ContentValues v = evenementV1();
		v.put("publie", 1);
		v.put("type", 2);
		v.put("traite", 1);
		v.put("id_createur", 7);
		v.put("date_fin", 5000L);
		return v;
	}

	private static void positions(SQLiteDatabase db, long id) {
		for (int i = 0; i < 2; i++) {
			ContentValues p = new ContentValues();
			p.put("id_evenement", id);
			p.put("x", 1.5 + i);
			p.put("y", 2.5 + i);
			p.put("indice", i);
			db.insertOrThrow("localisation", null, p);
		}
	}

	@Test
	public void creeLeSchemaCompletEtStockeUnEvenement() {
		SQLiteDatabase db = ouvrir(9);
		assertEquals(colonnes(9), colonnes(db));
		// 24 is the 16 version-1 columns plus the eight added by versions 2 to 8.
		assertEquals(24, colonnes(db).size());
		assertTrue(existe(db, "table", "localisation"));
		assertTrue(existe(db, "index", "IDX_DATE_EVENEMENT_"));

		long id = db.insertOrThrow("evenement", null, evenement());
		positions(db, id);
		try (Cursor c = db.query("evenement", null, "_id = ?", new String[] { String.valueOf(id) }, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("U1", c.getString(c.getColumnIndexOrThrow("code_utilisateur")));
			assertEquals(5000L, c.getLong(c.getColumnIndexOrThrow("date_fin")));
			assertTrue(c.isNull(c.getColumnIndexOrThrow("code_evenement")));
		}
		try (Cursor c = db.query("localisation", new String[] { "x", "y" }, "id_evenement = ?",
				new String[] { String.valueOf(id) }, null, null, "indice")) {
			assertEquals(2, c.getCount());
			// Rows are ordered by indice, so the last one is i = 1: x = 1.5 + 1 = 2.5 and y = 2.5
			// + 1 = 3.5. Both are exact in binary, so a zero tolerance works.
			c.moveToLast();
			assertEquals(2.5, c.getDouble(0), 0);
			assertEquals(3.5, c.getDouble(1), 0);
		}

		ContentValues sansUtilisateur = evenement();
		sansUtilisateur.remove("code_utilisateur");
		// code_utilisateur is NOT NULL, so the insert must fail with an SQLException rather than
		// store the row.
		assertThrows(SQLException.class, () -> db.insertOrThrow("evenement", null, sansUtilisateur));
		db.close();
	}

	/** Writes a version-1 database holding one event, as the app's first release left it. */
	private void baseV1() {
		// Deleting first gives each upgrade pair a fresh file, so no state carries over from the
		// previous pair.
		context.deleteDatabase(NOM);
		// Opened directly rather than through the helper, so no onCreate runs and the tables are
		// exactly as written here.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(NOM), null);
		db.execSQL("CREATE TABLE evenement (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_situation TEXT NOT NULL, "
				+ "id_reference TEXT NOT NULL, version INTEGER NOT NULL, date_creation INTEGER NOT NULL, "
				+ "etat INTEGER NOT NULL, erreur TEXT, nb_positions INTEGER NOT NULL, nature BLOB NOT NULL, "
				+ "photos BLOB NOT NULL, code_utilisateur TEXT NOT NULL, code_mm INTEGER NOT NULL, "
				+ "lu INTEGER NOT NULL, programme INTEGER NOT NULL, urgent INTEGER NOT NULL, "
				+ "previsionnel INTEGER NOT NULL);");
		db.execSQL("CREATE TABLE localisation (id_evenement INTEGER NOT NULL, x REAL NOT NULL, "
				+ "y REAL NOT NULL, indice INTEGER NOT NULL );");
		db.insertOrThrow("evenement", null, evenementV1());
		// Stamping version 1 makes the helper treat the file as an old install and upgrade it
		// instead of creating it.
		db.setVersion(1);
		db.close();
	}

	@Test
	public void metAJourChaqueVersionVersChaqueVersionPlusRecente() {
		// This covers 36 pairs (8 + 7 + ... + 1). Because each pair starts from version 1, opening
		// at ancienne first runs 1 -> ancienne, and the second open runs ancienne -> nouvelle, so
		// upgrades are chained.
		for (int ancienne = 1; ancienne < 9; ancienne++) {
			for (int nouvelle = ancienne + 1; nouvelle <= 9; nouvelle++) {
				String pas = ancienne + " -> " + nouvelle;
				baseV1();
				SQLiteDatabase db = ouvrir(ancienne);
				// For a base at 8, date_fin is set to 5000 first. The DEFAUTS loop still expects
				// -1 after opening at 9, so the check requires the step to 9 to put -1 back.
				if (ancienne == 8) {
					db.execSQL("UPDATE evenement SET date_fin = ?", new Object[] { 5000L });
				}
				db.close();

				db = ouvrir(nouvelle);
				assertEquals(pas, nouvelle, db.getVersion());
				assertEquals(pas, colonnes(nouvelle), colonnes(db));
				try (Cursor c = db.query("evenement", null, null, null, null, null, null)) {
					assertEquals(pas, 1, c.getCount());
					c.moveToFirst();
					assertEquals(pas, "U1", c.getString(c.getColumnIndexOrThrow("code_utilisateur")));
					for (Object[] d : DEFAUTS) {
						// getColumnIndex returns -1 for a column the target version does not have
						// yet, and that default is then skipped.
						int i = c.getColumnIndex((String) d[0]);
						if (i >= 0) {
							// Expected values are Long or null, so they are compared against the
							// boxed getLong, or null when the cell is NULL.
							assertEquals(pas + " " + d[0], d[1], c.isNull(i) ? null : c.getLong(i));
						}
					}
				}
				db.close();
			}
		}
	}

	@Test
	public void resetVideLesTablesEtRecreeLeSchema() {
		SQLiteDatabase db = ouvrir(9);
		positions(db, db.insertOrThrow("evenement", null, evenement()));
		PrismEvenementOpenHelper.reset(db);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "evenement"));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "localisation"));
		assertEquals(colonnes(9), colonnes(db));
		assertTrue(existe(db, "index", "IDX_DATE_EVENEMENT_"));
		db.close();

		// An in-memory database with no tables: reset must create the full schema and index even
		// when the tables do not exist yet.
		SQLiteDatabase vide = SQLiteDatabase.create(null);
		PrismEvenementOpenHelper.reset(vide);
		assertEquals(colonnes(9), colonnes(vide));
		assertTrue(existe(vide, "table", "localisation"));
		assertTrue(existe(vide, "index", "IDX_DATE_EVENEMENT_"));
		vide.close();
	}
}
