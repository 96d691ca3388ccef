/*
 * Builds the JSON payload for MsgAnalyzer.sendFeedback from a message text, an engine version and
 * a numeric status, truncating each to a fixed length.
 */
package com.telsarix.msgclient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class FeedbackRequest.
 */
class FeedbackRequest
{
	final MsgAnalyzer analyzer;
	final int MAX_MESSAGE_LENGTH, MAX_VERSION_LENGTH, MAX_STATUS_LENGTH;

	public String messageText;
	public String engineVersion;
	public String fileStatus;

	/**
	 * Instantiates a new feedback request.
	 *
	 * @param msgText the msg text
	 * @param version the version
	 * @param status the status
	 */
	public FeedbackRequest(MsgAnalyzer _analizer, String msgText, String version, int status)
	{
		this.analyzer = _analizer;
		MAX_MESSAGE_LENGTH = 40;
		MAX_VERSION_LENGTH = 10;
		MAX_STATUS_LENGTH = 3;

		this.messageText = msgText;
		this.engineVersion = version;
		// The status becomes its decimal text, so 42 becomes "42". sendFeedback only passes 0 to
		// 999, so the 3-character cut below never shortens those values.
		this.fileStatus = String.valueOf(status);

		if (messageText.length() > MAX_MESSAGE_LENGTH)
		{
			messageText = messageText.substring(0, MAX_MESSAGE_LENGTH);
		}

		if (engineVersion.length() > MAX_VERSION_LENGTH)
		{
			engineVersion = engineVersion.substring(0, MAX_VERSION_LENGTH);
		}

		if (fileStatus.length() > MAX_STATUS_LENGTH)
		{
			fileStatus = fileStatus.substring(0, MAX_STATUS_LENGTH);
		}
	}

	/**
	 * To json.
	 *
	 * @return the string
	 */
	public String toJson()
	{
		JSONObject feedbackJsonObject = new JSONObject();

		try
		{
			feedbackJsonObject.put("MH", messageText);
			feedbackJsonObject.put("FV", engineVersion);
			feedbackJsonObject.put("FS", fileStatus);
		}
		catch (JSONException e)
		{}

		// As in ClientInfoRequest.toJson, every backslash is stripped from the output.
		return feedbackJsonObject.toString().replace("\\", "");
	}
}
