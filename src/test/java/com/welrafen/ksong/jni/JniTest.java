/*
 * Tests the native pitch parser by feeding it 16 kHz sine blocks of 480 samples and reading getHz
 * after each run. Every test starts with a fresh parser, which is stopped and released afterwards.
 */
package com.welrafen.ksong.jni;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Feeds synthetic 16 kHz audio to libKsongJNI in the recorder's 480-sample blocks. */
public class JniTest {

	static {
		System.loadLibrary("KsongJNI");
	}

	private final Jni jni = new Jni();
	private double phase = 0;

	@Before
	public void init() {
		jni.initToneParser(new long[1], new long[1]);
	}

	@After
	public void release() {
		jni.stopToneParser();
		jni.releaseToneParser();
	}

	/** Feeds blocks of 30 ms of a sine, continuing the phase, and returns getHz. */
	private short feed(double hz, double amplitude, int blocks) {
		// 480 samples at 16000 Hz make one 30 ms block.
		short[] block = new short[480];
		for (int b = 0; b < blocks; b++) {
			for (int i = 0; i < block.length; i++) {
				block[i] = (short) Math.round(amplitude * Math.sin(phase));
				// phase carries over between blocks and between calls, so a tone goes on without a
				// jump at the block edges.
				phase += 2 * Math.PI * hz / 16000;
			}
			jni.loadRecorderBuffer(block);
		}
		return jni.getHz();
	}

	@Test
	public void voicePitch() {
		// Six blocks, 180 ms, of a 120 Hz tone must read within 2 percent, that is within 2.4 Hz.
		assertEquals(120, feed(120, 8000, 6), 120 * 0.02);
	}

	@Test
	public void silenceAfterToneReadsZero() {
		feed(250, 8000, 6);
		// Six blocks of silence after a tone must bring the reading back to zero.
		assertEquals(0, feed(250, 0, 6));
	}

	@Test
	public void releaseAndReinitForgetOldAudio() {
		feed(250, 8000, 6);
		jni.releaseToneParser();
		jni.initToneParser(null, null);
		// Half a window of silence: a parser that kept the old tone would still read it.
		assertEquals(0, feed(250, 0, 1));
	}
}
