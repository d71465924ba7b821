package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This is a binder interface used to carry a result code and Bundle across processes under a fixed
 * descriptor string.
 */
public interface IResultReceiver
  extends IInterface
{
  public static abstract class Stub
    extends Binder
    implements IResultReceiver
  {
    public Stub()
    {
      // The descriptor must match the one used by asInterface and onTransact, or local lookup and
      // enforceInterface fail.
      attachInterface(this, "android.support.v4.os.IResultReceiver");
    }
    
    public static IResultReceiver asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      // Inside the same process, the local object is returned directly and no Proxy is created.
      IInterface localIInterface = paramIBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
      if ((localIInterface != null) && ((localIInterface instanceof IResultReceiver))) {
        return (IResultReceiver)localIInterface;
      }
      return new Proxy(paramIBinder);
    }
    
    // Delivers a result received over the binder
    public abstract void send(int paramInt, Bundle paramBundle)
      throws RemoteException;
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      // Transaction code 1 is send. Any other code except the one answered with the descriptor
      // goes to Binder's default handling.
      if (paramInt1 != 1)
      {
        if (paramInt1 != 1598968902) {
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        }
        paramParcel2.writeString("android.support.v4.os.IResultReceiver");
        return true;
      }
      paramParcel1.enforceInterface("android.support.v4.os.IResultReceiver");
      int resultCode = paramParcel1.readInt();
      Bundle resultData;
      // A leading nonzero int marks a Bundle that follows, and zero means null. Writers must use
      // the same flag-then-bundle layout.
      if (paramParcel1.readInt() != 0) {
        resultData = (Bundle)Bundle.CREATOR.createFromParcel(paramParcel1);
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
      
      public Proxy(IBinder paramIBinder)
      {
        mRemote = paramIBinder;
      }
      
      public IBinder asBinder()
      {
        return mRemote;
      }
    }
  }
}
