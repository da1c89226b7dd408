/*
 * Handle to one in-progress interaction request held by the remote voice service. asInterface
 * turns a binder received in a reply or a callback into either the in-process implementation or a
 * VoiceInteractorRequestProxy. Each of the proxy's three methods sends a transaction holding only
 * the interface token and waits for the reply. execute and restartRecognition declare
 * RemoteException; cancel does not, but it still lets a RemoteException escape unchanged through
 * sneakyThrow.
 */
package app.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VoiceInteractorRequest extends IInterface{
    public void execute() throws RemoteException;

    public void restartRecognition() throws RemoteException;

    public void cancel();


    public static abstract class VoiceInteractorRequestStub extends Binder implements VoiceInteractorRequest {
        private static final String DESCRIPTOR = "com.vivo.agent.interact.IVaVoiceInteractorRequest";
        /**
         * Codes are offsets that the remote side must share; cancel is offset 2 even though it is
         * declared first.
         */
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_restartRecognition = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static VoiceInteractorRequest asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A null local interface means the binder belongs to another process, so a proxy is
            // built; the instanceof check also sends a local object of some other type to the
            // proxy path.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof VoiceInteractorRequest)) {
                return new VoiceInteractorRequestProxy(iBinder);
            }
            return (VoiceInteractorRequest) queryLocalInterface;
        }


        public static class VoiceInteractorRequestProxy implements VoiceInteractorRequest {
            /**
             * Binder of the remote request; each proxy call transacts on it.
             */
            public IBinder remote;

            public VoiceInteractorRequestProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }


            @Override
            public void execute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the target request is identified by the binder that
                    // receives the call.
                    this.remote.transact(TRANSACTION_execute, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void restartRecognition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_restartRecognition, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancel() {
                try {
                    // Same steps as execute, wrapped so that the checked exception can leave a
                    // method that does not declare it.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        this.remote.transact(TRANSACTION_cancel, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    // sneakyThrow always throws, so this throw is never reached; it only tells the
                    // compiler that this path ends.
                    throw sneakyThrow(e);
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // At the call site T is inferred as RuntimeException, and erasure makes the cast
                // unchecked. The RemoteException itself is therefore thrown with its type intact,
                // and callers of cancel may receive it without having to catch it.
                throw (T) thrown;
            }
        }
    }
}
