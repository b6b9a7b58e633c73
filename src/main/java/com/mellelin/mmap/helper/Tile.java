/*
 * Holds one map tile identified by level, row and column, together with its image bytes, a time
 * and a frequency count, plus an id. It is a plain mutable holder with no checks on any value;
 * fields not passed to a constructor keep their defaults until set.
 */
package com.mellelin.mmap.helper;

import java.util.Date;

public class Tile {
    private int _id;
    private int _level;
    private int _row;
    private int _column;

    public int getID() {
        return this._id;
    }

    public void setID(int mid) {
        this._id = mid;
    }

    public int getLevel() {
        return this._level;
    }

    public void setLevel(int mlevel) {
        this._level = mlevel;
    }

    public int getRow() {
        return this._row;
    }

    public void setRow(int mrow) {
        this._row = mrow;
    }

    public int getColumn() {
        return this._column;
    }

    public void setColumn(int mcolumn) {
        this._column = mcolumn;
    }

    /**
     * Stays null until set by setTile or a constructor.
     */
    private byte[] _tile = null;
    private Date _rtime;
    private int _freq;

    public byte[] getTile() {
        return this._tile;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getTile.
     */
    public void setTile(byte[] mtile) {
        this._tile = mtile;
    }

    public Date getTime() {

        return this._rtime;
    }

    public void setTime(Date time) {
        this._rtime = time;
    }

    public int getFreq() {
        return this._freq;
    }

    public void setFreq(int freq)
    {
        this._freq = freq;
    }

    public Tile() {
    }

    /**
     * Leaves id and freq at 0 and the time null.
     */
    public Tile(int mlevel, int mrow, int mcolumn, byte[] mtile) {
        this._level = mlevel;
        this._row = mrow;
        this._column = mcolumn;
        this._tile = mtile;
    }

    /**
     * Keeps the given Date reference as is; id and freq still start at 0.
     */
    public Tile(int mlevel, int mrow, int mcolumn, byte[] mtile, Date time) {
        this._level = mlevel;
        this._row = mrow;
        this._column = mcolumn;
        this._tile = mtile;
        this._rtime = time;
    }
}
