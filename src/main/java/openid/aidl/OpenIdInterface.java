/*
 * Client side of a binder interface with one call that takes three strings and returns one string.
 * asInterface returns the local implementation when the binder is in this process, and otherwise
 * wraps the binder in OpenIdProxy, which marshals the call into parcels.
 */
package openid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdInterface extends IInterface {
    String getOpenId(String str, String str2, String str3) throws RemoteException;

    abstract class OpenIdStub extends Binder implements OpenIdInterface {
        public static OpenIdInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Uses the same descriptor the proxy writes as its interface token.
            IInterface iInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (iInterface instanceof OpenIdInterface) {
                return (OpenIdInterface) iInterface;
            }
            return new OpenIdProxy(iBinder);
        }

        public static class OpenIdProxy implements OpenIdInterface {
            public IBinder remote;

            public OpenIdProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public String getOpenId(String str, String str2, String str3) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    // Sends transaction code FIRST_CALL_TRANSACTION with flags 0, a two-way call that blocks until the
                    // reply arrives. readException rethrows any exception reported by the remote
                    // side before the reply string is read.
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
