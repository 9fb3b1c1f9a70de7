package com.app.pigeonmarket.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner whose tap opens a multi-choice list instead of a drop-down. It shows the checked items
 * joined by ", ", or its android:prompt while nothing is checked.
 */
public class MultiSelectSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    private String[] items = new String[0];
    private boolean[] checked = new boolean[0];
    private ArrayAdapter<String> textAdapter;

    public MultiSelectSpinner(Context context) {
        super(context);
        init(context);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // A one-row adapter: its only row is the text the spinner shows.
        textAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        setAdapter(textAdapter);
        refreshText();
    }

    /** Replaces the choices; none is checked afterwards. */
    public void setItems(ArrayList<String> items) {
        this.items = items.toArray(new String[0]);
        this.checked = new boolean[this.items.length];
        refreshText();
    }

    /** The checked items in list order, or null when none is checked. */
    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (checked[i]) {
                selected.add(items[i]);
            }
        }
        return selected.isEmpty() ? null : selected;
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, checked, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
        refreshText();
    }

    private void refreshText() {
        List<String> selected = getSelectedStrings();
        String text;
        if (selected != null) {
            text = TextUtils.join(", ", selected);
        } else {
            text = getPrompt() != null ? getPrompt().toString() : "";
        }
        textAdapter.clear();
        textAdapter.add(text);
    }
}
