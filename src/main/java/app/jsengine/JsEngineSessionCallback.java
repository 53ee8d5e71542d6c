/*
 * Takes a session event as an untyped object, logs it, and passes the event's JsEngine session to
 * the router's receiver.
 */
package app.jsengine;

public final class JsEngineSessionCallback implements SessionCallback {

  public final SessionRouter delegate;

  public JsEngineSessionCallback(SessionRouter router) {
    delegate = router;
  }

  @Override public void accept(Object o) {
    // Any argument that is not a SessionEvent fails here with ClassCastException, before anything
    // is logged.
    SessionEvent event = (SessionEvent) o;
    common.logging.Diagnostics.log("Getting a new session for JS Engine.");
    // The router is handed on through its port's receiver.
    SessionPort port = delegate;
    JsEngineSession session = event.session();
    port.receiver.receive(session);
  }
}
