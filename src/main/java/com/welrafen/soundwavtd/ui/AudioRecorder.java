package com.welrafen.soundwavtd.ui;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Process-wide singleton that captures 16 kHz mono 16-bit PCM from the microphone and reads it on
 * a background handler thread.
 */
public final class AudioRecorder {
	private static AudioRecorder instance = null;
	boolean recording = false;
	AudioRecord recorder;
	short[] buffer = null;
	Handler handler = null;
	
	SampleListener listener = null;
	Runnable readTask = new RecordTask(this);

	public static AudioRecorder getInstance() {
		if(instance == null) {
			instance = new AudioRecorder();
		}
		return instance;
	}

	public final void setListener(SampleListener listener) {
		this.listener = listener;
	}

	/**
	 * 480 samples at 16 kHz is a 30 ms block. RecordTask reads exactly this many, so allocBuffer
	 * must run before start.
	 */
	public final void allocBuffer(){
		buffer = new short[480];
	}

	public final void start() {
		if(recorder == null){
			// The capture buffer is 16 times the platform minimum for these settings. A failure in
			// startRecording is logged and leaves recording false, so readTask reads nothing.
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
					AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT) * 16);
			try {
				recorder.startRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		recording = recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
		
		// The handler thread is started once and quit by release.
		if(handler == null) {
			HandlerThread thread = new HandlerThread("myrecordthread");
		    thread.start();

			handler = new Handler(thread.getLooper());
		}
		handler.post(readTask);
	}

	public final void resume() {
		if(!recording) {
			if(recorder == null){
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
						AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT) * 16);
				try {
					recorder.startRecording();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			recording = recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
			// Reuses the handler created by start, so start must have run first.
			handler.post(readTask);
		}
	}

	public final void stop() {
		if(recording) {
			recording = false;
			handler.removeCallbacks(readTask);

			// The recorder is released only if it was actively recording. When it is released,
			// resume creates a new one.
			if(recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
				recorder.stop();
				recorder.release();
				recorder = null;
			}
		}
	}

	public final void release() {
		recording = false;

		if(recorder != null) {
			if(recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
				recorder.stop();
			}
			recorder.release();
			recorder = null;
		}
		
		// release is final for this instance: readTask and handler are cleared and never
		// recreated, its thread is quit, and getInstance makes a new singleton.
		readTask = null;
		if(handler != null) {
			handler.getLooper().quit();
		}
		handler = null;
		buffer = null;
		if(instance == this) {
			instance = null;
		}
	}
}
