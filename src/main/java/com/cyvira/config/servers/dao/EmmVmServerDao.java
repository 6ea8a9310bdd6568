/*
 * Stores, reads, changes and removes virtual machine server records in EMM. Each record is a
 * machine entry paired with a credentials entry, and Nutanix Acropolis cluster entries are left
 * out of every read. When a caller asks for it, save and updateVmServer also check the server.
 * They test that the proxy can be reached, build a VmProxyRequest with a resolved proxy, send it
 * through bprd, and turn any status other than success into an exception. After any failure they
 * undo their EMM writes. The credentials helper holds state, so each fetch must run before its
 * getters are read.
 */
package com.cyvira.config.servers.dao;

import Veritas.EMM.Server;

import com.cyvira.common.util.Utilities;
import com.cyvira.config.exception.EmmCredentialException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.exception.UnmodifiableFieldException;
import com.cyvira.config.servers.domain.NbuMachine;
import com.cyvira.config.servers.domain.ValidationResult;
import com.cyvira.config.servers.domain.VmProxyRequest;
import com.cyvira.config.servers.service.WorkloadServerTypeMapper;
import com.cyvira.config.vmware.service.helper.VmwareHostnameMap;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbenums.domain.enums.GenericStatusEnum;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.socket.bprd.nbcs.exception.NBCSHostUnreachableException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Implementation of the {@link VmServerDao} interface.
 * This implementation interacts with EMM to perform
 * Virtual machine servers related operations.
 *
 */
@Component
public class EmmVmServerDao implements VmServerDao {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(EmmVmServerDao.class);

    /**
     * Hands out the EmmMachine, EmmServerCredentials and EmmSecureString helpers that every EMM
     * operation here works through.
     */
    @Autowired
    private EmmHelperFactory emmHelperFactory;

    /**
     * Supplies the EMM Server reference and is passed into every helper call along with that
     * reference.
     */
    @Autowired
    private EmmObjectFactory emmObjectFactory;
    
    /**
     * Passed to sendBprdRequest to turn the bprd reply into the response code string that
     * validateServer parses.
     */
    @Autowired
    private BprdValidationResponseHandler bprdValidationResponseHandler;
    
    /**
     * Consulted by getProxyInfo only when the caller gave no proxy, keyed by server name and
     * workload type.
     */
    @Autowired
    private VmwareHostnameMap vcenterHostnameMap;    
    
    /**
     * Sends the validation request and maps the numeric response to a message key, not to
     * localized text.
     */
    @Autowired
    private BprdVMProxyRequestManager bprdVMProxyRequestManager;
    
    /**
     * Used only by validateVmServer to turn status message keys into text for the current locale.
     */
    @Autowired
    private MessageSource messageSource;
    
    /**
     * Holds a discovery workload setting that throwExceptionIfUnreachable sets before it asks
     * whether a host is reachable.
     */
    @Autowired
    private AccessHostHelperDao accessHostHelperDao;
    
    /**
     * Fetches the vmServer based on the vmServer name
     * @param serverName
     * @return {@link VmServer}
     * @throws NBException 
     */
    @Override
    public VmServer getByName(final String serverName, final String publicKey, final String apiPermission) throws NBException {
        try {
            // One Server reference is fetched and reused for every helper call in this lookup.
            final Server serverRef = getEmmServerRef();
            final EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
            
            // The returned server name is taken from the EMM machine entry read here, not copied
            // from the argument.
            emmMachine.fetchMachineName(serverRef, emmObjectFactory, serverName, 10);      
            final EmmServerCredentials emmServerCredentials = emmHelperFactory.getEmmServerCredentials();
            // The caller's public key and permission are passed through. The fetched values stay
            // in the helper and are read by the getters below.
            emmServerCredentials.fetchVmServerCredentials(serverRef, emmObjectFactory, serverName, publicKey, apiPermission);
            // Nutanix Acropolis cluster entries are reported as not found, so callers never
            // receive one from this method.
            if (VmServerType.NUTANIX_ACROPOLIS_CLUSTER.equals(VmServerType.valueFor(emmServerCredentials.getVmServerType()))) {
                throw EntityNotFoundException.throwFor(VmServer.class, serverName);
            }
            final VmServer vms = new VmServer();
            vms.setServerName(emmMachine.getMachineName());
            vms.setPassword(emmServerCredentials.getPassword().toCharArray());
            vms.setPort(emmServerCredentials.getPort());
            vms.setUserId(emmServerCredentials.getUserId());
            vms.setVmType(VmServerType.valueFor(emmServerCredentials.getVmServerType()));
            return vms;
        } catch (final Exception e) {
            LOGGER.error(e, e);
            throw e;
        }
    }

