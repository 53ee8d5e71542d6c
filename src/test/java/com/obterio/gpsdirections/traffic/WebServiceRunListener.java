/*
 * Starts WebServiceStandIn when the JUnit run begins and puts its base URL in a system property,
 * so application code created by any later test reads that address.
 */
package com.obterio.gpsdirections.traffic;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.webservice.WebServiceStandIn;

/**
 * Named in surefire's configuration: starts the web-service stand-in once for the whole test run,
 * before any test creates the application (whose start already sends web-service requests), and
 * points the app's web-service setting, the system property "webservice.base", at it.
 */
public class WebServiceRunListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        // start() runs only once per run, because JUnit calls testRunStarted a single time before
        // the first test.
        System.setProperty("webservice.base", WebServiceStandIn.start().baseUrl());
    }
}
