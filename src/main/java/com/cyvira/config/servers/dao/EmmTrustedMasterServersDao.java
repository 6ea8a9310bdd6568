/*
 * Lists trusted masters by querying the media manager database for every configured master machine
 * and dropping the local server, matched by name without regard to case. Create and update reduce
 * the DTO to a trust-info value that carries only the name, then pass it to the NBSL utility.
 * Delete passes only the name. A lookup that finds nothing yields an empty list; other service
 * failures surface as localizable runtime exceptions.
 */
package com.cyvira.config.servers.dao;

import Veritas.EMM.Server;

import com.cyvira.common.util.Utilities;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.servers.domain.NbuMachine;
import com.cyvira.config.servers.dto.TrustedMasterServerDto;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.valuetypes.TrustMgmtInfoImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Trusted master servers: trusts are added, changed and removed through the service layer's trust
 * manager; the trusted masters are the master-server machines the media manager database knows
 * besides this one.
 */
@Component
public class EmmTrustedMasterServersDao implements TrustedMasterServersDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(EmmTrustedMasterServersDao.class);

    @Autowired
    private NBSLUtil nbslUtil;

    @Autowired
    private EmmObjectFactory emmObjectFactory;

    @Autowired
    private EmmHelperFactory emmHelperFactory;

    /**
     * Returns an empty list, not an exception, when the media manager finds no machines.
     */
    @Override
    public List<TrustedMasterServerDto> fetchList() {
        List<TrustedMasterServerDto> masters = new ArrayList<>();
        try {
            Server serverRef = emmObjectFactory.getServer();
            // Asks for all configured machines of the master type; the empty string places no
            // further restriction on the query.
            List<NbuMachine> machines = emmHelperFactory.getEmmMachine().fetchMachinesWithQuery(serverRef,
                    emmObjectFactory, Constants.CEMM_MACHINE_QUERY_ALL_CONFIGURED, "", Constants.CEMM_NBU_MASTER);
            String localServer = Utilities.getLocalServerFqdn();
            for (NbuMachine machine : machines) {
                // The comparison ignores case, so a machine stored as MASTER1 is still skipped
                // when the local FQDN is master1.
                if (!machine.getMachineName().equalsIgnoreCase(localServer)) {
                    // The machine name goes to both the constructor and the trusted-master-name
                    // field.
                    TrustedMasterServerDto dto = new TrustedMasterServerDto(machine.getMachineName());
                    dto.setTrustedMasterServerName(machine.getMachineName());
                    masters.add(dto);
                }
            }
        } catch (EntityNotFoundException e) {
            // No machines is a normal outcome; masters is still empty here and is returned below.
            LOGGER.debug("No trusted master server found.");
        } catch (NBException e) {
            LOGGER.error("Failed to list the trusted master servers", e);
            // Rethrown unchecked with the service error code, so the caller gets a localized
            // message instead of the checked NBException.
            throw new CyviRaLocalizableRuntimeException(e.getErrorCode());
        }
        return masters;
    }

    @Override
    public void createTrust(TrustedMasterServerDto trustedMaster) {
        nbslUtil.createTrust(toTrustInfo(trustedMaster));
    }

    @Override
    public void updateTrust(TrustedMasterServerDto trustedMaster) {
        nbslUtil.updateTrust(toTrustInfo(trustedMaster));
    }

    @Override
    public void deleteTrust(String trustedMasterServerName, String jwToken) {
        nbslUtil.deleteTrust(trustedMasterServerName);
    }

    /**
     * Only the trusted master name is copied; every other field of the trust info keeps its
     * default.
     */
    private static TrustMgmtInfoImpl toTrustInfo(TrustedMasterServerDto trustedMaster) {
        TrustMgmtInfoImpl trustInfo = new TrustMgmtInfoImpl();
        trustInfo.trustedMasterServerName = trustedMaster.getTrustedMasterServerName();
        return trustInfo;
    }
}
