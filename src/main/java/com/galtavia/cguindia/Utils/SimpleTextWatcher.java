/*
 * Wraps a Runnable as a TextWatcher whose two earlier callbacks do nothing, so callers pass one
 * lambda.
 */
package com.galtavia.cguindia.Utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that only runs the given action after each change.
 */
public class SimpleTextWatcher {

    public static TextWatcher after(Runnable action) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, a setText from code included.
                action.run();
            }
        };
    }
}