    /**
     * Gets the server for handling EMM operations.
     * @return the Server
     */
    private Server getEmmServerRef() throws NBException {
        // Each call asks the factory again. Callers fetch one reference and use it for all steps
        // of an operation.
        return emmObjectFactory.getServer();
    }


    /**
     * Saves the {code vmServer} instance
     * @param vmserver - the instance to save
     * @return saved instance
     * @throws NBException
     */
    @Override
    public VmServer save( VmServer vmserver) throws NBException, InvalidCredentialException,HostValidationException, NBCSHostUnreachableException {
        final String who = ":save() - ";
        Server serverRef = null;
        final EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
        // These flags record how far the write got, so the catch block knows whether to remove
        // both entries, only the machine, or nothing.
        boolean machineAdded = false;
        boolean credentialsAdded = false;
        try {
            serverRef = getEmmServerRef();
            final NbuMachine nbuMachine = new NbuMachine();
            nbuMachine.setMachineName(vmserver.getServerName());
            
            // The machine entry is written first, so a failure after this point must remove it.
            emmMachine.addServer(serverRef, emmObjectFactory, nbuMachine, 10);
            machineAdded = true;
            
            final EmmSecureString emmSecString = emmHelperFactory.getEmmSecureString();
            // The password is encrypted through the EMM server, and only the encrypted string is
            // stored with the credentials.
            emmSecString.encryptStringForEMM(serverRef, String.valueOf(vmserver.getPassword()));
            
            final EmmServerCredentials emmServerCred = emmHelperFactory.getEmmServerCredentials();
            // A return of 0 means the credentials were stored. Any other value is turned into an
            // exception below and triggers rollback of the machine entry.
            final int ret = emmServerCred.addVmServerCredentials(serverRef, emmObjectFactory, vmserver, emmSecString.getEncryptedString());
            
            //Map the EMM status code to an exception
            if (ret != 0) {
                // Status 8000 becomes UnauthorizedException and 4005014 is passed on as
                // EmmCredentialException(4005014). Any other non-zero status becomes
                // EmmCredentialException(4000003).
                if (ret == 8000) {
                    throw new UnauthorizedException("user is not authorized to add the server " + vmserver.getServerName() + " , status = " + ret);
                } else if (ret == 4005014) {
                    throw new EmmCredentialException(4005014);
                } else {
                    throw new EmmCredentialException(4000003);
                }    
            }
            credentialsAdded = true;
            
            // Validation is optional. A blank proxy skips the reachability check, but
            // getVmProxyRequestObjectForValidation still resolves a proxy for the request.
            if (vmserver.getIsValidate()) {
                if (!StringUtils.isBlank(vmserver.getProxy()))
                    throwExceptionIfUnreachable(vmserver.getProxy(), vmserver.getVmType());
                
                final VmProxyRequest validateProxyRequest = getVmProxyRequestObjectForValidation(vmserver.getServerName(), vmserver);
                final ValidationResult result = validateServer(validateProxyRequest, vmserver.getVmType()); 
                throwExceptionIfFailed(vmserver.getServerName(), who, result);
                // Copies the proxy that was actually used back onto the returned server, so a
                // blank input becomes the mapped host or the local FQDN.
                vmserver.setProxy(validateProxyRequest.getProxy());
            }
            else {
                // Without validation, no proxy is reported on the returned server.
                vmserver.setProxy(null);
            }

        } catch (final Exception e) {
            LOGGER.error(who + "caught exception " + e, e);
            // Once credentials exist, a failed validation also removes the whole record through
            // deleteVmServer. NBException failures during that cleanup are only logged, and the
            // original exception is still thrown.
            if (credentialsAdded) {
                //try to delete the server credentials and the machine that we added
                try {
                    deleteVmServer(vmserver.getServerName());
                } catch (final NBException e1) {
                    LOGGER.error(who + "WARNING - caught Exception trying to delete the credentials for " + vmserver.getServerName());
                }
            } else if (machineAdded) {
                //try to delete the machine that we added, failures are only logged
                try {
                    LOGGER.error(who + "delete machine object for " + vmserver.getServerName());
                    // Only the machine entry exists at this point. Connection and not-found
                    // failures while removing it are logged so the original error can still be
                    // rethrown.
                    emmMachine.deleteServer(serverRef, emmObjectFactory, vmserver.getServerName(), 10);
                } catch (final NBConnectionException ex) {
                    LOGGER.error(who + "WARNING - caught NBConnectionException, failed to delete machine object for " + vmserver.getServerName());
                } catch (final EntityNotFoundException ex) {
                    LOGGER.error(who + "WARNING - caught EntityNotFoundException, failed to delete machine object for " + vmserver.getServerName());
                }
            }
            
            //rethrow the original exception
            throw e;
        }
        return vmserver;
    }


