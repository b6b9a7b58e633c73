/*
 * Shared helpers for image bytes, the app folder on external storage, and stream copying. copy is
 * the one loop that moves bytes: it reads 8 KB at a time to the end of the stream and counts them.
 * HttpRequest and CopyFile both go through it, and CopyFile also closes both streams afterwards.
 * getAppRootPath depends on the external storage state, so it gives null wherever storage isn't
 * mounted.
 */
package com.mellelin.mmap.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util 
{
	/**
	 * Decodes image bytes into a Bitmap; null bytes give null.
	 */
	public static Bitmap Bytes2Bitmap(byte[] data)
	{
		if (data == null)
			return null;
		// decodeByteArray returns null for bytes it cannot decode as an image, so callers must
		// handle null here as well as for null input.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	
	/**
	 * The app's own folder on external storage, made if missing; null when storage isn't mounted.
	 * An app with no name of its own gets the storage's root.
	 */
	public static String getAppRootPath(String appName)
	{
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		File storage = Environment.getExternalStorageDirectory();
		// A null appName uses the storage root itself, so no subfolder is made.
		File root = appName == null ? storage : new File(storage, appName);
		if (!root.exists())
			root.mkdirs();
		return root.getPath();
	}
	
	/**
	 * Copies the stream to the file at path and closes the stream.
	 * @return the count of bytes copied
	 */
	public static long CopyFile(InputStream in, String path) throws IOException
	{
		FileOutputStream out = new FileOutputStream(path);
		try
		{
			return copy(in, out);
		}
		finally
		{
			out.close();
			in.close();
		}
	}
	
	/**
	 * Copies the stream to its end into out.
	 * @return the count of bytes copied
	 */
	static long copy(InputStream in, OutputStream out) throws IOException
	{
		// A long total keeps the count right for copies past 2 GB, where an int would overflow.
		long total = 0;
		byte[] buffer = new byte[8192];
		int count;
		// read returns -1 only at end of stream. A count of 0 writes nothing and the loop goes on.
		while ((count = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, count);
			total += count;
		}
		return total;
	}
}
