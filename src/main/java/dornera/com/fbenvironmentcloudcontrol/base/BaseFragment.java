/*
 * Gives fragments a fixed creation order and a presenter tied to their lifetime. onAttach keeps
 * the host as an Activity. onCreateView inflates through setLayoutView, attaches the presenter
 * from loadPresenter, then calls findViewById, setViewData and setClickEvent on the new view.
 * onDestroy detaches the presenter.
 */
package dornera.com.fbenvironmentcloudcontrol.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dornera.com.fbenvironmentcloudcontrol.mvp.IView;

/**
 * Base of the app's fragments: builds the view, attaches the presenter, then finds the views,
 * fills them and wires the clicks, in that order.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IView {
    protected P mPresenter;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the fragment must be hosted by an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setLayoutView(inflater, container, savedInstanceState);
        mPresenter = loadPresenter();
        // loadPresenter may return null for a fragment without a presenter, and each use checks
        // for that.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        findViewById(view);
        // Runs after findViewById so the subclass's view fields are set before data is put into
        // them.
        setViewData(view);
        setClickEvent(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Detached in onDestroy, not onDestroyView, so the presenter's getIView returns null
            // only from here on.
            mPresenter.detachView();
        }
    }

    public abstract View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract P loadPresenter();

    public abstract void findViewById(View view);

    public abstract void setClickEvent(View view);

    public abstract void setViewData(View view);
}
