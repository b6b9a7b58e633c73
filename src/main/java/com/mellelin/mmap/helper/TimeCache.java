/*
 * Keeps one small JSON file per tile that records when its cached copy was fetched and when it
 * expires, under <root>/sctimecache/<cachename>/<level>/<row>/<col>.txt. writeTimeCache creates
 * the folders and writes the file; getTimeCache reads it back into a TimeCache object, whose two
 * fields can only be set that way. Both dates use the pattern yyyy-MM-dd HH:mm:ss, so milliseconds
 * are lost.
 */
package com.mellelin.mmap.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.mellelin.mmap.commons.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

// 瓦片时间缓存对象
public class TimeCache {
    private Date _expirationtime = null;// 过期时间
    public Date getExpirationTime(){
        return _expirationtime;
    }
    private Date _cachetime = null;// 缓存时间
    public Date getCacheTime(){
        return _cachetime;
    }
    /**
     *
     * @param context 用于获取完整路径名
     * @param cachename 离线数据库的名称，特别提醒，不加.db后缀类型
     * @param level 需要的级别
     * @param row 行号
     * @param col 列号
     * @param expirationtime 过期时间
     * @param cachetime 起始缓存时间
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean writeTimeCache(Context context,String cachename, int level, int row, int col, Date expirationtime, Date cachetime) {
        String mDicPath = Util.getAppRootPath(context.getApplicationInfo().name);
        if (mDicPath == null || mDicPath.length() <= 0) {
            return false;
        }
        // Example: cachename "city", level 12, row 650 and col 1210 give
        // <root>/sctimecache/city/12/650/1210.txt.
        mDicPath += String.format("/sctimecache/%s/%d/%d/",
                cachename, level, row);
        File mDic = new File(mDicPath);
        if (!mDic.exists()) {
            mDic.mkdirs();
        }
        String mFilePath = mDicPath + col + ".txt";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String mExpTimeStr = dateFormat.format(expirationtime);
        String mCacheTimeStr = dateFormat.format(cachetime);
        try {
            JSONObject json = new JSONObject();
            json.put("ExpiredDate", mExpTimeStr);
            json.put("FromDate", mCacheTimeStr);
            // FileOutputStream truncates an existing file, so each write replaces both dates.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(mFilePath));
            try {
                // writeBytes keeps only the low byte of each char of the JSON text.
                out.writeBytes(json.toString());
            } finally {
                out.close();
            }
            Log.i("writeTimeCache", "tile " + level + "," + row + "," + col + "........");
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Returns null when the root path, the row folder or the column file is missing, when the file
     * is empty, or when either key is absent or cannot be parsed.
     */
    @SuppressLint("SimpleDateFormat")
    public static TimeCache getTimeCache(Context context,String cachename, int level, int row, int col) {
        String mDicPath = Util.getAppRootPath(context.getApplicationInfo().name);
        if (mDicPath == null || mDicPath.length() <= 0) {
            return null;
        }
        TimeCache mTimeCache = new TimeCache();
        mDicPath += String.format("/sctimecache/%s/%d/%d/",
                cachename, level, row);
        File mDic = new File(mDicPath);
        if (!mDic.exists()) {
            Log.i("getTimeCache",
                    String.format("读取时间缓存的目录：%s不存在！", mDicPath));
            return null;
        }
        String mFilePath = mDicPath + col + ".txt";
        File mFile = new File(mFilePath);
        if(!mFile.exists()){
            Log.i("getTimeCache",
                    String.format("读取时间缓存文件：%s不存在！", mFilePath));
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(mFilePath));
            StringBuffer strBuffer = new StringBuffer();
            String jsonstr = "";
            // Lines are joined without separators; the compact JSON written by writeTimeCache is
            // on one line anyway.
            while ((jsonstr = in.readLine()) != null) {
                strBuffer.append(jsonstr);
            }
            jsonstr = strBuffer.toString();
            in.close();
            if (jsonstr == null || jsonstr.length() == 0) return null;
            JSONObject json = new JSONObject(jsonstr);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The keys must match those written by writeTimeCache, and both strings must fit the
            // same date pattern.
            mTimeCache._expirationtime = dateFormat.parse(json.getString("ExpiredDate"));
            mTimeCache._cachetime = dateFormat.parse(json.getString("FromDate"));
            Log.i("getTimeCache", "tile " + level + "," + row + "," + col + "........");
            return mTimeCache;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
