/*
 * Turns a JSON operation object into an operation tree. deserialize hands the root object to
 * parseOperation, and createOpObj copies name, base and the optional item array into a new node.
 * parseSubOperation repeats this for each element of a nested "operation" array, recursing as deep
 * as the JSON nests.
 */
package com.telsarix.v3mobilesecurity.personaladviser.rulemodel;

import com.telsarix.v3mobilesecurity.personaladviser.RuleConst;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class operationDeserializer implements JsonDeserializer<operation> {
	private operation parseOperation(JsonObject ruleObj) {
		JsonElement operationObj = ruleObj.get("operation");
		operation rOpertation = createOpObj(ruleObj);
		if (operationObj != null) {
			JsonArray operation = operationObj.getAsJsonArray();
			rOpertation.setOperation(parseSubOperation(operation));
		}
		return rOpertation;
	}


	private operation createOpObj(JsonObject ruleObj){
		operation rOpertation = new operation();
		if (ruleObj.get(RuleConst.TAG_NAME).getAsString() == null){
			throw new JsonSyntaxException("name tag error");
		}
		rOpertation.setName(ruleObj.get(RuleConst.TAG_NAME).getAsString());
		if (ruleObj.get(RuleConst.TAG_BASE).getAsString() ==  null){
			throw new JsonSyntaxException("base tag error");
		}
		rOpertation.setBase(ruleObj.get(RuleConst.TAG_BASE).getAsString());
		// Items are optional, and each array element is read with getAsString. For example,
		// "item":["a","b"] gives the list [a, b], and an absent key leaves item null.
		JsonElement items = ruleObj.get(RuleConst.TAG_ITEM);
		if (items != null){
			JsonArray itemList = items.getAsJsonArray();
			ArrayList<String> strItem = new ArrayList<String>();
			for (JsonElement item : itemList)
				strItem.add(item.getAsString());
			rOpertation.setItem(strItem);
		}
		return rOpertation;
	}
	
	private ArrayList<operation> parseSubOperation(JsonArray operation) {
		ArrayList<operation> list = new ArrayList<operation>();
		// Every element must be a JSON object, because getAsJsonObject throws
		// IllegalStateException for anything else. Example:
		// [{"name":"n","base":"b","operation":[{"name":"m","base":"c"}]}] yields one node n whose
		// child list holds node m.
		for (JsonElement op : operation) {
			JsonObject ruleObj = op.getAsJsonObject();
			JsonElement operationObj = ruleObj.get("operation");
			operation rOpertation = createOpObj(ruleObj);
			if (operationObj != null) {
				JsonArray operation2 = operationObj.getAsJsonArray();
				// The list setter stores a copy, so the node does not share the list returned by
				// the recursion.
				rOpertation.setOperation(parseSubOperation(operation2));
			}
			list.add(rOpertation);
		}
		return list;
	}

	@Override
	public operation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonSyntaxException {
		JsonObject root = json.getAsJsonObject();
		return parseOperation(root);
	}
}
