/*
 * Handles a tap on a language row: it makes that row's language the adapter's selection and
 * refreshes the list. It also saves the choice under "LANGUAGE" and passes the name and position
 * to the adapter's listener.
 */
package app.language;

import android.view.View;

import app.ads.AdUtils;

public class LanguageClickListener implements View.OnClickListener {
    public final int position;
    public final LanguageAdapter adapter;

    public LanguageClickListener(LanguageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedLanguage = adapter.languages.get(position);
        // Rebinds every row, not just this one, so the previously selected row also loses its
        // highlight.
        adapter.notifyDataSetChanged();
        AdUtils.savePref(adapter.activity, "LANGUAGE", adapter.selectedLanguage);
        // Throws if the adapter's listener was never assigned, after the new selection has already
        // been saved.
        adapter.listener.onSuccess(adapter.selectedLanguage, position);
    }
}
