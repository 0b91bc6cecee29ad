/*
 * Immutable column header for a table, pairing node and channel names with their numeric ids; all
 * four values are fixed by the constructor since there are no setters.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

public class ColTitleBean {

	private String nodeName;//节点名称
	
	private String titleName;//通道名称
	
	private int nodeId;//通道id
	
	private int nodeAnalogNum;//通道的数字



	/**
	 * 构造一个列标题
	 */
	public ColTitleBean(String nodeName,String titleName,int nodeId,int nodeAnalogNum) {
		super();
		this.nodeName = nodeName;
		this.titleName = titleName;
		this.nodeId = nodeId;
		this.nodeAnalogNum = nodeAnalogNum;
	}

	public String getNodeName() {
		return nodeName;
	}
	
	public String getTitleName() {
		return titleName;
	}



	public int getNodeId() {
		return nodeId;
	}

	public int getNodeAnalogNum() { return nodeAnalogNum; }

}