    /**
     * updates the servers.  
     * @param existingCredentials - Existing VmServer
     * @param vmServer - the server instance to be updated
     * @return updated vm server instance
     * @throws NBException
     */
    @Override
    public VmServer updateVmServer(final VmServer existingCredentials, final VmServer vmServer) throws NBException , InvalidCredentialException, HostValidationException,NBCSHostUnreachableException{
        final String who = ":updateVmServer() - ";
        final String existingServerName = existingCredentials.getServerName();
        final VmServerType existingServerType = existingCredentials.getVmType();
        
        try {
            // The name and type cannot be changed by an update. These throws sit inside the try,
            // so the catch still rewrites the existing credentials before rethrowing.
            if (!org.apache.commons.lang3.StringUtils.equals(existingServerName, vmServer.getServerName())) {
                throw new UnmodifiableFieldException(new LocalizableMessage("config.error.UnmodifiableField", new String[] { existingServerName }));
            } else if (existingServerType.getVmType() != vmServer.getVmType().getVmType()) {
                throw new UnmodifiableFieldException(new LocalizableMessage("config.error.UnmodifiableField", new String[] { existingServerType.getVmTypeString() }));
            }
            
            // The new credentials are written to EMM before validation, so a failed validation is
            // undone by the restore in the catch block.
            updateServer(existingServerName, vmServer);
            //Perform validation if required
            if (vmServer.getIsValidate()) {
                if (!StringUtils.isBlank(vmServer.getProxy()))
                    throwExceptionIfUnreachable(vmServer.getProxy(), vmServer.getVmType());
                
                // The existing name is used for the request. It equals the new name, because the
                // check above already required that.
                final VmProxyRequest validateProxyRequest = getVmProxyRequestObjectForValidation(existingServerName, vmServer);
                final ValidationResult result = validateServer(validateProxyRequest, vmServer.getVmType()); 
                throwExceptionIfFailed(vmServer.getServerName(), who, result);
                vmServer.setProxy(validateProxyRequest.getProxy());
            }
            else {
                 vmServer.setProxy(null);
            }
       
        } catch (final Exception e) {
            //Restore original settings
            try {
                // Any failure restores the earlier credentials. If the restore fails it is only
                // logged, and the original exception is the one thrown.
                updateServer(existingServerName, existingCredentials);
            } catch (NBException e1) {
                LOGGER.error(e.getMessage(), e1);
            }
            LOGGER.error(e.getMessage(), e);
            throw e;
        }
        return vmServer;
    }
    
