/*
 * Stand-in for the ArcGIS Runtime SDK for Android's MapView, which no registry here serves, and
 * which is no view here: it holds its layers, its size and its extent, and draws a DynamicLayer
 * once when it is added by asking it for its image. Not shipped in the library's jar.
 */
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class MapView
{
	private final List<Layer> layers = new ArrayList<Layer>();
	private final int width;
	private final int height;
	private final Envelope extent;

	public MapView(int width, int height, Envelope extent)
	{
		this.width = width;
		this.height = height;
		this.extent = extent;
	}

	public void addLayer(Layer layer)
	{
		layers.add(layer);
		if (layer instanceof DynamicLayer)
		{
			DynamicLayer dynamicLayer = (DynamicLayer) layer;
			try
			{
				dynamicLayer.drawnImage = dynamicLayer.getImage(width, height, extent);
			}
			catch (Exception e)
			{
				dynamicLayer.drawnImage = null;
			}
		}
	}

	public Layer[] getLayers()
	{
		return layers.toArray(new Layer[0]);
	}

	public Point getCenter()
	{
		return extent.getCenter();
	}
}
