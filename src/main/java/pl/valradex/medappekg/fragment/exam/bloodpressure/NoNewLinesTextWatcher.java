/*
 * Only afterTextChanged does any work: it deletes every line feed and carriage return from the
 * edited text in place.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a comment field on one line: every line break typed or pasted is removed.
 */
public class NoNewLinesTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Walking backwards keeps lower indexes valid after a delete; clamping to the length
        // covers a nested pass, set off by the delete itself, that has already shortened the text.
        for (int i = s.length() - 1; i >= 0; i = Math.min(i, s.length()) - 1) {
            if (s.charAt(i) == '\n' || s.charAt(i) == '\r') {
                s.delete(i, i + 1);
            }
        }
    }
}