    /**
     * Updates the server credentials
     * @param serverName
     * @param credentials
     * @throws NBException 
     */
    protected void updateServer(final String serverName, final VmServer credentials) throws NBException {
        // Rewrites the machine entry named serverName and then its credentials, using a newly
        // encrypted password. Both updateVmServer and its rollback go through here.
        try  {
            final Server serverRef = getEmmServerRef();
            final NbuMachine nbuMachine = new NbuMachine();
            nbuMachine.setMachineName(serverName);
            
            final EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
            final EmmServerCredentials emmServerCred = emmHelperFactory.getEmmServerCredentials();
            
            // The machine entry is updated before the credentials, matching the order used in
            // save.
            emmMachine.updateServer(serverRef, emmObjectFactory, nbuMachine, 10);
            
            final EmmSecureString emmSecString = emmHelperFactory.getEmmSecureString();
            // The char array password is turned into a String only so that EMM can encrypt it.
            emmSecString.encryptStringForEMM(serverRef, String.valueOf(credentials.getPassword()));
            
            emmServerCred.updateVmServerCredentials(serverRef, emmObjectFactory, credentials, emmSecString.getEncryptedString());
        } catch (final NBException e) {
            LOGGER.error(e.getMessage(), e);
            throw e;
        }
    }
    /**
     * Deletes the server specified by the {@code serverName} instance
     * @param serverName - Name of the server to be deleted
     * @throws NBException
     */
    @Override
    public void deleteVmServer(final String serverName) throws NBException {
        final String who = ":deleteVmServer() - ";
        // The Server reference is fetched outside the try, so a failure here is thrown without the
        // warning log below.
        final Server serverRef = getEmmServerRef();
        
        try {
            final EmmServerCredentials emmServerCred = emmHelperFactory.getEmmServerCredentials();
            
            //Fetch vm server credentials with the manage permission before deleting
            emmServerCred.fetchVmServerCredentials( serverRef, emmObjectFactory, serverName, "", "MANAGE_APPSERVERS");
            
            // Credentials are removed before the machine entry. If the machine delete then fails,
            // the credentials are already gone.
            emmServerCred.deleteVmServerCredentials(serverRef, emmObjectFactory, serverName);
            
            final EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
            emmMachine.deleteServer(serverRef, emmObjectFactory, serverName, 10);
        } catch (final NBException e) {
            LOGGER.warn(who + "WARNING - failed to delete machine object for " + serverName + " " + e);
            throw e;
        }
    }

    /**
     * Returns the list of all the virtual severs in nb db.
     * @return Collection<VmServer> - List of all vmServers
     * @throws NBException
     */
    @Override
    public Collection<VmServer> fetchAll() throws NBException {
        final String who = ":fetchAll() - ";
        Collection<VmServer> vmServerList = null;
        try {
            final Server serverRef = getEmmServerRef(); 
            final EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
            // Lists the machine entries that are candidate VM servers. Each one is then paired
            // with its credentials in the loop.
            final List<NbuMachine> nbuMachineList = emmMachine.fetchMachinesWithQuery(serverRef, emmObjectFactory, 21);
            final EmmServerCredentials emmServerCredentials = emmHelperFactory.getEmmServerCredentials();
            // An empty machine list gives an empty collection, not null.
            vmServerList = new ArrayList<VmServer>();
            for (NbuMachine nbuMachine : nbuMachineList) {
                try {
                    // Permission or not-found failures skip only this machine. Any other exception
                    // ends the whole listing through the outer catch.
                    emmServerCredentials.fetchVmServerCredentials(serverRef, emmObjectFactory, nbuMachine.getMachineName(), "", "VIEW_APPSERVERS");
                } catch (UnauthorizedException | EntityNotFoundException ex ) {
                    LOGGER.error(who + "caught exception " + ex + " while fetching vm server " + nbuMachine.getMachineName());
                    continue;
                }
                // Nutanix Acropolis cluster entries are dropped, as in getByName.
                if (!VmServerType.NUTANIX_ACROPOLIS_CLUSTER.equals(VmServerType.valueFor(emmServerCredentials.getVmServerType()))) {
                    final VmServer vms = new VmServer();
                    vms.setServerName(nbuMachine.getMachineName());
                    vms.setPassword(emmServerCredentials.getPassword().toCharArray());
                    vms.setPort(emmServerCredentials.getPort());
                    vms.setUserId(emmServerCredentials.getUserId());
                    vms.setVmType(VmServerType.valueFor(emmServerCredentials.getVmServerType()));
                    vmServerList.add(vms);
                }
            }
        } catch (final Exception e) {
            LOGGER.error(e, e);
            throw e;
        }

        return vmServerList;
    }
    
