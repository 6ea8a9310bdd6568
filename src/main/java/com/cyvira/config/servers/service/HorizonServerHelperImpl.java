/*
 * Registers and unregisters an OpenStack Horizon server with access control, under a namespace
 * made of the Horizon base namespace plus the server name. Each operation builds registration data
 * for that namespace. It then passes the data to ObjectRegistrationService with a callback that
 * holds the DAO and the server. The outcome is read from the callback right after the service call
 * returns, so the code relies on that call having completed the callback by then. A failed
 * callback's stored exception is rethrown to the caller.
 */
package com.cyvira.config.servers.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.accesscontrol.HorizonServerRegistrationCallback;
import com.cyvira.config.accesscontrol.HorizonServerUnregistrationCallback;
import com.cyvira.config.servers.accesscontrol.HorizonRegistrationHelper;
import com.cyvira.config.servers.dao.VmServerDao;
import com.cyvira.configclient.accesscontrol.VmNamespaceConstants;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * HorizonServerHelperImpl implements hzservers specific helper functionality.
 *
 */
@Service
public class HorizonServerHelperImpl implements HorizonRegistrationHelper {

    private static final ILogger LOGGER = LoggerFactory.getLogger(HorizonServerHelperImpl.class);

    private FeatureToggle featureToggle;

    @Autowired
    private ObjectRegistrationService objectRegistrationService;

    @Autowired
    public HorizonServerHelperImpl(final FeatureToggle featureToggle) {
        this.featureToggle = featureToggle;
    }

    @Override
    public VmServer registerHorizonServer(final VmServerDao dao, final VmServer vmServer)
            throws InvalidInputException, NBException {
        final String who = ":registerServer() - ";

        // For a server named "hz1", the namespace is the Horizon base namespace with the single
        // element "hz1"; unregistration builds the same namespace.
        Namespace namespace = new Namespace(VmNamespaceConstants.OPENSTACK_HORIZON_NAMESPACE,
                new String[] {vmServer.getServerName()});
        ObjectRegistrationDataDto hzRegistrationData =
                new ObjectRegistrationDataDto.Builder(namespace).build();
        hzRegistrationData.setObjectType(VmNamespaceConstants.HORIZON_SERVERS_OBJECT_TYPE.toString());
        // The namespace is set again explicitly after the builder, which already received it.
        hzRegistrationData.setNamespace(namespace);

        final HorizonServerRegistrationCallback registrationCallback = makeRegistrationCallback(dao, vmServer);

        objectRegistrationService.register(hzRegistrationData, registrationCallback);

        // On failure the exception recorded by the callback is thrown as-is, rather than a new one
        // created here.
        if (!registrationCallback.success()) {
            throw registrationCallback.getException();
        }

        LOGGER.debug(who + "Server Registration successful for " + vmServer.getServerName());
        // Returns the server object produced by the callback, which may differ from the vmServer
        // passed in.
        return registrationCallback.getCreatedVMServer();
    }

    @Override
    public void unregisterHorizonServer(final VmServerDao dao, final VmServer vmServer)
            throws InvalidInputException, NBException {
        final String who = ":unregisterServer() - ";
        LOGGER.debug(who + "Un-registering server: " + vmServer.getServerName());

        Namespace namespace = new Namespace(VmNamespaceConstants.OPENSTACK_HORIZON_NAMESPACE,
                new String[] {vmServer.getServerName()});
        ObjectRegistrationDataDto hzRegistrationData =
                new ObjectRegistrationDataDto.Builder(namespace).build();
        hzRegistrationData.setObjectType(VmNamespaceConstants.OPENSTACK_OBJECT_TYPES_BASE_NAMESPACE.toString());
        hzRegistrationData.setNamespace(namespace);

        HorizonServerUnregistrationCallback hzRemovalCallback =
                makeUnRegistrationCallback(dao, vmServer);

        objectRegistrationService.unregister(hzRegistrationData, hzRemovalCallback);
        // Same check as registration: the callback's recorded exception surfaces to the caller.
        if (!hzRemovalCallback.success()) {
            throw hzRemovalCallback.getException();
        }

        LOGGER.debug(who + "Server Un-register successful for " + vmServer.getServerName());
    }

    /**
     * The callbacks are built in separate methods, so each register or unregister call gets a
     * fresh callback tied to its own DAO and server.
     */
    private HorizonServerRegistrationCallback makeRegistrationCallback(final VmServerDao dao,
            final VmServer vmServer) {
        return new HorizonServerRegistrationCallback(dao, vmServer);
    }

    private HorizonServerUnregistrationCallback makeUnRegistrationCallback(final VmServerDao dao,
            final VmServer vmServer) {
        return new HorizonServerUnregistrationCallback(dao, vmServer);
    }

}
