/*
 * Holds one log record of type, content and date, made Parcelable so that ActionLogManager can put
 * a list of them in an Intent bundle. writeToParcel writes int, string, string, and
 * LogActionInfoCreator must read them back in that same order.
 */
package com.welrafen.soundwavtd.log;

import android.os.Parcel;
import android.os.Parcelable;

public class LogActionInfo implements Parcelable {

	int type = 0;
	String content = null;
	String date = null;
	
	public LogActionInfo(){}
	
	public LogActionInfo(int type, String content, String date) {
		this.type = type;
		this.content = content;
		this.date = date;
	}

	public final String getContent() {
		return content;
	}

	public final int getType() {
		return type;
	}

	public final String getDate() {
		return date;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(content);
		dest.writeString(date);
	}

	public static final Parcelable.Creator CREATOR = new LogActionInfoCreator();
}
