/*
 * Plain link with a rel and an href, both null until their setters are called.
 */
package com.cyvira.common.web.exception;

public class TranslationLink
{
    private String rel;
    private String href;

    public void setRel(String r)
    {
        rel = r;
    }
    
    public void setHref(String hr)
    {
        href = hr;
    }
    
    public String getRel()
    {
        return rel;
    }
    
    public String getHref()
    {
        return href;
    }
}
