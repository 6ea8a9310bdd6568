/*
 * Wraps a list of HTTP header entries for XML, writing one HttpHeader child element per entry; a
 * null or empty list leaves the element with no children.
 */
package com.cyvira.cloud.dto;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class HttpHeaderListDto {

    @XmlElement(name = "HttpHeader")
    private List<HttpHeaderDto> httpHeaders;

    public List<HttpHeaderDto> getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(List<HttpHeaderDto> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }
}
