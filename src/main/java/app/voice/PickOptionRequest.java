/*
 * VoiceRequest subtype whose getKind label "PickOption" appears in toString output.
 */
package app.voice;

public class PickOptionRequest extends VoiceRequest{

    @Override
    public String getKind() {
        return "PickOption";
    }
}
