/*
 * Rebuilds a LogActionInfo from a Parcel by reading type, content and date in the order
 * writeToParcel wrote them, setting the package-private fields directly.
 */
package com.welrafen.soundwavtd.log;

import android.os.Parcel;
import android.os.Parcelable;

final class LogActionInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		LogActionInfo action = new LogActionInfo();
		action.type = source.readInt();
		action.content = source.readString();
		action.date = source.readString();
		return action;
	}

	@Override
	public Object[] newArray(int size) {
		return new LogActionInfo[size];
	}
}
