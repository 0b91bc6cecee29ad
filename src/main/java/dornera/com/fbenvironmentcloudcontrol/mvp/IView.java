package dornera.com.fbenvironmentcloudcontrol.mvp;

/**
 * 所有事件的处理都需要实现{@link IView}
 */

public interface IView {
}
