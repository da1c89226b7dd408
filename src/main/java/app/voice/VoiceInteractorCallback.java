/*
 * Receives interaction callbacks from the remote voice service and forwards them, decoded, to
 * VoiceInteractorClient.CallbackImpl. Each transaction carries its request as a binder, which is
 * turned back into a VoiceInteractorRequest so the receiver can call execute, restartRecognition
 * or cancel on it. Most transactions also carry a finish flag and an optional Bundle. onTransact
 * casts this to CallbackImpl, so any other subclass fails with ClassCastException on its first
 * callback. Incoming calls run on a Binder thread, not on the main thread.
 */
package app.voice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VoiceInteractorCallback extends IInterface {
    public static abstract class VoiceInteractorCallbackStub extends Binder implements VoiceInteractorCallback {
        /**
         * Must equal the token the sender writes; enforceInterface throws SecurityException on a
         * mismatch.
         */
        private static final String DESCRIPTOR = "com.vivo.agent.interact.IVaVoiceInteractorCallback";
        /**
         * The sender numbers the methods in this order: onConfirm is offset 0 even though the
         * switch lists onCommand first, and cases match by value, not by position.
         */
        static final int TRANSACTION_onConfirm = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCommand = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPickOption = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onCompleteVoice = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onAbortVoice = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onCancel = IBinder.FIRST_CALL_TRANSACTION + 6;


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a caller confirm which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder yields a null request; a binder from this process yields the
                    // local object rather than a proxy.
                    VoiceInteractorRequest request = VoiceInteractorRequest.VoiceInteractorRequestStub.asInterface(data.readStrongBinder());
                    // Any non-zero int means true; for example, 1 gives finish=true and 0 gives
                    // false.
                    boolean finish = data.readInt() != 0;
                    // createTypedArray returns null for a negative length; otherwise each present
                    // element is rebuilt by VoiceCommandInfo.CREATOR in its field order.
                    VoiceCommandInfo[] commandInfos = data.createTypedArray(VoiceCommandInfo.CREATOR);
                    Bundle extras = null;
                    // A 0 flag means no Bundle follows, so extras stays null.
                    if ((0 != data.readInt())) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    ((VoiceInteractorClient.CallbackImpl) this).onCommand(request, finish,
                            commandInfos, extras);
                    return true;
                }
                case TRANSACTION_onConfirm: {
                    data.enforceInterface(DESCRIPTOR);
                    VoiceInteractorRequest request = VoiceInteractorRequest.VoiceInteractorRequestStub.asInterface(data.readStrongBinder());
                    boolean finish = data.readInt() != 0;
                    Bundle extras = null;
                    if ((0 != data.readInt())) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    ((VoiceInteractorClient.CallbackImpl) this).onConfirm(request, finish, extras);
                    return true;
                }
                case TRANSACTION_onPickOption: {
                    data.enforceInterface(DESCRIPTOR);
                    // Pick-option has no finish flag: the request binder is followed directly by
                    // the optional Bundle.
                    VoiceInteractorRequest request = VoiceInteractorRequest.VoiceInteractorRequestStub.asInterface(data.readStrongBinder());
                    Bundle extras = null;
                    if ((0 != data.readInt())) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    ((VoiceInteractorClient.CallbackImpl) this).onPickOption(request,  extras);
                    return true;
                }

                case TRANSACTION_onCompleteVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as pick-option with no finish flag, so reading one here would
                    // shift the Bundle flag and misread the rest of the parcel.
                    VoiceInteractorRequest request = VoiceInteractorRequest.VoiceInteractorRequestStub.asInterface(data.readStrongBinder());
                    Bundle extras = null;
                    if ((0 != data.readInt())) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    ((VoiceInteractorClient.CallbackImpl) this).onCompleteVoice(request, extras);
                    return true;
                }
                case TRANSACTION_onAbortVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    VoiceInteractorRequest request = VoiceInteractorRequest.VoiceInteractorRequestStub.asInterface(data.readStrongBinder());
                    // Abort uses the confirm layout: request binder, finish flag, then the
                    // optional Bundle.
                    boolean finish = data.readInt() != 0;
                    Bundle extras = null;
                    if ((0 != data.readInt())) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    ((VoiceInteractorClient.CallbackImpl) this).onAbortVoice(request, finish, extras);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    VoiceInteractorRequest request = VoiceInteractorRequest.VoiceInteractorRequestStub.asInterface(data.readStrongBinder());
                    boolean finish = data.readInt() != 0;
                    Bundle extras = null;
                    if ((0 != data.readInt())) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    ((VoiceInteractorClient.CallbackImpl) this).onResult(request, finish, extras);
                    return true;
                }
                case TRANSACTION_onCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    // Cancel carries only the request binder; nothing else is read.
                    VoiceInteractorRequest request = VoiceInteractorRequest.VoiceInteractorRequestStub.asInterface(data.readStrongBinder());
                    ((VoiceInteractorClient.CallbackImpl) this).onCancel(request);
                    return true;
                }
            }
            // Codes not listed above go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public VoiceInteractorCallbackStub() {
            // Registers this stub under DESCRIPTOR, so asInterface in the same process finds it
            // without building a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
