/*
 * Binder interface through which the service pushes connection state and traffic figures. Stub is
 * the receiving side: onTransact unpacks a Parcel by transaction code and calls the two abstract
 * methods. Proxy is the sending side and writes the same fields in the same order. asInterface
 * picks the local Stub or a Proxy. Both calls are one-way, so the sender does not wait and no
 * reply is written.
 */
package com.obdador.tahiti.coreservice;

import com.obdador.tahiti.bean.TrafficStats;

/**
 * When a call comes from another process through the binder, the methods run on a binder thread
 * rather than the main thread.
 */
public interface ICoreServiceCallback extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements ICoreServiceCallback {
        /**
         * The interface token that Proxy writes and enforceInterface checks. Sender and receiver
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.obdador.tahiti.coreservice.ICoreServiceCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.obdador.tahiti.coreservice.ICoreServiceCallback interface,
         * generating a proxy if needed.
         */
        public static ICoreServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the Stub itself when caller and receiver share a
            // process, so calls become direct Java calls with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICoreServiceCallback))) {
                return ((ICoreServiceCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION is the framework's request for the interface name,
                    // answered with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_stateChanged: {
                    // Throws SecurityException if the token written by the sender does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    // Reads must follow Proxy's write order exactly: one long, then three ints.
                    // Any change to one side breaks the other.
                    _arg0 = data.readLong();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    this.stateChanged(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                case TRANSACTION_trafficUpdated: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    TrafficStats _arg1;
                    // A leading int of 0 means the stats were null. Any other value means a
                    // TrafficStats follows in the parcel.
                    if ((0 != data.readInt())) {
                        _arg1 = TrafficStats.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.trafficUpdated(_arg0, _arg1);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICoreServiceCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void stateChanged(long profileId, int state, int errCode, int progress) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(profileId);
                    _data.writeInt(state);
                    _data.writeInt(errCode);
                    _data.writeInt(progress);
                    // FLAG_ONEWAY returns without waiting for the receiver, so the reply parcel is
                    // null. If transact returns false, the call falls back to the default
                    // implementation when one is set.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stateChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stateChanged(profileId, state, errCode, progress);
                        return;
                    }
                } finally {
                    // The finally block returns the Parcel to its pool even when transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void trafficUpdated(long profileId, TrafficStats stats) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(profileId);
                    // Writes the presence flag, 1 or 0, that the receiving onTransact reads before
                    // unpacking TrafficStats.
                    if ((stats != null)) {
                        _data.writeInt(1);
                        stats.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_trafficUpdated, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().trafficUpdated(profileId, stats);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Only read through getDefaultImpl. While it is null, a false transact result is
             * ignored.
             */
            public static ICoreServiceCallback sDefaultImpl;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and both sides share these constants, so
         * changing a value or the order breaks dispatch between sender and receiver.
         */
        static final int TRANSACTION_stateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_trafficUpdated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        public static ICoreServiceCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    void stateChanged(long profileId, int state, int errCode, int progress) throws android.os.RemoteException;

    void trafficUpdated(long profileId, TrafficStats stats) throws android.os.RemoteException;

}
