/*
 * Stores URL access styles as integer codes held in text and converts them to style names through
 * UrlAccessMode on every read. Setters therefore take codes, while getters return names. The two
 * properties serialize in the listed order, and null or empty values are omitted.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@JsonPropertyOrder({"supportedUrlAccessStyles", "defaultUrlAccessStyle"})
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class UrlAccessStyleDto extends CyviRaResource{

    private List<String> supportedUrlAccessStyles;
    private String defaultUrlAccessStyle;

    // Each entry is parsed as an int, so ["0","1"] reads as [PATH_STYLE, VIRTUAL_STYLE]. A
    // non-numeric or null entry throws NumberFormatException. A null list returns an immutable
    // empty list, while any other list returns a fresh list.
    public List<String> getSupportedUrlAccessStyles(){
        List<String> modeList = new ArrayList<>();
        if(supportedUrlAccessStyles != null) {
            for(String mode : supportedUrlAccessStyles){
                modeList.add(UrlAccessMode.getUrlMode(Integer.parseInt(mode)));
            }
        } else{
           return Collections.emptyList();
        }
        return modeList;
    }

    public void setSupportedUrlAccessStyles(List<String> supportedUrlAccessStyles){
        this.supportedUrlAccessStyles = supportedUrlAccessStyles;
    }

    // A null code stays null. "1" reads as VIRTUAL_STYLE, any other number reads as PATH_STYLE,
    // and non-numeric text throws NumberFormatException.
    public String getDefaultUrlAccessStyle(){
        String style= this.defaultUrlAccessStyle;
        if(null != defaultUrlAccessStyle){
           style=UrlAccessMode.getUrlMode(Integer.parseInt(style));
        }
        return style;
    }

    public void setDefaultUrlAccessStyle(String defaultUrlAccessStyle){
        this.defaultUrlAccessStyle = defaultUrlAccessStyle;
    }
}
