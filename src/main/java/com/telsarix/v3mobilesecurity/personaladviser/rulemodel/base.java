package com.telsarix.v3mobilesecurity.personaladviser.rulemodel;

/**
 * An entry of the rule file's "base" list, with the "id" and "name" tags (RuleConst.TAG_ID,
 * TAG_NAME). gson fills the fields when RuleParser reads the PrivacyTree; nothing else reads them.
 */
public class base {
	String id;
	String name;
}
