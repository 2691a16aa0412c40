/*
 * Reads each line of the game_monster raw resource as a "|"-separated record, builds a SoundEvent
 * from its first seven fields and adds it to the shared GameDataManager, where findMonster looks
 * it up by id.
 */
package com.welrafen.soundwavtd.d;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.sound.SoundEvent;

import java.io.IOException;
import java.util.ArrayList;

/**
 * monster配置读取类，resource/raw/game_monster
 */
public final class MonsterLoader {

	/**
	 * load monsters from raw
	 */
	public static void loadMonsters() {

		try {
			ArrayList list = FileUtils.readRawLines(R.raw.game_monster, "UTF-8");
            if(list.size() > 0) {
                for(int i = 0; i < list.size(); i++) {
        			SoundEvent event = new SoundEvent();
        			// Fields in order are id, points, priority, health, duration, speed
        			// (float) and timestamp. Lines with fewer than 7 fields are skipped.
        			String[] tempStr = ((String)list.get(i)).split("\\|");
        			if(tempStr == null || tempStr.length < 7) {
        				continue;
        			}
        			event.setId(Integer.parseInt(tempStr[0]));
        			event.setPoints(Integer.parseInt(tempStr[1]));
        			event.setPriority(Integer.parseInt(tempStr[2]));
        			event.setHealth(Integer.parseInt(tempStr[3]));
        			event.setDuration(Integer.parseInt(tempStr[4]));
        			event.setSpeed(Float.parseFloat(tempStr[5]));
        			event.setTimestamp(Long.parseLong(tempStr[6]));
        			
        			// i counts every line, skipped ones included; the fifth line needs at least
        			// nine fields to set bonusA and bonusB from fields 7 and 8, and the sixth at
        			// least eight to set bonusC from field 7. Extra fields on other lines are
        			// ignored.
        			if(i == 4) {
        				GameConstants.bonusA = Integer.parseInt(tempStr[7]);
        				GameConstants.bonusB = Integer.parseInt(tempStr[8]);
        			} else if(i == 5) {
        				GameConstants.bonusC = Integer.parseInt(tempStr[7]);
        			}
                    
        			GameDataManager.getInstance().addMonster(event);
        		}
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
