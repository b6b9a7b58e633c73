/*
 * Opens or creates an SQLite database for tile map settings. When the database is first created,
 * it builds a config table and seeds it with one tile cache row. Both Instance overloads return a
 * single shared helper, while each constructor call builds a separate one. Callers get the table
 * name from getTileMapConfigTableName to query that table.
 */
package com.mellelin.mmap.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDBHelper extends SQLiteOpenHelper
{
	private final String TILEMAP_CONFIG_TABLENAME = "TILEMAP_CONFIG";
	
	private static final String DATABASE_NAME = "iTile.db";
	
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Shared by both Instance overloads; once set, it is kept and never replaced.
	 */
	private static SQLiteDBHelper mInstance;

	private String _dbName = SQLiteDBHelper.DATABASE_NAME;
	
	public SQLiteDBHelper(Context context) 
	{
		super(context, SQLiteDBHelper.DATABASE_NAME, null, SQLiteDBHelper.DATABASE_VERSION);
	}
	
	public SQLiteDBHelper(Context context, String dbname) 
	{
		super(context, dbname, null, SQLiteDBHelper.DATABASE_VERSION);
		_dbName = dbname;
	}

	/**
	 * Synchronized, so concurrent first calls create only one helper. Once mInstance exists, both
	 * overloads return it and ignore their arguments, so the first call fixes the database name.
	 */
	public static synchronized SQLiteDBHelper Instance(Context context)
	{
		if (mInstance==null)
			mInstance=new SQLiteDBHelper(context);

		return mInstance;
	}

	public static synchronized SQLiteDBHelper Instance(Context context,String dbname)
	{
		if (mInstance==null)
			mInstance=new SQLiteDBHelper(context,dbname);

		return mInstance;
	}
	
	public String getTileMapConfigTableName()
	{
		return TILEMAP_CONFIG_TABLENAME;
	}
	
	/**
	 * SQLiteOpenHelper calls this only when the database has no schema yet, so the seed row is
	 * inserted once per new database, not on every open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		InitialTileMapDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}

	@Override
	public void onOpen(SQLiteDatabase db) 
	{
		super.onOpen(db);
	}

	@Override
	public synchronized void close() 
	{
		super.close();
	}
	
	/**
	 * Builds the column list as text and runs CREATE TABLE IF NOT EXISTS. A repeat call therefore
	 * creates no second table, but the INSERT below still runs each time.
	 */
	private void InitialTileMapDatabase(SQLiteDatabase db)
	{
		StringBuilder builderTileMapConfigFields = new StringBuilder("");
		builderTileMapConfigFields.append("(");
		builderTileMapConfigFields.append("ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		builderTileMapConfigFields.append("TABLENAME VARCHAR(200),");
		builderTileMapConfigFields.append("TILENAME VARCHAR(200),");
		builderTileMapConfigFields.append("CONFIG VARCHAR(4000),");
		builderTileMapConfigFields.append("DESCRIPTION VARCHAR(4000),");
		builderTileMapConfigFields.append("FULLEXTENT VARCHAR(4000),");
		builderTileMapConfigFields.append("UPDATEINFO VARCHAR(40000),");
		// MAXROWORCOL defaults to 150 when an insert leaves it out; the seed row sets the same
		// value explicitly.
		builderTileMapConfigFields.append("MAXROWORCOL INTEGER DEFAULT(150)");
		builderTileMapConfigFields.append(");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TILEMAP_CONFIG_TABLENAME + builderTileMapConfigFields.toString());
		
		String tablename = "SCTILE";
		String tilename = "SCTILE";
		// JSON tiling scheme: tile origin, 256 by 256 tiles, JPEG format, 96 dpi and one entry per
		// level from 2 to 20. Each resolution is half the one before, e.g. 0.3515625 at level 2
		// and 0.17578125 at level 3.
		String tileconfig = "{\"tileOrigin\":{\"x\":-180,\"y\":90},\"tileRows\":256,\"tileCols\":256,\"tileFormat\":\"image/jpeg\",\"dpi\":96,\"LODInfos\":[{\"level\":2,\"scale\":147914677.725,\"resolution\":0.3515625},{\"level\":3,\"scale\":73957338.8625,\"resolution\":0.17578125},{\"level\":4,\"scale\":36978669.43125,\"resolution\":0.087890625},{\"level\":5,\"scale\":18489334.715625,\"resolution\":0.0439453125},{\"level\":6,\"scale\":9244667.3578125,\"resolution\":0.02197265625},{\"level\":7,\"scale\":4622333.67890625,\"resolution\":0.010986328125},{\"level\":8,\"scale\":2311166.8394531249,\"resolution\":0.0054931640625},{\"level\":9,\"scale\":1155583.4197265625,\"resolution\":0.00274658203125},{\"level\":10,\"scale\":577791.70986328123,\"resolution\":0.001373291015625},{\"level\":11,\"scale\":288895.85493164061,\"resolution\":0.0006866455078125},{\"level\":12,\"scale\":144447.92746582031,\"resolution\":0.00034332275390625},{\"level\":13,\"scale\":72223.963732910153,\"resolution\":0.000171661376953125},{\"level\":14,\"scale\":36111.981866455077,\"resolution\":8.58306884765625E-05},{\"level\":15,\"scale\":18055.990933227538,\"resolution\":4.291534423828125E-05},{\"level\":16,\"scale\":9027.99546661377,\"resolution\":2.1457672119140625E-05},{\"level\":17,\"scale\":4513.9977333068846,\"resolution\":1.0728836059570313E-05},{\"level\":18,\"scale\":2256.9988666534423,\"resolution\":5.3644180297851562E-06},{\"level\":19,\"scale\":1128.4994333267212,\"resolution\":2.6822090148925781E-06},{\"level\":20,\"scale\":564.24971666336057,\"resolution\":1.3411045074462891E-06}]}";
		String description = "tile map cache";
		String fullExtent = "96.8064823,25.68096106,109.1252279,34.75215408";
		String updateinfo = "no";
		Integer maxrowcol = 150;
		// The values go in as bound parameters, so quotes inside the JSON need no escaping in the
		// SQL text.
		db.execSQL("INSERT INTO " + TILEMAP_CONFIG_TABLENAME + "(TABLENAME,TILENAME,CONFIG,DESCRIPTION,FULLEXTENT,UPDATEINFO,MAXROWORCOL) VALUES(?,?,?,?,?,?,?)", new Object[]{tablename,tilename,tileconfig,description,fullExtent,updateinfo,maxrowcol});
	}
}
