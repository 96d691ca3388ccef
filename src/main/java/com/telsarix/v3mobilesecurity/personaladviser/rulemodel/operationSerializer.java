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
	 * Writes name and base, then the children under "operation" when the child list is non-null.
	 * Items are written under "item" only when it is null, and an empty child list yields an
	 * empty array.
	 */
	private JsonObject createObject(operation op){
		JsonArray array = new JsonArray();
		JsonObject obj = new JsonObject();
		obj.addProperty(RuleConst.TAG_NAME, op.name);
		obj.addProperty(RuleConst.TAG_BASE, op.base);
		if (op.getOperation() != null){
			for(operation child:op.getOperation()){
				array.add(createObject(child));
			}
			obj.add(RuleConst.TAG_OPERATION, array);
		}
		else if (op.getItem() != null){
			obj.add(RuleConst.TAG_ITEM, createItemArray(op.getItem()));
		}
		return obj;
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
