package com.telsarix.v3mobilesecurity.personaladviser.rulemodel;

import com.telsarix.v3mobilesecurity.personaladviser.RuleConst;
import com.google.a.ag;
import com.google.a.t;
import com.google.a.u;
import com.google.a.v;
import com.google.a.w;
import com.google.a.z;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Builds an operation tree recursively from nested "operation" arrays. Name and base are required
 * on every node, and item is optional.
 */
public class operationDeserializer implements v<operation> {
	private operation parseOperation(z ruleObj) {
		w operationObj = ruleObj.c("operation");
		operation rOpertation = createOpObj(ruleObj);
		if (operationObj != null) {
			t operation = operationObj.u();
			rOpertation.setOperation(parseSubOperation(operation));
		}
		return rOpertation;
	}


	private operation createOpObj(z ruleObj){
		operation rOpertation = new operation();
		// A null name or base ends the whole deserialization with an exception, and no partial
		// node is returned.
		if (ruleObj.c(RuleConst.TAG_NAME).d() == null){
			throw new ag("name tag error");
		}
		rOpertation.setName(ruleObj.c(RuleConst.TAG_NAME).d());
		if (ruleObj.c(RuleConst.TAG_BASE).d() ==  null){
			throw new ag("base tag error");
		}
		rOpertation.setBase(ruleObj.c(RuleConst.TAG_BASE).d());
		w items = ruleObj.c(RuleConst.TAG_ITEM);
		if (items != null){
			t itemList = items.u();
			ArrayList<String> strItem = new ArrayList<String>();
			for (w item : itemList)
				strItem.add(item.d());
			rOpertation.setItem(strItem);
		}
		return rOpertation;
	}
	
	/**
	 * Recursion depth follows the nesting depth of the rule file.
	 */
	private ArrayList<operation> parseSubOperation(t operation) {
		ArrayList<operation> list = new ArrayList<operation>();
		for (w op : operation) {
			z ruleObj = op.t();
			w operationObj = ruleObj.c("operation");
			operation rOpertation = createOpObj(ruleObj);
			if (operationObj != null) {
				t operation2 = operationObj.u();
				rOpertation.setOperation(parseSubOperation(operation2));
			}
			list.add(rOpertation);
		}
		return list;
	}

	@Override
	public operation deserialize(w json, Type typeOfT, u context)
			throws ag {
		z root = json.t();
		return parseOperation(root);
	}
}
