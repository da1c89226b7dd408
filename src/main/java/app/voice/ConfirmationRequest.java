/*
 * VoiceRequest subtype whose getKind label "Confirmation" appears in toString output.
 */
package app.voice;

public class ConfirmationRequest extends VoiceRequest{

    @Override
    public String getKind() {
        return "Confirmation";
    }
}
