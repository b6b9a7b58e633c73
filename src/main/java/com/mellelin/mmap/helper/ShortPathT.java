/*
 * Holds a computed route: the start and stop keywords, the route geometry as a Polyline, and the
 * list of direction steps. It is Parcelable so a route can be passed between Android components.
 * writeToParcel and createFromParcel must handle the fields in the same order: two strings, the
 * serialized polyline, then the direction list.
 */
package com.mellelin.mmap.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.esri.core.geometry.Polyline;

import java.util.ArrayList;
import java.util.List;

public class ShortPathT implements Parcelable {
    private String _startkeyword;
    private  String _stopkeyword;
    private  Polyline _paths;
    private List<ShortPathDirectionT> _directions;
    public void setStartKeyWord(String keyword) {
        this._startkeyword = keyword;
    }

    public String getStartKeyWord() {
        return this._startkeyword;
    }

    public void setStopKeyWord(String keyword) {
        this._stopkeyword = keyword;
    }

    public String getStopKeyWord(){
        return this._stopkeyword;
    }

    public void setPaths(Polyline paths) {
        this._paths = paths;
    }
    public Polyline getPaths() {
        return this._paths;
    }

    public void setDirections(List<ShortPathDirectionT> directions) {
        this._directions = directions;
    }

    public List<ShortPathDirectionT> getDirections() {
        return this._directions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_startkeyword);
        dest.writeString(_stopkeyword);
        // The polyline goes through Java serialization, so reading it back needs the cast seen in
        // createFromParcel.
        dest.writeSerializable(_paths);
        dest.writeList(_directions);
    }

    public static final Parcelable.Creator<ShortPathT> CREATOR = new Creator<ShortPathT>() {
        @Override
        public ShortPathT createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor; the nested Creator can assign the private
            // fields directly.
            ShortPathT shortPathT = new ShortPathT();
            shortPathT._startkeyword = source.readString();
            shortPathT._stopkeyword = source.readString();
            shortPathT._paths = (Polyline) source.readSerializable();
            // readList appends into a list it is given, so an empty ArrayList has to exist before
            // the call.
            shortPathT._directions = new ArrayList<ShortPathDirectionT>();
            // getClass() here is the anonymous Creator class, and its class loader is used to
            // resolve the element classes while reading.
            source.readList(shortPathT._directions, getClass().getClassLoader());
            return shortPathT;
        }
        @Override
        public ShortPathT[] newArray(int size) {
            return new ShortPathT[size];
        }
    };
}
