/*
 * Checks the replay-position table of Moviefile_replayl_DBAdapter. Rows are counted and read by
 * their key, and a row is updated by the row id read from the cursor. The values must still be
 * there after the adapter is closed and opened again. A second key's row is left untouched by that
 * update.
 */
package com.lorralio.kspace.moviefile_database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;

@RunWith(RobolectricTestRunner.class)
public class Moviefile_replayl_DBAdapterTest {

	@Test
	public void positionIsStoredPerKeyAndUpdatedByRowId() {
		Moviefile_replayl_DBAdapter replay = new Moviefile_replayl_DBAdapter(RuntimeEnvironment.getApplication());
		replay.open();
		// The key holds an apostrophe, which is special in SQL string literals; the count and
		// lookup below must still find the row by this exact key.
		String key = "S1:http://vod/it's.mp4";
		assertEquals(0, replay.countEntry_for_movie_replay_url(key));

		// Arguments in order: key, total time, reached time, complete flag, as the cursor reads
		// below confirm.
		replay.insertEntry(key, "600000", "120000", "0");
		replay.insertEntry("S2:other.mp4", "1000", "10", "0");
		assertEquals(1, replay.countEntry_for_movie_replay_url(key));

		Cursor c = replay.getEntry_for_movie_replay_url(key);
		// The cursor is read without moveToFirst, so getEntry_for_movie_replay_url must hand back
		// a cursor already on the matching row.
		long rowId = c.getLong(c.getColumnIndexOrThrow("id"));
		assertEquals("600000", c.getString(c.getColumnIndexOrThrow("movie_replay_time_all")));
		assertEquals("120000", c.getString(c.getColumnIndexOrThrow("movie_replay_time_num")));
		c.close();

		replay.updateEntry(rowId, key, "600000", "600000", "1");
		// Closing and reopening shows that the update was written to the database, not only held
		// in the open adapter.
		replay.close();
		replay.open();
		c = replay.getEntry_for_movie_replay_url(key);
		assertEquals("600000", c.getString(c.getColumnIndexOrThrow("movie_replay_time_num")));
		assertEquals("1", c.getString(c.getColumnIndexOrThrow("movie_replay_complete")));
		c.close();
		// The second key still has its own reached time, so the update by row id changed only one
		// row.
		c = replay.getEntry_for_movie_replay_url("S2:other.mp4");
		assertEquals("10", c.getString(c.getColumnIndexOrThrow("movie_replay_time_num")));
		c.close();
		replay.close();
	}
}
