/*
 * Holds one int value with a plain getter and setter, nothing checked.
 */
package com.branefen.core;

public class IntValueRes extends BaseItem {
	int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
