/*
 * Fetches a URL's whole response body into memory with one GET, and hands it on in one of three
 * forms: raw bytes, a Bitmap decoded through Util, or UTF-8 text. getImageFromGet does the request
 * for all three, whatever the content type. Its finally always disconnects, even when the status
 * check throws.
 */
package com.mellelin.mmap.commons;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET requests of a URL exactly as the caller built it. A request that fails, or that
 * answers with a status other than 200, throws.
 */
public class HttpRequest 
{
	public static byte[] getImageFromGet(String url) throws IOException
	{
		HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			// getResponseCode is what sends the request, so the 200 check runs before any body is
			// read, and an error page is never returned as data.
			int status = httpConn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new IOException(String.format("GET %s answered %d", url, status));
			InputStream in = httpConn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Util.copy(in, out);
			in.close();
			return out.toByteArray();
		}
		finally
		{
			httpConn.disconnect();
		}
	}
	
	public static Bitmap getBitmapFromGet(String url) throws IOException
	{
		return Util.Bytes2Bitmap(getImageFromGet(url));
	}
	
	public static String readContentFromGet(String url) throws IOException
	{
		// The body is decoded as UTF-8 whatever charset the response declares.
		return new String(getImageFromGet(url), "UTF-8");
	}
}
