/*
 * Lets a user list experiments and choose a bucket for each. onCreate shows a progress dialog and
 * starts loader 0, whose ExperimentLoader fetches experiments on a background thread and returns
 * the registry's entries. onLoadFinished then hides the progress and fills the list with an
 * ExperimentAdapter over that collection. The OK button writes each selection held by the adapter
 * into ConfigStore as a bucket, and Cancel finishes the activity.
 */
package com.yahoo.android.yconfig.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.ConfigEntry;
import com.yahoo.android.yconfig.internal.ConfigStore;

import java.util.Collection;
import java.util.Map;

public class OptInActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Collection<ConfigEntry>> {
    private ProgressDialog progressDialog;
    private ListView experimentList;
    private ExperimentAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.optin);

        experimentList = findViewById(R.id.experiment_list);

        Button okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Each entry maps an experiment to its chosen bucket name, and a bucket is written
                // only when the store has an experiment manager.
                for (final Map.Entry<ConfigEntry, String> entry : adapter.selections.entrySet()) {
                    ConfigStore split = ConfigStore.of(getApplicationContext());
                    if (split.experimentManager != null) {
                        split.setBucket(entry.getKey().name, entry.getValue());
                    }
                }
            }
        });
        Button cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        setProgressBarIndeterminateVisibility(true);
        progressDialog = ProgressDialog.show(this, "Loading", "Loading possible experiments and buckets...");
        // Loader id 0 with no arguments, which the LoaderManager hands back to onCreateLoader to
        // build the ExperimentLoader.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    static final class ExperimentLoader extends AsyncTaskLoader<Collection<ConfigEntry>> {
        private Context context;

        public ExperimentLoader(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected final void onStartLoading() {
            super.onStartLoading();
            // An AsyncTaskLoader does not run loadInBackground by itself when loading starts, so
            // forceLoad is what triggers the fetch.
            forceLoad();
        }

        @Override
        public final Collection<ConfigEntry> loadInBackground() {
            ConfigStore store = ConfigStore.of(context);
            if (store.experimentManager != null) {
                store.experimentManager.fetchExperiments(store.config);
            }
            // Returns null rather than an empty collection when there is no experiment manager;
            // otherwise it returns the registry's entries after the fetch.
            return store.experimentManager != null ? store.registry.getEntries().values() : null;
        }
    }

    @Override
    public final Loader<Collection<ConfigEntry>> onCreateLoader(int id, Bundle args) {
        return new ExperimentLoader(this);
    }

    @Override
    public final void onLoadFinished(Loader<Collection<ConfigEntry>> loader, Collection<ConfigEntry> result) {
        Collection<ConfigEntry> experiments = result;
        setProgressBarIndeterminateVisibility(false);
        progressDialog.dismiss();
        // Each finished load creates a new adapter, and OK reads its selections from whichever
        // adapter is current.
        adapter = new ExperimentAdapter(experiments);
        experimentList.setAdapter(adapter);
    }

    @Override
    public final void onLoaderReset(Loader<Collection<ConfigEntry>> loader) {
    }
}
