package dornera.com.fbenvironmentcloudcontrol.base;

/**
 * Base of the app's screens: the same hooks, order and helpers as {@link VideoBaseActivity}.
 */
public abstract class BaseActivity<P extends BasePresenter> extends VideoBaseActivity<P> {
}
