package com.telsarix.v3mobilesecurity.personaladviser.rulemodel;

import com.telsarix.v3mobilesecurity.personaladviser.RuleConst;
import com.google.a.ac;
import com.google.a.ad;
import com.google.a.ae;
import com.google.a.t;
import com.google.a.w;
import com.google.a.z;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class operationSerializer implements ae<operation>{
	/**
	 * Children are written when the child list is non-null. Items are written only when it is
	 * null, as one nested array, and an empty child list yields an empty array.
	 */
	private t createObject(operation op){
		t array = new t();
		z obj = new z();
		obj.a(RuleConst.TAG_NAME, op.name);
		obj.a(RuleConst.TAG_BASE, op.base);
		if (op.getOperation() != null){
			for(operation child:op.getOperation()){
				array.a(createObject(child));
			}
		}
		else if (op.getItem() != null){
			array.a(createItemArray(op.getItem()));
		}
		return array;
	}
	
	private t createItemArray(ArrayList<String> items){
		t array = new t();
		for(String item:items){
			array.a(new ac(item));
		}
		return array;
	}
	
	@Override
	public w serialize(operation operation, Type typeOfSrc,
			ad context) {		
		return createObject(operation);
	}
}
