/*
 * Stores map tile images in a SQLite file, spread over many tables, one per zoom level and per
 * square block of rows and columns, and passes per-tile time stamps through to TimeCache. Row id 1
 * of the TILEMAP_CONFIG table gives the block size and the table name prefix, and getTileTableName
 * reads both on each lookup to route every read or write to its table. Reading a tile raises its
 * FREQ usage count in the database, and the release methods later delete low-use or all rows and
 * then VACUUM the file. The handle in mDB is shared by every query, is replaced by deleteDBFile
 * and is closed by closeDB.
 */
package com.mellelin.mmap.helper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mellelin.mmap.commons.Util;
import com.mellelin.mmap.database.SQLiteDBHelper;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TileCacheDBManager {
    /**
     * Handle used by every query. The two-argument constructor leaves it null when it finds no
     * storage root or cannot obtain the database file.
     */
    private SQLiteDatabase mDB;
    /**
     * Shared helper from SQLiteDBHelper.Instance, set only by the one-argument constructor; the
     * other constructor leaves it null.
     */
    private SQLiteDBHelper mDBHelper;
    private final static String TILEMAP_CONFIG_TABLENAME = "TILEMAP_CONFIG";//瓦片地图切割信息表名称
    /**
     * Filled lazily by getTablesName with the names that match the tile table pattern; null means
     * the list must be rebuilt before the next release.
     */
    private ArrayList<String> _tablesname = null;//用于存储瓦片表名，这些表是真正存储瓦片的表
    /**
     * Read again from the config table by getTileTableName and getTablesName, so the last value
     * read is kept here.
     */
    private String _tileTableNameQZ = "";//切割表名前缀名
    /**
     * Grows by one on each releaseDBSpace call and serves as that call's FREQ cutoff, so each pass
     * removes a wider band of tiles.
     */
    private int _releaseCount = 0;//释放的次数
    /**
     * Database file name cut at its first dot, e.g. "city.db" gives "city" and "a.b.db" gives "a".
     * It names the time cache folder and stays empty with the one-argument constructor.
     */
    private String _tileName = "";// 瓦片名称
    private final Context _context;
    // 获取缓存文件的大小
    private long _dbfilesize = 0;

    /**
     * Integer division truncates, so a 1,572,864-byte file (1.5 MB) reports 1, and anything under
     * 1 MB reports 0.
     */
    public long getCacheFileSize() {
        if (mDB == null || mDB.getPath() == null
                || mDB.getPath().length() <= 0) {
            return _dbfilesize;
        }
        File mDBFile = new File(mDB.getPath());
        _dbfilesize = mDBFile.length() / 1024 / 1024;// 以MB为单位
        return _dbfilesize;
    }

    // 瓦片缓存是否成功
    private boolean _cachesuccess = true;

    public boolean getCacheSuccess() {
        return _cachesuccess;
    }

    /**
     * @param context 用于获取默认数据库
     */
    public TileCacheDBManager(Context context) {
        // Uses the application's shared database, so tile routing reads the TILEMAP_CONFIG table
        // from that database.
        mDBHelper = SQLiteDBHelper.Instance(context);
        mDB = mDBHelper.getReadableDatabase();
        _tileTableNameQZ = "";
        _releaseCount = 0;
        _context = context;
    }

    /**
     * @param context
     * @param dbname  数据库的名称
     */
    public TileCacheDBManager(Context context, String dbname) {
        _context = context;
        _tileTableNameQZ = "";
        _releaseCount = 0;
        //去掉后缀名   .db之类
        int index = dbname.indexOf(".");
        if (index < 0) {
            this._tileName = dbname;
        } else {
            this._tileName = dbname.substring(0, index);
        }
        boolean isDBFileCreateSuccess = false;
        // The storage root is looked up by the application's name; the time cache files live under
        // the same root.
        String appName = context.getApplicationInfo().name;
        String mDBPath = Util.getAppRootPath(appName);
        // Returning here leaves mDB null and _cachesuccess false, and getCacheFileSize then
        // returns 0.
        if (mDBPath == null || mDBPath.length() == 0) {
            Log.e("SD卡管理", "SD卡不存在，请加载SD卡");
            _cachesuccess = false;
            return;
        }
        //这个路径下即存储缓存的db文件
        mDBPath += "/sctiledatabase/";
        // The file sits at <root>/sctiledatabase/<dbname>, with dbname kept whole, extension
        // included.
        String mDBFilePath = mDBPath + dbname;
        File mDBDic = new File(mDBPath);
        if (!mDBDic.exists()) {
            mDBDic.mkdirs();
        }
        File mDBFile = new File(mDBFilePath);
        // The template is copied only when the file is missing; an existing file is reused as it
        // is, with its cached tiles.
        if (!mDBFile.exists()) {
            try {
                // 拷贝空白模板数据库文件到对应的文件夹中
                InputStream inStr = context.getAssets().open("itile.db");
                // Only a result above zero from Util.CopyFile counts as success; anything else, or
                // an exception, leaves mDB null.
                if (inStr != null && Util.CopyFile(inStr, mDBFilePath) > 0) {
                    isDBFileCreateSuccess = true;
                    Log.i("TileCacheManager",
                            String.format("copy file %s susccessful!", mDBFilePath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isDBFileCreateSuccess = true;
        }
        if (isDBFileCreateSuccess) {
            _dbfilesize = mDBFile.length() / 1024 / 1024;// 以MB为单位
            _cachesuccess = true;
            // Opened read-write on the file that now exists, either the one already there or the
            // fresh template copy.
            mDB = SQLiteDatabase.openOrCreateDatabase(mDBFile, null);
        } else {
            Log.e("创建缓存文件", "创建缓存文件失败");
            _cachesuccess = false;
        }
    }

    /**
     * @return 返回当前缓存的数据文件完整路径名
     */
    public String getDBFilePath() {
        return mDB.getPath();
    }

    /**
     * @param level 当前需要使用的瓦片的级别
     * @param row   所在的行号
     * @param col   所在的序号
     * @return 返回当前指定的离线的瓦片文件对象 如果不存在该瓦片，则返回null
     */
    @SuppressLint("SimpleDateFormat")
    public Tile getOfflineCacheFile(int level, int row, int col) {
        // The table is chosen by level and by the block that holds the row and column; no name
        // means the tile cannot be looked up.
        String mTileTableName = getTileTableName(level, row, col);
        if (mTileTableName == null || mTileTableName.length() < 1) {
            return null;
        }
        Tile mTile = null;
        Cursor c = null;
        boolean mGetTileSuccess = false;
        int mFreq = 0;
        try {
            c = mDB
                    .rawQuery(
                            String.format(
                                    "select TILES,RTIME,FREQ from %s where L = ? and R = ? and C = ?",
                                    mTileTableName),
                            new String[]{String.valueOf(level),
                                    String.valueOf(row), String.valueOf(col)});
            // No row: this return still runs the finally block, which closes the cursor and skips
            // the count update because mGetTileSuccess is false.
            if (c.getCount() < 1)
                return null;
            if (c.moveToFirst()) {
                byte[] data = c.getBlob(c.getColumnIndex("TILES"));
                String mDateStr = c.getString(c.getColumnIndex("RTIME"));
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // RTIME has to be stored in this same pattern; a parse failure goes to the catch
                // and the method returns null.
                Date date = dateFormat.parse(mDateStr);
                mTile = new Tile(level, row, col, data, date);
                mFreq = c.getInt(c.getColumnIndex("FREQ"));
                mGetTileSuccess = true;
            }
        } catch (Exception ex) {
            mGetTileSuccess = false;
            ex.printStackTrace();
            // The finally block still runs; with the flag false it only closes the cursor.
            return null;
        } finally {
            if (c != null)
                c.close();
            // 更新频率
            if (mGetTileSuccess) {
                try {
                    // The count written back is the value just read plus one, e.g. FREQ 4 becomes
                    // 5, and the Tile is told 5 only if the update matched a row.
                    ContentValues cv = new ContentValues();
                    cv.put("freq", mFreq + 1);
                    // The lower-case column names still match the upper-case schema, since SQLite
                    // compares identifiers without regard to case.
                    int updateResult = mDB
                            .update(mTileTableName, cv, "l = ? and r = ? and c = ?",
                                    new String[]{String.valueOf(level),
                                            String.valueOf(row),
                                            String.valueOf(col)});
                    if (updateResult > 0) {
                        mTile.setFreq(mFreq + 1);
                        Log.i("getOfflineCacheFile", String.format("tile(%s,%s,%s) old freq is %s,new freq is %s", level,
                                row, col, mFreq, (mFreq + 1)));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return mTile;
    }

    /**
     * @param tile 需要更新频率的瓦片文件对象
     * @return 更新成功返回true，否则false
     */
    public boolean updateFreqOnCache(Tile tile) {
        // A zero frequency is taken to mean the tile has no row yet, so a new row is inserted with
        // FREQ 1; otherwise the image, time and count are overwritten, the count becoming the
        // tile's value plus one, e.g. 3 becomes 4.
        String mTileTableName = getTileTableName(tile.getLevel(),
                tile.getRow(), tile.getColumn());
        if (mTileTableName == null || mTileTableName.length() < 1) {
            return false;
        }
        try {
            if (tile.getFreq() == 0) {// 添加
                ContentValues cv = new ContentValues();
                cv.put("l", tile.getLevel());
                cv.put("r", tile.getRow());
                cv.put("c", tile.getColumn());
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String dateStr = dateFormat.format(tile.getTime());
                cv.put("rtime", dateStr);
                cv.put("tiles", tile.getTile());
                cv.put("freq", 1);
                // Unlike addOfflineCacheFile, this path checks no size limit and does not create a
                // missing table.
                mDB.insert(mTileTableName, null, cv);

            } else {
                ContentValues cv = new ContentValues();
                cv.put("tiles", tile.getTile());
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String dateStr = dateFormat.format(tile.getTime());
                cv.put("rtime", dateStr);
                cv.put("freq", tile.getFreq() + 1);
                mDB.update(mTileTableName, cv,
                        "l = ? and r = ? and c = ?",
                        new String[]{String.valueOf(tile.getLevel()),
                                String.valueOf(tile.getRow()),
                                String.valueOf(tile.getColumn())});
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * @param tile
     * @param cachesize 缓存大小上限（MB）
     * @return 添加成功返回true，否则false
     */
    @SuppressLint("SimpleDateFormat")
    public boolean addOfflineCacheFile(Tile tile, long cachesize) {
        String mTileTableName = getTileTableName(tile.getLevel(),
                tile.getRow(), tile.getColumn());
        if (mTileTableName == null || mTileTableName.length() < 1) {
            return false;
        }
        // 判断空间大小
        File mDBFile = new File(mDB.getPath());
        // Example: a 52.7 MB file counts as 52, so a cachesize of 52 or less refuses the tile and
        // 53 or more lets it through. The check applies to updates as well as inserts.
        long mFileSize = mDBFile.length() / 1024 / 1024;// 以MB为单位
        Log.i("addOfflineCacheFile", String.format("dbfile size is %s MB", mFileSize));
        if (cachesize <= mFileSize) {
            return false;
        }
        try {
            // A zero frequency again means the tile has no row yet.
            if (tile.getFreq() == 0) {// 添加
                ContentValues cv = new ContentValues();
                cv.put("l", tile.getLevel());
                cv.put("r", tile.getRow());
                cv.put("c", tile.getColumn());
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String dateStr = dateFormat.format(tile.getTime());
                cv.put("rtime", dateStr);
                cv.put("tiles", tile.getTile());
                cv.put("freq", 1);
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, for instance
                // when this block's table does not yet exist, and that value triggers the create
                // and retry below.
                long insResult = mDB.insert(mTileTableName, null, cv);
                if (insResult < 0) {// 失败
                    // 再次尝试创建表和插入操作
                    Log.i("addOfflineCacheFile", "创建表：" + mTileTableName);
                    if (createTileTable(mTileTableName)) {
                        // A row id above 0 means the retry worked. A failed retry is not logged,
                        // and the method returns false.
                        insResult = mDB.insert(mTileTableName, null, cv);
                        if (insResult > 0)
                            Log.i("addOfflineCacheFile", "重新插入成功！");
                    }
                    if (insResult < 0)
                        return false;
                }
            } else {
                ContentValues cv = new ContentValues();
                cv.put("tiles", tile.getTile());
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String dateStr = dateFormat.format(tile.getTime());
                cv.put("rtime", dateStr);
                // 保持原来数据存储的频率不变 不将其增加
                mDB.update(mTileTableName, cv,
                        "l = ? and r = ? and c = ?",
                        new String[]{String.valueOf(tile.getLevel()),
                                String.valueOf(tile.getRow()),
                                String.valueOf(tile.getColumn())});
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    // 创建表
    private boolean createTileTable(String tablename) {
        // The name is upper-cased, but SQLite matches table names without regard to case, so later
        // lookups in other case still reach it. AUTOINCREMENT makes SQLite keep the last ID in
        // sqlite_sequence, which releaseAllDBSpace resets. IF NOT EXISTS makes a second call for
        // the same table harmless.
        String sqlStr = "CREATE TABLE IF NOT EXISTS "
                + tablename.toUpperCase()
                + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,L INTEGER,R INTEGER,C INTEGER,TILES BLOB,RTIME DATETIME,TOTIME DATETIME,FREQ INTEGER DEFAULT(0));";
        try {
            mDB.execSQL(sqlStr);
            // The release methods build the table list anew, with this table.
            _tablesname = null;
            Log.i("TileCacheDBManager", "create table " + tablename + " success!!!!!!!!!!!!!!!!!!!!!");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取下载tile存储的table名称，tile存储时已经按照下载时的定义大小进行分割
     *
     * @param level 需要的tile级别
     * @param row   对应的行
     * @param col   对应的列
     * @return 对应的表name
     */

    private String getTileTableName(int level, int row, int col) {
        try {
            // A return of 0 means the config row is missing or unreadable.
            int size = getTileTableSize();
            // 未配置切割大小时默认为300
            if (size == 0) {
                size = 300;
            }
            //从库中获取table前缀
            _tileTableNameQZ = getTileTableNameQZ();
            //计算切割后的_row
            int mRow = (int) Math.floor(row / size);
            //计算切割后的_col
            int mCol = (int) Math.floor(col / size);
            // The column block comes before the row block in the name, and getTablesName matches
            // this same L/C/R shape.
            return String.format("%s_L%s_C%s_R%s",
                    _tileTableNameQZ, level, mCol, mRow);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return 切割表时的（w,h）大小
     */
    public int getTileTableSize() {
        //执行sql查询（切割信息表）
        String sqlSelect = String.format(
                "select maxroworcol from %s where id = 1",
                TILEMAP_CONFIG_TABLENAME);
        Cursor c = null;
        try {
            // Returns 0 when the config table is absent, empty or unreadable, which
            // getTileTableName turns into 300.
            c = mDB.rawQuery(sqlSelect, null);
            int tableSize = 0;
            if (c.getCount() < 1)
                return 0;
            if (c.moveToNext()) {
                //找到列MAXROWORCOL 的数据
                int colIndex = c.getColumnIndex("MAXROWORCOL");
                tableSize = c.getInt(colIndex);
            }

            return tableSize;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return 0;
    }

    /**
     * @return 瓦片地图缓存的表名称的前缀名
     */
    public String getTileTableNameQZ() {
        //执行sql查询（切割信息表）
        String sqlSelect = String.format(
                "select tablename from %s where id = 1",
                TILEMAP_CONFIG_TABLENAME);
        Cursor c = null;
        try {
            // Returns null when the config table has no row or cannot be read.
            c = mDB.rawQuery(sqlSelect, null);
            String configStr = "";
            if (c.getCount() < 1)
                return null;
            if (c.moveToNext()) {
                //找到列TABLENAME 的数据
                int colIndex = c.getColumnIndex("TABLENAME");
                configStr = c.getString(colIndex);
            }
            return configStr;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    /**
     * @return 得到瓦片地图缓存的配置信息
     */
    public String getTileMapCacheConfigInfo() {
        //执行sql查询（切割信息表）
        String sqlSelect = String.format(
                "select config from %s where id = 1",
                TILEMAP_CONFIG_TABLENAME);
        Cursor c = null;
        try {
            // Same pattern as the prefix reader: null for no row or an error, otherwise the CONFIG
            // text of row 1.
            c = mDB.rawQuery(sqlSelect, null);
            String configStr = "";
            if (c.getCount() < 1)
                return null;
            if (c.moveToNext()) {
                //找到列CONFIG 的数据
                int colIndex = c.getColumnIndex("CONFIG");
                configStr = c.getString(colIndex);
            }
            return configStr;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    /**
     * @return 得到瓦片地图的范围信息
     */
    public String getTileMapFullExtent() {
        //执行sql查询（切割信息表）
        String sqlSelect = String.format(
                "select FULLEXTENT from %s where id = 1",
                TILEMAP_CONFIG_TABLENAME);
        Cursor c = null;
        try {
            // Reads the FULLEXTENT text of config row 1 in the same way.
            c = mDB.rawQuery(sqlSelect, null);
            String configStr = "";
            if (c.getCount() < 1)
                return null;
            if (c.moveToNext()) {
                //找到列FULLEXTENT 的数据
                int colIndex = c.getColumnIndex("FULLEXTENT");
                configStr = c.getString(colIndex);
            }
            return configStr;
        } catch (Exception ex) {
            // Unlike the other config readers, an error here returns null without printing a stack
            // trace.
            return null;
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * 得到所有存储瓦片的表名称  以供释放
     *
     * @return 成功返回true，否则false
     */
    @SuppressLint("DefaultLocale")
    public boolean getTablesName() {
        // The names come back sorted, and only those of the form
        // PREFIX_L<digits>_C<digits>_R<digits> are kept, so other tables such as TILEMAP_CONFIG
        // and sqlite_sequence are skipped.
        String sqlSelect = "SELECT name FROM sqlite_master WHERE type='table' order by name";
        Cursor c = null;
        try {
            c = mDB.rawQuery(sqlSelect, null);
            // A schema with no tables returns false and leaves the list as it was.
            if (c.getCount() < 1)
                return false;
            // The release methods call this only while the list is null; creating a tile table or
            // deleting the file sets it back to null.
            _tablesname = new ArrayList<String>();
            _tileTableNameQZ = getTileTableNameQZ();
            while (c.moveToNext()) {
                String mTableName = c.getString(c.getColumnIndex("name"));
                // String.matches needs the whole name to fit, so a name with extra text before or
                // after the pattern is skipped.
                if (!mTableName.matches(String.format("%s_L\\d+_C\\d+_R\\d+",
                        _tileTableNameQZ)))
                    continue;
                _tablesname.add(mTableName);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return false;
    }

    // 释放空间
    @SuppressLint("DefaultLocale")
    public boolean releaseDBSpace() {
        Log.i("releaseDBSpace", "begin releasing...");
        // The list is built once and then reused across calls until something sets it back to
        // null.
        if (_tablesname == null) {
            if (!getTablesName())
                return false;
        }
        if (_tablesname == null)
            return false;
        try {
            // Each call raises the cutoff: the first deletes rows with FREQ 1 or lower, the second
            // those up to 2, and so on for the life of this object.
            _releaseCount++;
            String where = "FREQ <= ?";
            String[] selectionArgs = {String.valueOf(_releaseCount)};
            // All deletes run in one transaction; if any table fails, endTransaction without
            // setTransactionSuccessful rolls back every table's deletes.
            mDB.beginTransaction();
            for (int i = 0; i < _tablesname.size(); i++) {
                String mTableName = _tablesname.get(i);
                Log.i("releaseDBSpace",
                        String.format("releasing table %s ...", mTableName));
                mDB.delete(mTableName, where, selectionArgs);
            }
            mDB.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDB.endTransaction();
            Log.i("releaseDBSpace", "VACUUM......");
            // VACUUM cannot run inside a transaction, so it follows endTransaction. It rebuilds
            // the file so that deleted rows actually shrink it, and it runs after a failed pass
            // too.
            mDB.execSQL("VACUUM");
        }
        return false;
    }

    // 释放空间
    public boolean releaseAllDBSpace() {
        Log.i("releaseAllDBSpace", "begin releasing...");
        if (_tablesname == null) {
            if (!getTablesName())
                return false;
        }
        if (_tablesname == null)
            return false;
        try {
            mDB.beginTransaction();
            for (int i = 0; i < _tablesname.size(); i++) {
                String mTableName = _tablesname.get(i);
                Log.i("releaseAllDBSpace",
                        String.format("releasing table %s ...", mTableName));
                // A null where clause removes every row of the table.
                mDB.delete(mTableName, null, null);
                // Resetting the sequence makes the next inserted ID start again at 1.
                mDB.execSQL("update sqlite_sequence set seq=0 where name=?",
                        new Object[]{mTableName});
            }
            mDB.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDB.endTransaction();
            Log.i("releaseAllDBSpace", "VACUUM......");
            mDB.execSQL("VACUUM");
        }
        return false;
    }

    // 删除当前的数据库 并且重新创建 存放在原来的路径下
    public boolean deleteDBFile() {
        if (mDB == null)
            return false;
        // The open database is closed, the template is copied back to its path, and mDB is
        // reopened on the new file.
        String mDBFilePath = mDB.getPath();
        // The handle is closed first so the file can be removed and replaced.
        mDB.close();
        // The new file has a fresh schema, so the cached table list is dropped.
        _tablesname = null;
        File mDBFile = new File(mDBFilePath);
        if (mDBFile.exists()) {
            try {
                mDBFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        try {
            // 拷贝空白模板数据库文件到对应的文件夹中
            InputStream inStr = _context.getAssets().open("itile.db");
            if (inStr != null && Util.CopyFile(inStr, mDBFilePath) > 0) {
                Log.i("TileCacheManager",
                        String.format("copy file %s susccessful!", mDBFilePath));
                // Reopened at the same path, so getDBFilePath and the size checks keep pointing to
                // the same place. If the copy fails, mDB still refers to the closed handle.
                mDB = SQLiteDatabase.openOrCreateDatabase(mDBFilePath, null);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 关闭数据库
    public void closeDB() {
        // The isOpen check lets the method be called more than once.
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
        }
    }

    /**
     * @param level 需要的级别
     * @param row   行号
     * @param col   列号
     * @return 返回获取的tile的时间缓存
     */
    public TimeCache getTimeCache(int level, int row, int col) {
        // Time stamps live in files outside the database, keyed by _tileName, so deleteDBFile and
        // the release methods leave them in place.
        return TimeCache
                .getTimeCache(_context, _tileName, level, row, col);
    }

    /**
     * @param level          需要的级别
     * @param row
     * @param col
     * @param expirationtime 过期时间
     * @param cachetime      起始缓存时间
     */
    public void writeTimeCache(int level, int row, int col, Date expirationtime, Date cachetime) {
        // Uses the same _tileName folder that getTimeCache reads from, so both see one file per
        // tile.
        TimeCache.writeTimeCache(_context, _tileName, level, row, col, expirationtime, cachetime);
    }
}
