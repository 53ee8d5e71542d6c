package com.obterio.gpsdirections.traffic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.obterio.gpsdirections.traffic.AppRunner;
import com.obterio.gpsdirections.traffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainSViewActivityTest {

    @Test
    public void opensStreetViewForTypedCoordinates() throws Exception {
        Activity screen = AppRunner.open("Street View");
        AppRunner.installViewer("com.google.android.apps.maps", "google.streetview");

        // Empty fields: nothing opens.
        screen.findViewById(R.id.btn_street_view).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.et_latitude)).setText("51.2");
        ((EditText) screen.findViewById(R.id.et_longitude)).setText("-1.5");
        screen.findViewById(R.id.btn_street_view).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse("google.streetview:cbll=51.2,-1.5"), started.getData());
        assertEquals("com.google.android.apps.maps", started.getPackage());
    }
}
