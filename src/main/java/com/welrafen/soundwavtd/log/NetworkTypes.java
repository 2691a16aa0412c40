/*
 * Public static strings naming network kinds, such as wifi; the fields are not final, so any code
 * can reassign them.
 */
package com.welrafen.soundwavtd.log;

public final class NetworkTypes {
	public static String wifi = "wifi";
	public static String ctWap = "ctwap";
	public static String ctNet = "ctnet";
	public static String cmWap = "cmwap";
	public static String cmNet = "cmnet";
	public static String threeGWap = "3gwap";
	public static String threeGNet = "3gnet";
	public static String uniWap = "uniwap";
	public static String uniNet = "uninet";
}
