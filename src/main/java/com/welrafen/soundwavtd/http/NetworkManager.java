package com.welrafen.soundwavtd.http;

import android.graphics.Bitmap;

import java.io.IOException;

/** Work in progress: replaced by the real HTTP client. */
public final class NetworkManager {

	public String sendGet(String url, String params) throws IOException {
		throw new IOException("not yet");
	}

	public byte[] sendPost(String url, byte[] body) throws IOException {
		throw new IOException("not yet");
	}

	public boolean checkNetworkIsAvailable() {
		return false;
	}

	public void downloadFile(String url, String fileName, DownFileProcessListener listener) throws IOException {
		throw new IOException("not yet");
	}

	public void setIsInterupteDown(boolean interrupted) {
	}

	public Bitmap getNetBitmap(String url) throws IOException {
		throw new IOException("not yet");
	}
}
