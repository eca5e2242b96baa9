/*
 * Base Binder that registers itself as its own local interface under the given descriptor and
 * sends each incoming transaction to dispatchTransaction, which subclasses override to handle
 * their codes.
 */
package gms.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    protected BinderStub(String nameDescription) {
        this.attachInterface(this, nameDescription);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0xffffff go first to Binder's built-in handling; lower codes must carry the
        // matching interface token before dispatch.
        if (code > 0xffffff) {
            if (super.onTransact(code, data, reply, flags))
                return true;
        }
        else {
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        return this.dispatchTransaction(code, data, reply, flags);
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // The default throws NullPointerException, so a subclass that receives transactions has to
        // override it.
        throw null;
    }
}
