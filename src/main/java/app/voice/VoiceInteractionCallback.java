package app.voice;

/**
 * Marks the object that receives a voice client's state changes and requests' results.
 */
public interface VoiceInteractionCallback {
}
