package dornera.com.fbenvironmentcloudcontrol.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for the interval fields, which are read back with Integer.parseInt: it keeps the
 * digits 0-9 of what is typed or pasted and drops every other character.
 */
public class EditInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // For example, pasting "12a3" inserts "123". Digits alone do not bound the value: an empty
        // field or a long number still makes Integer.parseInt throw.
        StringBuilder digits = new StringBuilder();
        // Only the inserted range is examined. Text already in the field is never changed.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        // null keeps the input as it is
        return digits.length() == end - start ? null : digits;
    }
}
