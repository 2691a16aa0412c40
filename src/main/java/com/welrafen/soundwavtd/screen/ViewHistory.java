/*
 * Stores visited view ids as a stack with the newest at index 0, shared by all screens through
 * static methods.
 */
package com.welrafen.soundwavtd.screen;

import java.util.Vector;

public final class ViewHistory
{
	private static Vector history = new Vector();
	public static byte peekViewId()
	{
		byte viewId = 0;
		if(!history.isEmpty())
		{
			viewId = ((Byte)history.elementAt(0)).byteValue();
		}
		return viewId;
	}
	/**
	 * An id equal to the newest entry is not pushed again.
	 */
	public static void pushViewId(byte viewId)
	{
	    if(history.isEmpty())
	    {
	    	history.addElement(new Byte(viewId));
	    }
	    else
	    {
	        if((history.size() == 1 && ((Byte)history.elementAt(0)).byteValue() ==viewId) ||
		           ((Byte)history.elementAt(0)).byteValue() == viewId)
		    {
		             return;
		    }
	        history.insertElementAt(new Byte(viewId), 0);
	    }
	}
	/**
	 * Returns 0 on an empty history; the last entry is returned but not removed here, so repeated
	 * pops keep yielding it.
	 */
	public static byte popViewId()
	{
	    byte viewId = 0;
	    if(history.isEmpty())
	    {
    		return viewId;
	    }
	    viewId = ((Byte)history.elementAt(0)).byteValue();
	    if(history.size() > 1)
	    {
    		history.removeElementAt(0);
	    }
	    return viewId;
	}
	public static boolean isRootViewId(byte viewId)
	{
		return (viewId == 0)
			|| (viewId == 1);
	}
	public static void clearHistory()
	{
		history.removeAllElements();
	}

}
