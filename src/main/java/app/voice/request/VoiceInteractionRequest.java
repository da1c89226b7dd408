/*
 * Builds its RecognitionHandler once from the callback, and submit passes that handler, the
 * package name, the interactor callback and the extras to the service's requestInteraction,
 * returning what it returns. onResult and onFinished forward to empty hooks for a subclass to
 * fill.
 */
package app.voice.request;

import android.os.Bundle;
import android.os.RemoteException;

import app.recognition.RecognitionHandler;
import app.voice.VoiceInteractionCallback;
import app.voice.VoiceInteractor;
import app.voice.VoiceInteractorCallback;
import app.voice.VoiceInteractorRequest;
import app.voice.VoiceRequest;

/**
 * A recognition request: speech events go to its RecognitionHandler, the result to
 * onRecognitionResult, and a cancel to onRequestCancelled.
 */
public class VoiceInteractionRequest extends VoiceRequest {
    public final VoiceInteractionCallback callback;
    public final Bundle extras;
    public final RecognitionHandler recognitionHandler;

    public VoiceInteractionRequest(VoiceInteractionCallback callback, Bundle extras) {
        this.callback = callback;
        this.extras = extras;
        // Created here so the same handler, with its main-thread Handler, serves every submit of
        // this request.
        this.recognitionHandler = new RecognitionHandler(callback);
    }

    public VoiceInteractorRequest submit(VoiceInteractor service, String packageName, VoiceInteractorCallback interactorCallback) throws RemoteException {
        return service.requestInteraction(packageName, interactorCallback, recognitionHandler, extras);
    }

    public void onResult(boolean success, Bundle result) {
        onRecognitionResult(success, result);
    }

    public void onRecognitionResult(boolean success, Bundle result) {
    }

    @Override
    public void onFinished() {
        // onFinished carries no arguments, so any finish reaches onRequestCancelled.
        onRequestCancelled();
    }

    public void onRequestCancelled() {
    }

    @Override
    public String getKind() {
        return "Interaction";
    }
}
