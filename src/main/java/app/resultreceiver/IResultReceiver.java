/*
 * Binder interface for passing a result code and an optional Bundle between processes.
 * Stub.asInterface returns the object itself when the binder lives in this process, or wraps a
 * remote binder in a Proxy. Stub.onTransact unpacks incoming transaction 1 and hands its values to
 * the abstract send.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver
  extends IInterface
{
  public static abstract class Stub
    extends Binder
    implements IResultReceiver
  {
    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface in asInterface
      // finds it when caller and receiver share a process.
      attachInterface(this, "android.support.v4.os.IResultReceiver");
    }
    
    public static IResultReceiver asInterface(IBinder remote)
    {
      if (remote == null) {
        return null;
      }
      // A local match is returned directly; otherwise the binder belongs to another process and is
      // only wrapped.
      IInterface localInterface = remote.queryLocalInterface("android.support.v4.os.IResultReceiver");
      if ((localInterface != null) && ((localInterface instanceof IResultReceiver))) {
        return (IResultReceiver)localInterface;
      }
      return new Proxy(remote);
    }
    
    // Delivers a result received over the binder
    public abstract void send(int resultCode, Bundle resultData)
      throws RemoteException;
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Code 1 is the only call handled here; the interface query is answered with the descriptor,
      // and any other code goes to Binder.
      if (transactionCode != 1)
      {
        if (transactionCode != IBinder.INTERFACE_TRANSACTION) {
          return super.onTransact(transactionCode, data, reply, flags);
        }
        reply.writeString("android.support.v4.os.IResultReceiver");
        return true;
      }
      // Checks that the caller wrote the same descriptor, then reads the int code and a presence
      // flag; a non-zero flag means a Bundle follows, and zero gives null.
      data.enforceInterface("android.support.v4.os.IResultReceiver");
      int resultCode = data.readInt();
      Bundle resultData;
      if (data.readInt() != 0) {
        resultData = Bundle.CREATOR.createFromParcel(data);
      } else {
        resultData = null;
      }
      send(resultCode, resultData);
      return true;
    }
    
    public static class Proxy
      implements IResultReceiver
    {
      public IBinder mRemote;
      
      public Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return mRemote;
      }
    }
  }
}
