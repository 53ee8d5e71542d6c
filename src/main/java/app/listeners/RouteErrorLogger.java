package app.listeners;

import com.obterio.gpsdirections.traffic.RouteFinderActivity;

/**
 * The error callback does nothing, so a failed request changes no activity state.
 */
public class RouteErrorLogger implements c.a.b.o.a_2 {

	public final RouteFinderActivity activity;

	public RouteErrorLogger(
			final RouteFinderActivity routeFinderActivity) {
		this.activity = routeFinderActivity;
	}

	@Override
	public void a(final c.a.b.s error) {
		// Errors are ignored.
	}

}
