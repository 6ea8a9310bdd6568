/*
 * Asks the NetBackup service layer, over CORBA, whether a set of storage units share a media
 * server, using a query facet narrowed from a cached StorageUnitManager. The manager is fetched
 * from NBSLUtil's host session on first use. It is cleared by resetAll, which also pings the
 * session, after a stale-reference error. Stale references (OBJECT_NOT_EXIST) get one reset and
 * retry, both when the facet is obtained and when the query runs. Other CORBA system errors reset
 * the session and fail with NBSLException code 25.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitManager;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitQueryFacet;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitQueryFacetHelper;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;

import java.util.Objects;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StorageUnitNBSLFacade {
    private NBSLUtil nbslUtil;
    /**
     * Cached manager shared by the synchronized getters; it is null until first use and after each
     * resetAll.
     */
    private StorageUnitManager manager;
    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageUnitNBSLFacade.class);

    @Autowired
    public StorageUnitNBSLFacade(NBSLUtil nbslUtil) {
        this.nbslUtil = nbslUtil;
    }

    /**
     * calls the NBSL to check whether the given storage units are on the same media server
     *
     * @param imageDuplicationStorageUnits storage unit names
     * @return - returns an integer based on duplication validation
     */
    public int checkForDuplicationValidation(String[] imageDuplicationStorageUnits) {
        return checkForDuplicationValidation(imageDuplicationStorageUnits, true);
    }

    /**
     * The facet is obtained before the try, so its own failures, including an exhausted facet
     * retry, propagate directly and are not caught below. The catches cover only the remote
     * isSTUsOnSameMediaServer call. The result is 0 when no facet is available, otherwise whatever
     * integer the service returns.
     */
    private int checkForDuplicationValidation(String[] imageDuplicationStorageUnits, boolean retry) {

        StorageUnitQueryFacet storageUnitQueryFacet = null;
        int isSTUsOnSameMediaServer = 0;

        storageUnitQueryFacet = getQueryFacet();

        try {
            if (Objects.nonNull(storageUnitQueryFacet)) {
                isSTUsOnSameMediaServer = storageUnitQueryFacet.isSTUsOnSameMediaServer(imageDuplicationStorageUnits);
            }
            return isSTUsOnSameMediaServer;
        } catch (NBSLOpException e) {
            LOGGER.error("Throwing NBSLException " + e);
            System.out.println("Throwing NBSLException ::" + e.errRecSeq[0].errorCode + e.errRecSeq[0].localizedMsg + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
            LOGGER.error("Object does not exist. Retrying once more", ex);
            this.resetAll();
            // Retries once after the reset.
            if (!retry) {
                throw new NBSLException(25, "getHostSession failed", ex);
            }
            return checkForDuplicationValidation(imageDuplicationStorageUnits, false);
        } catch (org.omg.CORBA.SystemException ex) {
            LOGGER.error("Unable to connect to NBSL hence resetting: " + ex.getClass().getName() + ": ", ex);
            this.resetAll();
            LOGGER.error("throwing NBSLException " + ex);
            throw new NBSLException(25, "getHostSession failed", ex);
        }
    }

    /**
     * Get the query facet of the NBSL storage unit manager.
     *
     * @return - Object of StorageUnitQueryFacet type.
     */
    private synchronized StorageUnitQueryFacet getQueryFacet() {
        return getQueryFacet(true);
    }

    /**
     * Java's intrinsic locks are reentrant, so the recursive call below reacquires this monitor
     * without blocking. Passing retry false makes a second stale reference end in code 25.
     */
    private synchronized StorageUnitQueryFacet getQueryFacet(boolean retry) {
        StorageUnitQueryFacet storageUnitQueryFacet = null;
        try {
            getStorageUnitManager();
            storageUnitQueryFacet = StorageUnitQueryFacetHelper.narrow(manager.aqueryFacet());
            return storageUnitQueryFacet;
        } catch (NBSLOpException e) {
            LOGGER.error(e, e);
            throw new NBSLException(25, "getQueryFacet failed", e);
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST e) {
            // A stale reference resets the session and cached manager, then retries once
            // while the monitor stays held.
            LOGGER.error("Connection to nbsl failed, retrying now", e);
            this.resetAll();
            if (!retry) {
                throw new NBSLException(25, "getQueryFacet failed", e);
            }
            return getQueryFacet(false);
        }
    }

    /**
     * Get HostSession and creates Storage Unit Manager object.
     */
    private synchronized void getStorageUnitManager() {
        // Only the first call, or the first call after resetAll, contacts the host session; later
        // calls reuse the cached manager.
        try {
            if (Objects.isNull(manager)) {
                manager = nbslUtil.getHostSession().getStorageUnitManager();
            }
        } catch (NBSLOpException e) {
            LOGGER.error(e, e);
            throw new NBSLException(25, "getHostSession failed", e);
        }
    }

    /**
     * reset Host session and the cached storage unit manager
     */
    private synchronized void resetAll() {
        nbslUtil.pingHostSessionResetIfRequired();
        manager = null;
    }
}
