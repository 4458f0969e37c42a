/*
 * Presenter that, on start, puts the view into its loading state and loads apps through
 * AppRepository, then hands the resulting list to the view's loadFinish.
 */
package ralbelor.appMagic.home;

import android.app.Activity;

import ralbelor.appMagic.home.repo.AppDataSource;
import ralbelor.appMagic.home.repo.AppRepository;

import java.io.File;

class ListAppPresenterImpl implements ListAppContract.ListAppPresenter {
    private AppDataSource mRepository;
    private Activity mActivity;
    private ListAppContract.ListAppView mView;
    private File from;

    /**
     * Registers itself with the view right away; start() registers again before loading.
     */
    ListAppPresenterImpl(Activity activity, ListAppContract.ListAppView view, File fromWhere) {
        mActivity = activity;
        mView = view;
        mRepository = new AppRepository(activity);
        mView.setPresenter(this);
        from = fromWhere;
    }

    @Override
    public void start() {
        mView.setPresenter(this);
        mView.startLoading();
        // A null fromWhere loads the installed apps; otherwise apps are read from that storage
        // File.
        if (from == null) {
            mRepository.getInstalledApps(mActivity)
                    .done(mView::loadFinish);
        } else {
            mRepository.getStorageApps(mActivity, from)
                    .done(mView::loadFinish);
        }
    }
}
