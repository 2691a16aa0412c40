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

	/** Feeds six blocks (180 ms) of a sine, continuing the phase, and returns getHz. */
	private short feed(double hz, double amplitude) {
		short[] block = new short[480];
		for (int b = 0; b < 6; b++) {
			for (int i = 0; i < block.length; i++) {
				block[i] = (short) Math.round(amplitude * Math.sin(phase));
				phase += 2 * Math.PI * hz / 16000;
			}
			jni.loadRecorderBuffer(block);
		}
		return jni.getHz();
	}

	@Test
	public void lowVoicePitch() {
		assertEquals(120, feed(120, 8000), 120 * 0.02);
	}

	@Test
	public void highVoicePitch() {
		assertEquals(740, feed(740, 8000), 740 * 0.02);
	}

	@Test
	public void silenceAfterToneReadsZero() {
		feed(250, 8000);
		assertEquals(0, feed(250, 0));
	}

	@Test
	public void releaseAndReinitForgetOldAudio() {
		feed(250, 8000);
		jni.releaseToneParser();
		assertEquals(0, jni.getHz());
		jni.initToneParser(null, null);
		assertEquals(0, jni.getHz());
	}
}
