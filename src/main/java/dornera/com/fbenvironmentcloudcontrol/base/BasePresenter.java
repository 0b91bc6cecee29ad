package dornera.com.fbenvironmentcloudcontrol.base;

import java.util.HashMap;

import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.mvp.IPresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IView;

/**
 * Base of the presenters: holds the attached view (null once detached) and builds the models
 * on each call through getModelMap.
 */
public abstract class BasePresenter<V extends IView> implements IPresenter<V> {
    private V mView;

    @Override
    public V getIView() {
        // Null after detachView; callbacks that arrive after the view has gone must check for it.
        return mView;
    }

    @Override
    public void attachView(V v) {
        // Only one view is held; attaching another replaces it.
        mView = v;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public abstract HashMap<String, IModel> getModelMap();

    public abstract HashMap<String, IModel> loadModelMap(IModel... models);
}
