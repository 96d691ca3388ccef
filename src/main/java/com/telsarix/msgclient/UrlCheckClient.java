package com.telsarix.msgclient;

import com.telsarix.msgclient.result.ResultHolder;
import com.telsarix.msgclient.urlcheck.UrlCheckResponse;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Smishing URL check client of the app: each call is one request of MsgAnalyzer to the check
 * server of the client id's region.
 */
public class UrlCheckClient
{
	// received time of a reported message, as MessageRequest sends it
	private static final String REPORT_TIME_FORMAT = "yyyyMMddHHmmss";

	private MsgAnalyzer analyzer = null;

	/**
	 * Instantiates a new url check client.
	 *
	 * @param clientId the client id (product code, e.g. "10001")
	 * @param deviceId the device id: 40 hex digits (a SHA-1), else the zero session id is sent
	 * @param serverToken the value the client token header is made from (the package name)
	 */
	public UrlCheckClient(String clientId, String deviceId, String serverToken)
	{
		analyzer = new MsgAnalyzer(clientId, deviceId, serverToken);
	}

	/**
	 * The client id a client made with this product code sends: the code, "-1" for none.
	 */
	public static String getClientId(String productCode)
	{
		return (null == productCode) ? String.valueOf(-1) : productCode;
	}

	public void setUserAgent(String agent)
	{
		analyzer.setUserAgent(agent);
	}

	public CheckResult checkUrl(String url)
	{
		return checkUrl(url, null, null);
	}

	/**
	 * Checks one link opened in the app (link check request). The first id of the result is the
	 * verdict: 1 smishing, 6 to be tested for a download, 100 nothing found.
	 *
	 * @param url the url
	 * @param packageName the package the link was opened from
	 * @param browserLabel the label of the browser
	 * @return the check result
	 */
	public CheckResult checkUrl(String url, String packageName, String browserLabel)
	{
		return analyzer.checkLink(url, packageName, browserLabel);
	}

	/**
	 * Checks the URLs in one batch request; result i belongs to URL i. More than 100 URLs give
	 * null.
	 */
	public List<CheckResult> checkUrls(ArrayList<String> urls)
	{
		List<ResultHolder> holders = new ArrayList<ResultHolder>(urls.size());

		for (int i = 0; i < urls.size(); ++i)
		{
			ResultHolder holder = new ResultHolder();
			holder.setLabel(String.valueOf(i));
			holder.setItems(Collections.singletonList(urls.get(i)));
			holders.add(holder);
		}

		return analyzer.checkBatch(holders);
	}

	/**
	 * Sends what the download test found (UrlChecker's result urls and statuses) and returns
	 * the server's verdict on it.
	 */
	public CheckResult parseResponse(UrlCheckResponse response) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		return analyzer.checkUrls(Collections.singletonList(response)).get(0);
	}

	/**
	 * Registers the device with the server.
	 *
	 * @return the HTTP status (200 = registered), -1 when no answer came
	 */
	public int registerDevice(String operator, String model, String osVersion, String adAgree, String requestId)
			throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException
	{
		return analyzer.reportMessage(operator, model, osVersion, adAgree, requestId);
	}

	/**
	 * Reports a smishing link as a message: the url as its text, the package it was found in as
	 * its sender.
	 *
	 * @return the status of the answer: 0 accepted, else an error code (see ErrorChecker)
	 */
	public int report(String url, long time, String packageName) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		String receivedTime = MsgUtils.formatDate(REPORT_TIME_FORMAT, time);

		return analyzer.checkMessage(url, receivedTime, packageName).getStatus();
	}

	/**
	 * The version of the server's message rules, sent with the last batch answer; -1 when none.
	 */
	public long getRegexVersion()
	{
		return analyzer.getServerTimestamp();
	}

	/**
	 * Whether the last batch answer said the server's message rules matched.
	 */
	public boolean isRegexMatch()
	{
		return analyzer.getFlagged();
	}
}
