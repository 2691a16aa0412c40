package com.welrafen.soundwavtd.d;

/**
 * 字节转换
 */
public final class ByteConverter {

	/**
	 * Converts an int to 4 bytes, least significant byte first (little-endian).
	 */
	public static byte[] intToBytes(int i) {
		byte[] b = new byte[4];
		// 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
		for (int m = 0; m < b.length; m++) {
			b[m] = (byte) (i & 0xff);// keep the lowest 8 bits
			i = i >> 8;
		}
		return b;
	}
	
}
