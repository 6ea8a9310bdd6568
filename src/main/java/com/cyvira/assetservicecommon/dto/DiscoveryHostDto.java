/*
 * Carries one discovered host (a MachineDto), who created the record, and when the host was first
 * and last discovered; Jackson skips unknown JSON properties when reading it. The host is
 * validated in cascade and must be present. excludeNotSelectedFields trims the object to a
 * caller's list of dotted field paths. It nulls each field whose path is missing and lets the host
 * trim itself when only some of its sub-paths are listed. equals, hashCode and toString cover all
 * four fields.
 */
package com.cyvira.assetservicecommon.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.assetservice.api.dto.asset.DiscoveryHost;
import com.cyvira.assetservice.api.dto.asset.enums.CreatedBy;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonIgnoreProperties(ignoreUnknown=true)
public class DiscoveryHostDto implements DiscoveryHost
{
    /**
     * Defaults to DISCOVERY, so a record built without a creator still reports one; field
     * filtering can still set it to null.
     */
    private CreatedBy createdBy = CreatedBy.DISCOVERY;

    @Valid
    @NotNull
    private MachineDto host;

    private Date firstDiscoveredTime;

    private Date lastDiscoveredTime;

    public CreatedBy getCreatedBy()
    {
        return createdBy;
    }

    @Override
    public MachineDto getHost()
    {
        return host;
    }

    public Date getFirstDiscoveredTime()
    {
        return firstDiscoveredTime;
    }

    public Date getLastDiscoveredTime()
    {
        return lastDiscoveredTime;
    }

    public void setCreatedBy(CreatedBy createdBy)
    {
        this.createdBy = createdBy;
    }

    public void setHost(MachineDto host)
    {
        this.host = host;
    }

    public void setFirstDiscoveredTime(Date firstDiscoveredTime)
    {
        this.firstDiscoveredTime = firstDiscoveredTime;
    }

    public void setLastDiscoveredTime(Date lastDiscoveredTime)
    {
        this.lastDiscoveredTime = lastDiscoveredTime;
    }

    @Override
    public void excludeNotSelectedFields(String prefix, List<String> fields)
    {
        // A null or empty selection means no filtering, so every field is kept as it is.
        if (null == fields || fields.isEmpty())
        {
            return;
        }
        // One builder is reused for each path and cleared before each use; with prefix "a" the
        // first check looks for exactly "a.createdBy".
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".createdBy").toString()))
        {
            setCreatedBy(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".firstDiscoveredTime").toString()))
        {
            setFirstDiscoveredTime(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".lastDiscoveredTime").toString()))
        {
            setLastDiscoveredTime(null);
        }
        sb.setLength(0);
        String hostsMatchfield = sb.append(prefix).append(".host").toString();
        // Three cases for the host. If no selection starts with the host path, the host is
        // dropped. If the exact path is listed, the host is kept whole. Otherwise the host filters
        // itself: with prefix "a" and fields ["a.host.name"], the call is
        // host.excludeNotSelectedFields("a.host", fields).
        if (fields.stream().noneMatch(selection -> selection.startsWith(hostsMatchfield)))
        {
            setHost(null);
        }
        else if (!fields.contains(hostsMatchfield))
        {
            if (host != null)
            {
                host.excludeNotSelectedFields(hostsMatchfield, fields);
            }
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        DiscoveryHostDto that = (DiscoveryHostDto) o;
        // createdBy is an enum, so identity comparison is enough; the other fields use
        // Objects.equals, so two nulls count as equal.
        return createdBy == that.createdBy && Objects.equals(host, that.host) &&
                Objects.equals(firstDiscoveredTime, that.firstDiscoveredTime) &&
                Objects.equals(lastDiscoveredTime, that.lastDiscoveredTime);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(createdBy, host, firstDiscoveredTime, lastDiscoveredTime);
    }

    @Override
    public String toString()
    {
        return "DiscoveryHostDto{" +
                "createdBy=" + createdBy +
                ", host=" + host +
                ", firstDiscoveredTime=" + firstDiscoveredTime +
                ", lastDiscoveredTime=" + lastDiscoveredTime +
                '}';
    }
}