    /**
     * Validates the virtual server through bprd and localizes the status message
     * @param vmServer
     * @return {@link ValidationResult}
     * @throws NBException
     */
    @Override
    public ValidationResult validateVmServer(VmServer vmServer, String proxy) throws NBException {
        final String who = ":validateVmServer() - ";
        LOGGER.info(who + "perform validation for server: " + vmServer.getServerName());
        
        ValidationResult validationResult;

        //Set the proxy
        vmServer.setProxy(proxy);
                
        final VmProxyRequest validateProxyRequest = getVmProxyRequestObjectForValidation(vmServer.getServerName(), vmServer);
        // A failed status is returned to the caller here instead of being thrown, unlike in save
        // and updateVmServer.
        validationResult = validateServer(validateProxyRequest, vmServer.getVmType());
        
        // statusMessage holds a message key from validateServer. Only CERT_MGMT_VALIDATE gets the
        // server name as a message argument, and every other status is looked up without
        // arguments.
        switch (validationResult.getStatus()) {
            case CERT_MGMT_VALIDATE:
                validationResult.setStatusMessage(messageSource.getMessage(validationResult.getStatusMessage(), new String[]{vmServer.getServerName()}, LocaleContextHolder.getLocale()));
                break;
            default:
                validationResult.setStatusMessage(messageSource.getMessage(validationResult.getStatusMessage(), null, LocaleContextHolder.getLocale()));
                break;
        }
             
        return validationResult;
    }

    
    /**
     * Sends the validation request to bprd and builds the result from its response code
     * @param validateProxyRequest
     * @return Validation Result
     * @throws NBException 
     */
    protected ValidationResult validateServer(final VmProxyRequest validateProxyRequest, final VmServerType serverType ) throws NBException {
        final String who = ":validateServer() - ";
        String responseCode = null;
        ValidationResult validationResult = null;
        try {
            // The handler reduces the bprd reply to a response code string, which may be blank.
            responseCode = bprdVMProxyRequestManager.sendBprdRequest(validateProxyRequest, bprdValidationResponseHandler);
            LOGGER.info(who + "Received the following response: " + responseCode);
            //Handle response received
            if (org.apache.commons.lang3.StringUtils.isBlank(responseCode)) {
                LOGGER.error(who + "No xml data fetched from the bprd for request type: " + 2);
                throw new NBException(new LocalizableMessage("config.error.vmserver.validation.noResponse",
                        new String[] { validateProxyRequest.getServerName() }));
            }
            validationResult = new ValidationResult();
            validationResult.setServerName(validateProxyRequest.getServerName());
            // The validation host is recorded as the proxy the request was sent through.
            validationResult.setValidationHost(validateProxyRequest.getProxy());
            // The code must be a plain integer. For example, a reply of "abc" throws
            // NumberFormatException and is turned into an NBException with the unknown-validation
            // key.
            final int responseValue = Integer.parseInt(responseCode);
            validationResult.setStatus(GenericStatusEnum.fromStatusCode(responseValue));
            // Only a message key is stored. validateVmServer and the exceptions thrown by
            // throwExceptionIfFailed use it as a key.
            validationResult.setStatusMessage(bprdVMProxyRequestManager.getLocalizedMessageKeyForValidation(responseValue));
            validationResult.setVmType(serverType);
        } catch (final NumberFormatException e) {
            LOGGER.error(who + "Response contains non integer characters which is not expected: ", e);
            throw new NBException(new LocalizableMessage("config.info.vmserver.validation.unknown"));
        } catch (final NBException e) {
            LOGGER.error(who + "Unable to validate credentials for server " + validateProxyRequest.getServerName(), e);
            throw e;
        }
        return validationResult;
    }

    /**
     * returns VmProxyRequest object for the given vmserver name 
     * with the resolved proxy
     * @param serverName
     * @return Vmproxy request object on the given vmserver and send to bprd module
     */
    protected VmProxyRequest getVmProxyRequestObjectForValidation(final String serverName, final VmServer vmServer) {
        // Resolves the proxy before the request is built, so the request always carries the proxy
        // that will be reported back.
        final String proxy = getProxyInfo(serverName, vmServer.getProxy(), vmServer.getVmType());
      
        return new VmProxyRequest(serverName, proxy, "_NONE_", 2, 0);
    }

