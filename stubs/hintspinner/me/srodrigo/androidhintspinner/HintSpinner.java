/*
 * Stand-in for androidhintspinner: HintSpinner, which puts a HintAdapter on a Spinner, shows the
 * hint as the selection until the user picks, and reports picks of data items to a Callback.
 */
package me.srodrigo.androidhintspinner;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Connects a Spinner, its HintAdapter and a Callback. The position given to the callback indexes
 * the caller's list; selecting the hint does not call it.
 */
public class HintSpinner<T> {

    /** Told which data item was selected. */
    public interface Callback<T> {
        void onItemSelected(int position, T itemAtPosition);
    }

    private final Spinner spinner;
    private final HintAdapter<T> adapter;
    private final Callback<T> callback;

    public HintSpinner(Spinner spinner, HintAdapter<T> adapter, Callback<T> callback) {
        this.spinner = spinner;
        this.adapter = adapter;
        this.callback = callback;
    }

    /** Replaces the spinner's item-selected listener, sets the adapter and selects the hint. */
    public void init() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != adapter.getHintPosition()) {
                    callback.onItemSelected(position, adapter.getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getHintPosition());
    }
}
