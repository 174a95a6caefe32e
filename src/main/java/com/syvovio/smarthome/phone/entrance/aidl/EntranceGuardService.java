/*
 * Defines a binder interface with a single boolean setting that another process can write and
 * read. The nested abstract stub registers itself under a descriptor string. Its transaction
 * handler checks each incoming parcel against that descriptor, unpacks any argument, calls the
 * matching abstract method and writes the reply. A subclass supplies the two methods.
 */
package com.syvovio.smarthome.phone.entrance.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Entrance Guard Service
 *
 */
public interface EntranceGuardService extends IInterface {

    void setGuardEnabled(boolean enabled) throws RemoteException;

    boolean isGuardEnabled() throws RemoteException;

    public abstract static class EntranceGuardServiceStub extends Binder implements EntranceGuardService {

        /**
         * Callers must write this same token into each parcel, because enforceInterface rejects a
         * mismatch; INTERFACE_TRANSACTION also returns it.
         */
        private static final String DESCRIPTOR = "com.syvovio.smarthome.phone.entrance.aidl.IEntranceGuardService";

        /**
         * Caller and stub must use the same number for the same method, so renumbering breaks
         * existing callers.
         */
        static final int TRANSACTION_setGuardEnabled = 1;
        static final int TRANSACTION_isGuardEnabled = 2;

        public EntranceGuardServiceStub() {
            // Registers this object under the descriptor so a same-process queryLocalInterface
            // lookup can return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setGuardEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, and any nonzero value means true.
                    this.setGuardEnabled(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isGuardEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isGuardEnabled();
                    reply.writeNoException();
                    // Written after writeNoException so the caller reads the status first, then 1
                    // for true or 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

    }

}
