/*
 * Maps a frequency to a band index in the Hz layout of a level; load must run before indexOf,
 * which reads ranges and count.
 */
package com.welrafen.soundwavtd.ui;

import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.HzConfigLoader;

public final class LevelIndexer {
	private int[][] ranges = null;
	private int count = 1;
	private HzConfigLoader table = null;

	public LevelIndexer() {
		table = new HzConfigLoader();
	}

	public final int getCount(){
		return count;
	}

	public final void load(int level) {
		ranges = table.loadHzLayout(level);
		count = table.getPairCount();
	}
	private int result;
	/**
	 * Difficulty 1 searches rows 0 to count-1 and difficulty 2 the next count rows, each band
	 * half-open. A match is reversed, so with count 3 the first row gives 2. A value at or above
	 * the top bound gives 10, and anything else gives -1.
	 */
	public final int indexOf(int hz) {
		result = -1;
		switch(GameUtils.difficulty) {
			case  1:
				if(hz >= ranges[0][0] && hz <=ranges[count-1][1]){
					for(int i = 0; i < count; i++) {
						if(hz >= ranges[i][0] && hz < ranges[i][1]) {
							result = count - 1 - i;
							break;
						}
					}
				}
				// above the highest band
				if(result == -1 && hz >= ranges[count - 1][1]){
					result = 10;
				}
				break;
			case  2:
				if(hz >= ranges[count][0] && hz <=ranges[count*2-1][1]){
					for(int i = count; i < count*2; i++) {
						if(hz >= ranges[i][0] && hz < ranges[i][1]) {
							result = count*2 - 1 - i;
							break;
						}
					}
				}
				if(result == -1 && hz >= ranges[count*2 - 1][1]){
					result = 10;
				}
				break;
		}
		return result;
	}

	public final void release() {
		ranges = null;
		table = null;
	}
}
