/*
 * Serializable holder for one table cell: a text value, a flag telling whether the cell has a
 * value, and a numeric value, set through the constructor or setters.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

import java.io.Serializable;

public class CellChildBean implements Serializable{
	private String stringValue;
	/**
	 * 是否有值
	 */
	private boolean hasValue;


	private double doubleValue = 0;

	/**
	 * 构造一个单元格数据
	 * @param stringValue 字符串值
	 * @param hasValue 是否有值
	 * @param numValue 数值
	 */
	public CellChildBean(String stringValue, boolean hasValue, double numValue) {
		super();
		this.stringValue = stringValue;
		this.hasValue = hasValue;
		this.doubleValue = numValue;
	}

	/**
	 * Leaves stringValue null, hasValue false and doubleValue 0.
	 */
	public CellChildBean(){

	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public boolean isHasValue() {
		return hasValue;
	}

	public void setHasValue(boolean hasValue) {
		this.hasValue = hasValue;
	}

	public double getDoubleValue() {
		return doubleValue;
	}

	public void setDoubleValue(double doubleValue) {
		this.doubleValue = doubleValue;
	}
}
