/*
 * Bundles a title and text with the ATDescriptionActivity they belong to; the title and text stay
 * mutable.
 */
package com.telsarix.v3mobilesecurity.antitheft;

class DescriptionArgs {

	final ATDescriptionActivity activity;
	String title;
	String text;

	public DescriptionArgs(ATDescriptionActivity activity, String title, String text) {
		this.activity = activity;
		this.title = title;
		this.text = text;
	}

}
