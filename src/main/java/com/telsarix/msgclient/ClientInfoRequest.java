/*
 * Packs operator, device model, app version and request id into a JSON object for
 * MsgAnalyzer.reportMessage, cutting each value to a fixed maximum length when the object is
 * built.
 */
package com.telsarix.msgclient;

import org.json.JSONException;
import org.json.JSONObject;

class ClientInfoRequest
{
	final MsgAnalyzer analyzer;
	final int MAX_OPERATOR_LENGTH, MAX_MODEL_LENGTH, MAX_APP_VERSION_LENGTH, MAX_REQUEST_ID_LENGTH;

	public String operator;
	public String modelName;
	public String appVersion;
	public String requestId;

	public ClientInfoRequest(MsgAnalyzer _analizer, String op, String model, String appVer, String reId)
	{
		analyzer = _analizer;
		MAX_OPERATOR_LENGTH = 10;
		MAX_MODEL_LENGTH = 64;
		MAX_APP_VERSION_LENGTH = 20;
		MAX_REQUEST_ID_LENGTH = 1024;

		operator = op;
		modelName = model;
		appVersion = appVer;
		requestId = reId;

		// The limits are 10, 64, 20 and 1024 characters, and longer values keep their leading
		// characters. A null argument throws NullPointerException here. The fields are public, so
		// later assignments bypass these limits.
		if (operator.length() > MAX_OPERATOR_LENGTH)
		{
			operator = operator.substring(0, MAX_OPERATOR_LENGTH);
		}

		if (modelName.length() > MAX_MODEL_LENGTH)
		{
			modelName = modelName.substring(0, MAX_MODEL_LENGTH);
		}

		if (appVersion.length() > MAX_APP_VERSION_LENGTH)
		{
			appVersion = appVersion.substring(0, MAX_APP_VERSION_LENGTH);
		}

		if (requestId.length() > MAX_REQUEST_ID_LENGTH)
		{
			requestId = requestId.substring(0, MAX_REQUEST_ID_LENGTH);
		}
	}

	public String toJson()
	{
		JSONObject clientInfoJsonObject = new JSONObject();

		try
		{
			clientInfoJsonObject.put("OP", operator);
			clientInfoJsonObject.put("MN", modelName);
			clientInfoJsonObject.put("AV", appVersion);
			clientInfoJsonObject.put("RID", requestId);
		}
		catch (JSONException e)
		{}

		// Removes every backslash from the serialized text, including any escape sequences that
		// JSONObject wrote.
		return clientInfoJsonObject.toString().replace("\\", "");
	}
}
