/*
 * Parcelable wrapper around an IResultReceiver binder. Writing it to a parcel creates a
 * ReceiverStub once, and that stub's send calls onReceiveResult. Reading it back through CREATOR
 * wraps the parcelled binder, either as the local object or as a proxy.
 */
package app.resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver
  implements Parcelable
{
  
	public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>()
	{
		public ResultReceiver createFromParcel(Parcel source)
		{
			return new ResultReceiver(source);
		}
		
		public ResultReceiver[] newArray(int size)
		{
			return new ResultReceiver[size];
		}
	};
	public IResultReceiver mReceiver;
	
	public ResultReceiver(Parcel in)
	{
		// Rebuilt instances take their binder from the parcel; a null binder leaves mReceiver
		// null.
		mReceiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
	}
	
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * Does nothing here; ReceiverStub routes incoming results to this hook.
	 */
	public void onReceiveResult(int resultCode, Bundle resultData) {}
	
	public void writeToParcel(Parcel dest, int flags)
	{
		// The lock stops concurrent writers from each creating a different stub.
		synchronized (this)
		{
			// Lazily create a local binder so the receiver can be parcelled
			if (mReceiver == null) {
			    mReceiver = new ReceiverStub();
			}
			dest.writeStrongBinder(mReceiver.asBinder());
		}
	}
	
	public class ReceiverStub
		extends IResultReceiver.Stub
	{
		public ReceiverStub() {}
		
		public void send(int resultCode, Bundle resultData)
		{
			onReceiveResult(resultCode, resultData);
		}
	}
}
