/*
 * Reads text from the app's raw resources through MyApplication's Resources: one chosen line, all
 * lines as a list, or the game_constants resource joined into one string, and also reports whether
 * external storage is mounted. Each reader opens the resource, wraps it in a reader using the
 * given charset, or the platform default when the trimmed name is empty, and closes the reader and
 * stream in finally.
 */
package com.welrafen.soundwavtd.d;

import android.os.Environment;
import android.util.Log;

import com.welrafen.soundwavtd.MyApplication;
import com.welrafen.soundwavtd.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Utility class
 */
public final class FileUtils {

	/**
	 * read a line from raw/ 
	 * @param fileId file id in R
	 * @param lineNumber line number
	 * @param encoding file encoding
	 * @return line content in lineNumber
	 */
	public static String readRawLine(int fileId, int lineNumber, String encoding) throws IOException {
		String str = "";
		encoding = encoding.trim();
		int curLine = 0;
		InputStream in = null;  
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			in = MyApplication.getInstance().getResources().openRawResource(fileId);  
			if(encoding.equals("") || encoding == null) {
				isr = new InputStreamReader(in);
			} else {
				isr = new InputStreamReader(in, encoding);
			}
			br = new BufferedReader(isr);
			// Lines count from 0, so lineNumber 2 yields the third line; if the file has fewer
			// lines the loop runs out with str null, and null is returned.
			while ((str = br.readLine()) != null) {
				if(lineNumber == curLine) {
					break;
				}
				curLine++;
			}
		} catch(IOException e) {
			// A read failure yields an empty string, but a failure while closing in finally still
			// throws.
			str = "";
		} finally {
			if(isr != null) {
				isr.close();
			}
			if(in != null) {
				in.close();
			}
		}
		return str;
	}
	
	public static String readGameConstants(String encoding) throws IOException {
		StringBuffer sb = null;
		InputStream in = null;  
		InputStreamReader isr = null;
		BufferedReader br = null;
		String str = null;  
		encoding = encoding.trim();
		try {
			sb = new StringBuffer();
			in = MyApplication.getInstance().getResources().openRawResource(R.raw.game_constants);  
			if(encoding.equals("") || encoding == null) {
				isr = new InputStreamReader(in);
			} else {
				isr = new InputStreamReader(in, encoding);
			}
			br = new BufferedReader(isr);  
			// Lines are appended with no separator, so "1|2" followed by a line "3" becomes
			// "1|23".
			while ((str = br.readLine()) != null) {  
				sb.append(str);
			}
		} catch(IOException e) {
			
		} finally {
			if(isr != null) {
				isr.close();
			}
			if(in != null) {
				in.close();
			}
		}
		// If reading fails part way, the text collected so far is returned.
		return sb.toString();
	}
	
	/**
	 * read raw file
	 * @param fileId
	 * @param encoding
	 * @return lines
	 */
	public static ArrayList readRawLines(int fileId, String encoding) throws IOException {
		String str = null;  
		encoding = encoding.trim();
		ArrayList lines = new ArrayList();
		InputStream in = null;  
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			in = MyApplication.getInstance().getResources().openRawResource(fileId);  
			if(encoding.equals("") || encoding == null) {
				isr = new InputStreamReader(in);
			} else {
				isr = new InputStreamReader(in, encoding);
			}
			br = new BufferedReader(isr);  
			while ((str = br.readLine()) != null) {  
				// Empty lines are kept, so list indexes match 0-based line numbers.
				lines.add(str);
			}
		} catch(IOException e) {
			
		} finally {
			if(isr != null) {
				isr.close();
			}
			if(in != null) {
				in.close();
			}
		}
		return lines;
	}

	/**
	 * @return is sd card exist
	 */
	public static boolean isSdCardMounted() {
		boolean sdCardExist = false;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdCardExist = true;
		} else {
			Log.d("FileUtils", "---without SDCard");
		}
		return sdCardExist;
	}
	
}
