package com.welrafen.soundwavtd.d;

import com.welrafen.soundwavtd.sound.SoundConfig;
import com.welrafen.soundwavtd.sound.SoundEvent;

import java.util.ArrayList;

/**
 * 游戏数据类
 */
public final class GameDataManager {

	/** singleton */	
	private static GameDataManager instance = null;
	
	/** chicken */
	private ArrayList chickens = null;
	
	/** spare */
	private ArrayList spares = null;
	
	/** monster */
	private ArrayList monsters = null;
	
	/** Constructor */
	public GameDataManager() {
		// Each new instance gets its own empty lists. The loaders fill only the shared one from
		// getInstance().
		if(chickens == null) {
			chickens = new ArrayList();
		}
		if(spares == null) {
			spares = new ArrayList();
		}
		if(monsters == null) {
			monsters = new ArrayList();
		}
	}
	
	/** 
	 * @return GameDataManager object 
	 */
	public static GameDataManager getInstance() {
		if(instance == null) {
			instance = new GameDataManager();
		}
		return instance;
	}
	
	/** 
	 * find a chicken 
	 * @param id
	 * @return SoundConfig object
	 */
	public final SoundConfig findChicken(int id) {
		// Linear scan that returns the first entry whose id matches. Returns null when none does.
		SoundConfig config = null;
		for(int i = 0; i < chickens.size(); i++) {
			config = (SoundConfig) chickens.get(i);
			if(config.getId() == id) {
				return config;
			}
		}
		return null;
	}
	
	/** 
	 * add monster 
	 */
	public final void addMonster(SoundEvent event) {
		monsters.add(event);
	}
	
	/** 
	 * add chicken 
	 */
	public final void addChicken(SoundConfig config) {
		chickens.add(config);
	}
	
	/** 
	 * get monster 
	 * @return monster
	 */
	public final SoundEvent findMonster(int id) {
		// Matches on the event's id, not on any other field. Returns null when none matches.
		SoundEvent event = null;
		for(int i = 0; i < monsters.size(); i++) {
			event = (SoundEvent) monsters.get(i);
			if(event.getId() == id) {
				return event;
			}
		}
		return null;
	}
	
}
