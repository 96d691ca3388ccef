/*
 * Wraps one HttpURLConnection for GET downloads: open configures it with a fixed User-agent and
 * Cookie header and 20-second timeouts, connect sends the request and hands back the body stream,
 * and disconnect releases the connection. Calls must come in that order, because connect and
 * disconnect work on the connection that open stored.
 */
package com.telsarix.mobilecommon.Util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

    static final String METHOD_GET = "GET";
    
    static final String HEADER_USER_AGENT = "User-agent";
    static final String HEADER_COOKIE = "Cookie";

    static final String userAgentValue	= "TelsaRixDownloadManager";
    static final String tokenValue = "DQAAA...BLAHBLAHBLAHYOURTOKENHERE";
    static final String cookieValue = "ANDROID=" + tokenValue;
    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    static final int timeoutMillis = 20000;
    static final int maxRetries = 3;

    private HttpURLConnection connection;
	private URL url;
	private InputStream inputStream = null;

	/**
	 * Returns 0 once the connection is configured, or -1 if the URL is malformed or opening
	 * throws; no request is sent yet.
	 */
	public int open(String urlString)
	{
		int ret = -1;

		try
		{
            url = null;
			url = new URL(urlString);
            connection = null;
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(METHOD_GET);
            connection.setRequestProperty(HEADER_USER_AGENT, userAgentValue);
            connection.setRequestProperty(HEADER_COOKIE, cookieValue);
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);

			ret = 0;
		} 
		catch (Exception e)
		{
			ret = -1;
		}
		return ret;
	}

	public InputStream connect()
	{
		int resCode = 0;
		InputStream result = null;

		if (null != inputStream)
			inputStream = null;

		try
		{
			connection.connect();
			resCode = connection.getResponseCode();

			// Only 2xx codes, 200 through 299, yield the stream; redirects and errors give null,
			// as does any exception.
			if (resCode >= HttpURLConnection.HTTP_OK && resCode < HttpURLConnection.HTTP_MULT_CHOICE)
			{
				inputStream = connection.getInputStream();
				result = inputStream;
			}
		} 
		catch (Exception e)
		{
			result = null;
		}
		return result;
	}

	public void disconnect()
	{
		connection.disconnect();
	}
}
