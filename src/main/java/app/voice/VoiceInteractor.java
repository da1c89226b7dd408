/*
 * Client side of a Binder interface that starts and stops voice sessions and opens interaction
 * requests. asInterface returns the in-process object when one is registered under DESCRIPTOR;
 * otherwise it wraps the IBinder in VoiceInteractorProxy. Each proxy method marshals its arguments
 * into a Parcel, makes a blocking transact call and rethrows any remote exception through
 * readException. requestInteraction passes the callback and listener stubs as binders, so the
 * other process can call back, and turns the returned binder into a VoiceInteractorRequest. Each
 * proxy call obtains two parcels and recycles both in finally, even when the call throws.
 */
package app.voice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VoiceInteractor extends IInterface {
    public void startVoice(String packageName, VoiceStateCallback voiceStateCallback, Bundle bundle) throws  RemoteException;

    public void stopVoice(String packageName) throws  RemoteException;

    public VoiceInteractorRequest requestInteraction(String packageName, VoiceInteractorCallback voiceInteractorCallback, RecognitionListener recognitionListener, Bundle bundle) throws  RemoteException;

    public static abstract class VoiceInteractorStub extends Binder implements VoiceInteractor {
        /**
         * Codes are fixed offsets that the remote side must share; requestInteraction is offset 7,
         * so offsets 2 to 6 are never sent by this proxy.
         */
        public static final int TRANSACTION_requestInteraction = (IBinder.FIRST_CALL_TRANSACTION + 7);
        public static final int TRANSACTION_startVoice = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_stopVoice = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final String DESCRIPTOR = "com.vivo.agent.interact.IVaVoiceInteractor";

        // As VoiceInteractorRequestStub.asInterface: null, the local object, or a proxy.
        public static VoiceInteractor asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VoiceInteractor) {
                return (VoiceInteractor) local;
            }
            return new VoiceInteractorProxy(iBinder);
        }

        public static class VoiceInteractorProxy implements VoiceInteractor {
            /**
             * Remote binder that every transact call goes through; asBinder returns it, so the
             * proxy's identity is that of the remote object.
             */
            public IBinder remote;

            public VoiceInteractorProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void startVoice(String packageName, VoiceStateCallback callback, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // The callback must be null or a VoiceStateCallbackStub, because the cast
                    // throws ClassCastException for any other implementation; null is written as a
                    // null binder.
                    data.writeStrongBinder(((callback != null) ? (VoiceStateCallback.VoiceStateCallbackStub) callback : null));
                    // Writes the present flag 1 and then the bundle unconditionally, so a null
                    // bundle throws NullPointerException before any transaction is sent.
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                    // Flags 0 makes this a synchronous call: the thread blocks until the remote
                    // side replies.
                    this.remote.transact(TRANSACTION_startVoice, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply; a normal reply
                    // passes without effect.
                    reply.readException();
                } finally {
                    // Recycling returns both parcels to the pool, so neither may be used
                    // afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopVoice(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    this.remote.transact(TRANSACTION_stopVoice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public VoiceInteractorRequest requestInteraction(String packageName, VoiceInteractorCallback voiceInteractorCallback, RecognitionListener recognitionListener, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStrongBinder(((voiceInteractorCallback != null) ? (VoiceInteractorCallback.VoiceInteractorCallbackStub) voiceInteractorCallback : null));
                    data.writeStrongBinder(((recognitionListener != null) ? (RecognitionListener.RecognitionListenerStub) recognitionListener : null));

                    // Nullable-bundle convention: the flag 1 followed by the bundle, or a lone 0.
                    // The receiving stubs in this package decode Bundles the same way.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_requestInteraction, data, reply, 0);
                    reply.readException();
                    // The reply carries the request object as a binder: a null binder yields null;
                    // otherwise the result is the local object or a proxy.
                    return VoiceInteractorRequest.VoiceInteractorRequestStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
