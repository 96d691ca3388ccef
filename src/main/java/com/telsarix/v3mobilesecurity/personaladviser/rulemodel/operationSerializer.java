package com.telsarix.v3mobilesecurity.personaladviser.rulemodel;

import com.telsarix.v3mobilesecurity.personaladviser.RuleConst;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class operationSerializer implements JsonSerializer<operation>{
	/**
	 * Children are written when the child list is non-null. Items are written only when it is
	 * null, as one nested array, and an empty child list yields an empty array.
	 */
	private JsonArray createObject(operation op){
		JsonArray array = new JsonArray();
		JsonObject obj = new JsonObject();
		obj.addProperty(RuleConst.TAG_NAME, op.name);
		obj.addProperty(RuleConst.TAG_BASE, op.base);
		if (op.getOperation() != null){
			for(operation child:op.getOperation()){
				array.add(createObject(child));
			}
		}
		else if (op.getItem() != null){
			array.add(createItemArray(op.getItem()));
		}
		return array;
	}
	
	private JsonArray createItemArray(ArrayList<String> items){
		JsonArray array = new JsonArray();
		for(String item:items){
			array.add(new JsonPrimitive(item));
		}
		return array;
	}
	
	@Override
	public JsonElement serialize(operation operation, Type typeOfSrc,
			JsonSerializationContext context) {		
		return createObject(operation);
	}
}
