/*
 * Maps a container element of repeated URLParam children, with a copy constructor that deep-copies
 * each UrlParam.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"urlParam"})
public class URLParams {
	// Each entry is serialized as a direct <URLParam> child, with no wrapper.
	@XmlElement(name = "URLParam")
	private List<UrlParam> urlParam;

	public URLParams() {
	    
	}

    // A null argument leaves the list null. Otherwise a new list is always allocated and each
    // entry is copied, so an absent source list becomes empty.
    public URLParams(URLParams other) {
        if (other != null) {
            this.urlParam = new ArrayList<>();
            if (other.getUrlParam() != null) {
                for(UrlParam temp : other.getUrlParam()) {
                    this.urlParam.add(new UrlParam(temp));
                }
            }
        }
    }

	// No lazy creation, so this returns null when no URLParam children were read.
	public List<UrlParam> getUrlParam() {
		return urlParam;
	}

	public void setUrlParam(List<UrlParam> urlParam) {
		this.urlParam = urlParam;
	}
}
