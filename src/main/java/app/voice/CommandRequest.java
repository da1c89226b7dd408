/*
 * VoiceRequest subtype whose getKind label "Command" appears in toString output.
 */
package app.voice;

public class CommandRequest extends VoiceRequest {
    @Override
    public String getKind() {
        return "Command";
    }
}
