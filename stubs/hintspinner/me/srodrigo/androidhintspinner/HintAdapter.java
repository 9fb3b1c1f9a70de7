/*
 * Stand-in for androidhintspinner: HintAdapter, an ArrayAdapter over the caller's list with one
 * more item, the hint, after the data.
 */
package me.srodrigo.androidhintspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The data items at positions 0..size-1, as in the caller's list, and the hint text at position
 * size (getHintPosition). The hint has no item: getItem returns null for it.
 */
public class HintAdapter<T> extends ArrayAdapter<T> {

    private final String hint;

    public HintAdapter(Context context, String hint, List<T> data) {
        super(context, android.R.layout.simple_spinner_item, data);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.hint = hint;
    }

    /** The hint's position: right after the data. */
    public int getHintPosition() {
        return super.getCount();
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public T getItem(int position) {
        return position == getHintPosition() ? null : super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getHintPosition()) {
            return hintView(convertView, parent, android.R.layout.simple_spinner_item);
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == getHintPosition()) {
            return hintView(convertView, parent, android.R.layout.simple_spinner_dropdown_item);
        }
        return super.getDropDownView(position, convertView, parent);
    }

    private View hintView(View convertView, ViewGroup parent, int layout) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
        view.setText(hint);
        return view;
    }
}
