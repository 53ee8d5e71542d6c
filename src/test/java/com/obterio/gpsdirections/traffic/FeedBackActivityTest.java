/*
 * Robolectric test for the feedback form, reached from the About screen's contact link. The send
 * button checks the subject first and then the content. A failed check shows that field's error
 * view and keeps the activity open. Once both checks pass, the form finishes and starts a chooser
 * that wraps a SENDTO mail intent carrying the subject and the text.
 */
package com.obterio.gpsdirections.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void checksFieldsThenStartsMailChooser() throws Exception {
        android.app.Activity about = AppRunner.open("About");
        about.findViewById(R.id.tv_contact).performClick();
        // The contact click only queues an intent; startNext turns that queued intent into the
        // feedback screen.
        FeedBackActivity screen = (FeedBackActivity) AppRunner.startNext(about);

        screen.sendButton.performClick();
        assertEquals(View.VISIBLE, screen.subjectErrorView.getVisibility());
        // An empty subject fails first, and focus moves to the subject field.
        assertTrue(screen.subjectEditText.hasFocus());

        screen.subjectEditText.setText("Route");
        // Typing a subject hides its error at once, before any send.
        assertEquals(View.GONE, screen.subjectErrorView.getVisibility());
        screen.contentEditText.setText("  short  ");
        // The padded text '  short  ' is refused: the content error shows and no activity starts.
        screen.sendButton.performClick();
        assertEquals(View.VISIBLE, screen.contentErrorView.getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.contentEditText.setText("Great app!");
        screen.sendButton.performClick();
        // A valid send finishes the screen. The chooser holds the mail intent under EXTRA_INTENT,
        // with the subject and content text unchanged.
        assertTrue(screen.isFinishing());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@support.example"), mail.getData());
        assertEquals("Route", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Great app!", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(screen.subjectErrorView.getVisibility() == View.VISIBLE);
    }
}
