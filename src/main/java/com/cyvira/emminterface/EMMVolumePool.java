/*
 * Lists EMM media pools of a type given by the caller, through version 2 of the MediaPool
 * interface. getVolumePools gets a narrowed MediaPool_2 proxy from getMediaPoolRef, calls
 * ListMediaPools_2 and returns the filled holder. getMediaPoolRef fetches the Server from EMMUtil
 * again on every call and keeps no state of its own. Any nonzero EMM return code becomes an
 * NBConnectionException that carries the code.
 */
package com.cyvira.emminterface;

import Veritas.EMM.INTERFACE_REFHolder;
import Veritas.EMM.INTERFACE_REQ;
import Veritas.EMM.MediaPool_2;
import Veritas.EMM.MediaPool_2Helper;
import Veritas.EMM.MediaPool_Record_2_SeqHolder;
import Veritas.EMM.Server;

import com.cyvira.emminterface.exception.NBConnectionException;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EMMVolumePool {

    private EMMUtil emmUtil;
    private static final String EMM_SEC_CRED_INTERFACE = "MediaPool";
    private static final int EMM_INTERFACE_VERSION_NUMBER = 2;
    private static final String EMM_SIGNATURE = "EMMInterface-GetMediaPool";

    private static final ILogger LOGGER = LoggerFactory.getLogger(EMMVolumePool.class);

    @Autowired
    EMMVolumePool(EMMUtil emmUtil){
        this.emmUtil = emmUtil;
    }

    public MediaPool_Record_2_SeqHolder getVolumePools(Integer poolType) throws NBException {
        final MediaPool_2 volumePoolRef = getMediaPoolRef();
        final MediaPool_Record_2_SeqHolder mediaPoolSeqHolder = new MediaPool_Record_2_SeqHolder();
        long ret = volumePoolRef.ListMediaPools_2(EMM_SIGNATURE, poolType, mediaPoolSeqHolder);
        if (ret != 0) {
            String errMsg = "getVolumePools: volumePoolRef.ListMediaPools_2 failed";
            LOGGER.error(errMsg +" with code: "+ret);
            // If the return code is outside the int range, Math.toIntExact throws
            // ArithmeticException instead.
            throw new NBConnectionException(Math.toIntExact(ret), errMsg);
        }
        return mediaPoolSeqHolder;
    }

    private synchronized MediaPool_2 getMediaPoolRef() throws NBException {
        // Fetched on every call, so a reference that EMMUtil has replaced after a failed probe is
        // used here without any cached copy.
        final Server serverRef =  emmUtil.getEmmServerInstance();
        final INTERFACE_REQ intReqServer = new INTERFACE_REQ(EMM_SEC_CRED_INTERFACE, EMM_INTERFACE_VERSION_NUMBER);
        final INTERFACE_REFHolder intRefHolder = new INTERFACE_REFHolder();
        final int ret = serverRef.GetInterfaceRef(EMM_SIGNATURE, intReqServer, intRefHolder);
        if (ret != 0) {
            String errMsg = "getMediaPoolRef: serverRef.GetInterfaceRef failed";
            LOGGER.error(errMsg+" with code: "+ret);
            throw new NBConnectionException(Math.toIntExact(ret), errMsg);
        }
        final org.omg.CORBA.Object intObjServer = intRefHolder.value.ObjRef;
        // narrow yields null for a null ObjRef; that case becomes a plain NBException without a
        // code, unlike the GetInterfaceRef failure above.
        final MediaPool_2 poolRef = MediaPool_2Helper.narrow(intObjServer);
        if (poolRef == null) {
            throw new NBException("EMM volume pool narrow failed");
        }
        return poolRef;
    }

}
