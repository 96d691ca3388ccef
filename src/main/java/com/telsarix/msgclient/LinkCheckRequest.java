/*
 * Builds the JSON payload for MsgAnalyzer.checkLink from a link, a source code and an alert level.
 * The link is truncated to 1024 characters and the other two values to 256.
 */
package com.telsarix.msgclient;

import org.json.JSONException;
import org.json.JSONObject;

class LinkCheckRequest
{
	final MsgAnalyzer analyzer;

	public String linkUrl;
	public String sourceCode;
	public String alertLevel;

	public LinkCheckRequest(MsgAnalyzer _analyzer, String _linkUrl, String _sourceCode, String _alertLevel)
	{
		analyzer = _analyzer;
		linkUrl = _linkUrl;
		sourceCode = _sourceCode;
		alertLevel = _alertLevel;

		int maxUrlSize = 1024;
		if (linkUrl.length() > maxUrlSize)
		{
			linkUrl = linkUrl.substring(0, maxUrlSize);
		}

		int maxSize = 256;
		if (sourceCode.length() > maxSize)
		{
			sourceCode = sourceCode.substring(0, maxSize);
		}
		if (alertLevel.length() > maxSize)
		{
			alertLevel = alertLevel.substring(0, maxSize);
		}
	}

	public String toJson()
	{
		JSONObject linkInfoJsonObject = new JSONObject();

		try
		{
			linkInfoJsonObject.put("LU", linkUrl);
			linkInfoJsonObject.put("SC", sourceCode);
			linkInfoJsonObject.put("AL", alertLevel);
		}
		catch (JSONException e)
		{}

		// Only escaped forward slashes are undone, so the URL reads with plain slashes while any
		// other escapes stay.
		return linkInfoJsonObject.toString().replace("\\/", "/");
	}
}
