/*
 * Maps coordinates from an 800 by 480 design space onto the real screen: computeScale picks one
 * uniform factor that fits the design inside the screen and centres it with an offset along the
 * spare axis, and the toScreen methods apply scale plus offset.
 */
package com.welrafen.soundwavtd;

public final class ScreenScale {

	private static int designWidth = 800;
	private static int designHeight = 480;
	private static float scale = 0;
	private static int xOffset = 0;
	private static int yOffset = 0;

	public static int density = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/**
	 * 缩放指定长度
	 */
	public static int scaleLength(int originLong) {
		// Scales a length without adding an offset, for sizes rather than positions.
		return (int) (originLong * scale);
	}

	public static void computeScale() {
		float designRate = (float) designWidth / designHeight;
		float screenRate = (float) screenWidth / screenHeight;
		// For example 1280x720 has ratio 1.78 > 1.67, giving scale 720/480 = 1.5 and xOffset (1280
		// - 1200) / 2 = 40, so toScreenX(100) is 190.
		if (screenRate > designRate) {// 以高度为基准缩放
			scale = (float) screenHeight / designHeight;
			if (scale == 1) {
				xOffset = (screenWidth - designWidth) / 2;
			} else {
				xOffset = (int) (screenWidth - scale * designWidth) / 2;
			}
		} else {// 以宽度为基准缩放
			// For example 800x600 gives scale 1 and yOffset (600 - 480) / 2 = 60. Only one offset
			// is set per call; the other keeps its earlier value, 0 on the first call.
			scale = (float) screenWidth / designWidth;
			if (scale == 1) {
				yOffset = (screenHeight - designHeight) / 2;
			} else {
				yOffset = (int) (screenHeight - scale * designHeight) / 2;
			}
		}
		System.out.println("************************scale:" + scale + ",xOffset:" + xOffset + ",yOffset:" + yOffset);
	}

	public static float getScale() {
		return scale;
	}

	public static int toScreenX(int originX) {
		return (int) (originX * scale + xOffset);
	}

	public static int getXOffset() {
		return xOffset;
	}

	public static int toScreenY(int originY) {
		return (int) (originY * scale + yOffset);
	}

	public static int getYOffset() {
		return yOffset;
	}
}
