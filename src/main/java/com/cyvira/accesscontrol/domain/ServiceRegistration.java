package com.cyvira.accesscontrol.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted record of an access controlled service that has been loaded, keyed by the service
 * name (unique). The version and the hash code of what the service registered decide whether it
 * has to be loaded again.
 */
@Entity()
@Table(name = "AZTL_ServiceRegistration", schema = "AUTH_MAIN")
public class ServiceRegistration
{

    /**
     * Primary persistent surrogate key used by ORM layer.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ServiceID")
    private Integer id;

    @Column(name = "Name")
    private String name;

    /**
     * Version and hash code both start at 0 on a new record.
     */
    @Column(name = "Version")
    private int version;

    /**
     * A plain int field that holds the hash code of what the service registered. It is unrelated
     * to Object.hashCode, which this class does not override.
     */
    @Column(name = "HashCode")
    private int hashCode;

    public Integer getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getHashCode()
    {
        return hashCode;
    }

    public void setHashCode(int hashCode)
    {
        this.hashCode = hashCode;
    }
}
