/*
 * Base for the voice request kinds, holding a name and the remote request currently attached to
 * it. execute forwards to that request, and clear detaches both fields, after which execute
 * throws. The subtypes override only getKind, whose label feeds toString.
 */
package app.voice;

import util.AlarmTimeUtils;
import android.os.RemoteException;

public abstract class VoiceRequest {
    public String name;
    public VoiceInteractorRequest currentRequest;

    public String getKind() {
        return "Request";
    }


    public void clear() {
        currentRequest = null;
        name = null;
    }


    public void execute() {
        VoiceInteractorRequest interactorRequest = currentRequest;
        if (interactorRequest != null) {
            try {
                interactorRequest.execute();
            } catch (RemoteException e) {
                // A RemoteException means the remote process has gone away; it is logged, and
                // execute returns normally.
                AlarmTimeUtils.logError("Voice interactor has died", e);
            }
            return;
        }
        // Reached when no request is attached, including after clear, so execute fails loudly
        // instead of doing nothing.
        throw new IllegalStateException("Request " + this + " is no longer active");
    }

    // Whether a current request is attached.
    public boolean isActive() {
        return currentRequest != null;
    }

    // Does nothing by default.
    public void onFinished() {
    }

    @Override
    public String toString() {
        // For a CommandRequest named open this builds " Command name=open}"; a null name prints as
        // "null".
        StringBuilder sb = new StringBuilder(128);
        sb.append(" ");
        sb.append(getKind());
        sb.append(" name=");
        sb.append(name);
        sb.append('}');
        return sb.toString();
    }
}
