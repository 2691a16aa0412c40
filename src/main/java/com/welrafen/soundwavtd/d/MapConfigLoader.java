/*
 * Turns one line of the game_map_configuration raw resource into a list of mapTotal grids, one per
 * "&"-separated field after the header, each grid an array of two-column number rows.
 */
package com.welrafen.soundwavtd.d;

import com.welrafen.soundwavtd.R;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * map装载类，resource/raw/game_map_configuration
 */
public final class MapConfigLoader {

	/**
	 * @param lineNo 
	 * @param mapTotal
	 * @return map配置数组of三维
	 */
	public static ArrayList loadMapLayouts(int lineNo, int mapTotal) {

		int[][] array = null;
		ArrayList list = null;
		try {
			String line = FileUtils.readRawLine(R.raw.game_map_configuration, lineNo, "UTF-8");
			if(line == null || line.length() <= 0) {
				return null;
			} else {
				list = new ArrayList();
			}
			
			String[] tempStrArr = line.split("&");
			String passNO = tempStrArr[0].substring(1, tempStrArr[0].length());
			System.out.println("tempStrArr = " + passNO);
			
			for(int i = 0; i < mapTotal; i++) {
				String tempLine = tempStrArr[i + 1];
				if(i == (mapTotal - 1)) {
					tempLine = tempLine.substring(0, tempLine.length() - 1);
				}
				// Each "|" segment becomes one row, so "1_2|3_4" gives {{1,2},{3,4}}; a segment
				// may hold at most two "_" parts, and the last field loses its final character
				// first.
				String[] tempArr = tempLine.split("\\|");
				array = (int[][]) Array.newInstance(int.class, tempArr.length, 2);
				for(int j = 0; j < tempArr.length; j++) {
					String[] tempArr2 = tempArr[j].split("_");
					for(int k = 0; k < tempArr2.length; k++) {
						array[j][k] = Integer.parseInt(tempArr2[k]);
					}
				}
				list.add(array);
			}

			for(int j = 0; j < tempStrArr.length; j++) {
				tempStrArr[j] = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// If reading throws, the list is still null and null is returned.
		return list;
	}
	
	
}
