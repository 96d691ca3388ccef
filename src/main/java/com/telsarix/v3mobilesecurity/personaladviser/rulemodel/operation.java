/*
 * A node of a rule tree, holding a name, a base, optional child operations and optional item
 * strings. It also holds a bits value that stays -1 until setBits is called. operationDeserializer
 * builds nodes with the no-argument constructor and setters, so both lists stay null when the JSON
 * omits them.
 */
package com.telsarix.v3mobilesecurity.personaladviser.rulemodel;

import java.util.ArrayList;

public class operation {
	String name;
	String base;
	int bits = -1;
	
	ArrayList<operation> operation;
	ArrayList<String> item;
	
	public operation(){
		
	}
	public operation(String mName, String mBase, ArrayList<operation> mOperation, ArrayList<String> mItem){
		this.name = mName;
		this.base = mBase;
		this.operation = new ArrayList<operation> ( mOperation );
		this.item = new ArrayList<String> ( mItem );
	}

	public String getBase() {
		return base;
	}
	
	public int getBits(){
		return bits;
	}
	
	public ArrayList<String> getItem() {
		return item;
	}
	
	public String getName() {
		return name;
	}
	
	public ArrayList<operation> getOperation() {
		return operation;
	}
	
	public void setBase(String base) {
		this.base = base;
	}
	
	public void setBits(int bits){
		this.bits = bits;
	}
	
	public void setItem(ArrayList<String> item) {
		this.item = new ArrayList<String>(item);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOperation (ArrayList<operation> operation) {
			this.operation = new ArrayList<operation>(operation);
	}
	
	/**
	 * Appends one child and creates the list on first use. Unlike the list setter, it does not
	 * copy anything.
	 */
	public void setOperation (operation Operation) {
		if (this.operation == null){
			this.operation = new ArrayList<operation>();
		}
		this.operation.add(Operation);
	}
}
