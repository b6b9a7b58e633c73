/*
 * Stand-in for the ArcGIS Runtime SDK for Android's PictureMarkerSymbol, which no registry here
 * serves: a marker drawn with a picture. Not shipped in the library's jar.
 */
package com.esri.core.symbol;

import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol
{
	private final Drawable drawable;

	public PictureMarkerSymbol(Drawable drawable)
	{
		this.drawable = drawable;
	}

	public Drawable getDrawable()
	{
		return drawable;
	}
}
