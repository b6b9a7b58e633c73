/*
 * Tests TileCacheDBManager and TimeCache on Robolectric, with external storage mounted before each
 * test. Most tests open their own cache file by name, which is copied from a template on first
 * open. Tile rows are checked by reading the SQLite file directly through tilesIn, next to the
 * manager's own connection. Tiles land in block tables whose names carry the level and a column
 * and row block. Every add or read raises a tile's FREQ, and the release tests rely on that.
 */
package com.mellelin.mmap.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TileCacheDBManagerTest
{
	// Whole seconds: the cache keeps times as yyyy-MM-dd HH:mm:ss.
	private static final Date CACHED = new Date(1700000000000L);
	/**
	 * EXPIRES is one day, 86 400 000 ms, after CACHED.
	 */
	private static final Date EXPIRES = new Date(1700086400000L);

	private Context context;

	@Before
	public void mountStorage()
	{
		context = RuntimeEnvironment.getApplication();
		// The manager and TimeCache both check this state, so it is set before each test; the last
		// test sets it to removed instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static Tile tile(int level, int row, int col)
	{
		// A tile's bytes are its own "level/row/col" text, so a read can be checked against the
		// key it was stored under.
		return new Tile(level, row, col, (level + "/" + row + "/" + col).getBytes(StandardCharsets.UTF_8), CACHED);
	}

	/** The tiles left in a block table, as "level/row/col:freq", read beside the manager. */
	private static List<String> tilesIn(TileCacheDBManager manager, String table)
	{
		List<String> tiles = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(manager.getDBFilePath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select L, R, C, FREQ from " + table + " order by ID", null);
		while (c.moveToNext())
			tiles.add(c.getInt(0) + "/" + c.getInt(1) + "/" + c.getInt(2) + ":" + c.getInt(3));
		c.close();
		db.close();
		return tiles;
	}

	@Test
	public void configDatabaseIsBuiltWithItsSeedRow() throws Exception
	{
		TileCacheDBManager manager = new TileCacheDBManager(context);

		assertEquals(150, manager.getTileTableSize());
		assertEquals("SCTILE", manager.getTileTableNameQZ());
		// The config info is JSON text whose LODInfos array has 19 entries.
		assertEquals(19, new JSONObject(manager.getTileMapCacheConfigInfo()).getJSONArray("LODInfos").length());
		assertEquals("96.8064823,25.68096106,109.1252279,34.75215408", manager.getTileMapFullExtent());
		// The one-argument constructor opens iTile.db and not a named tile file.
		assertTrue(manager.getDBFilePath().endsWith("/iTile.db"));
	}

	@Test
	public void offlineCacheFileIsCopiedFromTheTemplateThenOpenedAsItIs()
	{
		TileCacheDBManager manager = new TileCacheDBManager(context, "city.db");
		// The file is put under sctiledatabase on external storage, which is why mountStorage must
		// run first.
		assertTrue(manager.getCacheSuccess());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "sctiledatabase/city.db").getPath(), manager.getDBFilePath());
		assertEquals(150, manager.getTileTableSize());
		// getCacheFileSize stays 0 right after a successful add, so it does not grow with each
		// stored tile.
		assertTrue(manager.addOfflineCacheFile(tile(12, 650, 1210), 10));
		assertEquals(0, manager.getCacheFileSize());
		// The file is closed before reopening; the reopen shows the file is kept as it is and not
		// copied again from the template.
		manager.closeDB();

		TileCacheDBManager reopened = new TileCacheDBManager(context, "city.db");
		// FREQ 1 from the add plus 1 from this read gives 2, so the tile survived the reopen.
		assertEquals(2, reopened.getOfflineCacheFile(12, 650, 1210).getFreq());
	}

	@Test
	public void tilesAreStoredInTheirBlockTableAndReadBack()
	{
		TileCacheDBManager manager = new TileCacheDBManager(context, "tiles.db");
		assertTrue(manager.addOfflineCacheFile(tile(12, 650, 1210), 10));
		// The block suffixes fit integer division by the table size of 150: column 1210 / 150 = 8
		// and row 650 / 150 = 4. The other tests agree: row 400 gives R2, and row 700 gives R4.
		assertEquals(List.of("12/650/1210:1"), tilesIn(manager, "SCTILE_L12_C8_R4"));

		Tile read = manager.getOfflineCacheFile(12, 650, 1210);
		assertArrayEquals("12/650/1210".getBytes(StandardCharsets.UTF_8), read.getTile());
		assertEquals(CACHED, read.getTime());
		// Reading raises FREQ, so the tile read back already shows 1 + 1 = 2.
		assertEquals(2, read.getFreq());
		// updateFreqOnCache leaves the stored FREQ at 3, one above what was read.
		assertTrue(manager.updateFreqOnCache(read));
		assertEquals(List.of("12/650/1210:3"), tilesIn(manager, "SCTILE_L12_C8_R4"));

		// A tile of a block that is there, and one of a block that is not.
		assertNull(manager.getOfflineCacheFile(12, 650, 1211));
		assertNull(manager.getOfflineCacheFile(13, 650, 1210));
	}

	@Test
	public void aFileThatHasReachedTheSizeGivenTakesNoMoreTiles()
	{
		TileCacheDBManager manager = new TileCacheDBManager(context, "full.db");
		// A limit of 0 counts as already full, so the add is refused and nothing is written.
		assertFalse(manager.addOfflineCacheFile(tile(12, 650, 1210), 0));
		assertNull(manager.getOfflineCacheFile(12, 650, 1210));
	}

	@Test
	public void eachReleaseDeletesTheTilesUsedNoMoreThanItsCount()
	{
		TileCacheDBManager manager = new TileCacheDBManager(context, "release.db");
		// After these adds and reads, FREQ is 1 for 12/1/1, 2 for 12/1/2, 3 for 12/1/3, and 1 for
		// 12/400/1, which is in table R2.
		manager.addOfflineCacheFile(tile(12, 1, 1), 10);
		manager.addOfflineCacheFile(tile(12, 1, 2), 10);
		manager.addOfflineCacheFile(tile(12, 1, 3), 10);
		manager.addOfflineCacheFile(tile(12, 400, 1), 10);
		manager.getOfflineCacheFile(12, 1, 2);
		manager.getOfflineCacheFile(12, 1, 3);
		manager.getOfflineCacheFile(12, 1, 3);

		// The first release deletes tiles with FREQ at most 1: 12/1/1 goes from R0, and 12/400/1
		// empties R2.
		assertTrue(manager.releaseDBSpace());
		assertEquals(List.of("12/1/2:2", "12/1/3:3"), tilesIn(manager, "SCTILE_L12_C0_R0"));
		assertEquals(List.of(), tilesIn(manager, "SCTILE_L12_C0_R2"));
		// A block table made after the first release is freed too.
		manager.addOfflineCacheFile(tile(12, 700, 1), 10);
		// The second release raises the bar to 2. 12/1/2 goes, 12/1/3 at 3 stays, and the new
		// 12/700/1 at 1 goes from R4.
		assertTrue(manager.releaseDBSpace());
		assertEquals(List.of("12/1/3:3"), tilesIn(manager, "SCTILE_L12_C0_R0"));
		assertEquals(List.of(), tilesIn(manager, "SCTILE_L12_C0_R4"));
		// releaseAllDBSpace empties the tables whatever the tiles' counts.
		assertTrue(manager.releaseAllDBSpace());
		assertEquals(List.of(), tilesIn(manager, "SCTILE_L12_C0_R0"));
	}

	@Test
	public void deletingTheFilePutsTheTemplateBack()
	{
		TileCacheDBManager manager = new TileCacheDBManager(context, "reset.db");
		manager.addOfflineCacheFile(tile(12, 650, 1210), 10);
		// getTablesName returns true here, with a block table present, and again after the reopen
		// below.
		assertTrue(manager.getTablesName());
		// The delete brings back the template, so the tile added above is gone.
		assertTrue(manager.deleteDBFile());
		// The manager goes on with the new file.
		assertNull(manager.getOfflineCacheFile(12, 650, 1210));
		assertTrue(manager.releaseDBSpace());
		assertTrue(manager.addOfflineCacheFile(tile(12, 1, 1), 10));
		manager.closeDB();

		TileCacheDBManager reopened = new TileCacheDBManager(context, "reset.db");
		assertTrue(reopened.getTablesName());
		assertEquals("SCTILE", reopened.getTileTableNameQZ());
		assertNull(reopened.getOfflineCacheFile(12, 650, 1210));
		// The add plus this read make FREQ 2, so the tile written after the delete outlived the
		// close.
		assertEquals(2, reopened.getOfflineCacheFile(12, 1, 1).getFreq());
	}

	@Test
	public void timeCachesAreWrittenAndReadPerTile()
	{
		TileCacheDBManager manager = new TileCacheDBManager(context, "city.db");
		// The arguments come as expiration time, then cache time, as the reads below show.
		manager.writeTimeCache(12, 650, 1210, EXPIRES, CACHED);

		// A time cache is a text file under sctimecache, in a folder named after the cache file
		// without .db, then level/row/col.txt.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "sctimecache/city/12/650/1210.txt").isFile());
		TimeCache timeCache = TimeCache.getTimeCache(context, "city", 12, 650, 1210);
		assertEquals(EXPIRES, timeCache.getExpirationTime());
		assertEquals(CACHED, timeCache.getCacheTime());
		// TimeCache can write without a manager, given the name the manager takes from city.db.
		assertTrue(TimeCache.writeTimeCache(context, "city", 12, 650, 1211, CACHED, CACHED));
		// The manager reads the file TimeCache wrote for column 1211, so both use the same path.
		assertEquals(CACHED, manager.getTimeCache(12, 650, 1211).getExpirationTime());
		// A tile with no file gives null and not an empty TimeCache.
		assertNull(manager.getTimeCache(12, 651, 1210));
	}

	@Test
	public void withoutStorageNothingIsOpenedOrWritten()
	{
		// This runs after the mount in @Before, so this test alone runs without storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		TileCacheDBManager manager = new TileCacheDBManager(context, "city.db");

		assertFalse(manager.getCacheSuccess());
		// With no file opened, the size reads 0 instead of failing.
		assertEquals(0, manager.getCacheFileSize());
		assertFalse(TimeCache.writeTimeCache(context, "city", 12, 650, 1210, EXPIRES, CACHED));
		assertNull(manager.getTimeCache(12, 650, 1210));
	}
}
