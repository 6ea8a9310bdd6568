package com.cyvira.manage.alert.service;

import Veritas.EMM.INTERFACE_REFHolder;
import Veritas.EMM.INTERFACE_REQ;
import Veritas.EMM.SMTPConfiguration_1;
import Veritas.EMM.SMTPConfiguration_1Helper;
import Veritas.EMM.Server;

import com.cyvira.emminterface.EMMUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.exception.NBConnectionException;
import com.cyvira.manage.alert.exception.NBException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for fetching EMM Server instance object,
 * all other corba call refrences and tokens which are used by other corba calls
 */
@Component
public class AlertEmmObjectFactory
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertEmmObjectFactory.class);
    @Autowired
    private EMMUtil emmUtil;
    /**
     * This method returns EMM server instance.
     *
     * @return Server
     */
    public Server connectToEMM() throws NBException
    {
        try
        {
            Server serverRef = emmUtil.getEmmServerInstance();       //get a reference to the emm server
            return serverRef;
        }
        catch (com.cyvira.emminterface.exception.NBException e)
        {
            // The EMM interface's exception is wrapped in this module's NBException type, and the
            // cause is kept.
            throw new NBException(e);
        }
    }
    
    /**
     * This method returns SMTPConfiguration_1 reference object which can be used to make corba calls.
     * 
     * @param serverRef - EMM Server instance
     * @return SMTPConfiguration_1
     * @throws NBException
     */
    public SMTPConfiguration_1 getSMTPConfigurationRef(Server serverRef) throws NBException
    {
        // Asks for version 1 of the SMTPConfiguration interface under this signature. Any nonzero
        // return code is treated as failure.
        INTERFACE_REQ intReqCred = new INTERFACE_REQ("SMTPConfiguration", 1);
        INTERFACE_REFHolder intRefCred = new INTERFACE_REFHolder();
        int ret = serverRef.GetInterfaceRef("Config_Webapp_Sig", intReqCred, intRefCred);
        if (ret != 0)
        {
            throw new NBConnectionException("NBEMM-app credential interface ref failed");
        }
        org.omg.CORBA.Object intObjCred = intRefCred.value.ObjRef;
        // narrow gives null when the object reference is null, and that case is reported as a
        // failed narrow.
        SMTPConfiguration_1 credRef = SMTPConfiguration_1Helper.narrow(intObjCred);
        if (null == credRef)
        {
            LOGGER.error(":getSMTPConfigurationRef - Exception in narrow ");
            throw new NBException("NBEMM-app credential narrow failed");
        }
        return credRef;
    }
}
