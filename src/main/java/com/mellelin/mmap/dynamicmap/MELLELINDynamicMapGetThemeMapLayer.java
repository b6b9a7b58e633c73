/*
 * Shows a server-rendered theme map image as one picture marker in its own graphics layer on a
 * MapView. The initial call adds the layer and starts a fetch, and the update call starts another
 * fetch with new parameters. Each fetch runs in the inner AsyncTask and hands its bytes back on
 * the UI thread to onTaskCompleted. That method adds the marker the first time and replaces it by
 * the kept graphic id after that. _isinitial and _graphicid carry this add-or-replace state
 * between calls, and clear resets both.
 */
package com.mellelin.mmap.dynamicmap;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.mellelin.mmap.commons.HttpRequest;
import com.mellelin.mmap.commons.MELLELINConvert;
import com.mellelin.mmap.commons.Util;
import com.mellelin.mmap.dynamicmap.MELLELINDynamicMapLayerTaskFactory.MELLELINDynamicMapGetMapParams;
import com.mellelin.mmap.map.MELLELINMap;

public class MELLELINDynamicMapGetThemeMapLayer implements MELLELINDynamicMapLayerTaskCompleted
{
	private MapView _mapview;
	private byte[] _imageData;
	private GraphicsLayer _graphicsLayer;
	/**
	 * True from an initial call until the first result is added; it decides between adding and
	 * updating.
	 */
	private boolean _isinitial;
	/**
	 * Id returned by addGraphic; -1 when none is held.
	 */
	private int _graphicid;
	
	private class MELLELINDynamicMapLayerTask extends
			AsyncTask<MELLELINDynamicMapGetMapParams, Void, Object> 
	{
		private MELLELINDynamicMapLayerTaskCompleted taskCompletedListener;
		
		private int layers;
		private String baseUrlStr;
		private String token;
		private Envelope boundingBox;
		private int imageWidth;
		private int imageHeight;
		private MELLELINMap.MELLELINMapImageFormat imageFormat;
		private int imageBackgroundColor;
		private boolean isTransparent;
		
		public MELLELINDynamicMapLayerTask(MELLELINDynamicMapLayerTaskCompleted listener) 
		{
			taskCompletedListener = listener;
		}
		

		@Override
		protected void onPostExecute(Object result) 
		{
			super.onPostExecute(result);
			
			taskCompletedListener.onTaskCompleted(result);
		}

		@Override
		protected Object doInBackground(MELLELINDynamicMapGetMapParams... params)
		{
			// Only params[0] is read; these fields copy it to build the request URL.
			layers = params[0].layers;
			baseUrlStr = params[0].urlStr;
			token = params[0].token;
			boundingBox = params[0].boundingBox;
			imageWidth = params[0].imageWidth;
			imageHeight = params[0].imageHeight;
			imageFormat = params[0].imageFormat;
			imageBackgroundColor = params[0].imageBackgroundColor;
			isTransparent = params[0].isTransparent;
			
			String bboxStr = MELLELINConvert.boundingBox2String(boundingBox);
			String imageFormatString = MELLELINConvert.imageFormat2String(imageFormat);
			String bgcolorString = MELLELINConvert.uiColor2HexString(imageBackgroundColor);
			// The path is the base URL plus "/getthemeMap". The converted box, format and color
			// text go into the query as they are.
			String urlStr = String.format("%s/%s?LAYERS=%s&BBOX=%s&width=%d&height=%d&format=%s&bgcolor=%s&transparent=%s&token=%s&onlyreturnmyfeature=true",
					baseUrlStr,"getthemeMap",layers,bboxStr,imageWidth,imageHeight,imageFormatString,bgcolorString,isTransparent?"true":"false",token);
			
			try
			{
				_imageData = HttpRequest.getImageFromGet(urlStr);
				return _imageData;
			}
			catch(Exception ex)
			{
				// Any failure gives null, which reaches onTaskCompleted like a normal result.
				return null;
			}
		}
	}
	
	public MELLELINDynamicMapGetThemeMapLayer(MapView mapview)
	{
		_mapview = mapview;
		_isinitial = false;
		_graphicid = -1;
	}
	
	public void initialMELLELINDynamicMapThemeMapLayer(MELLELINDynamicMapGetMapParams params)
	{
		// Each call adds a new GraphicsLayer to the map. The flag makes the next result an add
		// rather than an update.
		_isinitial = true;
		_graphicsLayer = new GraphicsLayer();
		_mapview.addLayer(_graphicsLayer);
		MELLELINDynamicMapLayerTask task = new MELLELINDynamicMapLayerTask(this);
		task.execute(params);
	}
	
	/**
	 * Replaces the graphic in place, using the id kept from the first add, even when asked before
	 * that add's result arrives. With no layer or id, the failure is swallowed in onTaskCompleted.
	 */
	public void updateMELLELINDynamicMapThemeMapLayer(MELLELINDynamicMapGetMapParams params)
	{
		MELLELINDynamicMapLayerTask task = new MELLELINDynamicMapLayerTask(this);
		task.execute(params);
	}
	
	public void clear()
	{
		if(_graphicsLayer != null)
			_graphicsLayer.removeAll();
		
		// The layer stays on the map and only its graphics are removed. A later update has no id
		// to replace until the initial call runs again.
		_isinitial = false;
		_graphicid = -1;
	}
	

	@Override
	public void onTaskCompleted(Object result) 
	{
		byte[] data = (byte[]) result;
		Drawable image = new BitmapDrawable(Util.Bytes2Bitmap(data));
		PictureMarkerSymbol markersymbol = new PictureMarkerSymbol(image);
		
		// The marker goes at the map's center when the result arrives, which may differ from the
		// center when the request was sent.
		Point point = _mapview.getCenter();
		
		
		try
		{
			Graphic g = new Graphic(point, markersymbol);
			if (_isinitial) 
			{
				_graphicid = _graphicsLayer.addGraphic(g);
				_isinitial = false;
			}
			else 
				_graphicsLayer.updateGraphic(_graphicid, g);
		}
		catch (Exception ex)
		{
			
		}
	}
	
}
