package dornera.com.fbenvironmentcloudcontrol.mvp;

/**
 * 所有View的Presenter都继承此接口
 * 负责管理{@link IView}
 */

public interface IPresenter<V extends IView> {

    /**
     * 获取IView实现
     */
    IView getIView();

    /**
     * 绑定IView
     */
    void attachView(V v);

    /**
     * 解绑IView
     */
    void detachView();
}
