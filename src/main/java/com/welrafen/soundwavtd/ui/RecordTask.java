/*
 * Reads one 480-sample block from the microphone and reports it, with its scaled mean energy, to
 * the listener. It then reposts itself on the recorder's handler while recording stays true.
 */
package com.welrafen.soundwavtd.ui;

final class RecordTask implements Runnable {
	private AudioRecorder recorder = null;

	RecordTask(AudioRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public final void run() {
		try {
			if(recorder.recording) {
				recorder.recorder.read(recorder.buffer, 0, 480);

				// mean energy of the block, scaled down
				long sum = 0;
				for(int i = 0; i < recorder.buffer.length; i++){
					sum += recorder.buffer[i] * recorder.buffer[i];
				}
				// With every sample at 100 the sum is 4800000, and dividing by 480 times 10000
				// gives an energy of 1.
				sum = sum / (recorder.buffer.length * 10000);
				recorder.listener.onSamples(recorder.buffer, sum);

				if(recorder.recording) {
					recorder.handler.post(recorder.readTask);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
