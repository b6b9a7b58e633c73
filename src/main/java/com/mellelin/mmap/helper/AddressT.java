/*
 * Holds one place record: an integer id, x and y coordinates, and six text fields, so it can be
 * handed between Android components through a Parcel. writeToParcel flattens the fields in a fixed
 * order, and CREATOR rebuilds an object through the private Parcel constructor, which reads them
 * back in that same order. Both no-argument and all-field constructors exist, and every field can
 * also be set one at a time.
 */
package com.mellelin.mmap.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressT implements Parcelable {
    private int _ID;
    private double _X;
    private double _Y;
    private String _Name;
    private String _Type;
    private String _Region;
    private String _County;
    private String _PhoneNumber;
    private String _AddressName;

    public void set_ID(int id){this._ID = id;}
    public int get_ID(){return this._ID;}

    public void set_X(double x){this._X = x;}
    public double get_X(){return this._X;}

    public void set_Y(double y){this._Y = y;}
    public double get_Y(){return this._Y;}

    public void set_Name(String name){this._Name = name;}
    public String get_Name(){return this._Name;}

    public void set_Type(String type){this._Type = type;}
    public String get_Type(){return this._Type;}

    public void set_Region(String region){this._Region = region;}
    public String get_Region(){return this._Region;}

    public void set_County(String county){this._County = county;}
    public String get_County(){return this._County;}

    public void set_PhoneNumber(String phonenumber){this._PhoneNumber = phonenumber;}
    public String get_PhoneNumber(){return this._PhoneNumber;}

    public void set_AddressName(String addressname){this._AddressName = addressname;}
    public String get_AddressName(){return this._AddressName;}

    @Override
    public int describeContents() {
        // Returns 0 because only primitives and strings are written, with no file descriptors or
        // other special objects.
        return 0;
    }
    public  AddressT() {

    }
    /**
     * Takes x before y, matching the field and parcel order.
     */
    public AddressT(int id, double x , double y , String name, String type, String region, String county, String phonenum, String address) {
        this._ID = id;
        this._X = x;
        this._Y = y;
        this._Name = name;
        this._Type = type;
        this._Region = region;
        this._County = county;
        this._PhoneNumber = phonenum;
        this._AddressName = address;
    }

    /**
     * Reads an int, two doubles, then six strings, exactly mirroring writeToParcel; changing the
     * order in one place without the other shifts every later field into the wrong slot.
     */
    private AddressT(Parcel source) {
        _ID = source.readInt();
        _X = source.readDouble();
        _Y = source.readDouble();
        _Name = source.readString();
        _Type = source.readString();
        _Region = source.readString();
        _County = source.readString();
        _PhoneNumber = source.readString();
        _AddressName = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_ID);
        dest.writeDouble(_X);
        dest.writeDouble(_Y);
        dest.writeString(_Name);
        dest.writeString(_Type);
        dest.writeString(_Region);
        dest.writeString(_County);
        dest.writeString(_PhoneNumber);
        dest.writeString(_AddressName);
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling, so it must stay public,
     * static and named so.
     */
    public static final Creator<AddressT> CREATOR = new Creator<AddressT>() {

        @Override
        public AddressT createFromParcel(Parcel source) {
            return new AddressT(source);
        }

        @Override
        public AddressT[] newArray(int size) {
            // The array's slots start out null and are filled by the caller.
            return new AddressT[size];
        }

    };
}
