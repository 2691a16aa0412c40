/*
 * Declares native methods implemented in the KsongJNI library, which MyApplication loads before
 * creating its single Jni instance.
 */
package com.welrafen.ksong.jni;

public class Jni {
	
	public native void initToneParser(long[] buffer, long[] result);
	public native void releaseToneParser();
	public native int loadRecorderBuffer(short[] samples);
	public native void stopToneParser();
	public native short getHz();
	    
}
