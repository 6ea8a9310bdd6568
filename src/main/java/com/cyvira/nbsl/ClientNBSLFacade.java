/*
 * Wraps NBSL client-management calls for Spring callers: pinging a client, reading its hardware
 * and OS, and listing hardware/OS pairs through the policy facade, plus handing the
 * resilient-network lookup to NBSLUtil. A ClientManager is fetched lazily from the NBSLUtil host
 * session and cached, and a query facet is narrowed from it on each call. When a call fails with
 * OBJECT_NOT_EXIST, resetAll asks NBSLUtil to reset the session and drops the cached manager, and
 * the public method retries once with retry set to false. Other CORBA system errors reset and
 * throw NBSLException code 25, and a server-side NBSLOpException is wrapped unchanged.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.SL.ClientMgmt.ClientManager;
import Symantec.NetBackup.SL.ClientMgmt.ClientPingStatus;
import Symantec.NetBackup.SL.ClientMgmt.ClientQueryFacet;
import Symantec.NetBackup.SL.ClientMgmt.ClientQueryFacetHelper;
import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.PolicyMgmt.HWOSInfo;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyQueryFacet;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.SystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClientNBSLFacade
{
    private NBSLUtil nbslUtil;
    /**
     * Cached manager that is null until first use and again after resetAll; it is only read or
     * written inside synchronized methods.
     */
    private ClientManager clientManager;
    private PolicyNBSLFacade policyNBSLFacade;
    private static final ILogger LOGGER = LoggerFactory.getLogger(ClientNBSLFacade.class);

    /**
     * Leaves clientManager null, so the first query fetches it.
     */
    @Autowired
    public ClientNBSLFacade(NBSLUtil nbslUtil, PolicyNBSLFacade inputPolicyFacade)
    {
        this.nbslUtil = nbslUtil;
        this.policyNBSLFacade = inputPolicyFacade;
    }

    /**
     * Checks the Reachable Status of the NetBackup client.
     *
     * @param clientName string of client Name
     */
    public void checkClientReachableStatus(String clientName)
    {
        checkClientReachableStatus(clientName, true);
    }

    private void checkClientReachableStatus(String clientName, boolean retry)
    {

        // Every catch below throws or returns, so the switch only ever sees the status returned by
        // isClientPingable.
        ClientPingStatus clientPingStatus = ClientPingStatus.UNABLE_TO_PING;

        try
        {
            clientPingStatus = getClientQueryFacet().isClientPingable(clientName);
        }
        catch (NBSLOpException e)
        {
            LOGGER.error("Throwing NBSLException " + e);
            // NBSLOpException carries the server's own error and is wrapped without resetting the
            // session.
            throw new NBSLException(e);
        }
        catch (OBJECT_NOT_EXIST ex)
        {
            // The retry happens once; a second OBJECT_NOT_EXIST fails with NBSLException.
            resetAll();
            if (!retry)
            {
                LOGGER.error("throwing NBSLException" + ex);
                throw new NBSLException(25, "getHostSession failed", ex);
            }
            LOGGER.error("Object does not exist. Retrying once more");
            checkClientReachableStatus(clientName, false);
            return;
        }
        catch (SystemException ex)
        {
            // Catches the remaining CORBA system errors, which are not retried. OBJECT_NOT_EXIST
            // is a subclass, so its catch above must stay first.
            LOGGER.error("Unable to connect to NBSL hence resetting: " + ex.getClass().getName() + ": ", ex);
            resetAll();
            LOGGER.error("throwing NBSLException" + ex);
            throw new NBSLException(25, "getHostSession failed", ex);
        }
        catch (Exception ex)
        {
            // Any other exception becomes code 130 without a session reset.
            LOGGER.error("throwing NBSLException" + ex);
            throw new NBSLException(130, "Unknown exception!", ex);
        }

        // Status 0 means reachable and returns normally. Status 1 (DNS resolution) and status 2
        // (connection) both throw code 47 with a localizable message carrying the client name. Any
        // other value throws code 130.
        switch (clientPingStatus.value())
        {
            case 0:
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("SUCCESS:Client " + clientName + " is pingable.");
                }
                return;
            case 1:
                throw new NBSLException(47,
                        new LocalizableMessage("exception.error.UnableToResolveDNS",
                                new String[]{clientName}),
                        "Unable to resolve DNS on " + clientName);
            case 2:
                throw new NBSLException(47,
                        new LocalizableMessage("exception.error.UnableToConnectHost",
                                new String[]{clientName}),
                        "Unable to connect to NetBackup host " + clientName);
            default:
                LOGGER.error("Unexpected clientPingStatus value : " + clientPingStatus.value());
                throw new NBSLException(130, "Unknown exception!");
        }
    }

    /**
     * @param clientName string of client Name
     * @return HWOS details of client
     */
    public ClientHWOSInfo getClientHWOS(String clientName)
    {
        return getClientHWOS(clientName, true);
    }

    private ClientHWOSInfo getClientHWOS(String clientName, boolean retry)
    {
        try
        {
            // CORBA holders act as out parameters that getClientHWOS fills with the hardware and
            // OS strings.
            StringHolder hwHolder = new StringHolder();
            StringHolder osHolder = new StringHolder();
            getClientQueryFacet().getClientHWOS(clientName, hwHolder, osHolder);
            StringBuilder os = new StringBuilder();
            StringBuilder hardware = new StringBuilder();
            os.append(osHolder.value.toString());
            hardware.append(hwHolder.value.toString());

            String osStr = os.toString().toLowerCase();
            String hwStr = hardware.toString().toLowerCase();

            // Both strings are compared lower-cased, so "Unknown" anywhere in either one rejects
            // the client.
            if ((osStr.contains("unknown"))
                    || (hwStr.contains("unknown")))
            {
                throw new NBSLException(130,
                        "Unable to detect client's operating system." + clientName);
            }

            // Only Windows clients are normalized, and "64" is tested before "86". Hardware
            // "x86_64" gives Windows/Windows-x64, "x86" gives Windows/Windows-x86, and any other
            // hardware leaves both strings as the server sent them.
            if ((os.toString().toLowerCase()).contains("windows"))
            {
                if (hwStr.contains("64"))
                {
                    //if it's a 64 bit machine
                    os.delete(0, os.length());
                    os.append("Windows");
                    hardware.delete(0, hardware.length());
                    hardware.append("Windows-x64");
                }
                else
                {
                    if (hwStr.contains("86"))
                    {
                        os.delete(0, os.length());
                        os.append("Windows");
                        hardware.delete(0, hardware.length());
                        hardware.append("Windows-x86");
                    }
                }
            }

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Returning getClientHWOS, clientName: " + clientName + ", hardware: " + hardware
                        .toString()
                        + ", os: " + os
                        .toString());
            }

            return new ClientHWOSInfo(os.toString(), hardware.toString());
        }
        catch (NBSLOpException e)
        {
            LOGGER.error("Throwing NBSLException " + e);
            throw new NBSLException(e);
        }
        catch (OBJECT_NOT_EXIST ex)
        {
            // The reset runs before the retry check, so even the final failure leaves the cache
            // cleared.
            resetAll();
            if (!retry)
            {
                LOGGER.error("throwing NBSLException" + ex);
                throw new NBSLException(25, "getHostSession failed", ex);
            }
            LOGGER.error("Object does not exist. Retrying once more");
            // Single recursive retry after dropping the cached manager.
            return getClientHWOS(clientName, false);

        }
        catch (SystemException ex)
        {
            LOGGER.error("Unable to connect to NBSL hence resetting: " + ex.getClass().getName() + ": ", ex);
            resetAll();
            LOGGER.error("throwing NBSLException" + ex);
            throw new NBSLException(25, "getHostSession failed", ex);
        }
    }

    /**
     * Plain delegation; no reset or retry happens at this level.
     */
    public int fetchResilentNetworkStatus(String hostName)
    {
        return nbslUtil.fetchResilentNetworkStatus(hostName);
    }

    /**
     * Sets the clientManager field instead of returning it. An NBSLOpException while opening the
     * host session becomes code 25.
     */
    private synchronized void getClientManager()
    {
        try
        {
            if (Objects.isNull(clientManager))
            {
                clientManager = nbslUtil.getHostSession().getClientManager();
            }
        }
        catch (NBSLOpException e)
        {
            LOGGER.error(e, e);
            throw new NBSLException(25, "getHostSession failed", e);
        }
    }

    private synchronized ClientQueryFacet getClientQueryFacet()
    {
        return getClientQueryFacet(true);
    }

    /**
     * Narrows a fresh facet on every call rather than caching it. Its own single retry is
     * independent of the callers' retry flags, so one public call may reset the session more than
     * once.
     */
    private synchronized ClientQueryFacet getClientQueryFacet(boolean retry)
    {
        ClientQueryFacet queryFacet = null;
        try
        {
            getClientManager();
            queryFacet = ClientQueryFacetHelper.narrow(clientManager.aqueryFacet());
        }
        catch (NBSLOpException e)
        {
            LOGGER.error(e, e);
            throw new NBSLException(25, "getClientQueryFacet failed", e);
        }
        catch (OBJECT_NOT_EXIST e)
        {
            LOGGER.error("Connection to nbsl failed, retrying now", e);
            resetAll();
            if (!retry)
            {
                throw new NBSLException(25, "getClientQueryFacet failed", e);
            }
            // Retries once after reset, holding this monitor; synchronized methods are
            // reentrant, so this does not deadlock.
            return getClientQueryFacet(false);
        }

        // A null facet from narrow becomes code 25, so callers never receive null.
        if (Objects.isNull(queryFacet))
        {
            throw new NBSLException(25, "getClientQueryFacet failed");
        }

        return queryFacet;
    }

    /**
     * Synchronized with the getters, so the manager cannot be cleared while another thread is
     * fetching it or narrowing a facet from it. The next getClientManager call then fetches a new
     * manager.
     */
    private synchronized void resetAll()
    {
        nbslUtil.pingHostSessionResetIfRequired();
        clientManager = null;
    }

    public Collection<HWOSInfo> fetchHardwareOsList()
    {
        return fetchHardwareOsList(true);
    }

    /**
     * Reads the list through PolicyNBSLFacade's query facet, yet a failure still resets this
     * class's cached manager and the shared session before the single retry.
     */
    private Collection<HWOSInfo> fetchHardwareOsList(boolean retry)
    {
        Collection<HWOSInfo> hwosList = null;
        try
        {
            PolicyQueryFacet queryFacet = this.policyNBSLFacade.getQueryFacet();
            HWOSInfo[] hwosInfos = queryFacet.getHWOSList();

            // A null or empty array yields an empty list; otherwise Arrays.asList gives a
            // fixed-size list backed by the returned array.
            if (hwosInfos != null && hwosInfos.length != 0)
            {
                hwosList = Arrays.asList(hwosInfos);
            }
            else
            {
                hwosList = Collections.emptyList();
            }
        }
        catch (OBJECT_NOT_EXIST e)
        {
            LOGGER.error("Connection to nbsl failed, retrying now", e);
            resetAll();
            if (!retry)
            {
                throw new NBSLException(25, "getHostSession failed", e);
            }
            // Single recursive retry; its result or exception becomes this call's outcome.
            hwosList = fetchHardwareOsList(false);
        }
        catch (SystemException ex)
        {
            // System errors other than OBJECT_NOT_EXIST reset the session and fail at once with
            // code 25.
            LOGGER.error("Unable to connect to NBSL hence resetting: ", ex);
            resetAll();
            LOGGER.error("throwing NBSLException");
            throw new NBSLException(25, "getHostSession failed", ex);
        }
        catch (NBSLOpException e)
        {
            LOGGER.error(e, e);
            throw new NBSLException(e);
        }

        return hwosList;
    }
}
