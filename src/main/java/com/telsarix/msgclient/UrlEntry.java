/*
 * One URL of a batch request, paired with its message label and cut to 1024 characters;
 * MsgAnalyzer.toMessageJson serializes it.
 */
package com.telsarix.msgclient;

class UrlEntry
{
	final MsgAnalyzer analyzer;

	public UrlEntry(MsgAnalyzer _analyzer, String label, String value)
	{
		this.analyzer = _analyzer;

		this.hash = label;
		this.url = value;

		int maxLength = 1024;
		if (this.url.length() > maxLength)
		{
			this.url = this.url.substring(0, maxLength);
		}
	}

	public String hash;
	public String url;
}
