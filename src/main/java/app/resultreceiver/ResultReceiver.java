package app.resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver
  implements Parcelable
{
  
	/**
	 * This Creator rebuilds a receiver from a parcel by reading back the binder written by
	 * writeToParcel.
	 */
	public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>()
	{
		public ResultReceiver createFromParcel(Parcel paramAnonymousParcel)
		{
			return new ResultReceiver(paramAnonymousParcel);
		}
		
		public ResultReceiver[] newArray(int paramAnonymousInt)
		{
			return new ResultReceiver[paramAnonymousInt];
		}
	};
	public IResultReceiver mReceiver;
	
	public ResultReceiver(Parcel paramParcel)
	{
		// A null binder gives a null mReceiver, and asInterface returns null for it.
		mReceiver = IResultReceiver.Stub.asInterface(paramParcel.readStrongBinder());
	}
	
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * Subclasses override this method. Results arriving through ReceiverStub.send are delivered
	 * here.
	 */
	public void onReceiveResult(int paramInt, Bundle paramBundle) {}
	
	public void writeToParcel(Parcel paramParcel, int paramInt)
	{
		// Synchronizing means concurrent parcelling creates only one stub, so every copy refers to
		// the same binder.
		synchronized (this)
		{
			// Lazily create a local binder so the receiver can be parcelled
			if (mReceiver == null) {
			    mReceiver = new ReceiverStub();
			}
			paramParcel.writeStrongBinder(mReceiver.asBinder());
			return;
		}
	}
	
	public class ReceiverStub
		extends IResultReceiver.Stub
	{
		public ReceiverStub() {}
		
		public void send(int paramInt, Bundle paramBundle)
		{
			// Calls run on whatever thread delivers the binder transaction.
			onReceiveResult(paramInt, paramBundle);
		}
	}
}
