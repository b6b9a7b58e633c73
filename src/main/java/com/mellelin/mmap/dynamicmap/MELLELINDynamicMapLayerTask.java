/*
 * Runs one dynamic map request off the UI thread and returns its result to a listener. The task
 * type given at construction chooses the work in doInBackground. Only the theme map type does
 * anything; every other type ends with null. onPostExecute then passes the result, null or not, to
 * the listener on the UI thread.
 */
package com.mellelin.mmap.dynamicmap;

import android.os.AsyncTask;

import com.esri.core.geometry.Envelope;
import com.mellelin.mmap.commons.HttpRequest;
import com.mellelin.mmap.commons.MELLELINConvert;
import com.mellelin.mmap.dynamicmap.MELLELINDynamicMapLayerTaskFactory.MELLELINDynamicMapGetMapParams;
import com.mellelin.mmap.dynamicmap.MELLELINDynamicMapLayerTaskFactory.MELLELINDynamicMapGetMapParamsParent;
import com.mellelin.mmap.dynamicmap.MELLELINDynamicMapLayerTaskFactory.MELLELINDynamicMapTaskType;
import com.mellelin.mmap.map.MELLELINMap;

public class MELLELINDynamicMapLayerTask extends AsyncTask<MELLELINDynamicMapGetMapParamsParent, Void, Object> 
{
	private MELLELINDynamicMapLayerTaskCompleted taskCompleted;
	private MELLELINDynamicMapTaskType mapTaskType;
	
	public MELLELINDynamicMapLayerTask(MELLELINDynamicMapLayerTaskCompleted listener,MELLELINDynamicMapTaskType tasktype) 
	{
		taskCompleted = listener;
		mapTaskType = tasktype;
	}
	
	/**
	 * Builds the same getthemeMap URL as the factory's getThemeMap but returns what
	 * HttpRequest.getBitmapFromGet gives, not raw bytes, so listeners must cast to that type.
	 */
	private Object getThemeMap(MELLELINDynamicMapGetMapParams params)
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
			return HttpRequest.getBitmapFromGet(urlStr);
		}
		catch (Exception ex) 
		{
			// Any exception becomes a null result rather than failing the task.
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(Object result) 
	{
		super.onPostExecute(result);
		
		// Runs on the UI thread, so the listener may touch views.
		taskCompleted.onTaskCompleted(result);
	}

	@Override
	protected Object doInBackground(MELLELINDynamicMapGetMapParamsParent... params) 
	{
		switch(mapTaskType)
		{
			case MELLELINDynamicMapGetThemeMap:
				{
					// Only params[0] is read. For this type it must be a
					// MELLELINDynamicMapGetMapParams, or the cast throws.
					return getThemeMap((MELLELINDynamicMapGetMapParams)params[0]);
				}
			default:
				return null;
		}
	}

}
