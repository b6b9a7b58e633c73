/*
 * Stand-in for the ArcGIS Runtime SDK for Android's GraphicsLayer, which no registry here serves:
 * keeps its graphics by id. Not shipped in the library's jar.
 */
package com.esri.android.map;

import com.esri.core.map.Graphic;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphicsLayer extends Layer
{
	private final Map<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
	private int lastID = 0;

	public synchronized int addGraphic(Graphic graphic)
	{
		graphics.put(++lastID, graphic);
		return lastID;
	}

	/** Replaces the graphic of that id; an id the layer doesn't hold changes nothing. */
	public synchronized void updateGraphic(int id, Graphic graphic)
	{
		if (graphics.containsKey(id))
			graphics.put(id, graphic);
	}

	public synchronized void removeAll()
	{
		graphics.clear();
	}

	public synchronized Graphic getGraphic(int id)
	{
		return graphics.get(id);
	}

	public synchronized int[] getGraphicIDs()
	{
		int[] ids = new int[graphics.size()];
		int i = 0;
		for (int id : graphics.keySet())
			ids[i++] = id;
		return ids;
	}
}
