package com.yahoo.android.yconfig.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.g.a.a_2.a_3;
import androidx.g.b.a_2;
import androidx.g.b.b_2;

import com.yahoo.android.yconfig.ResourceIds;
import com.yahoo.android.yconfig.YConfigProvider;
import com.yahoo.android.yconfig.internal.ConfigStore;
import com.yahoo.android.yconfig.internal.ExperimentKey;

import java.util.Collection;
import java.util.Map;

/**
 * Screen that lists the experiments and writes the buckets the user picks. The list is loaded
 * through a loader, and the result arrives in a(loader, result).
 */
public class OptInActivity extends FragmentActivity implements a_3 {
    private ProgressDialog progressDialog;
    private ListView experimentList;
    private ExperimentAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(ResourceIds.Layouts.optin);

        experimentList = (ListView) findViewById(ResourceIds.Ids.experiment_list);

        Button okButton = (Button) findViewById(ResourceIds.Ids.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Each selected bucket is written to the experiment manager. Entries are skipped
                // when the manager is null.
                for (final Map.Entry<ExperimentKey, String> entry : adapter.selections.entrySet()) {
                    ConfigStore split = (ConfigStore) YConfigProvider.getInstance(getApplicationContext());
                    if (split.experimentManager != null) {
                        split.experimentManager.setBucket(entry.getKey().name, entry.getValue());
                    }
                }
            }
        });
        Button cancelButton = (Button) findViewById(ResourceIds.Ids.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        setProgressBarIndeterminateVisibility(true);
        // The progress dialog stays up until the loader result arrives, where it is dismissed.
        progressDialog = ProgressDialog.show(this, "Loading", "Loading possible experiments and buckets...");
        // Loader id 0 with no arguments. This activity receives the callbacks.
        getSupportLoaderManager().a(0, null, this);
    }

    static final class ExperimentLoader extends a_2 {
        private Context context;

        public ExperimentLoader(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public final void f() {
            super.f();
            h();
        }

        @Override
        public final Object d() {
            ConfigStore store = (ConfigStore) YConfigProvider.getInstance(context);
            // The current config is loaded into the manager before the registry is read, so the
            // list reflects that config.
            if (store.experimentManager != null) {
                store.experimentManager.load(store.config);
            }
            return (store.experimentManager != null ? store.experimentManager.registry.getExperiments() : null).values();
        }
    }

    @Override
    public final b_2<Collection<ExperimentKey>> a() {
        return new ExperimentLoader(this);
    }

    @Override
    public final void a(b_2 loader, Object result) {
        Collection experiments = (Collection) result;
        setProgressBarIndeterminateVisibility(false);
        progressDialog.dismiss();
        // The adapter is built from the loaded collection. The OK button reads its selections.
        adapter = new ExperimentAdapter(experiments);
        experimentList.setAdapter(adapter);
    }
}
