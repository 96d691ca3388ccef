/*
 * Holds one named rule category and its list of operation trees. The constructor and setOperation
 * store a copy of the given list, while getOperation returns the stored list itself, so changes
 * made through the getter affect the category.
 */
package com.telsarix.v3mobilesecurity.personaladviser.rulemodel;

import java.util.ArrayList;

public class category {
	String name;
	ArrayList<operation> operation;
	
	public category(String mName, ArrayList<operation> mOperation){
		this.name = mName;
		this.operation = new ArrayList<operation> ( mOperation );
	}

	public String getName() {
		return name;
	}
	
	public ArrayList<operation> getOperation() {
		return operation;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOperation(ArrayList<operation> operation) {
		this.operation = new ArrayList<operation> (operation);
	}
}
