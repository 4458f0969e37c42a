/*
 * Pairs the app-list view, which shows a loading state and then receives the loaded AppInfo list,
 * with its presenter.
 */
package ralbelor.appMagic.home;

import ralbelor.appMagic.abs.BasePresenter;
import ralbelor.appMagic.abs.BaseView;
import ralbelor.appMagic.home.models.AppInfo;

import java.util.List;

class ListAppContract {

    interface ListAppView extends BaseView<ListAppPresenter> {
        void startLoading();

        void loadFinish(List<AppInfo> appInfoList);
    }

    interface ListAppPresenter extends BasePresenter {

    }

}
