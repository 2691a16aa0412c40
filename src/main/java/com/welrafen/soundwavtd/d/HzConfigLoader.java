/*
 * Parses one line of the hz_configuration raw resource into a table of number pairs and keeps the
 * declared pair count in a field, so getPairCount reflects the last line that parsed; an empty or
 * missing line returns null and leaves the count unchanged.
 */
package com.welrafen.soundwavtd.d;

import com.welrafen.soundwavtd.R;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * hz配置读取类，resource/raw/hz_configuration
 */
public final class HzConfigLoader {

	private int pairCount = 0;
	
	/**
	 * @return 每行hz配置组数
	 */
	public final int getPairCount() {
		return pairCount;
	}
	
	/**
	 * @param lineNo 行号
	 * @return 指定行的hz配置
	 */
	public final int[][] loadHzLayout(int lineNo) {

		int[][] array = null;
		try {
			String line = FileUtils.readRawLine(R.raw.hz_configuration, lineNo, "UTF-8");
			if(line != null && line.length() > 0) {
				String[] tempStrArr = line.split("&");
				String passNO = tempStrArr[0].substring(1, tempStrArr[0].length());
				pairCount = Integer.parseInt(passNO.split("_")[1]);
				// The header minus its first character is split on "_", and part 1 gives the pair
				// count N, so the table has 2N rows of 2. Both later fields fill it row by row,
				// the second after dropping its last character: with N=2, "1_2_3_4" fills rows 0-1
				// and "5_6_7_8" plus one end character fills rows 2-3.
				array = (int[][]) Array.newInstance(int.class, 2 * pairCount, 2);

				//******************************* 第一条构造 ***********************************//
				String[] firstArr = tempStrArr[1].split("_");
				for(int i = 0; i < firstArr.length; i++) {
					int x = i / 2;
					int y = i % 2;
					array[x][y] = Integer.parseInt(firstArr[i]);
				}
				
				//******************************* 第二条构造 ***********************************//
				String[] secondArr = tempStrArr[2].substring(0, tempStrArr[2].length() - 1).split("_");
				for(int i = firstArr.length; i < (firstArr.length + secondArr.length); i++) {
					int x = i / 2;
					int y = i % 2;
					array[x][y] = Integer.parseInt(secondArr[i - firstArr.length]);
				}
			
				//******************************* 释放资源 ***********************************//
				for(int i = 0; i < firstArr.length; i++) {
					firstArr[i] = null;
				}
				for(int i = 0; i < secondArr.length; i++) {
					secondArr[i] = null;
				}
			}
	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return array;
	}

}
