package com.cyvira.config.slpwindow.dto;

/*
Resource type names for the SLP windows.
 */
public class SlpWindowResourceType
{
    private SlpWindowResourceType()
    {
    }

    public static final String SLP_WINDOW_TYPE = "slpWindow";
    public static final String SPECIFIC_SLP_WINDOW_TYPE = "specific_SlpWindow";
}
