/*
 * Binder IPC contract for changing synchronizer settings: reset them all, switch syncing on or
 * off, replace the ignored and scan path lists, and set a named string option. Stub is the
 * receiving side, and its onTransact reads each call's arguments from the Parcel in the same order
 * Proxy writes them, then dispatches to the abstract methods. Proxy is the calling side that
 * asInterface returns when the binder belongs to another process. Each Proxy method writes the
 * interface token and arguments, makes a blocking transact, rethrows any remote exception through
 * readException and recycles both parcels. The transaction codes link the two sides, so both must
 * agree on every value.
 */
package com.android.easy.analysis.engine.indexer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 此类支持设置同步选项
 *
 */
public interface ISynchronizerSetting extends IInterface {

    abstract class Stub extends Binder implements ISynchronizerSetting {

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in the same process hand back
            // this object directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Proxy writes this string as the interface token, and enforceInterface checks it on
         * arrival, so both sides must use the identical text.
         */
        private static final String DESCRIPTOR = "com.android.easy.analysis.engine.indexer.ISynchronizerSetting";

        // Static helper method to cast from an IBinder to a
        // ISynchronizerSetting
        // interface. If the object is in a remote process, then a proxy
        // wrapping the IBinder is returned.
        static public ISynchronizerSetting asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // If the binder is local, the Stub itself is returned and calls skip parceling
            // entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ISynchronizerSetting)) {
                return ((ISynchronizerSetting) iin);
            }
            // Otherwise the binder lives in another process, so every call is wrapped into a
            // transaction.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and it is answered
                // without checking any token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_resetSettings: {
                    // Rejects a parcel whose leading token differs from DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.resetSettings();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, so any non-zero value means true, matching
                    // the 1 or 0 that Proxy writes.
                    this.setEnabled((0 != data.readInt()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setIgnoredPaths: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the list written by writeStringList, and a null list sent by the
                    // caller arrives here as null.
                    this.setIgnoredPaths(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setScanPaths: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setScanPaths(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setOption: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so name is read before value,
                    // matching Proxy's write order.
                    this.setOption(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISynchronizerSetting {
            private IBinder remote;

            Proxy(IBinder re) {
                remote = re;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void resetSettings() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a two-way call that blocks until the remote side has
                    // replied.
                    remote.transact(TRANSACTION_resetSettings, data, reply, 0);
                    // Rethrows an exception recorded by the remote writeNoException path's
                    // counterpart; on success it only consumes the no-exception marker.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0 for the int read in onTransact.
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(TRANSACTION_setEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setIgnoredPaths(List<String> path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(path);
                    remote.transact(TRANSACTION_setIgnoredPaths, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setScanPaths(List<String> path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(path);
                    remote.transact(TRANSACTION_setScanPaths, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setOption(String name, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    // The value is written after the name, and onTransact depends on this order.
                    data.writeString(value);
                    remote.transact(TRANSACTION_setOption, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

        /**
         * Codes are fixed offsets from FIRST_CALL_TRANSACTION, from 0 to 4. Changing one breaks
         * calls between processes built with different numbering.
         */
        static final int TRANSACTION_resetSettings = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setIgnoredPaths = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setScanPaths = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setOption = IBinder.FIRST_CALL_TRANSACTION + 4;
    }

    void resetSettings() throws RemoteException;

    void setEnabled(boolean enabled) throws RemoteException;

    void setIgnoredPaths(List<String> path) throws RemoteException;

    void setScanPaths(List<String> path) throws RemoteException;

    void setOption(String name, String value) throws RemoteException;
}
