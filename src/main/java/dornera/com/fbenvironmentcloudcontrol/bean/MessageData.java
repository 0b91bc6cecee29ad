package dornera.com.fbenvironmentcloudcontrol.bean;

/**
 * @description：消息中心
 */

public class MessageData {
}
