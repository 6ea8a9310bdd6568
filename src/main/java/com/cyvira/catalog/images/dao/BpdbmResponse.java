/*
 * Carries a daemon reply (numeric code, message string and JSON payload) plus a flag telling
 * whether the connection has ended. Both constructors are private, so instances come only from the
 * nested Builder.
 */
package com.cyvira.catalog.images.dao;

import com.cyvira.socket.ConnectionResponse;

public class BpdbmResponse extends ConnectionResponse
{
	private boolean hasConnectionEnded;

	private BpdbmResponse(int responseCode, String responseString, String responseJson)
	{
		super(responseCode, responseString, responseJson);
	}

	private BpdbmResponse(
			int responseCode, String responseString, String responseJson, boolean hasConnectionEnded)
	{
		// Delegates to the three-argument constructor so the superclass receives code, string and
		// JSON before the flag is set.
		this(responseCode, responseString, responseJson);
		this.hasConnectionEnded = hasConnectionEnded;
	}

	public boolean hasConnectionEnded()
	{
		return this.hasConnectionEnded;
	}

	public static class Builder
	{
		private String responseJson;
		/**
		 * Defaults to false, so a response built without calling end or notEnded reports a
		 * connection that has not ended.
		 */
		private boolean hasEnded;
		private int responseCode;
		private String responseString;

		public BpdbmResponse build()
		{
			return new BpdbmResponse(
					this.responseCode, this.responseString, this.responseJson, this.hasEnded);
		}

		public Builder setResponseCode(int responseCode)
		{
			this.responseCode = responseCode;
			return this;
		}

		public Builder setResponseString(String responseString)
		{
			this.responseString = responseString;
			return this;
		}

		public Builder end()
		{
			this.hasEnded = true;
			return this;
		}

		public Builder notEnded()
		{
			this.hasEnded = false;
			return this;
		}

		public Builder setResponseJson(String data)
		{
			this.responseJson = data;
			return this;
		}
	}
}
