/*
 * Shows a debug screen where a spinner picks the API host that AppConfig uses. onCreate sets the
 * layout, injects the views, fills the spinner with a fixed list of host URLs and preselects the
 * entry equal to the current host. It then attaches a listener that saves a newly chosen host to
 * AppConfig and shows a debug-only toast. Tapping the return view closes the screen.
 */
package com.telrotro.korean.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ToastUtils;

public class DebugOptionActivity extends ActionBarBaseActivity implements View.OnClickListener {

    @InjectView(R.id.setting_return_view)
    FrameLayout mSettingReturnView;

    /**
     * The injector wires this to the return view; any other id falls to the default case and does
     * nothing.
     */
    @OnClick({R.id.setting_return_view})
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.setting_return_view:
                finish();
                break;
            default:
                break;
        }

    }

    @InjectView(R.id.host_select)
    Spinner mHostSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_option);
        // Must come after setContentView so the views exist to be injected; both fields are null
        // before this call.
        ButterKnife.inject(this);

        final String[] mItems = {"http://www.host-a.example/", "http://www.host-b.example/", "http://www.host-c.example/",
                "http://www.host-d.example/",
                "http://www.host-b.example:12780/", "http://www.host-b.example:12680/", "http://www.host-b.example:12688/"};
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.textview_layout, mItems);
        mHostSelect.setAdapter(arrayAdapter);
        // The adapter and selection are set before the listener below is attached.
        mHostSelect.setSelected(false);

        // Matching is by exact string, so a stored host written another way, e.g. without the
        // trailing slash, matches nothing and the spinner stays on its first item.
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i].equals(AppConfig.getApiHost())) {
                mHostSelect.setSelection(i);
            }
        }

        mHostSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each new listener starts with this flag set, so the first callback is skipped.
            private boolean mInitialSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection, which the user did not choose,
                // so it is ignored. Comparing avoids rewriting the same host and showing the toast.
                if (mInitialSelection) {
                    mInitialSelection = false;
                    return;
                }
                if (!arrayAdapter.getItem(position).equals(AppConfig.getApiHost())) {
                    AppConfig.setApiHost(arrayAdapter.getItem(position));
                    ToastUtils.showWhenDebug("Change Host To :\n" + arrayAdapter.getItem(position), Toast.LENGTH_SHORT);
                }
            }

            // If the selection is cleared, the saved host stays as it was.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
