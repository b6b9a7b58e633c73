package com.mellelin.mmap.helper;

import java.io.Serializable;

public class Poi implements Serializable {

    private static final long serialVersionUID = 1;
    public  static final int DRAWTYPE_POI =0;
    public  static final int DRAWTYPE_FAV =1;
    public  static final int DRAWTYPE_MYLOCATION =2;
    public  static final int DRAWTYPE_START =3;
    public  static final int DRAWTYPE_END =4;
    public String type;
    public String qc;
    public String mc;
    public String dh;
    public String gid;
    public String qx;
    public String dq;
    public String dz;
    public double x;
    public double y;
    public float accu;
    /**
     * Defaults to DRAWTYPE_POI; the other DRAWTYPE_ constants are 1 to 4.
     */
    public int drawType=DRAWTYPE_POI;
    /**
     * Two points are equal when only x and y match; type, names and drawType are ignored. Uses ==
     * on doubles, so 0.0 equals -0.0 and a NaN coordinate never matches. Anything but a Poi is
     * not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Poi)) return false;
        Poi pt = (Poi)o;
        if (x == pt.x && y == pt.y)
            return true;
        return false;
    }

    /**
     * From x and y alone, as equals; adding 0.0 turns -0.0 into 0.0.
     */
    @Override
    public int hashCode() {
        return 31 * Double.hashCode(x + 0.0) + Double.hashCode(y + 0.0);
    }

    @Override
    public String toString()
    {
        return "qc=" + qc + "\n" + "mc=" + mc + "\n" + "coordinates=" + x + "," + y;
    }

}
