/*
 * Describes one step of a route's directions: its text, its own length, a running length, and the
 * map point where it applies. It is immutable once built and Serializable, so a list of these can
 * be written into a Parcel by ShortPathT.
 */
package com.mellelin.mmap.helper;

import com.esri.core.geometry.Point;

import java.io.Serializable;

public class ShortPathDirectionT implements Serializable {
    private static final long serialVersionUID = -213221189192962074L;

    private String _decription;
    private double _length;
    private double _cumulativeLength;
    private Point _dircetionLocation;

    public String getDescription() {
        return _decription;
    }

    public double getLenth() {
        return _length;
    }

    public double getCumulativelength() {
        return _cumulativeLength;
    }

    public Point geteDirectionLocation() {
        return _dircetionLocation;
    }

    public ShortPathDirectionT(String decription, double length, double cumulativelength, Point dircetionlocation) {
        this._decription = decription;
        this._length = length;
        this._cumulativeLength = cumulativelength;
        this._dircetionLocation = dircetionlocation;
    }

    @Override
    public String toString() {
        // Builds a JSON-like string by hand and always writes dircetionLine as null; the location
        // must be non-null here, since getX and getY are called on it.
        return String.format("{\"decription\":%s," +
                "\"length\":%s,\"cumulativeLength\":%s," +
                "\"dircetionLocation\":{\"x\":%s,\"y\":%s}," +
                "\"dircetionLine\":null}", _decription,
                String.valueOf(_length),
                String.valueOf(_cumulativeLength),
                String.valueOf(_dircetionLocation.getX()),
                String.valueOf(_dircetionLocation.getY()));

    }


}