    /**
     * @param serverName
     * @param proxyServer
     * @return Name of the Proxy server to validate. If blank, fetch it from mapper
     */
    protected String getProxyInfo(final String serverName, final String proxyServer, final VmServerType vmType) {
        // The proxy is chosen in this order: the caller's value if it is not blank, then the
        // hostname map entry for the server and workload type, then the local server FQDN. For
        // example, an empty proxy with no map entry resolves to the local FQDN.
        String modProxy = proxyServer;
        if (org.apache.commons.lang3.StringUtils.isBlank(modProxy)) {
            //Get proxy server from vcenter mapper
            modProxy = vcenterHostnameMap.get(serverName, WorkloadServerTypeMapper.getWorkloadType(vmType));
            if (org.apache.commons.lang3.StringUtils.isBlank(modProxy)) {
                modProxy = Utilities.getLocalServerFqdn();
            }
        }
        return modProxy;
    }
    

    /** Throws exception depending on the result status
     * @param vmserver
     * @param who
     * @param result
     * @throws NBException
     * @throws HostValidationException
     * @throws InvalidCredentialException
     */
    private void throwExceptionIfFailed(final String vmserver, final String who, final ValidationResult result) throws HostValidationException, InvalidCredentialException, NBException {
        // SUCCESS returns normally. Every other status throws one of four exception types, chosen
        // by the switch below.
        if (!result.getStatus().equals(GenericStatusEnum.SUCCESS)) {
            LOGGER.error(who + "validation failed with error " + result.getStatusMessage());
            switch (result.getStatus()) {
                case CERT_MGMT_VALIDATE:
                    // The only case whose message receives the server name as an argument.
                    throw new HostValidationException(result.getStatus().getStatusCode(), new LocalizableMessage(result.getStatusMessage(), new String [] {vmserver}));
                case CANNOT_CONNECT:
                case MALLOC_FAILED:
                case SY_EXCEPTION:
                case SY_INVALIDARGUMENT:
                case NOT_SUPPORTED:
                case OBTAIN_SERVER_VERSION_FAILURE:
                case ERR_UNKNOWN:
                case INTERNAL_ERROR:
                    // Connection and internal failures keep the numeric status code on an
                    // NBException.
                    throw new NBException(result.getStatus().getStatusCode(), new LocalizableMessage(result.getStatusMessage()));
                case SSL_INIT_FAILED:
                case CURL_CA_CERT_LOAD_FAILED:
                case CRL_UNAVAILABLE:
                case CERT_REVOKED:
                case CA_NOT_TRUSTED:    
                case CERT_NOT_YET_VALID:
                case CERT_HAS_EXPIRED:
                case CERT_VERIFY_FAILED:
                case CERT_LOAD_FAILED:
                case CERT_INFO_FAILED:
                case SSL_HANDSHAKE_FAILURE:
                case SSL_CIPHER_ERROR:
                    // SSL and certificate failures become HostValidationException with the status
                    // code but no message arguments.
                    throw new HostValidationException(result.getStatus().getStatusCode(), new LocalizableMessage(result.getStatusMessage()));
                default:
                    // Any other failed status is treated as bad credentials, and its status code
                    // is not kept.
                    throw new InvalidCredentialException(new LocalizableMessage(result.getStatusMessage()));
            }    
        }
    }
    
        
    /**
     * @param vmserverProxy
     * @throws NBCSHostUnreachableException 
     */
    private void throwExceptionIfUnreachable(final String vmserverProxy, final VmServerType serverType) throws NBCSHostUnreachableException {
        //Check for network connectivity with the discovery host
            // Set the discovery workload which is used to get Virtual machine discovery host
            WorkloadType workloadType = WorkloadServerTypeMapper.getWorkloadType(serverType);
            // VMware and RHV set the matching discovery workload. A null or other workload type
            // leaves the helper's current setting, which the host check below then uses.
            if (null != workloadType) {
                switch (workloadType) {
                case VMWARE:
                    accessHostHelperDao.setDiscoveryWorkload(DiscoveryWorkload.vmware);
                    break;
                case RHV:
                    accessHostHelperDao.setDiscoveryWorkload(DiscoveryWorkload.rhv);
                    break;
                default:
                    //No-op
                }
            }        
            //Check if network connectivity is good to discovery host
            if (!accessHostHelperDao.isDiscoveryHostNameValid(vmserverProxy)) {
                // An unreachable proxy stops validation before any bprd request is sent, and is
                // reported with code 48.
                throw new NBCSHostUnreachableException(48, "host is unreachable");
            }
    }
}
