/*
 * Wraps a repeated HttpHeader element under an HttpHeaderList root, and can copy itself header by
 * header.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "", propOrder =
{
    "httpHeaders"
})
@XmlRootElement (name = "HttpHeaderList")
public class HttpHeaderList {

	public HttpHeaderList() {}

	// A non-null source yields a new list, empty if the source's list is null, with every header
	// rebuilt through its copy constructor. A null source leaves the list null until
	// getHttpHeaders creates it.
	public HttpHeaderList(HttpHeaderList httpHeaderList) {
		if (httpHeaderList != null) {
			this.httpHeaders = new ArrayList<HttpHeader>();
			if (httpHeaderList.httpHeaders != null) {
				for (HttpHeader temp : httpHeaderList.httpHeaders)
					this.httpHeaders.add(new HttpHeader(temp));
			}
		}
	}

	@XmlElement (name = "HttpHeader")
	private List<HttpHeader> httpHeaders;

	// Returns the live list, creating it on first use, so callers add headers through the result.
	public List<HttpHeader> getHttpHeaders() {
		if (httpHeaders == null) {
			httpHeaders = new ArrayList<HttpHeader>();
		}
		return this.httpHeaders;
	}

	public void setHttpHeaders(List<HttpHeader> httpHeaders) {
		this.httpHeaders = httpHeaders;
	}

}
