/*
 * Stand-in for the ArcGIS Runtime SDK for Android's Graphic, which no registry here serves: a
 * geometry with its symbol. Not shipped in the library's jar.
 */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.PictureMarkerSymbol;

public class Graphic
{
	private final Geometry geometry;
	private final PictureMarkerSymbol symbol;

	public Graphic(Geometry geometry, PictureMarkerSymbol symbol)
	{
		this.geometry = geometry;
		this.symbol = symbol;
	}

	public Geometry getGeometry()
	{
		return geometry;
	}

	public PictureMarkerSymbol getSymbol()
	{
		return symbol;
	}
}
