/*
 * Wraps URLEncoder so callers need no checked exception: an unknown charset name comes out as an
 * IllegalArgumentException carrying the cause.
 */
package com.mellelin.mmap.commons;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EscapeUnescape 
{
	/**
	 * Encodes the text for a URL query in the given charset.
	 */
	public static String encode(String text, String charset)
	{
		try
		{
			return URLEncoder.encode(text, charset);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
