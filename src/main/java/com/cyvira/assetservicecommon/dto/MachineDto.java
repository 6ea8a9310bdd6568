/*
 * Holds a host's name, address and uuid behind the Machine interface, and can blank out the fields
 * the caller did not ask for. Equality, hashing and the text form use all three values.
 */
package com.cyvira.assetservicecommon.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.assetservice.api.dto.asset.Machine;

import java.util.List;
import java.util.Objects;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * A host (master server or discovery host) of an asset; the uuid names the host.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class MachineDto implements Machine
{
    private String hostName;

    private String ipAddress;

    /**
     * Only the uuid is marked non-empty, and only bean validation enforces that rule;
     * excludeNotSelectedFields can still set it to null.
     */
    @NotEmpty
    private String uuid;

    @Override
    public String getHostName()
    {
        return hostName;
    }

    @Override
    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    @Override
    public String getIpAddress()
    {
        return ipAddress;
    }

    @Override
    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    @Override
    public String getUuid()
    {
        return uuid;
    }

    @Override
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public void excludeNotSelectedFields(String prefix, List<String> fields)
    {
        // A null or empty selection means no filtering, so every value is kept.
        if (null == fields || fields.isEmpty())
        {
            return;
        }
        // Each check needs an exact, case-sensitive match of the prefix plus the field name: with
        // prefix "p" and fields ["p.uuid"], hostName and ipAddress become null while uuid stays.
        // The object is changed in place.
        if (!fields.contains(prefix + ".hostName"))
        {
            setHostName(null);
        }
        if (!fields.contains(prefix + ".ipAddress"))
        {
            setIpAddress(null);
        }
        if (!fields.contains(prefix + ".uuid"))
        {
            setUuid(null);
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
        MachineDto that = (MachineDto) o;
        return Objects.equals(hostName, that.hostName) && Objects.equals(ipAddress, that.ipAddress)
                && Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(hostName, ipAddress, uuid);
    }

    @Override
    public String toString()
    {
        return "MachineDto{hostName='" + hostName + "', ipAddress='" + ipAddress + "', uuid='" + uuid + "'}";
    }
}
