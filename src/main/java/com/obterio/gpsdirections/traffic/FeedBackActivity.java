/*
 * Collects a feedback subject and body and shows an inline error under each field while it is
 * blank. On send or the keyboard's done action, it validates both and passes them to a mail app
 * through an ACTION_SENDTO chooser. The two TextWatcher inner classes only toggle the error views.
 * sendFeedback is the one path that starts mail, and cancel and up both just close the screen.
 */
package com.obterio.gpsdirections.traffic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class FeedBackActivity extends AppCompatActivity {


    public Toolbar toolbar;
    public TextView contentErrorView;
    public TextView subjectErrorView;
    public EditText subjectEditText;
    public EditText contentEditText;
    public Button cancelButton;
    public Button sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        subjectEditText = findViewById(R.id.et_subject);
        contentEditText = findViewById(R.id.et_content);
        contentErrorView = findViewById(R.id.tv_error_content);
        subjectErrorView = findViewById(R.id.tv_error_subject);
        cancelButton = findViewById(R.id.btn_cancel);
        sendButton = findViewById(R.id.btn_send);
        // Both errors start hidden; only the watchers and sendFeedback make them visible.
        subjectErrorView.setVisibility(View.GONE);
        contentErrorView.setVisibility(View.GONE);
        subjectEditText.addTextChangedListener(new SubjectTextWatcher());
        contentEditText.addTextChangedListener(new ContentTextWatcher());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendFeedback();
            }
        });
        // Returning true for every action consumes it, so only done sends and other actions do
        // nothing further.
        contentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    sendFeedback();
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // True is returned for every item, so the superclass never handles one.
        return true;
    }

    /**
     * An inner class, so it reads the activity's fields directly; only afterTextChanged does any
     * work.
     */
    public class ContentTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable editable) {
            // Errors change only while the field has focus, so text set on an unfocused field
            // neither shows nor hides the error. It checks only for blank text, not the
            // six-character minimum in sendFeedback, so "abc" hides the error yet still fails on
            // send.
            if (contentEditText.hasFocus()) {
                TextView textView;
                int visibility;
                if (contentEditText.getText().toString().trim().equals("")) {
                    textView = contentErrorView;
                    visibility = View.VISIBLE;
                } else {
                    textView = contentErrorView;
                    visibility = View.GONE;
                }
                textView.setVisibility(visibility);
            }
        }

        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    }

    public class SubjectTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable editable) {
            // Applies the same focus-gated blank check as the body watcher, for the subject error.
            if (subjectEditText.hasFocus()) {
                TextView textView;
                int visibility;
                if (subjectEditText.getText().toString().trim().equals("")) {
                    textView = subjectErrorView;
                    visibility = View.VISIBLE;
                } else {
                    textView = subjectErrorView;
                    visibility = View.GONE;
                }
                textView.setVisibility(visibility);
            }
        }

        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    }

    public void sendFeedback() {
        String subject = this.subjectEditText.getText().toString().trim();
        String body = this.contentEditText.getText().toString().trim();
        // The subject is checked first and returns early, so one attempt shows at most one error
        // and focuses that field.
        if (subject.equals("")) {
            this.subjectErrorView.setVisibility(View.VISIBLE);
            this.subjectEditText.requestFocus();
            return;
        }
        // Length is counted after trim: "  hello " becomes "hello", 5 characters, and is rejected,
        // while "hello!" with 6 passes.
        if (body.length() < 6) {
            this.contentErrorView.setVisibility(View.VISIBLE);
            this.contentEditText.requestFocus();
            return;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The mailto data decides which apps can take ACTION_SENDTO; the subject and body travel
        // as extras.
        intent.setData(Uri.parse("mailto:feedback@support.example"));
        // The screen finishes before the chooser opens, so the form closes whether or not a mail
        // app is found.
        finish();
        try {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
