/*
 * VoiceRequest subtype whose getKind label "CompleteVoice" appears in toString output.
 */
package app.voice;

public class CompleteVoiceRequest extends VoiceRequest {
    @Override
    public String getKind() {
        return "CompleteVoice";
    }
}
