/*
 * Holds a rule set as a version and revision string plus lists of base and category entries. The
 * constructor and both list setters copy the given lists, so later changes to the caller's list do
 * not reach this object. The getters, however, return the internal lists themselves, so changes
 * made through them do.
 */
package com.telsarix.v3mobilesecurity.personaladviser;

import com.telsarix.v3mobilesecurity.personaladviser.rulemodel.base;
import com.telsarix.v3mobilesecurity.personaladviser.rulemodel.category;

import java.util.ArrayList;

public class PrivacyTree {

	private ArrayList<base> base;
	private ArrayList<category> category;
	private String revision;
	private String version;
	
	public PrivacyTree(String version, String revision, ArrayList<base> base, ArrayList<category> category) {

		this.version = version;
		this.revision = revision;

		// new ArrayList throws NullPointerException on a null list, so both list arguments must be
		// non-null; the setters have the same rule.
		this.base = new ArrayList<base>( base );
		this.category = new ArrayList<category>( category );
	}
	
	public ArrayList<base> getBase() {
		return base;
	}

	public ArrayList<category> getCategory() {
		return category;
	}

	public String getRevision() {
		return revision;
	}

	public String getVersion() {
		return version;
	}

	public void setBase(ArrayList<base> base) {
		this.base = new ArrayList<base>( base );
	}
	
	public void setCategory(ArrayList<category> category) {
		this.category = new ArrayList<category>( category );
	}
	
	public void setRevision(String revision) {
		this.revision = revision;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
}
