/*
 * VoiceRequest subtype whose getKind label "AbortVoice" appears in toString output.
 */
package app.voice;

public class AbortVoiceRequest extends VoiceRequest {
    @Override
    public String getKind() {
        return "AbortVoice";
    }
}
