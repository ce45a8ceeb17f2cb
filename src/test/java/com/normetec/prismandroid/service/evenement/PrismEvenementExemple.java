/*
 * Builds a version-8 evenement database with one event and two localisation rows, then closes it
 * and reopens the same file at version 9, so the helper's upgrade runs on stored data. It prints
 * the upgraded column list and the event's date_fin as read back after the upgrade. Then it calls
 * reset on the open handle and prints both tables' row counts.
 */
package com.normetec.prismandroid.service.evenement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: the app's part, with Robolectric as the host. Run it with
 * mvn -q test -Dtest=PrismEvenementExemple
 */
@RunWith(RobolectricTestRunner.class)
public class PrismEvenementExemple {

	@Test
	public void exemple() {
		Context context = RuntimeEnvironment.getApplication();
		// Version 8 is the first schema with a date_fin column, so the insert below can name it.
		SQLiteDatabase db = new PrismEvenementOpenHelper(context, "exemple.db", null, 8).getWritableDatabase();

		ContentValues evt = new ContentValues();
		evt.put("id_situation", "SIT-1");
		evt.put("id_reference", "REF-1");
		evt.put("version", 1);
		evt.put("date_creation", System.currentTimeMillis());
		evt.put("etat", 0);
		evt.put("nb_positions", 2);
		evt.put("nature", new byte[] { 1 });
		// A zero-length array is stored as an empty blob, not NULL, so it still satisfies a NOT
		// NULL photos column.
		evt.put("photos", new byte[0]);
		evt.put("code_utilisateur", "dupont");
		evt.put("code_mm", 12);
		evt.put("lu", 0);
		evt.put("programme", 0);
		evt.put("urgent", 1);
		evt.put("previsionnel", 0);
		evt.put("publie", 0);
		evt.put("type", 1);
		evt.put("traite", 0);
		evt.put("id_createur", 42);
		evt.put("date_fin", 1767225600000L);
		long id = db.insertOrThrow("evenement", null, evt);
		for (int i = 0; i < 2; i++) {
			ContentValues pos = new ContentValues();
			pos.put("id_evenement", id);
			// i / 100.0 divides in floating point, giving x of 4.83 and then 4.84; integer
			// division would give 4.83 both times.
			pos.put("x", 4.83 + i / 100.0);
			pos.put("y", 45.76);
			pos.put("indice", i);
			db.insertOrThrow("localisation", null, pos);
		}
		System.out.println("Version 8: event " + id + " stored with date_fin 1767225600000 and 2 positions");
		db.close();

		// Same file at a higher version: getWritableDatabase sees the stored 8 and runs the
		// helper's upgrade to 9 before returning.
		db = new PrismEvenementOpenHelper(context, "exemple.db", null, 9).getWritableDatabase();
		try (Cursor c = db.query("evenement", null, "_id = ?", new String[] { String.valueOf(id) }, null, null, null)) {
			c.moveToFirst();
			System.out.println("Version " + db.getVersion() + ": evenement columns " + Arrays.toString(c.getColumnNames()));
			System.out.println("Event " + id + " date_fin: " + c.getLong(c.getColumnIndexOrThrow("date_fin")));
		}

		// reset runs on the already open version-9 handle, so the counts below query the recreated
		// tables without reopening.
		PrismEvenementOpenHelper.reset(db);
		System.out.println("After reset: evenement " + DatabaseUtils.queryNumEntries(db, "evenement")
				+ " rows, localisation " + DatabaseUtils.queryNumEntries(db, "localisation") + " rows");
		db.close();
	}
}
