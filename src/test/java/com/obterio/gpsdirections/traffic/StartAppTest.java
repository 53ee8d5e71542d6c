/*
 * One Robolectric test run in native graphics mode, so that the screenshot is drawn with real
 * pixels. It also checks that MyApplication.instance was set during startup and that the PNG
 * written is not empty.
 */
package com.obterio.gpsdirections.traffic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obterio.gpsdirections.traffic.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command: runs the app from its launcher, opens the home-screen entry named by the
 * system property "screen" (or stays on the home screen), and writes a PNG of what it shows to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startsFromLauncher() throws Exception {
        // An empty or absent "screen" property means the home screen is used.
        String screen = System.getProperty("screen", "");
        Activity shown = screen.isEmpty() ? AppRunner.launchHome() : AppRunner.open(screen);
        assertNotNull(MyApplication.instance);
        // Only the home launch has a known activity type to check; a named entry can open
        // different screens.
        if (screen.isEmpty()) {
            assertTrue(shown instanceof MainActivity);
        }
        File png = AppRunner.screenshot(shown, new File("target/screen.png"));
        assertTrue(png.length() > 0);
    }
}
