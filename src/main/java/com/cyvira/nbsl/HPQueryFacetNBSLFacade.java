/*
 * Reads the target master server names and the FIM parameter configurations from the NBSL HP query
 * facet. Nothing is cached: getHpQueryFacet fetches the host session, HP manager and facet anew on
 * every call, so a reset only has to go through NBSLUtil. Each public method retries once after
 * OBJECT_NOT_EXIST by passing retry=false. Other CORBA system errors become NBSLException code 25
 * after a session reset, and NBSLOpException is wrapped unchanged.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.SL.HPMgmt.FimNode;
import Symantec.NetBackup.SL.HPMgmt.HPManager;
import Symantec.NetBackup.SL.HPMgmt.HPQueryFacet;
import Symantec.NetBackup.SL.HPMgmt.HPQueryFacetHelper;
import Symantec.NetBackup.SL.NBSLOpException;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;

import java.util.Arrays;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class provides a Facade abstraction over the HPQueryFacet
 */
@Component
public class HPQueryFacetNBSLFacade
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(HPQueryFacetNBSLFacade.class);

    /**
     * The only dependency; the session it provides is the sole shared state.
     */
    private NBSLUtil nbslUtil;

    @Autowired
    public HPQueryFacetNBSLFacade(NBSLUtil nbslUtil)
    {
        this.nbslUtil = nbslUtil;
    }

    /**
     * Returns all the Trusted MasterServer Names
     *
     * @return List of all the trusted-master name configured for Master.
     */
    public String[] getAllTrustedMasterServers()
    {
        return getAllTrustedMasterServers(true);
    }

    /**
     * The retry flag is true only on the first call.
     */
    private String[] getAllTrustedMasterServers(boolean retry)
    {
        String[] trustedMasters;
        try
        {
            LOGGER.debug("calling nbsl getAllTrustedMasterServers");
            HPQueryFacet hpQueryFacet = getHpQueryFacet();
            // The names come from getAllTargetMasterServers on the facet.
            trustedMasters = hpQueryFacet.getAllTargetMasterServers();
        }
        catch (NBSLOpException e)
        {
            LOGGER.error("NBSL getAllTrustedMasterServers failed with error:" +
                    e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        }
        catch (SystemException e)
        {
            // One catch covers every system error. The instanceof test below gives
            // OBJECT_NOT_EXIST a single retry, while other errors, or a second OBJECT_NOT_EXIST,
            // fall through to code 25. The session reset runs in all cases.
            LOGGER.error("Unable to connect to NBSL hence resetting: " + e.getLocalizedMessage());
            nbslUtil.pingHostSessionResetIfRequired();
            if (e instanceof OBJECT_NOT_EXIST && retry)
            {
                LOGGER.error("Object does not exist. Retrying once more");
                // Retried at most once; a second failure is thrown below.
                return getAllTrustedMasterServers(false);
            }
            LOGGER.error("throwing NBSLException");
            throw new NBSLException(25, "getHostSession failed", e);
        }

        // Arrays.toString prints "null" for a null array, so this line does not throw on a null
        // result.
        LOGGER.debug("getAllTargetMasterServers returned:" + Arrays.toString(trustedMasters));

        return trustedMasters;
    }

    /**
     * Returns all the FIM Methods
     *
     * @return List of all the FiMParamConfig configured
     */
    public FimNode[] getAllFimParamConfigInfos()
    {
        return getAllFimParamConfigInfos(true);
    }

    private FimNode[] getAllFimParamConfigInfos(boolean retry)
    {
        FimNode[] fimNodes;
        try
        {
            LOGGER.debug("calling nbsl getAllFimParamConfigInfos");
            HPQueryFacet hpQueryFacet = getHpQueryFacet();
            fimNodes = hpQueryFacet.getAllFimParamConfigInfos();
        }
        catch (NBSLOpException e)
        {
            LOGGER.error("NBSL getSnapShotMethodsFromAttributes failed with error: " +
                    e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        }
        catch (OBJECT_NOT_EXIST e)
        {
            LOGGER.error("Object does not exist. Retrying once more", e);
            // Resets before checking retry, so the second failure also leaves a reset session.
            nbslUtil.pingHostSessionResetIfRequired();
            if (!retry)
            {
                LOGGER.error("throwing NBSLException");
                throw new NBSLException(25, "getHostSession failed", e);
            }
            // Retries once after the session reset.
            return getAllFimParamConfigInfos(false);
        }
        catch (SystemException e)
        {
            // Only system errors other than OBJECT_NOT_EXIST reach here, since the subclass is
            // caught first; they are not retried.
            LOGGER.error("Unable to connect to NBSL hence resetting: " + e.getClass().getName() + ": ", e);
            nbslUtil.pingHostSessionResetIfRequired();
            LOGGER.error("throwing NBSLException");
            throw new NBSLException(25, "getHostSession failed", e);
        }
        return fimNodes;
    }

    private HPQueryFacet getHpQueryFacet() throws NBSLOpException
    {
        // getHostSession may throw NBSLOpException, which the public methods wrap;
        // OBJECT_NOT_EXIST from any step here takes the retry path.
        HPManager hpMgr = nbslUtil.getHostSession().getHPManager();
        HPQueryFacet qfHP = HPQueryFacetHelper.narrow(hpMgr.aqueryFacet());
        return HPQueryFacetHelper.narrow(qfHP);
    }
}
