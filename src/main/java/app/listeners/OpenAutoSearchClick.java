/*
 * Button handler that opens SearchAutoAddressActivity, prefilled with the trimmed destination text
 * and the API key. The result comes back to TextSearchLocationActivity under request code 200, so
 * its result handling must check that same code.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.config.ApiKeys;

import com.obterio.gpsdirections.traffic.TextSearchLocationActivity;
import com.obterio.gpsdirections.traffic.autocomplete.SearchAutoAddressActivity;

public class OpenAutoSearchClick implements View.OnClickListener {
    public final TextSearchLocationActivity activity;

    public OpenAutoSearchClick(TextSearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String address = this.activity.destEditText.getText().toString().trim();
        Intent autoSearchAddr = new Intent(this.activity, SearchAutoAddressActivity.class);
        autoSearchAddr.putExtra("ADDRESS", address);
        autoSearchAddr.putExtra("EXTRA_API_KEY", ApiKeys.getApiKey());
        this.activity.startActivityForResult(autoSearchAddr, 200);
    }
}
