package com.drabeno.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Inserts the separator as the user types: with ":" and {2, 4}, typing 013000 gives 01:30:00. The
 * positions count the characters typed, separators left out. Deleting is left as it is, so a
 * separator never comes back in the way of a deletion.
 */
public class AutoAddTextWatcher implements TextWatcher {
    private final EditText editText;
    private final String separator;
    private final int[] positions;
    private boolean deleting;

    public AutoAddTextWatcher(EditText editText, String separator, int[] positions) {
        this.editText = editText;
        this.separator = separator;
        this.positions = positions;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        deleting = after < count;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (deleting) return;
        String typed = s.toString().replace(separator, "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < typed.length(); i++) {
            for (int position : positions) {
                if (position == i) formatted.append(separator);
            }
            formatted.append(typed.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            s.replace(0, s.length(), formatted);
            editText.setSelection(s.length());
        }
    }
}
