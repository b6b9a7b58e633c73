/*
 * Stand-in for the ArcGIS Runtime SDK for Android's Layer, which no registry here serves: only
 * what this project and its tests call. Not shipped in the library's jar.
 */
package com.esri.android.map;

public abstract class Layer
{
}
