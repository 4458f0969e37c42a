/*
 * Lets the user tick several apps in a multiple-choice list and returns their package names to the
 * caller. A ListAppPresenterImpl is created and started in onCreate, and it drives this view
 * through startLoading and loadFinish. Confirm gathers the checked rows as AppInfoLite objects
 * into an ArrayList extra under VCommends.EXTRA_APP_INFO_LIST and finishes with RESULT_OK.
 */
package ralbelor.appMagic.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ralbelor.appMagic.R;
import ralbelor.appMagic.VCommends;
import ralbelor.appMagic.home.models.AppInfo;
import ralbelor.appMagic.home.models.AppInfoLite;

import java.util.ArrayList;
import java.util.List;

//选择要多开的应用
public class ListAppActivity extends AppCompatActivity implements ListAppContract.ListAppView {
    private ListAppContract.ListAppPresenter mPresenter;
    private ListView mListView;
    private View mProgress;
    private final List<AppInfo> mApps = new ArrayList<>();

    public static void gotoListApp(Activity activity) {
        // Started for a result with REQUEST_SELECT_APP, so the caller's onActivityResult can tell
        // this reply apart from others.
        activity.startActivityForResult(new Intent(activity, ListAppActivity.class), VCommends.REQUEST_SELECT_APP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_app);
        mProgress = findViewById(R.id.list_app_progress);
        mListView = (ListView) findViewById(R.id.list_app_lv);
        // The adapter is bound to the mApps object itself, so loadFinish must refill that list in
        // place rather than assign a new one.
        mListView.setAdapter(new ArrayAdapter<AppInfo>(this, android.R.layout.simple_list_item_multiple_choice, mApps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                AppInfo info = getItem(position);
                view.setText(info.name);
                // setCompoundDrawables draws nothing without bounds. 96 is in pixels, so the
                // icon's apparent size depends on screen density.
                info.icon.setBounds(0, 0, 96, 96);
                view.setCompoundDrawables(info.icon, null, null, null);
                return view;
            }
        });
        findViewById(R.id.list_app_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<AppInfoLite> selected = new ArrayList<>();
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                // Every row index is checked, because SparseBooleanArray returns false for rows
                // that were never touched.
                for (int i = 0; i < mApps.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(new AppInfoLite(mApps.get(i).packageName));
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(VCommends.EXTRA_APP_INFO_LIST, selected));
                finish();
            }
        });
        // The created presenter is not stored here; mPresenter is set only through setPresenter.
        new ListAppPresenterImpl(this, this, null).start();
    }

    @Override
    public void setPresenter(ListAppContract.ListAppPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startLoading() {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadFinish(List<AppInfo> appInfoList) {
        mProgress.setVisibility(View.GONE);
        // Clearing and refilling keeps the same list object the adapter holds, and
        // notifyDataSetChanged then redraws the rows.
        mApps.clear();
        mApps.addAll(appInfoList);
        ((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();
    }
}
