/*
 * Reads every line of the game_chicken raw resource, splits it on "|" and turns each ten-field
 * line into a SoundConfig registered with the shared GameDataManager, where findChicken later
 * looks it up by id.
 */
package com.welrafen.soundwavtd.d;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.sound.SoundConfig;

import java.io.IOException;
import java.util.ArrayList;

/**
 * chicken配置读取类，resource/raw/game_chicken
 */
public final class ChickenLoader {

	/**
	 * load chickens from raw
	 */
	public static void loadChickens() {

		try {
			ArrayList list = FileUtils.readRawLines(R.raw.game_chicken, "UTF-8");
            if(list.size() > 0) {
                for(int i = 0; i < list.size(); i++) {
                	SoundConfig chicken = new SoundConfig();
        			String[] tempStr = ((String)list.get(i)).split("\\|");
        			// Lines that do not split into exactly ten fields are skipped without notice,
        			// while a field that is not a number throws NumberFormatException, which this
        			// method does not catch.
        			if(tempStr != null && tempStr.length == 10) {
        				chicken.setId(Integer.parseInt(tempStr[0]));
        				chicken.setStartTime(Long.parseLong(tempStr[1]));
        				chicken.setPriority(Integer.parseInt(tempStr[2]));
        				chicken.setLoopCount(Integer.parseInt(tempStr[3]));
        				chicken.setDamage(Integer.parseInt(tempStr[4]));
        				chicken.setHealth(Integer.parseInt(tempStr[5]));
        				chicken.setTempo(Integer.parseInt(tempStr[6]));
        				chicken.setPitch(Integer.parseInt(tempStr[7]));
        				chicken.setVolume(Integer.parseInt(tempStr[8]));
        				chicken.setDuration(Integer.parseInt(tempStr[9]));
        				GameDataManager.getInstance().addChicken(chicken);
        			}
        		}
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
