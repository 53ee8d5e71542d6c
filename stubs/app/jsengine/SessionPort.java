/*
 * Plain stand-in for a part of the Google Mobile Ads SDK internals that the first commit names
 * (see src/main/java/app/jsengine); only what those files call.
 */
package app.jsengine;

public class SessionPort {
    public Receiver receiver;

    public interface Receiver {
        void receive(JsEngineSession session);
    }
}
