package com.welrafen.soundwavtd.d;

import com.welrafen.soundwavtd.R;
import com.welrafen.soundwavtd.sound.SoundEntry;
import com.welrafen.soundwavtd.sound.SoundListener;
import com.welrafen.soundwavtd.sound.SoundScheduler;
import com.welrafen.soundwavtd.sound.SoundSequence;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Level loader
 */
public final class LevelLoader {

	private SoundListener game = null;
	
	public LevelLoader(final SoundListener game) {
		this.game = game;
	}
	
	/**
	 * Load level data by line number
	 * @param lineNo 
	 * @return wave array, one per path
	 */
	public final SoundSequence[] loadWaves(int lineNo) {

		SoundSequence[] waves = null;
		
		SoundSequence template = new SoundSequence();
		template.resetFinished();
		ArrayList schedulers = new ArrayList();
	
		int pathCount = 0;
		
		try {
			// The line looks like "<c>x_D&s_min_max_id_n_id_n...&...<c>". D is the number of
			// paths, one wave each, and each later field becomes one scheduler.
			String line = FileUtils.readRawLine(R.raw.game_configuration, lineNo, "UTF-8");
			
			if(line == null || line.length() <= 0) {
				return null;
			}
			
			String[] tempStrArr = line.split("&");
			String header = tempStrArr[0].substring(1, tempStrArr[0].length());
			pathCount = Integer.parseInt(header.split("_")[1]);
			
			int schedulerTotal = tempStrArr.length - 1;
			
			for(int j = 0; j < schedulerTotal; j++) {
				SoundScheduler scheduler = new SoundScheduler();
				scheduler.resetFinished();
				scheduler.setListener(game);
				String tempLine = tempStrArr[j + 1];
				
				if(j == (schedulerTotal - 1)) {
					tempLine = tempLine.substring(0, tempLine.length() - 1);
				}
				
				String[] fields = tempLine.split("_");
				scheduler.setMinSeconds(Integer.parseInt(fields[1]));
				scheduler.setMaxSeconds(Integer.parseInt(fields[2]));
				
				// Fields 1 and 2 are the min and max seconds, and after them come (monsterId,
				// remaining) pairs. "s_5_10_7_3_8_2" gives min 5, max 10 and entries (7,3) and
				// (8,2). A trailing odd field is ignored.
				int entryLength = (fields.length - 3) / 2;
				
				ArrayList entries = new ArrayList();
				for(int i = 0; i < entryLength; i++) {
					SoundEntry entry = new SoundEntry();
					entry.setMonsterId(Integer.parseInt(fields[3 + 2 * i]));
					entry.setRemaining(Integer.parseInt(fields[4 + 2 * i]));
					entries.add(entry);
				}
				scheduler.setEntries(entries);
				schedulers.add(scheduler);
				
				for(int i = 0; i < fields.length; i++) {
					fields[i] = null;
				}
			}
			
			template.setEntries(schedulers);
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// When reading throws, pathCount can still be 0, and an empty array is returned.
		waves = new SoundSequence[pathCount];
		for(int i = 0; i < pathCount; i++) {
			waves[i] = new SoundSequence();
			// Earlier waves get longer delays: with D=3 they are 6000, 4000 and 2000. Path is
			// set to the wave index.
			waves[i].setDelay((pathCount - i) * 2000);
			waves[i].copyFrom(template);
			waves[i].setPath(i);
		}
		
		return waves;
	}
	
}
