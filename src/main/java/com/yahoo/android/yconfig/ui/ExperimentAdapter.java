/*
 * Shows a fixed list of experiments, each row a name label beside a spinner of the entry's bucket
 * names. A spinner starts on the user's earlier pick if selections holds one, else on the active
 * variant. Its listener writes picks back into selections, so they outlive rebuilt rows.
 */
package com.yahoo.android.yconfig.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.yahoo.android.yconfig.internal.ConfigEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per experiment: its name and a choice of its buckets, starting at the one in force.
 * selections holds the buckets the user changed.
 */
final class ExperimentAdapter extends BaseAdapter {

    final Map<ConfigEntry, String> selections = new HashMap<>();
    private final List<ConfigEntry> experiments;

    ExperimentAdapter(Collection<ConfigEntry> experiments) {
        // Copies the collection, so later changes to the caller's one do not alter the rows; null
        // gives no rows.
        this.experiments = experiments == null ? new ArrayList<ConfigEntry>() : new ArrayList<>(experiments);
    }

    @Override
    public int getCount() {
        return experiments.size();
    }

    @Override
    public ConfigEntry getItem(int position) {
        return experiments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ConfigEntry entry = getItem(position);
        // A new row is built on every call rather than reusing convertView, so each listener
        // closes over this row's own entry and bucket list.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(parent.getContext());
        name.setText(entry.name);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        final List<String> buckets = new ArrayList<>();
        if (entry.variants != null) {
            buckets.addAll(entry.variants.keySet());
        }
        String active = selections.containsKey(entry) ? selections.get(entry) : entry.getActiveVariant();
        // The active bucket may be missing from variants; appending it lets indexOf below find it
        // instead of giving -1.
        if (active != null && !buckets.contains(active)) {
            buckets.add(active);
        }
        Spinner choice = new Spinner(parent.getContext());
        choice.setAdapter(new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_spinner_item, buckets));
        if (active != null) {
            choice.setSelection(buckets.indexOf(active), false);
        }
        choice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int index, long id) {
                String picked = buckets.get(index);
                // A starting item that equals the active variant is not recorded. With buckets A
                // and B and A active, landing on A stores nothing and picking B stores B. Picking
                // A again then stores A, because the entry is already in selections. With no
                // active variant, every pick is recorded, the starting one too.
                if (!picked.equals(entry.getActiveVariant()) || selections.containsKey(entry)) {
                    selections.put(entry, picked);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        row.addView(choice, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return row;
    }
}
