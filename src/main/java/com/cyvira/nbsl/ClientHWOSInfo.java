package com.cyvira.nbsl;

/**
 * Hardware and operating system of a client, as the client query facet reports them.
 */
public class ClientHWOSInfo
{
    private final String os;
    private final String hardware;

    /**
     * Both fields are final with no setters, so the values given here, nulls included, never
     * change.
     */
    public ClientHWOSInfo(String os, String hardware)
    {
        this.os = os;
        this.hardware = hardware;
    }

    public String getOs()
    {
        return os;
    }

    public String getHardware()
    {
        return hardware;
    }
}
