/*
 * A Binder interface carrying eight activity lifecycle notifications, each with the same three
 * arguments: the activity component, a widget id and the provider component. Stub is the receiving
 * side: onTransact checks the interface token, reads the three arguments in a fixed order and
 * dispatches on the transaction code. Proxy is the calling side: it writes the token and the
 * arguments in that same order, transacts synchronously and rethrows any exception the far side
 * reported. asInterface chooses between the two, so codes, descriptor and argument order must
 * match on both ends.
 */
package ipc;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The launcher's event service: each call names the activity, its widget id and the provider.
 */
public interface IEventProcessProxy extends IInterface {
    /**
     * Each of the eight methods maps to one transaction code in Stub, numbered from
     * FIRST_CALL_TRANSACTION in the order declared here.
     */
    void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    abstract class Stub extends Binder implements IEventProcessProxy {
        /**
         * Proxy writes this as the interface token, onTransact enforces it, and it is the answer
         * to INTERFACE_TRANSACTION; both processes must hold the same string.
         */
        static final String DESCRIPTOR = "ipc.IEventProcessProxy";
        /**
         * The codes must stay consecutive, because onTransact accepts the range create..newIntent
         * as a whole. A code inside that range with no case of its own falls into the default
         * branch and calls onActivityNewIntent, so a new method needs a code after newIntent and a
         * wider range check.
         */
        static final int TRANSACTION_create = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_showWidget = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_destroy = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_newIntent = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Registering this object lets queryLocalInterface return it inside the same process,
            // which is how asInterface avoids a Proxy there.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder lives in this process,
         * and otherwise a new Proxy around the remote binder.
         */
        public static IEventProcessProxy asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEventProcessProxy) {
                return (IEventProcessProxy) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before enforceInterface, since that request carries
            // no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the eight lifecycle codes are left to Binder's own handling.
            if (code < TRANSACTION_create || code > TRANSACTION_newIntent) {
                return super.onTransact(code, data, reply, flags);
            }
            // This rejects a parcel whose token is not DESCRIPTOR before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            // The read order (activity, int, provider) mirrors Proxy.call.
            // ComponentName.readFromParcel gives back null where the writer passed a null
            // component.
            ComponentName activity = ComponentName.readFromParcel(data);
            int widgetId = data.readInt();
            ComponentName provider = ComponentName.readFromParcel(data);
            switch (code) {
                case TRANSACTION_create:
                    onActivityCreate(activity, widgetId, provider);
                    break;
                case TRANSACTION_start:
                    onActivityStart(activity, widgetId, provider);
                    break;
                case TRANSACTION_resume:
                    onActivityResume(activity, widgetId, provider);
                    break;
                case TRANSACTION_showWidget:
                    onActivityShowWidget(activity, widgetId, provider);
                    break;
                case TRANSACTION_pause:
                    onActivityPause(activity, widgetId, provider);
                    break;
                case TRANSACTION_stop:
                    onActivityStop(activity, widgetId, provider);
                    break;
                case TRANSACTION_destroy:
                    onActivityDestroy(activity, widgetId, provider);
                    break;
                // After the range check, TRANSACTION_newIntent is the only code that can reach
                // here.
                default:
                    onActivityNewIntent(activity, widgetId, provider);
                    break;
            }
            // This is reached only after the handler returns; it makes reply.readException on the
            // calling side return normally.
            reply.writeNoException();
            return true;
        }

        /**
         * Wraps a binder from another process; every lifecycle method goes through call with its
         * own code.
         */
        static class Proxy implements IEventProcessProxy {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The two parcels come from Parcel's pool and are recycled in finally, so they are
             * returned even when transact or readException throws.
             */
            private void call(int code, ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ComponentName.writeToParcel(activity, data);
                    data.writeInt(widgetId);
                    ComponentName.writeToParcel(provider, data);
                    // Flags 0 make this a two-way call: it waits until the far side's onTransact
                    // has finished and filled in reply.
                    remote.transact(code, data, reply, 0);
                    // This rethrows on this side any exception the far side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                call(TRANSACTION_create, activity, widgetId, provider);
            }

            @Override
            public void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                call(TRANSACTION_start, activity, widgetId, provider);
            }

            @Override
            public void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                call(TRANSACTION_resume, activity, widgetId, provider);
            }

            @Override
            public void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                call(TRANSACTION_showWidget, activity, widgetId, provider);
            }

            @Override
            public void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                call(TRANSACTION_pause, activity, widgetId, provider);
            }

            @Override
            public void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                call(TRANSACTION_stop, activity, widgetId, provider);
            }

            @Override
            public void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                call(TRANSACTION_destroy, activity, widgetId, provider);
            }

            @Override
            public void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                call(TRANSACTION_newIntent, activity, widgetId, provider);
            }
        }
    }
}
