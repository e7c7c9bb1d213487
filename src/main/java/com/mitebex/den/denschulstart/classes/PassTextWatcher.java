/*
 * Joins six EditText fields into one segmented code entry of four characters per field. Each
 * field's watcher calls parseCode with its neighbours and its index. A field that reaches four
 * characters is cut to four, stored in code, and focus moves on; a field that becomes empty clears
 * its slot and sends focus back. After each completed field the listener receives either the
 * joined 24-character code or null if any slot is still empty. The shared stop flag blocks
 * re-entry, because the setText call inside parseCode would otherwise fire the watchers again.
 */
package com.mitebex.den.denschulstart.classes;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class PassTextWatcher {

    private EditText editText_1, editText_2, editText_3, editText_4, editText_5, editText_6;
    private EnterCodeListener listener;
    /**
     * Re-entry guard shared by all six watchers; it is true while parseCode runs, so text changes
     * made inside parseCode are ignored.
     */
    private boolean stop = false;
    /**
     * One slot per field; a slot stays null until its field holds four characters.
     */
    private String[] code = new String[6];

    public PassTextWatcher(EditText editText_1,
                           EditText editText_2,
                           EditText editText_3,
                           EditText editText_4,
                           EditText editText_5,
                           EditText editText_6,
                           EnterCodeListener listener) {
        this.editText_1 = editText_1;
        this.editText_2 = editText_2;
        this.editText_3 = editText_3;
        this.editText_4 = editText_4;
        this.editText_5 = editText_5;
        this.editText_6 = editText_6;
        this.listener = listener;

        init();
    }

    private void init() {
        editText_1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!stop) {
                    stop = true;
                    // The first field has no previous view, so clearing it leaves focus where it
                    // is.
                    parseCode(s, null, editText_1, editText_2, 0);
                    stop = false;
                }
            }
        });

        editText_2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!stop) {
                    stop = true;
                    parseCode(s, editText_1, editText_2, editText_3, 1);
                    stop = false;
                }
            }
        });

        editText_3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!stop) {
                    stop = true;
                    parseCode(s, editText_2, editText_3, editText_4, 2);
                    stop = false;
                }
            }
        });

        editText_4.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!stop) {
                    stop = true;
                    parseCode(s, editText_3, editText_4, editText_5, 3);
                    stop = false;
                }
            }
        });

        editText_5.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!stop) {
                    stop = true;
                    parseCode(s, editText_4, editText_5, editText_6, 4);
                    stop = false;
                }
            }
        });

        editText_6.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!stop) {
                    stop = true;
                    // The last field has no next view, so filling it keeps focus there.
                    parseCode(s, editText_5, editText_6, null, 5);
                    stop = false;
                }
            }
        });
    }

    private void parseCode(CharSequence charSequence, EditText oldView, EditText currentView, EditText lastView, int position) {
        Log.e("tr", "charSequence: " + charSequence.length() + " : " + charSequence);

        String c;
        // Overlong input such as a paste is cut to its first four characters, so "ABCDEF" becomes
        // "ABCD".
        if (charSequence.length() > 4) {
            c = charSequence.toString().substring(0, 4);
        } else {
            c = charSequence.toString();
        }

        Log.e("tr", "c: " + c.length() + " : " + c);

        // An empty field clears its slot and moves the cursor to the end of the previous field.
        if (charSequence.length() == 0) {
            code[position] = null;
            if (oldView != null) {
                oldView.requestFocus();
                oldView.setSelection(oldView.getText().length());
            }
        }

        if (c.length() == 4) {
            Log.e("tr", "getSelectionStart " + currentView.getSelectionStart());
            Log.e("tr", "getSelectionEnd " + currentView.getSelectionEnd());

            // The cursor position is saved before setText resets it, then clamped to 4 because the
            // text is now four characters long.
            int start = currentView.getSelectionStart();
            currentView.setText(c);
            currentView.setSelection((start > 4) ? 4 : start);
            code[position] = c;
            // Fires on every completed field and passes null until all six slots are filled.
            listener.onSuccess(getCode());

            // Focus advances only when the cursor sits at the end, so editing inside a full field
            // keeps focus there.
            if (currentView.getSelectionEnd() == 4) {
                if (lastView != null) {
                    lastView.requestFocus();
                    // A next field that already has text gets its cursor at the start.
                    if (Integer.valueOf(lastView.getText().toString().length()) != 0) {
                        lastView.setSelection(0);
                    }
                }
            }
        }
    }

    /**
     * Returns null at the first empty slot; otherwise joins the slots in field order.
     */
    private String getCode() {
        StringBuilder result = new StringBuilder();
        for (String c : code) {
            if (TextUtils.isEmpty(c)) {
                return null;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    public interface EnterCodeListener {
        void onSuccess(String code);
    }
}
