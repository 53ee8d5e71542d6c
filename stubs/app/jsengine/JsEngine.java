/*
 * Plain stand-in for a part of the Google Mobile Ads SDK internals that the first commit names
 * (see src/main/java/app/jsengine); only what those files call.
 */
package app.jsengine;

import android.content.Context;

import java.util.concurrent.Executor;

public class JsEngine {
    public JsEngine(Context context, Executor executor, Scheduler scheduler,
            EventChannel<EventType, EventPayload> eventChannel, ScriptStore store, ResourceLoader resourceLoader) {
    }
}
