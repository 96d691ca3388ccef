package com.telsarix.msgclient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class MessageRequest.
 */
class MessageRequest
{
	final MsgAnalyzer analyzer;

	public String senderNumber;
	public String receivedTime;
	public String messageBody;

	/**
	 * Instantiates a new message request.
	 *
	 * @param senderNumber the sender number
	 * @param receivedTime the received time
	 * @param messageBody the message body
	 */
	public MessageRequest(MsgAnalyzer _analyzer, String senderNumber, String receivedTime, String messageBody)
	{
		this.analyzer = _analyzer;
		this.senderNumber = senderNumber;
		this.receivedTime = receivedTime;
		this.messageBody = messageBody;
	}

	/**
	 * To json.
	 *
	 * @return the string
	 */
	public String toJson()
	{
		JSONObject messageJsonObject = new JSONObject();

		try
		{
			messageJsonObject.put("MON", senderNumber);
			messageJsonObject.put("MRT", receivedTime);
			messageJsonObject.put("OM", messageBody);
		}
		catch (JSONException e)
		{}

		return messageJsonObject.toString();
	}
}
