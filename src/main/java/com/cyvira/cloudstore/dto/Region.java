/*
 * Holds one region that is read from or written to XML as attributes: identifier, name, version
 * and three service host names. The version accessors implement CloudSupportVersioning. The copy
 * constructor gives a second object holding the same six values.
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Region implements CloudSupportVersioning
{

    /**
     * All six fields are protected and start null; no accessor supplies a default.
     */
    @XmlAttribute(name = "Identifier")
    protected String identifier;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ServiceHost")
    protected String serviceHost;
    @XmlAttribute(name = "GlacierServiceHost")
    protected String glacierServiceHost;
    @XmlAttribute(name = "STSServiceHost")
    protected String stsServiceHost;
    @XmlAttribute(name = "Version")
    protected String version;

    public Region()
    {

    }

    public Region(Region region)
    {
        // A null source leaves every field null, the same result as the no-argument constructor.
        if (region != null)
        {
            this.identifier = region.identifier;
            this.name = region.name;
            this.serviceHost = region.serviceHost;
            this.version = region.version;
            this.glacierServiceHost = region.glacierServiceHost;
            this.stsServiceHost = region.stsServiceHost;
        }
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(String value)
    {
        this.identifier = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getServiceHost()
    {
        return serviceHost;
    }

    public void setServiceHost(String serviceHost)
    {
        this.serviceHost = serviceHost;
    }

    public String getGlacierServiceHost()
    {
        return glacierServiceHost;
    }

    public void setGlacierServiceHost(String glacierServiceHost)
    {
        this.glacierServiceHost = glacierServiceHost;
    }

    /**
     * getVersion and setVersion implement CloudSupportVersioning by reading and writing the
     * Version attribute field directly.
     */
    @Override
    public String getVersion()
    {
        return version;
    }

    @Override
    public void setVersion(String version)
    {
        this.version = version;
    }

    /**
     * The STS host accessors put a lowercase "sts" right after get and set, so callers must use
     * getstsServiceHost and setstsServiceHost.
     */
    public String getstsServiceHost()
    {
        return stsServiceHost;
    }

    public void setstsServiceHost(String stsServiceHost)
    {
        this.stsServiceHost = stsServiceHost;
    }
}
