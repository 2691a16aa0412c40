/*
 * Reads one line of the game_star raw resource into a 2x2 table, returning null for an empty or
 * missing line.
 */
package com.welrafen.soundwavtd.d;

import com.welrafen.soundwavtd.R;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * star装载类，resource/raw/game_star
 */
public final class StarConfigLoader {

	/**
	 * @param lineNo 
	 * @return star数组of二维
	 */
	public static int[][] loadStarCounts(int lineNo) {
		
		int[][] array = null;
		try {
			String line = FileUtils.readRawLine(R.raw.game_star, lineNo, "UTF-8");
			if(line == null || line.length() <= 0) {
				return null;
			}
			
			array = (int[][]) Array.newInstance(int.class, 2, 2);
			
			String[] tempStrArr = line.split("&");
			String passNO = tempStrArr[0];
			System.out.println("passNO = " + passNO);
			// Fields 1 and 2 give rows 0 and 1; in each the first "_" part is skipped and the next
			// two fill the row, so "h&s_3_5&s_7_9" yields {{3,5},{7,9}}.
			for(int i = 0; i < array.length; i++) {
				
				String tempLine = tempStrArr[i + 1];
				String[] tempArr = tempLine.split("_");
				
				for(int j = 1; j < tempArr.length; j++) {
					String tempStr = tempArr[j];
					System.out.println("***************tempStrArr = " + tempStr);
					array[i][j - 1] = Integer.parseInt(tempStr);
				}
			}

			for(int j = 0; j < tempStrArr.length; j++) {
				tempStrArr[j] = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return array;
	}
	
}
