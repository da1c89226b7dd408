/*
 * Mutable holder for three untyped public values; nothing here reads or checks them.
 */
package app.voice;

public class MessagePayload {
    public Object request;
    public Object data;
    public Object extras;
}
