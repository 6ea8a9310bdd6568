/*
 * Groups Region entries as XML elements, together with a default region name and an auth
 * identifier as attributes. The copy constructor rebuilds each region through the Region copy
 * constructor, and getRegion creates the list on first use.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "region" })
public class RegionList
{

    @XmlElement(name = "Region")
    private List<Region> region;
    @XmlAttribute(name = "DefaultRegionName")
    private String defaultRegionName;
    @XmlAttribute(name = "AuthIdentifier")
    private String authIdentifier;

    public RegionList()
    {
        super();
    }

    public RegionList(RegionList regionList)
    {
        if (regionList != null)
        {
            // A copy always gets its own non-null list, empty if the source list is null. A null
            // entry in the source becomes a Region with all fields null.
            this.region = new ArrayList<Region>();
            if (regionList.region != null)
            {
                for (Region temp : regionList.region)
                {
                    this.region.add(new Region(temp));
                }
            }
            this.defaultRegionName = regionList.defaultRegionName;
            this.authIdentifier = regionList.authIdentifier;
        }
    }

    public List<Region> getRegion()
    {
        if (region == null)
        {
            region = new ArrayList<Region>();
        }
        return this.region;
    }

    public String getDefaultRegionName()
    {
        return defaultRegionName;
    }

    public void setDefaultRegionName(String value)
    {
        this.defaultRegionName = value;
    }

    public String getAuthIdentifier()
    {
        return authIdentifier;
    }

    public void setAuthIdentifier(String value)
    {
        this.authIdentifier = value;
    }

    // Stores the given list itself, so later changes made through getRegion reach the caller's
    // list; null makes the next getRegion create a fresh list.
    public void setRegion(List<Region> region)
    {
        this.region = region;
    }
}
