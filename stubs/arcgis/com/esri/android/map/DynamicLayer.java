/*
 * Stand-in for the ArcGIS Runtime SDK for Android's DynamicLayer, which no registry here serves:
 * a layer that the map asks for one image of its size and extent, as the real map does when it
 * draws. Not shipped in the library's jar.
 */
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

public abstract class DynamicLayer extends Layer
{
	private static long lastHandle = 0;

	protected long nativeHandle;
	private final String url;
	private SpatialReference spatialReference;
	private Envelope fullExtent;
	private boolean initialized;
	byte[] drawnImage;

	public DynamicLayer(String url)
	{
		this.url = url;
	}

	protected static synchronized long create()
	{
		return ++lastHandle;
	}

	public long getID()
	{
		return nativeHandle;
	}

	public String getUrl()
	{
		return url;
	}

	protected void initLayer()
	{
		initialized = true;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	protected void setDefaultSpatialReference(SpatialReference sr)
	{
		spatialReference = sr;
	}

	public SpatialReference getSpatialReference()
	{
		return spatialReference;
	}

	protected void setFullExtent(Envelope extent)
	{
		fullExtent = extent;
	}

	public Envelope getFullExtent()
	{
		return fullExtent;
	}

	/** What the layer gave the last time the map drew it. */
	public byte[] getDrawnImage()
	{
		return drawnImage;
	}

	protected abstract byte[] getImage(int width, int height, Envelope extent) throws Exception;
}
