package com.cyvira.recoverypointservice.util;

import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.Server;

import com.cyvira.common.util.Utilities;
import com.cyvira.config.servers.dao.EmmHelperFactory;
import com.cyvira.config.servers.dao.EmmMachine;
import com.cyvira.config.servers.dao.EmmObjectFactory;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * class used to store the master server key.
 */

@Component
public class MasterServerKey
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(MasterServerKey.class);
    /**
     * Static, so every caller of getMasterServerKey sees the value set by the last
     * initMasterServerKey call on any instance; it is 0 until that call runs.
     */
    private static int machineKey;
    
    @Autowired
    private EmmObjectFactory emmObjectFactory;
    
    @Autowired
    private EmmHelperFactory emmHelperFactory;
    /**
     * Initializes the master server key from the local machine's EMM record.
     * Falls back to 0 when the master server cannot be queried.
     */
    public void initMasterServerKey()
    {
        final String who = ":initMasterServerKey() - ";
        try
        {
            
            Server serverRef = emmObjectFactory.getServer();
            EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
            Machine_RecordHolder machineRecord = emmMachine.fetchMachineInfo(
                    serverRef, 
                    emmObjectFactory, 
                    Utilities.getLocalServerFqdn(), 
                    3);
            LOGGER.debug(who + "MachineRecord has masterKey of " + machineRecord.value.MachineKey
                    + " and parentKey of " + machineRecord.value.ParentKey);
            
            // A ParentKey of 0 means the record has no parent, so the machine's own key is used;
            // otherwise the parent's key is taken as the master key.
            setMasterServerKey(machineRecord.value.ParentKey == 0 ? machineRecord.value.MachineKey : machineRecord.value.ParentKey);
            LOGGER.info(who + "Using Master Server Key: " + getMasterServerKey());
        }
        catch(NBException e)
        {
            LOGGER.debug(who + "Exception occurred while trying to query master server: " + e.getLocalizedMessage());
            LOGGER.debug(who + "Skip using masterServerKey for queries");
            // 0 is the fallback value, which the log line above treats as skipping the master
            // server key in queries.
            setMasterServerKey(0);
        }
    }
    
   /**
     * Sets the master server key.
     *
     * @param masterKey the new master server key
     */
    private static void setMasterServerKey(int masterKey)
    {
        machineKey = masterKey;
    }

    /**
     * Gets the master server key.
     *
     * @return the master server key
     */
    public static int getMasterServerKey()
    {
        return machineKey;
    }

}
