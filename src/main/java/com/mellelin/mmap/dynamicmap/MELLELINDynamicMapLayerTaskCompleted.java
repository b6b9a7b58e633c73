/*
 * Callback for a finished map task; the result may be null when the request failed.
 */
package com.mellelin.mmap.dynamicmap;

public interface MELLELINDynamicMapLayerTaskCompleted 
{
	void onTaskCompleted(Object result);
}
