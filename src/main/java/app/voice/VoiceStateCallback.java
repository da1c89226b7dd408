/*
 * Receives state updates from the remote voice service as a single int and passes that int to
 * VoiceInteractorClient.StateCallbackImpl. onTransact checks the interface token, reads the int
 * and calls onStateCallback directly on the Binder thread. Because of the cast, the concrete
 * subclass must be a StateCallbackImpl.
 */
package app.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VoiceStateCallback extends IInterface {
    public static abstract class VoiceStateCallbackStub extends Binder implements VoiceStateCallback {
        private static final String DESCRIPTOR = "com.vivo.agent.interact.IVaVoiceStateCallback";
        static final int TRANSACTION_onStateCallback = IBinder.FIRST_CALL_TRANSACTION + 0;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStateCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ((VoiceInteractorClient.StateCallbackImpl) this).onStateCallback(_arg0);
                    // Writes an empty exception header, so a caller that checks the reply with
                    // readException sees success.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public VoiceStateCallbackStub() {
            // Registers under DESCRIPTOR, so lookups in the same process return this object
            // instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }


    }
}
