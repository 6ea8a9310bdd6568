/*
 * Queries EMM for the server groups of the local master server, which is identified by this host's
 * FQDN. getServerGroups first refreshes the serverRef field from EMMUtil, then gets version 1 of
 * the ServerGroup interface from that Server, narrows it, and calls QueryServerGroupsInMaster with
 * a filter record. The field is the only state kept between calls, and getServerGroupsRef needs it
 * to be set first.
 */
package com.cyvira.emminterface;

import Veritas.EMM.INTERFACE_REFHolder;
import Veritas.EMM.INTERFACE_REQ;
import Veritas.EMM.Server;
import Veritas.EMM.ServerGroupExt_Record;
import Veritas.EMM.ServerGroup_1;
import Veritas.EMM.ServerGroup_1Helper;
import Veritas.EMM.ServerGroup_Record_SeqHolder;

import com.cyvira.common.util.Utilities;
import com.cyvira.emminterface.exception.NBConnectionException;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.nio.CharBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads the server groups of the local master. The EMM server reference is fetched through EMMUtil
 * on every request, so a stale one is replaced there.
 */
@Component
public class EMMServerGroup {

    /**
     * Written only by getServerInstance and read only by getServerGroupsRef; it stays null until
     * the first getServerGroups call.
     */
    private Server serverRef;

    // The following is the interface name and version of the EMM interface to be used
    private EMMUtil emmUtil;
    private static final String EMM_SEC_CRED_INTERFACE = "ServerGroup";
    private static final int EMM_INTERFACE_VERSION_NUMBER = 1;
    private static final String EMM_SIGNATURE = "EMMInterface-GetServerGroup";

    private static final ILogger LOGGER = LoggerFactory.getLogger(EMMServerGroup.class);

    @Autowired
    EMMServerGroup(EMMUtil emmUtil){
        this.emmUtil = emmUtil;
    }

    public ServerGroup_Record_SeqHolder getServerGroups() throws NBException {
        // Establish connection and obtain emm server instance
        getServerInstance();
        ServerGroup_1 serverGroupRef = getServerGroupsRef();
        ServerGroupExt_Record record = new ServerGroupExt_Record();
        // The name and description buffers have fixed sizes and stay filled with NUL chars; only
        // the master name gets a value.
        record.ServerGroupName = new char[129];
        record.SGDescription = new char[33];
        record.b_MasterServerName = true;
        CharBuffer masterServerNameBuf = CharBuffer.allocate(257);
        // array() returns the whole 257-char backing array, so a 20-char FQDN becomes 20 name
        // chars followed by 237 NUL chars; an FQDN longer than 257 chars makes append throw
        // BufferOverflowException.
        masterServerNameBuf.append(Utilities.getLocalServerFqdn());
        record.MasterServerName = masterServerNameBuf.array();
        final ServerGroup_Record_SeqHolder recordSeqHolder = new ServerGroup_Record_SeqHolder();

        long ret = serverGroupRef.QueryServerGroupsInMaster(EMM_SIGNATURE, Utilities.getLocalServerFqdn(), 3,
                record, recordSeqHolder);
        if (ret != 0) {
            String errMsg = "getServerGroups: serverGroupRef.QueryServerGroupsInMaster failed";
            LOGGER.error(errMsg + " with code: " + ret);
            // If the code does not fit in an int, Math.toIntExact throws ArithmeticException
            // instead of this exception.
            throw new NBConnectionException(Math.toIntExact(ret), errMsg);
        }
        return recordSeqHolder;
    }

    private synchronized ServerGroup_1 getServerGroupsRef() throws NBException {
        final INTERFACE_REQ intReqServer = new INTERFACE_REQ(EMM_SEC_CRED_INTERFACE, EMM_INTERFACE_VERSION_NUMBER);
        final INTERFACE_REFHolder intRefServer = new INTERFACE_REFHolder();
        final int ret = serverRef.GetInterfaceRef(EMM_SIGNATURE, intReqServer, intRefServer);
        if (ret != 0) {
            String errMsg = "getServerGroupsRef: serverRef.GetInterfaceRef failed";
            LOGGER.error(errMsg + " with code: " + ret);
            throw new NBConnectionException(ret, errMsg);
        }
        final org.omg.CORBA.Object intObjServer = intRefServer.value.ObjRef;
        // This local shadows the serverRef field and holds the narrowed ServerGroup_1 proxy;
        // narrow returns null for a null ObjRef, and that case becomes an NBException.
        final ServerGroup_1 serverRef = ServerGroup_1Helper.narrow(intObjServer);
        if (serverRef == null) {
            throw new NBException("EMM server group narrow failed");
        }
        return serverRef;
    }

    private synchronized void getServerInstance() throws NBException {
        serverRef =  emmUtil.getEmmServerInstance();
    }
}
