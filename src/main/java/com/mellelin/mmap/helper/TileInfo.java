/*
 * Holds a tile's version text and its java.sql.Date update time; with the no-argument constructor
 * both start null until the setters are called.
 */
package com.mellelin.mmap.helper;

import java.sql.Date;

public class TileInfo {
    private String _version;//瓦片版本

    public String getVersion(){
        return _version;
    }
    public void setVersion(String mversion){
        _version = mversion;
    }

    private Date _update;//瓦片更新时间

    public Date getDate(){
        return _update;
    }

    public void setDate(Date mdate){
        _update = mdate;
    }

    public TileInfo(){};

    public TileInfo(String mversion,Date mupdate){
        _version = mversion;
        _update =mupdate;
    }
}
