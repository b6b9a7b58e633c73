/*
 * Holds the request types and parameter classes shared by the map tasks, along with a blocking
 * theme map fetch. Parameter objects are plain public fields with defaults. getThemeMap turns one
 * into a getthemeMap query and returns the response bytes, or null on any exception.
 */
package com.mellelin.mmap.dynamicmap;

import com.esri.core.geometry.Envelope;
import com.mellelin.mmap.commons.HttpRequest;
import com.mellelin.mmap.commons.MELLELINConvert;
import com.mellelin.mmap.map.MELLELINMap;

public class MELLELINDynamicMapLayerTaskFactory 
{
	public static enum MELLELINDynamicMapTaskType
	{
		MELLELINDynamicMapMeta,
		MELLELINDynamicMapGetMap,
		MELLELINDynamicMapIdentify,
		MELLELINDynamicMapSearch,
		MELLELINDynamicMapSearchCount,
		MELLELINDynamicMapBufferSearch,
		MELLELINDynamicMapBufferSearchCount,
		MELLELINDynamicMapGetThemeMap,
		MELLELINDynamicMapThemeIdentify
	}
	
	/**
	 * Connection fields common to every request: layer id, base URL, token and credentials. All
	 * are zero or empty by default.
	 */
	public static class MELLELINDynamicMapGetMapParamsParent
	{
		public int layers = 0; 
		public String urlStr = "";
		public String token = "";
		public String userid = "";
		public String password = "";
	}
	
	/**
	 * Image request fields. With the defaults, a request asks for format=image/png,
	 * bgcolor=0x000000 and transparent=false. boundingBox starts null and must be set before a URL
	 * is built, because it is formatted directly.
	 */
	public static class MELLELINDynamicMapGetMapParams extends MELLELINDynamicMapGetMapParamsParent
	{
		public Envelope boundingBox = null;
		public int imageWidth = 0;
		public int imageHeight = 0;
		public MELLELINMap.MELLELINMapImageFormat imageFormat = MELLELINMap.MELLELINMapImageFormat.MELLELINMapImagePNG;
		public int imageBackgroundColor = 0;
		public boolean isTransparent = false;
	}
	
	
	/**
	 * Every task type falls through to default, so this returns null for all of them.
	 */
	public static Object runMELLELINDynamicMapTaskT(MELLELINDynamicMapTaskType tasktype)
	{
		switch(tasktype)
		{
			default:
				return null;
		}
	}
	
	public static byte[] getThemeMap(MELLELINDynamicMapGetMapParams params)
	{
		int layers = params.layers;
		String baseUrlStr = params.urlStr;
		String token = params.token;
		Envelope boundingBox = params.boundingBox;
		int imageWidth = params.imageWidth;
		int imageHeight = params.imageHeight;
		MELLELINMap.MELLELINMapImageFormat imageFormat = params.imageFormat;
		int imageBackgroundColor = params.imageBackgroundColor;
		boolean isTransparent = params.isTransparent;
		
		String bboxStr = MELLELINConvert.boundingBox2String(boundingBox);
		String imageFormatString = MELLELINConvert.imageFormat2String(imageFormat);
		String bgcolorString = MELLELINConvert.uiColor2HexString(imageBackgroundColor);
		String urlStr = String.format("%s/%s?LAYERS=%s&BBOX=%s&width=%d&height=%d&format=%s&bgcolor=%s&transparent=%s&token=%s&onlyreturnmyfeature=true",
				baseUrlStr,"getthemeMap",layers,bboxStr,imageWidth,imageHeight,imageFormatString,bgcolorString,isTransparent?"true":"false",token);
		
		try
		{
			// Runs on the calling thread and returns only once the response bytes are in hand.
			return HttpRequest.getImageFromGet(urlStr);
		}
		catch (Exception ex) 
		{
			return null;
		}
	}
}
