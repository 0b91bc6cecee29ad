package dornera.com.fbenvironmentcloudcontrol.mvp;

/**
 * 每一个model都需要实现{@link IModel}
 */

public interface IModel {
}
