package ralbelor.appMagic.abs;

import android.app.Activity;
import android.content.Context;

/**
 * View contract that receives its presenter and exposes its Context and Activity.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

    Context getContext();

    Activity getActivity();
}
