/*
 * Background service that sends ActionLogManager's records to a server. onStart reads the
 * resolution and record list from the Intent bundle built by uploadLogs and starts an
 * UploadLogThread with them. That thread calls buildPacket to serialize the records into one byte
 * array and, when it is done, messages handler, whose UploadLogHandler calls shutdown to stop the
 * service. onBind returns null, so the service can only be started, not bound.
 */
package com.welrafen.soundwavtd.log;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.welrafen.soundwavtd.MyApplication;
import com.welrafen.soundwavtd.d.ByteConverter;

import java.util.ArrayList;

public class UploadLogService extends Service {

	static final String logTag = UploadLogService.class.getSimpleName();

	/**
	 * Created in onCreate; its static getters are called through this reference in buildPacket.
	 */
	private DeviceInfo deviceInfo = null;
	/**
	 * Written by UploadLogThread and used only for its log output.
	 */
	int actionCount = 0;

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("***************** UploadLogService onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("***************** UploadLogService onCreate");
		deviceInfo = new DeviceInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("***************** UploadLogService onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The intent must carry "intent_bundle" with the resolution and the action list, as
		// uploadLogs builds it.
		// A sticky restart brings no intent and so no logs: the service stops.
		if (intent == null) {
			shutdown();
			return;
		}
		Bundle bundle = intent.getBundleExtra("intent_bundle");
		String resolutionContent = bundle.getString("intent_resolution");
		Log.i(logTag, ">>>>>>resolutionContent:" + resolutionContent);

		ArrayList logActionList = bundle.getParcelableArrayList("intent_log_action");

		// Each start runs its own thread, so uploads can overlap; each thread builds its packet
		// from the list it was given.
		new UploadLogThread(this, logActionList, resolutionContent).start();
	}

	/**
	 * Builds the upload packet: tag, IMEI, platform, version, model and
	 * resolution (each text with its length), the action count, then for
	 * every action its type, content length, content, date length and date.
	 */
	byte[] buildPacket(ArrayList logActionList, String resolutionContent) {
		// Fixed int header written first, ahead of the IMEI bytes.
		byte[] tag = ByteConverter.intToBytes(115040);
		byte[] imei = null;
		try {
			// If reading the id throws, the same fixed default that getImei uses is sent instead.
			imei = deviceInfo.getImei().getBytes();
		} catch (Exception e) {
			imei = "000000000000000".getBytes();
		}
		byte[] platform = ByteConverter.intToBytes(2);

		byte[] versionContentLength = ByteConverter.intToBytes(deviceInfo.getVersionName().length());
		byte[] versionContent = deviceInfo.getVersionName().getBytes();

		// The model and resolution lengths count chars, while the per-record lengths below count
		// encoded bytes.
		byte[] modelLength = ByteConverter.intToBytes(android.os.Build.MODEL.length());
		byte[] model = android.os.Build.MODEL.getBytes();

		byte[] resolutionLength = ByteConverter.intToBytes(resolutionContent.length());
		byte[] resolution = resolutionContent.getBytes();

		// counted from this list, since another upload's thread may have changed the field
		int actionCount = logActionList.size();
		byte[] logActionCount = ByteConverter.intToBytes(actionCount);

		// Each record's pieces are converted first and appended later; for example, content "3|2"
		// gives a content length of 3 in the default charset.
		byte[][] logType = new byte[actionCount][];
		byte[][] contentLength = new byte[actionCount][];
		byte[][] content = new byte[actionCount][];
		byte[][] dateLength = new byte[actionCount][];
		byte[][] date = new byte[actionCount][];
		for (int i = 0; i < actionCount; i++) {
			logType[i] = ByteConverter.intToBytes(((LogActionInfo) logActionList.get(i)).getType());
			contentLength[i] = ByteConverter.intToBytes(((LogActionInfo) logActionList.get(i)).getContent()
					.getBytes().length);
			content[i] = ((LogActionInfo) logActionList.get(i)).getContent().getBytes();
			dateLength[i] = ByteConverter.intToBytes(((LogActionInfo) logActionList.get(i)).getDate().getBytes()
					.length);
			date[i] = ((LogActionInfo) logActionList.get(i)).getDate().getBytes();
		}

		/*
		 * Concat
		 */
		byte[] packetContent = concatBytes(tag, null);
		packetContent = concatBytes(imei, packetContent);
		packetContent = concatBytes(platform, packetContent);
		packetContent = concatBytes(versionContentLength, packetContent);
		packetContent = concatBytes(versionContent, packetContent);
		packetContent = concatBytes(modelLength, packetContent);
		packetContent = concatBytes(model, packetContent);
		packetContent = concatBytes(resolutionLength, packetContent);
		packetContent = concatBytes(resolution, packetContent);
		packetContent = concatBytes(logActionCount, packetContent);

		// Each record is written as type, content length, content, date length, date, repeated
		// actionCount times.
		for (int i = 0; i < actionCount; i++) {
			packetContent = concatBytes(logType[i], packetContent);
			packetContent = concatBytes(contentLength[i], packetContent);
			packetContent = concatBytes(content[i], packetContent);
			packetContent = concatBytes(dateLength[i], packetContent);
			packetContent = concatBytes(date[i], packetContent);
		}
		return packetContent;
	}

	/**
	 * Returns prefix followed by suffix. A null prefix counts as empty.
	 */
	private static byte[] concatBytes(byte[] suffix, byte[] prefix) {
		if (prefix == null) {
			prefix = new byte[0];
		}
		byte[] result = new byte[prefix.length + suffix.length];
		System.arraycopy(prefix, 0, result, 0, prefix.length);
		System.arraycopy(suffix, 0, result, prefix.length, suffix.length);
		return result;
	}

	/** Shutdown{@link UploadLogService}. */
	protected final void shutdown() {
		try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
		System.out.println("***************** UploadLogService finalize");
		// Stops this service through the application context; onStart calls it for a null intent,
		// and UploadLogHandler calls it after an upload.
		MyApplication m = MyApplication.getInstance();
		Intent intent = new Intent(m, UploadLogService.class);
		m.stopService(intent);
	}
	
	/**
	 * Created along with the service, so the thread's empty message is handled on the looper of
	 * the thread that constructed the service.
	 */
	Handler handler = new UploadLogHandler(this);
}
