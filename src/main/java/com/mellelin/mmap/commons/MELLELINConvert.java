/*
 * Static helpers that turn a bounding box, an image format and a color int into the text placed in
 * map request query strings.
 */
package com.mellelin.mmap.commons;

import com.esri.core.geometry.Envelope;
import com.mellelin.mmap.map.MELLELINMap;

public class MELLELINConvert 
{
	public static String boundingBox2String(Envelope boundingbox)
	{
		return String.format("{'xmin':%s,'ymin':%s,'xmax':%s,'ymax':%s}", boundingbox.getXMin(),boundingbox.getYMin(),
				boundingbox.getXMax(),boundingbox.getYMax());
	}
	
	public static String imageFormat2String(MELLELINMap.MELLELINMapImageFormat imageformat)
	{
		switch(imageformat)
		{
			case MELLELINMapImagePNG:
				return "image/png";
			case MELLELINMapImageJPEG:
				return "image/jpeg";
			default:
				// Any format other than PNG or JPEG gives an empty string.
				return "";
		}
	}
	
	public static String uiColor2HexString(int intColor)
	{
		// -1 means no color and gives an empty string. Any other value keeps only its low 24 bits,
		// so 0xFF336699 gives "0x336699".
		if(intColor == -1)
			return "";
		
		return String.format("0x%06X", (0xFFFFFF & intColor));
	}
}
