/*
 * Receives speech-recognition callbacks over Binder and turns each one into a Message for a
 * handler. A remote caller sends a transaction code, and onTransact checks the interface token and
 * unpacks the argument, if there is one. It then posts a Message with a fixed what code to the
 * handler field of this object cast to RecognitionHandler, so the concrete subclass must be a
 * RecognitionHandler. Delivery is asynchronous: onTransact returns as soon as the message is
 * queued, before the handler runs.
 */
package app.voice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import app.recognition.RecognitionHandler;

public interface RecognitionListener extends IInterface {
    public static abstract class RecognitionListenerStub extends Binder implements RecognitionListener {
        /**
         * Interface token; the sender must write this same string first, or enforceInterface
         * rejects the call.
         */
        private static final String DESCRIPTOR = "com.vivo.agent.interact.IRecognitionListener";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match the sender's numbering; for
         * example, onResults arrives as FIRST_CALL_TRANSACTION + 5.
         */
        static final int TRANSACTION_onBeginningOfSpeech = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onRmsChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onBufferReceived = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onEndOfSpeech = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onResults = IBinder.FIRST_CALL_TRANSACTION + 5;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Standard descriptor query: replies with the interface name so a caller can tell
                // which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBeginningOfSpeech: {
                    data.enforceInterface(DESCRIPTOR);

                    // Posts what=1 with no payload; sendToTarget queues it on the handler's
                    // thread, so this returns at once.
                    Message.obtain(((RecognitionHandler) this).handler, 1).sendToTarget();
                    return true;
                }
                case TRANSACTION_onBufferReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray returns null when the sender wrote a negative length, so the
                    // message payload may be null.
                    byte[] _arg0 = data.createByteArray();
                    Message.obtain(((RecognitionHandler) this).handler, 2, _arg0).sendToTarget();

                    return true;
                }
                case TRANSACTION_onEndOfSpeech: {
                    data.enforceInterface(DESCRIPTOR);
                    Message.obtain(((RecognitionHandler) this).handler, 3).sendToTarget();
                    return true;
                }
                case TRANSACTION_onRmsChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The float is boxed to Float because Message.obtain takes an Object payload.
                    float _arg0 = data.readFloat();
                    Message.obtain(((RecognitionHandler) this).handler, 8, _arg0).sendToTarget();

                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a Bundle follows: 0 leaves the payload null, and
                    // any other value reads the Bundle from the same parcel.
                    Bundle _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    Message.obtain(((RecognitionHandler) this).handler, 6, _arg0).sendToTarget();
                    return true;
                }
                case TRANSACTION_onResults: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    Message.obtain(((RecognitionHandler) this).handler, 7, _arg0).sendToTarget();
                    return true;
                }
            }
            // Codes not listed above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public RecognitionListenerStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
