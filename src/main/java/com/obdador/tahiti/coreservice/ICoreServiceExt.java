/*
 * Binder interface between the core service and its clients. Stub is the service side: onTransact
 * checks the interface token, reads the arguments and calls the implementation. Proxy is the
 * client side: each method writes the token and arguments and sends the call by its code. For
 * two-way calls, Proxy then reads an exception header and the result. asInterface decides which
 * side a caller gets, and the codes and argument order must match on both sides.
 */
package com.obdador.tahiti.coreservice;

import com.obdador.tahiti.bean.VPNServer;

/**
 * Binder interface of the core service for its clients: the connected server and time, the
 * used-up time, and the registration of the state and traffic callbacks. Calls with a result wait
 * for the reply; the registrations are one-way.
 */
public interface ICoreServiceExt extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements ICoreServiceExt {
        /**
         * Every Proxy call writes this as the interface token, and enforceInterface checks it, so
         * a client built with a different string is rejected.
         */
        private static final String DESCRIPTOR = "com.obdador.tahiti.coreservice.ICoreServiceExt";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this Stub under DESCRIPTOR is what lets queryLocalInterface find it in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.obdador.tahiti.coreservice.ICoreServiceExt interface,
         * generating a proxy if needed.
         */
        public static ICoreServiceExt asInterface(android.os.IBinder obj) {
            // A null binder gives null rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            // Inside one process this returns the Stub itself, so calls skip parceling. Otherwise
            // a Proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object that is not an ICoreServiceExt falls through to a Proxy.
            if (((iin != null) && (iin instanceof ICoreServiceExt))) {
                return ((ICoreServiceExt) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own Binder.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case reads exactly what the matching Proxy method wrote, in the same order; a
            // mismatch would misread the parcel.
            switch (code) {
                // Answers a descriptor query without checking an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getConnectedVPNServer: {
                    // enforceInterface throws SecurityException when the token does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    VPNServer _result = this.getConnectedVPNServer();
                    // The no-exception header comes first, and Proxy consumes it with
                    // readException before reading the result.
                    reply.writeNoException();
                    // A leading int marks null, as for the callback's TrafficStats.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // The flag marks this as a return value written into a reply.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getConnectedMilliseconds: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getConnectedMilliseconds();
                    reply.writeNoException();
                    // The long follows the header, and transactForLong reads it back.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getUsedUpRemainMilliseconds: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getUsedUpRemainMilliseconds();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_addUsedUpMinutes: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    this.addUsedUpMinutes(_arg0);
                    // Nothing follows the header, so the caller learns only that the call
                    // completed.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is wrapped through
                    // ICoreServiceCallback's own asInterface; a null binder gives null.
                    ICoreServiceCallback _arg0 = ICoreServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    // No reply is written, because the Proxy sends this call one-way with no reply
                    // parcel.
                    return true;
                }
                case TRANSACTION_startListeningForBandwidth: {
                    data.enforceInterface(DESCRIPTOR);
                    ICoreServiceCallback _arg0 = ICoreServiceCallback.Stub.asInterface(data.readStrongBinder());
                    // The timeout is read after the callback binder, matching the Proxy's write
                    // order.
                    int _arg1 = data.readInt();
                    this.startListeningForBandwidth(_arg0, _arg1);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which handles the system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICoreServiceExt {
            /**
             * The remote binder that every call is sent through.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, not this Proxy.
                return mRemote;
            }

            @Override
            public VPNServer getConnectedVPNServer() throws android.os.RemoteException {
                // Parcels come from a pool and go back to it in finally, even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call, so the thread blocks until the service has
                    // replied.
                    mRemote.transact(Stub.TRANSACTION_getConnectedVPNServer, _data, _reply, 0);
                    // Rethrows an exception the service side wrote into the reply; otherwise it
                    // consumes the no-exception header.
                    _reply.readException();
                    // A leading 0 means null. Any other value is followed by the server's parcel,
                    // which VPNServer.CREATOR reads.
                    return (0 != _reply.readInt()) ? VPNServer.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getConnectedMilliseconds() throws android.os.RemoteException {
                // Shares transactForLong with getUsedUpRemainMilliseconds, since both send only
                // the token and read one long back.
                return transactForLong(Stub.TRANSACTION_getConnectedMilliseconds);
            }

            @Override
            public long getUsedUpRemainMilliseconds() throws android.os.RemoteException {
                return transactForLong(Stub.TRANSACTION_getUsedUpRemainMilliseconds);
            }

            /**
             * Sends a call that has no arguments and returns one long, such as the code for
             * getConnectedMilliseconds. A RemoteException or a rethrown service exception
             * propagates to the caller.
             */
            private long transactForLong(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addUsedUpMinutes(long minutes) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The minutes value goes after the token, where the Stub reads it with
                    // readLong.
                    _data.writeLong(minutes);
                    mRemote.transact(Stub.TRANSACTION_addUsedUpMinutes, _data, _reply, 0);
                    // The reply holds no value; readException only confirms that the service ran
                    // without an exception.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(ICoreServiceCallback cb) throws android.os.RemoteException {
                // Only a data parcel is needed, because a one-way call has no reply.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    // FLAG_ONEWAY returns once the call is queued, so an error inside the service
                    // never reaches this caller.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void startListeningForBandwidth(ICoreServiceCallback cb, int timeout) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    // The timeout follows the binder, in the order the Stub reads them.
                    _data.writeInt(timeout);
                    // Also one-way, so this returns before the service has started listening.
                    mRemote.transact(Stub.TRANSACTION_startListeningForBandwidth, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides.
         */
        static final int TRANSACTION_getConnectedVPNServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getConnectedMilliseconds = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getUsedUpRemainMilliseconds = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_addUsedUpMinutes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_startListeningForBandwidth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    /**
     * May return null, for which the reply carries a null marker.
     */
    VPNServer getConnectedVPNServer() throws android.os.RemoteException;

    long getConnectedMilliseconds() throws android.os.RemoteException;

    long getUsedUpRemainMilliseconds() throws android.os.RemoteException;

    /**
     * Blocks until the service has finished handling the call.
     */
    void addUsedUpMinutes(long minutes) throws android.os.RemoteException;

    /**
     * Returns before the service has handled the registration.
     */
    void registerCallback(ICoreServiceCallback cb) throws android.os.RemoteException;

    void startListeningForBandwidth(ICoreServiceCallback cb, int timeout) throws android.os.RemoteException;
}
