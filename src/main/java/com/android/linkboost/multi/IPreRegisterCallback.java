/*
 * Defines the Binder IPC contract for a callback that receives either a pre-registration result or
 * an error code. The result is three strings, an int and an array of RemoteAddrInfo. Proxy is the
 * calling side: it writes the interface token and then the arguments, and makes a blocking
 * transact call. Stub is the receiving side: onTransact reads the arguments back in the same order
 * and passes them to the implementer. asInterface hands back the local object when it lives in the
 * same process, and otherwise wraps the binder in a Proxy. Default is a no-op implementation.
 */
package com.android.linkboost.multi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.linkboost.multi.models.RemoteAddrInfo;

public interface IPreRegisterCallback extends IInterface {

    void notifyPreRegister(String first, String second, int number, String third, RemoteAddrInfo[] addrInfos) throws RemoteException;

    void notifyErrorCode(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IPreRegisterCallback {

        public static class Proxy implements IPreRegisterCallback {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void notifyPreRegister(String first, String second, int number, String third, RemoteAddrInfo[] addrInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token lets the receiving Stub's enforceInterface reject a parcel that
                    // was meant for a different interface.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(first);
                    _data.writeString(second);
                    _data.writeInt(number);
                    _data.writeString(third);
                    // The stub writes the array back into the reply after the call, and
                    // readTypedArray copies those values into the caller's own array elements.
                    // Edits made by the receiver therefore become visible to the caller, as long
                    // as the array lengths match.
                    _data.writeTypedArray(addrInfos, 0);
                    remote.transact(Stub.TRANSACTION_notifyPreRegister, _data, _reply, 0);
                    // Rethrows any exception the receiver recorded before the reply data is read.
                    _reply.readException();
                    _reply.readTypedArray(addrInfos, RemoteAddrInfo.CREATOR);
                } finally {
                    // Runs in finally, so both parcels go back to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyErrorCode(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    remote.transact(Stub.TRANSACTION_notifyErrorCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        private static final String DESCRIPTOR = "com.android.linkboost.multi.IPreRegisterCallback";

        static final int TRANSACTION_notifyErrorCode = 2;

        static final int TRANSACTION_notifyPreRegister = 1;

        public Stub() {
            // Registers this object so that queryLocalInterface inside the same process finds it,
            // which lets asInterface skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPreRegisterCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IPreRegisterCallback)) {
                return new Proxy(binder);
            }
            return (IPreRegisterCallback) localInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel _data, Parcel _reply, int flags) throws RemoteException {
            // Only codes in the user-defined call range have their interface token checked. A
            // mismatched token throws SecurityException before any argument is read.
            if (code >= 1 && code <= 16777215) {
                _data.enforceInterface(DESCRIPTOR);
            }
            // This code is answered with the descriptor alone and falls outside the token-checked
            // range above.
            if (code == 1598968902) {
                _reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_notifyPreRegister) {
                // The read order must match the write order in Proxy: string, string, int, string,
                // then the typed array. Changing only one side misaligns every field that follows.
                String first = _data.readString();
                String second = _data.readString();
                int number = _data.readInt();
                String third = _data.readString();
                RemoteAddrInfo[] addrInfos = _data.createTypedArray(RemoteAddrInfo.CREATOR);
                notifyPreRegister(first, second, number, third, addrInfos);
                _reply.writeNoException();
                // Flag 1 writes the elements as return values, and Proxy copies them back into the
                // caller's array.
                _reply.writeTypedArray(addrInfos, 1);
                return true;
            }
            if (code != TRANSACTION_notifyErrorCode) {
                // Codes other than 1 and 2 go to Binder's default handling.
                return super.onTransact(code, _data, _reply, flags);
            }
            notifyErrorCode(_data.readInt());
            _reply.writeNoException();
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class Default implements IPreRegisterCallback {

        @Override
        public IBinder asBinder() {
            // Returns no binder and ignores every call, so it can stand in where no remote
            // callback exists.
            return null;
        }

        @Override
        public void notifyPreRegister(String first, String second, int number, String third, RemoteAddrInfo[] addrInfos) {
        }

        @Override
        public void notifyErrorCode(int errorCode) {
        }
    }
}
