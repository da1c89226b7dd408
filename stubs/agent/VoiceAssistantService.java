/*
 * Stand-in for the voice assistant's skill service (another app, package com.vivo.agent, action
 * com.vivo.agent.action.VOICE_SKILL), which no served package replaces. It speaks the binder
 * protocol the widget's voice client reads and writes: register reports a state, each interaction
 * or restart plays the next answer the run handed it (what was said and its NLU JSON, a result
 * code, a failed attempt or an error) through the recognition listener and the interactor
 * callback, and execute or cancel ends it. It computes nothing the app computes. It is not part of
 * the app.
 */
package agent;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class VoiceAssistantService extends Service {
    static final String INTERACTOR = "com.vivo.agent.interact.IVaVoiceInteractor";
    static final String STATE_CALLBACK = "com.vivo.agent.interact.IVaVoiceStateCallback";
    static final String CALLBACK = "com.vivo.agent.interact.IVaVoiceInteractorCallback";
    static final String LISTENER = "com.vivo.agent.interact.IRecognitionListener";
    static final String REQUEST = "com.vivo.agent.interact.IVaVoiceInteractorRequest";
    static final int FIRST = IBinder.FIRST_CALL_TRANSACTION;

    /** The state reported after register (1 ready); null reports none. */
    public static Integer state = 1;
    /** What the next interactions hear, one answer each. */
    public static final Deque<Bundle> answers = new ArrayDeque<>();
    /** The calls received, in order: register, unregister, request, restart, execute, cancel. */
    public static final List<String> calls = new ArrayList<>();
    /** Time between two speech events, in ms. */
    public static long step = 300;

    // Something was said: its words and the NLU result as JSON.
    public static Bundle said(String words, String nluJson) {
        Bundle answer = new Bundle();
        answer.putString("asr", words);
        answer.putString("nlu", nluJson);
        return answer;
    }

    // The recognition ends with a result code.
    public static Bundle code(int code) {
        Bundle answer = new Bundle();
        answer.putInt("code", code);
        return answer;
    }

    // Nothing usable was heard; the attempt may be retried.
    public static Bundle failedAttempt(String words) {
        Bundle answer = new Bundle();
        answer.putString("asr", words);
        answer.putBoolean("attempt", true);
        return answer;
    }

    // The recognizer fails while listening.
    public static Bundle error() {
        Bundle answer = new Bundle();
        answer.putBoolean("error", true);
        return answer;
    }

    public static void reset() {
        state = 1;
        answers.clear();
        calls.clear();
        step = 300;
    }

    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code == FIRST) {
                    data.enforceInterface(INTERACTOR);
                    data.readString();
                    IBinder callback = data.readStrongBinder();
                    readBundle(data);
                    calls.add("register");
                    reply.writeNoException();
                    Integer reported = state;
                    if (reported != null) {
                        handler.post(() -> call(callback, STATE_CALLBACK, FIRST, out -> out.writeInt(reported)));
                    }
                    return true;
                } else if (code == FIRST + 1) {
                    data.enforceInterface(INTERACTOR);
                    data.readString();
                    calls.add("unregister");
                    reply.writeNoException();
                    return true;
                } else if (code == FIRST + 7) {
                    data.enforceInterface(INTERACTOR);
                    data.readString();
                    Request request = new Request(data.readStrongBinder(), data.readStrongBinder());
                    readBundle(data);
                    calls.add("request");
                    reply.writeNoException();
                    reply.writeStrongBinder(request);
                    request.listen();
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
        };
    }

    static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }

    interface Args {
        void write(Parcel out);
    }

    static void call(IBinder target, String descriptor, int code, Args args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            args.write(data);
            target.transact(code, data, reply, 0);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    static void writeBundle(Parcel out, Bundle bundle) {
        out.writeInt(1);
        bundle.writeToParcel(out, 0);
    }

    /** One interaction: plays an answer, again on restart, until executed or cancelled. */
    class Request extends Binder {
        final IBinder callback;
        final IBinder listener;
        final List<Runnable> pending = new ArrayList<>();

        Request(IBinder callback, IBinder listener) {
            this.callback = callback;
            this.listener = listener;
        }

        void later(int steps, Runnable event) {
            Runnable[] once = new Runnable[1];
            once[0] = () -> {
                pending.remove(once[0]);
                event.run();
            };
            pending.add(once[0]);
            handler.postDelayed(once[0], steps * step);
        }

        void listen() {
            Bundle answer = answers.poll();
            if (answer == null) {
                return;
            }
            if (answer.getBoolean("error")) {
                later(1, () -> call(listener, LISTENER, FIRST + 4, out -> writeBundle(out, new Bundle())));
                return;
            }
            Bundle result = new Bundle();
            if (answer.containsKey("code")) {
                result.putInt("result_key_code", answer.getInt("code"));
            }
            result.putString("result_key_asr", answer.getString("asr", ""));
            result.putString("result_key_nlu", answer.getString("nlu", ""));
            boolean attempt = answer.getBoolean("attempt");
            result.putBoolean("result_key_attempt", attempt);
            later(1, () -> call(listener, LISTENER, FIRST, out -> { }));
            later(2, () -> call(listener, LISTENER, FIRST + 1, out -> out.writeFloat(6f)));
            if (answer.containsKey("asr")) {
                Bundle words = new Bundle();
                words.putString("result_key_asr", answer.getString("asr"));
                later(3, () -> call(listener, LISTENER, FIRST + 5, out -> writeBundle(out, words)));
            }
            later(4, () -> call(listener, LISTENER, FIRST + 3, out -> { }));
            later(5, () -> call(callback, CALLBACK, FIRST + 5, out -> {
                out.writeStrongBinder(this);
                out.writeInt(attempt ? 0 : 1);
                writeBundle(out, result);
            }));
        }

        void stop(String name) {
            calls.add(name);
            for (Runnable event : pending) {
                handler.removeCallbacks(event);
            }
            pending.clear();
            call(callback, CALLBACK, FIRST + 6, out -> out.writeStrongBinder(this));
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST || code > FIRST + 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(REQUEST);
            reply.writeNoException();
            if (code == FIRST + 1) {
                calls.add("restart");
                handler.post(this::listen);
            } else {
                stop(code == FIRST ? "execute" : "cancel");
            }
            return true;
        }
    }
}
