/*
 * Checks two data lookups on their own: findChicken returns the very object added under an id and
 * null for any other id, and copyFrom adds another scheduler's entries after the ones already held
 * instead of replacing them.
 */
package com.welrafen.soundwavtd.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.welrafen.soundwavtd.sound.SoundConfig;
import com.welrafen.soundwavtd.sound.SoundEntry;
import com.welrafen.soundwavtd.sound.SoundScheduler;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The lookups and copies the level data rests on. */
public class GameDataTest {

	@Test
	public void findChickenAnswersOnlyItsId() {
		GameDataManager data = new GameDataManager();
		SoundConfig chicken = new SoundConfig();
		chicken.setId(1);
		data.addChicken(chicken);
		assertSame(chicken, data.findChicken(1));
		assertNull(data.findChicken(2));
	}

	/**
	 * Builds a one-entry list for a scheduler; the Arrays.asList view is fixed-size, so it is
	 * wrapped in an ArrayList that can still grow when copyFrom appends to it.
	 */
	private static ArrayList entries(int monsterId, int plays) {
		SoundEntry entry = new SoundEntry();
		entry.setMonsterId(monsterId);
		entry.setRemaining(plays);
		return new ArrayList(Arrays.asList(entry));
	}

	@Test
	public void copyFromAppendsToEntriesAlreadyHeld() {
		SoundScheduler scheduler = new SoundScheduler();
		scheduler.setEntries(entries(7, 2));
		SoundScheduler other = new SoundScheduler();
		other.setEntries(entries(9, 1));
		scheduler.copyFrom(other);
		// Ids keep their order, 7 then 9, and the count adds the remaining plays, 2 + 1 = 3.
		assertEquals(Arrays.asList(7, 9), scheduler.distinctMonsterIds());
		assertEquals(3, scheduler.totalCount());
	}
}
