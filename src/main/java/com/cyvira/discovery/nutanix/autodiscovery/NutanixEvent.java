/*
 * Represents one discovery request for a server: its name, VM type, an optional periodic trigger,
 * a queue of hosts to try and an id drawn from a class-wide generator. The copy constructor gives
 * the copy its own host queue and a trigger produced by Event.copyOf, so changes to the copy's
 * queue leave the original alone. Equality and hashing use only the server name.
 */
package com.cyvira.discovery.nutanix.autodiscovery;

import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.utilities.SimpleIncreasingId;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.springframework.scheduling.support.PeriodicTrigger;

public class NutanixEvent implements Event<NutanixEvent>
{
    /**
     * Not final because the copy constructor swaps in its own LinkedList after delegating; it may
     * be null, and a null queue stays null in copies.
     */
    private Queue<String> hostsToTry;
    private final String serverName;
    private PeriodicTrigger trigger;
    private final VmServerType vmType;
    private final String eventId;
    private static final SimpleIncreasingId ID_GEN = new SimpleIncreasingId(NutanixEvent.class);
    
    public NutanixEvent(String serverName, VmServerType vmType, PeriodicTrigger trigger, 
            Queue<String> hostsToTry)
    {
        this.serverName = serverName;
        this.trigger = trigger;
        this.vmType = vmType;
        // Every constructor, the copy one included, draws a new id from ID_GEN, so a copy's id
        // differs from its source's.
        this.eventId = ID_GEN.getNewId();
        this.hostsToTry = hostsToTry;
    }
    
    public NutanixEvent(String server, VmServerType vmType, Queue<String> hostsToTry)
    {
        this(server, vmType, (PeriodicTrigger)null, hostsToTry);
    }
    
    public NutanixEvent(NutanixEvent toCopy)
    {
        // Delegating first shares the source's queue and leaves the trigger null; each is replaced
        // below only when the source's value is non-null.
        this(toCopy.serverName, toCopy.vmType, (PeriodicTrigger)null, toCopy.hostsToTry);
        if(Objects.nonNull(toCopy.getTrigger()))
        {
            this.trigger = Event.copyOf(toCopy.trigger);
        }
        
        if (Objects.nonNull(toCopy.hostsToTry))
        {
            this.hostsToTry = new LinkedList<>(toCopy.hostsToTry);
        }
    }

    @Override
    public PeriodicTrigger getTrigger()
    {
        return this.trigger;
    }

    public Class<NutanixEvent> getType()
    {
        return NutanixEvent.class;
    }
    
    /**
     * Returns name of the ahv server
     * @return name
     */
    public String getServerName()
    {
        return this.serverName;
    }
    
    /* Returns the list of hosts to try for discovery
     * 
     * @return hosts
     */
    public Queue<String> getHostsToTry()
    {
        // Returns the stored queue itself rather than a copy, so removing hosts through it changes
        // this event.
        return this.hostsToTry;
    }
    
    /**
     * 
     * @return AHV server type 
     */
    public VmServerType getVmType() 
    {
        return this.vmType;
    }
    
    /**
     * 
     * @return id for the event
     */
    public String getEventId() 
    {
        return this.eventId;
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
        
        NutanixEvent event = (NutanixEvent) o;
        // Only serverName is compared, so events for one server with different VM types, triggers
        // or ids are equal, consistent with hashCode.
        return new EqualsBuilder().append(serverName, event.serverName).isEquals();
    }

    @Override
    public int hashCode() 
    {
        return new HashCodeBuilder(17, 37).append(serverName).toHashCode();
    }
    
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("NutanixEvent{ eventId='").append(eventId).append('\'');
        builder.append(", serverName='").append(serverName).append('\'');
        builder.append(", vmType=").append(vmType);
        builder.append('}');
        return builder.toString();
    }

}
