/*
 * Builds a JsEngine on demand from six injected providers, serving as the instance source that a
 * dependency container calls. The providers are only stored at construction and are first resolved
 * inside get, so no dependency is created until an engine is requested.
 */
package app.jsengine;

import android.content.Context;

import java.util.concurrent.Executor;

public final class JsEngineProviderFactory implements InstanceSource {
  public final InjectProvider<Context> contextProvider;
  public final InjectProvider<Executor> executorProvider;
  public final InjectProvider<Scheduler> schedulerProvider;
  public final InjectProvider<EventChannel<EventType, EventPayload>> eventChannelProvider;
  public final InjectProvider<ScriptStore> storeProvider;
  public final InjectProvider<ResourceLoader> resourceLoaderProvider;

  public JsEngineProviderFactory(
      InjectProvider<Context> contextProvider,
      InjectProvider<Executor> executorProvider,
      InjectProvider<Scheduler> schedulerProvider,
      InjectProvider<EventChannel<EventType, EventPayload>> eventChannelProvider,
      InjectProvider<ScriptStore> storeProvider,
      InjectProvider<ResourceLoader> resourceLoaderProvider
  ) {
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.schedulerProvider = schedulerProvider;
    this.eventChannelProvider = eventChannelProvider;
    this.storeProvider = storeProvider;
    this.resourceLoaderProvider = resourceLoaderProvider;
  }

  /**
   * Every call resolves all six providers again and constructs a new JsEngine, so one shared
   * engine needs caching by the caller. A provider that throws aborts the call before any engine
   * exists.
   */
  @Override public Object get() {
    Context context = contextProvider.get();
    Executor executor = executorProvider.get();
    Scheduler scheduler = schedulerProvider.get();
    EventChannel<EventType, EventPayload> eventChannel = eventChannelProvider.get();
    ScriptStore store = storeProvider.get();
    ResourceLoader resourceLoader = resourceLoaderProvider.get();
    return new JsEngine(context, executor, scheduler, eventChannel, store, resourceLoader);
  }
}
