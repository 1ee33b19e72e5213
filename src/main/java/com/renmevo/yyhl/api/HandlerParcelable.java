/*
 * A Handler that can be written into a Parcel or Bundle. writeToParcel writes nothing, and
 * createFromParcel builds a fresh HandlerParcelable with the no-argument Handler constructor. The
 * read-back object is therefore a new handler, bound to the Looper of the thread that reads the
 * parcel, with none of the original's state.
 */
package com.renmevo.yyhl.api;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class HandlerParcelable extends Handler implements Parcelable {
	
	public static final Parcelable.Creator<HandlerParcelable> CREATOR = new Parcelable.Creator<HandlerParcelable>()
	{
		 
		@Override
		public HandlerParcelable[] newArray(int size) {
			return new HandlerParcelable[size];
		}
		
		@Override
		public HandlerParcelable createFromParcel(Parcel input) {
			return new HandlerParcelable();
		}
	};

	@Override
	public int describeContents() {	
		return  0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
				
	}

}
