/*
 * Manages stored VM server credentials. Each public operation checks the caller's rights through
 * the access helper, hands storage to the DAO, and keeps the RBAC asset plugin, discovery and
 * hypervisor topology stores in step. Saving registers the server with RBAC and starts discovery,
 * and updating starts discovery again. Deleting unregisters the server, cleans up discovery and
 * topology, and then removes the record. Horizon servers are handed to the Horizon registration
 * helper on save, and on delete when flag 1 is on. Listing drops servers the caller may not see,
 * then applies an OData filter evaluated against a small DTO.
 */
package com.cyvira.config.servers.service;

import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.VmServerServiceException;
import com.cyvira.config.hypervisor.service.HypervisorStoreService;
import com.cyvira.config.rhv.model.RHVTopologyDBEntity;
import com.cyvira.config.servers.accesscontrol.HorizonRegistrationHelper;
import com.cyvira.config.servers.dao.VmServerDao;
import com.cyvira.config.servers.domain.ValidationResult;
import com.cyvira.config.servers.vmserver.evaluator.VMServerFilterDto;
import com.cyvira.config.vmware.model.VmwareEntity;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.IntraApiCallException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.configclient.servers.service.AssetPluginHelper;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.discovery.workload.services.DiscoveryService;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbfilter.queryfilter.evaluation.ReflectionMemberValueResolver;
import com.cyvira.socket.bprd.nbcs.exception.NBCSHostUnreachableException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * VM Server service. Implements the CRUD operations for a VM Server or a GuestVM server credentials.
 *
 */
@Component
public class VmServerService implements VmServerRbacService
{

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmServerService.class);

    @Autowired private VmServerDao dao;
    /**
     * Spring fills this with every DiscoveryService bean keyed by bean name; getDiscoveryService
     * looks up the VMware and RHV services by those names.
     */
    @Autowired private Map<String, DiscoveryService> discoveryServicesMap;
    @Autowired private FilterEvaluator filterEvaluator;
    
    /**
     * The two hypervisor topology stores; stopDiscovery deletes the server's entry from the store
     * that matches its workload.
     */
    @Autowired
    @Qualifier("vmware")
    private HypervisorStoreService<VmwareEntity> vmwarevCenterService;

    @Autowired
    @Qualifier("rhvDbStoreService")
    private HypervisorStoreService<RHVTopologyDBEntity> rhvStoreService;
    
    @Autowired
    private HorizonRegistrationHelper hzRegistrationHelper;

    /**
     * Supplies the public key string passed to the DAO when fetching credentials, and the private
     * key that decrypts the password it returns.
     */
    @Autowired
    @Qualifier( "SimpleJwtKeypairManager" )
    private KeypairManager keypairManager;

    @Autowired
    private AssetPluginHelper assetPluginHelper;

    @Autowired
    private VmCheckAccessHelper vmCheckAccessHelper;

    /**
     * Flag 1 gates every access check and RBAC registration call in this class; when it is off,
     * these steps are skipped entirely.
     */
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Returns a vmserver by its specified name, checking view access
     *
     * @param name
     * @return VmServer
     * @throws NBException
     * @throws InvalidInputException
     */
    public VmServer getByName( String name, String publicKey, String apiPermission ) throws NBException,
            InvalidInputException
    {
        String who = ":getByName() -  ";

        // A blank name is rejected before any DAO lookup.
        if ( StringUtils.isBlank( name ) )
        {
            LOGGER.error( who + "Server name cannot be blank." );
            throw new InvalidInputException( 8614,
                    new LocalizableMessage( "discovery.error.vmserver.not.found" ) );
        }

        VmServer vmServer = dao.getByName( name , publicKey , apiPermission );
        // The toggle is tested first, so the access helper is not called while the flag is off;
        // with it on, either view or restore-destination rights on this server is enough.
        if (
                featureToggle.isFeatureEnabled(1) &&
                !vmCheckAccessHelper.checkAccess(
                        vmServer.getServerName(),
                        vmServer.getVmType(),
                        Operations.OPERATION_VIEW
                ) &&
                !vmCheckAccessHelper.checkAccess(
                        vmServer.getServerName(),
                        vmServer.getVmType(),
                        Operations.OPERATION_RESTORE_DESTINATION
                )
        )
        {
            throw new UnauthorizedException();
        }

        return vmServer;
    }

    /**
     *
     *  Will save the vm server using the persistence service provider.
     * @param vmServer
     * @return
     * @throws NBException
     * @throws NBDaoException
     * @throws InvalidCredentialException
     * @throws HostValidationException
     */
    public VmServer save( VmServer vmServer ) throws NBException, NBDaoException,
            InvalidCredentialException, HostValidationException, InvalidInputException {
        // The server is not stored yet, so access is checked against its type only, with a null
        // name.
        if (
                featureToggle.isFeatureEnabled(1) &&
                        !vmCheckAccessHelper.checkAccess(
                                null,
                                vmServer.getVmType(),
                                Operations.OPERATION_ADD
                        )
        )
        {
            throw new UnauthorizedException();
        }
        // Runs before the Horizon branch, so both paths receive the server after its port default
        // is applied.
        vmServer.setDefaultPort();

        // Horizon servers are registered entirely by the helper, which receives the DAO; the RBAC
        // registration and discovery below are skipped for them.
        if ( VmServerType.OPENSTACK_HORIZON_SERVER.equals( vmServer.getVmType() ) ) {
            return hzRegistrationHelper.registerHorizonServer( dao , vmServer );
        }
        VmServer savedServer = dao.save( vmServer );
        savedServer.resetPassword();

        //Call asset service plugin to register the vm server with the RBAC system
        try
        {
            // Registration uses the name and type from the incoming object, not from the saved
            // copy.
            if (featureToggle.isFeatureEnabled(1)) {
                assetPluginHelper.registerServer(
                        vmServer.getServerName(),
                        vmServer.getVmType()
                );
            }
        }
        catch ( InvalidInputException | IntraApiCallException | NotInRepositoryException e )
        {
            // If registration fails, the just-saved record is deleted so the store does not keep a
            // server RBAC has no record of; a failed delete is only logged, and an NBException is
            // thrown in both cases.
            LOGGER.error( "Exception occurred while adding the server '" + vmServer.getServerName()
                    + "' with RBAC " + "system" );
            try
            {
                dao.deleteVmServer( vmServer.getServerName() );
            }
            catch ( NBException ex )
            {
                LOGGER.error("Exception occurred while deleting the server '" + vmServer.getServerName() + "'");
            }
            throw new NBException( "Failed to register VM server with the RBAC system." );
        }

        // Reached only after registration succeeded or was skipped; startDiscovery logs its own
        // errors, so discovery problems never fail the save.
        startDiscovery(savedServer);
        return savedServer;
    }

    /**
     * This function will save the guest vm credentials.
     * @param vmServer
     * @return
     * @throws NBException
     * @throws NBDaoException
     * @throws InvalidCredentialException
     * @throws HostValidationException
     */
    public VmServer saveGuestVM( VmServer vmServer ) throws NBException, NBDaoException,
            InvalidCredentialException, HostValidationException
    {
        // Unlike save, this path does no access check, RBAC registration or discovery, and it
        // turns validation off before storing.
        vmServer.setDefaultPort();
        vmServer.setValidate( false );
        VmServer savedServer = dao.save( vmServer );
        savedServer.resetPassword();
        return savedServer;
        
    }

    /**
     * This function will delete the guest vm credentials.
     * @param serverName
     * @throws NBException
     * @throws InvalidInputException
     */
    public void deleteGuestVM( String serverName ) throws NBException, InvalidInputException
    {
        String who = ":deleteVmServer() -  ";

        if ( StringUtils.isBlank( serverName ) )
        {
            LOGGER.error( who + "Server name cannot be blank." );
            throw new InvalidInputException( 8614, new LocalizableMessage(
                    "discovery" + ".error.vmserver.not.found" ) );
        }
        // Removes only the stored record, with no access check, RBAC unregistration or discovery
        // cleanup.
        dao.deleteVmServer( serverName );
    }
    
    /**
     * @param name
     * @param vmServer
     * @return
     * @throws NBException
     * @throws InvalidCredentialException
     * @throws HostValidationException
     * @throws NBCSHostUnreachableException
     * @throws InvalidInputException
     */
    public VmServer updateVmServer( String name, VmServer vmServer ) throws NBException,
            InvalidCredentialException, HostValidationException, NBCSHostUnreachableException,
            InvalidInputException
    {
        String who = ":updateVmServer() -  ";

        // Loads the stored record with its password decrypted; the access check below then uses
        // the stored name and type, not those in the incoming vmServer.
        Optional<VmServer> existingCredentials = getServerCredentialsUsingPublicKey( name );
        // If the server name is invalid, getByName() method would have thrown
        // EntityNotFoundException, vs empty credentials implies something else,
        // probably NB running on different key-pair than what was used to store
        // vmserver credentials.
        if ( !existingCredentials.isPresent() )
        {
            LOGGER.error( who
                    + "Unable to fetch the existing credentials. " + "Without that we can not perform a rollback." );
            throw new NBException( new LocalizableMessage(
                    "config.error.vmserver.update.noRollback.failure", new String[] { name } ) );
        }
        
        if (
                featureToggle.isFeatureEnabled(1) &&
                        !vmCheckAccessHelper.checkAccess(
                                existingCredentials.get().getServerName(),
                                existingCredentials.get().getVmType(),
                                Operations.OPERATION_UPDATE
                        )
        )
        {
            throw new UnauthorizedException();
        }

        // The DAO receives both the existing decrypted record and the new values; discovery then
        // starts again for the updated server.
        VmServer updatedServer = dao.updateVmServer( existingCredentials.get(), vmServer );
        updatedServer.resetPassword();
        startDiscovery(updatedServer);
        return updatedServer;
    }

    /**
     * Deletes the VmServer by its name from the persistence store
     *
     * @param serverName
     * @throws NBException
     * @throws InvalidInputException
     */
    public void deleteVmServer( String serverName ) throws NBException, InvalidInputException
    {
        String who = ":deleteVmServer() -  ";

        if ( StringUtils.isBlank( serverName ) )
        {
            LOGGER.error( who + "Server name cannot be blank." );
            throw new InvalidInputException( 8614, new LocalizableMessage(
                    "discovery" + ".error.vmserver.not.found" ) );
        }
        // With flag 1 off, the lookup, access check and unregistration are all skipped, and the
        // method goes straight to discovery cleanup and deletion.
        if ( featureToggle.isFeatureEnabled( 1 ) )
        {
            VmServer vmServer = dao.getByName( serverName, "", "MANAGE_APPSERVERS" );
            
            // The helper unregisters and removes Horizon servers itself; returning here skips
            // stopDiscovery and the DAO delete below.
            if (VmServerType.OPENSTACK_HORIZON_SERVER.equals( vmServer.getVmType() )) {
                hzRegistrationHelper.unregisterHorizonServer( dao , vmServer );
                return;
            }
            if ( !vmCheckAccessHelper.checkAccess( vmServer.getServerName(), vmServer.getVmType(),
                    Operations.OPERATION_DELETE ) )
            {
                throw new UnauthorizedException();
            }
            // Unregistration failures are only logged, so a server that RBAC does not know can
            // still be deleted.
            try
            {
                assetPluginHelper.unregisterServer( vmServer.getServerName(),
                        vmServer.getVmType() );
            }
            catch ( IntraApiCallException | NotInRepositoryException e )
            {
                LOGGER.error( "Exception occurred while un-registering the VM server: "
                        + vmServer.getServerName() );
            }
        }
        // Runs before the record is deleted because stopDiscovery reads the stored server to learn
        // its type; it swallows its own errors, so the delete still happens.
        stopDiscovery(serverName);
        dao.deleteVmServer( serverName );
    }

    /**
     * Validates a saved VmServer for access by CyviRa
     *
     * @param serverName
     * @return ValidationResult
     * @throws NBException
     * @throws InvalidInputException
     */
    public ValidationResult validateVmServer( String serverName, String proxy )
            throws InvalidInputException, NBException
    {
        String who = ":validateVmServer() -  ";

        if ( StringUtils.isBlank( serverName ) )
        {
            LOGGER.error( who + "Server name cannot be blank." );
            throw new InvalidInputException( 8614, new LocalizableMessage(
                    "discovery" + ".error.vmserver.not.found" ) );
        }
        VmServer vmServer = dao.getByName( serverName, "","MANAGE_APPSERVERS" );
        // Validation needs either add or update rights on the server; either one is enough.
        if ( featureToggle.isFeatureEnabled( 1 ) && !vmCheckAccessHelper.checkAccess( vmServer.getServerName(), vmServer.getVmType(),
                Operations.OPERATION_ADD )
                && !vmCheckAccessHelper.checkAccess( vmServer.getServerName(),
                        vmServer.getVmType(), Operations.OPERATION_UPDATE ) )
        {
            throw new UnauthorizedException();
        }
        return dao.validateVmServer( vmServer,  proxy);
    }

    /**
     * Lists Vm servers based filtering criteria.
     *
     * VM Servers are listed on basis of query/filter parameters as specified in filter parameter. If
     * filter parameter is null, then we are returning all the VM servers
     *
     * @param filter
     * @param enableObjectLevelRbac
     * @return collection of VM servers
     * @throws NBException
     */
    public Collection< VmServer > fetchAll( String filter , boolean enableObjectLevelRbac  ) throws NBException
    {

        // removeIf below alters the collection the DAO returned, so that collection must be
        // modifiable.
        Collection< VmServer > credentialList = dao.fetchAll();
        if ( enableObjectLevelRbac )
        {
            // Rights filtering runs before the OData filter, so the filter never sees a server the
            // caller can neither view nor use as a restore destination; with flag 1 off, nothing
            // is removed even when enableObjectLevelRbac is true.
            credentialList.removeIf( vmServer -> featureToggle.isFeatureEnabled(
                    1 ) && !vmCheckAccessHelper.checkAccess(
                    vmServer.getServerName(), vmServer.getVmType(), Operations.OPERATION_VIEW )
                    && !vmCheckAccessHelper.checkAccess( vmServer.getServerName(),
                    vmServer.getVmType(), Operations.OPERATION_RESTORE_DESTINATION ) );
        }

        if ( !filterExists( filter ) )
        {
            LOGGER.debug("No filter specified. Returning entire credentials list of size :" + credentialList.size());
            return credentialList;
        }
        
        Collection< VmServer > filteredCredentialList = new ArrayList< VmServer >();
        // The filter is parsed once and reused for every server; a filter that fails to parse
        // throws VmServerServiceException before any evaluation.
        NBExpression expression = getNBExpression( filter );
        ReflectionMemberValueResolver resolver = new ReflectionMemberValueResolver(
                VMServerFilterDto.class );

        for ( VmServer vm : credentialList )
        {
            // Only the server name and the type string are copied into the DTO, so the expression
            // can test just these two values; an evaluation error aborts the whole listing.
            VMServerFilterDto vmServerDto = new VMServerFilterDto( vm.getServerName(),
                    vm.getVmType().getVmTypeString() );

            if ( evaluate( resolver, expression, vmServerDto ) )
            {
                filteredCredentialList.add( vm );
            }
        }

        return filteredCredentialList;
    }

    /**
     * Checks whether filter exists or not
     * @param filter
     * @return boolean
     */
    private boolean filterExists( String filter )
    {
        // Null, empty and whitespace-only strings such as "  " all count as no filter; the null
        // test short-circuits first, so trim is never called on null.
        return !( Objects.isNull( filter ) || filter.trim().isEmpty() );
    }

    /**
     * Convert the odata filter into NBExpression
     * @param odataFilter
     * @return NBExpression
     */
    private NBExpression getNBExpression( String odataFilter )
    {
        // The provider is built from VMServerFilterDto, and the filter is parsed against the
        // properties it derives from that class.
        FilterConverter filterConverter = new FilterConverter(
                new DefaultEdmProvider( VMServerFilterDto.class ) );
        try
        {

            return filterConverter.convertFilterToExpression( odataFilter,
                    VMServerFilterDto.class );
        }
        catch ( Exception e )
        {
            // Any parsing exception is wrapped, with its localized message, into
            // VmServerServiceException, which must be unchecked because this method declares no
            // throws.
            LOGGER.error(
                    "Failed to parse Odata filter: " + e.getLocalizedMessage() );
            throw new VmServerServiceException( 9401,
                    new LocalizableMessage( e.getLocalizedMessage() ) );
        }
    }
    
    /**
     * Get the credentials for a vmserver using the public key. This method is used for decrypting the
     * password and returning it while retrieving the credentials. This method should be used for fetching
     * the credentials under following scenario:
     * 1. When user wants to view an existing credentials
     * 2. When user wants to update existing credentials
     *
     * Please note that this method decrypts the password and gives it back. Ensure to clear the Password
     * from the VmServer object after it's processed.
     *
     * @param serverName
     * @return Optional<VmServer>
     * @throws NBException
     */
    protected Optional< VmServer > getServerCredentialsUsingPublicKey( String serverName )
            throws NBException
    {
        String who = ":getServerCredentialsUsingPublicKey() - ";

        VmServer server = null;
        try
        {
            // The DAO is given this service's public key string, and the password it returns is
            // then decrypted with the matching private key.
            server = dao.getByName( serverName, keypairManager.getPublicKeyString() , "MANAGE_APPSERVERS" );

            // A null or zero-length password gives an empty Optional, which updateVmServer treats
            // as having no credentials to roll back to.
            if ( server.getPassword() != null && server.getPassword().length > 0 )
            {
                // The decrypted bytes are read as UTF-8 and stored back as a char array, replacing
                // the encrypted hex text.
                server.setPassword( new String(
                        decryptVmserverPassword( String.valueOf( server.getPassword() ) ), StandardCharsets.UTF_8 )
                                .toCharArray() );
            }
            else
            {
                // Set the server object null
                // if password is not set
                server = null;
            }
        }
        catch ( EntityNotFoundException | UnauthorizedException e )
        {
            // Not-found and unauthorized errors are rethrown so callers still see them; any other
            // failure, including decryption errors wrapped as NBException, is logged and becomes
            // an empty Optional.
            throw e;
        }
        catch ( NBException | IOException | NoSuchAlgorithmException | InvalidKeySpecException e )
        {
            LOGGER.error( who + "Unable to fetch the credentials due to - " + e.getLocalizedMessage() );
            server = null;
        }

        return Optional.ofNullable( server );
    }

    /**
     * Decrypt VM server password with default private key.
     *
     * @param encryptedHexString string The password to decrypt
     * @return byte[] The decrypted password
     * @throws NBException 
     */
    protected byte[] decryptVmserverPassword( String encryptedHexString ) throws NBException
    {
        try
        {
            // The hex input is decoded to raw bytes and decrypted with RSA-OAEP using the key
            // pair's private key; every crypto or key-loading exception is wrapped in NBException.
            Cipher cipher = Cipher.getInstance( "RSA/ECB/OAEPPadding" );
            cipher.init( Cipher.DECRYPT_MODE, keypairManager.getPrivateKey() );
            byte[] decryptedBytes = cipher.doFinal( decode(encryptedHexString) );
            return decryptedBytes;
        }
        catch ( InvalidKeySpecException | NoSuchAlgorithmException | IllegalBlockSizeException
                | InvalidKeyException | NoSuchPaddingException | IOException | BadPaddingException e )
        {
            throw new NBException(e);
        }
    }
    
    private byte[] decode( String pwd )
    {
        // Expects an even-length hex string, turning each pair of characters into one byte: the
        // high digit shifted left four bits, plus the low digit. For example, "1f" gives (1<<4)+15
        // = 31, and "ff" gives 255, which is stored as byte -1. An odd length makes charAt(i + 1)
        // throw StringIndexOutOfBoundsException.
        int len = pwd.length();
        byte[] data = new byte[len / 2];
        for ( int i = 0; i < len; i += 2 )
        {
            data[i / 2] = (byte) ( ( Character.digit( pwd.charAt( i ), 16 ) << 4 )
                    + Character.digit( pwd.charAt( i + 1 ), 16 ) );
        }
        return data;
    }

    /**
     * Evaluate the expression with member resolver and data transfer object
     * @param resolver
     * @param expression
     * @param vmServerFilterDto
     * @return
     */
    private Boolean evaluate( MemberValueResolver<VMServerFilterDto> resolver,
            NBExpression expression, VMServerFilterDto vmServerFilterDto )
    {
        try
        {
            // Any evaluation exception is logged and wrapped in VmServerServiceException, which
            // ends the loop in fetchAll.
            return filterEvaluator.matchesExpression( expression, resolver, vmServerFilterDto );
        }
        catch( Exception e )
        {
            LOGGER.error( "Failed to evaluate the given expression. Exception : " + e );
            throw new VmServerServiceException( 130 );
        }
    }

    /**
     * Starts discovery for the server if its workload supports discovery.
     * @param server
     */
    private void startDiscovery(VmServer server)
    {
        try
        {
            // A null service means the workload has no discovery, and only a debug line is logged.
            DiscoveryService service = getDiscoveryService(server);
            if (  !Objects.isNull( service ) )
            {
                // A blank proxy (null, empty or whitespace) uses the name-only event; otherwise
                // the proxy is passed along.
                if(org.apache.commons.lang.StringUtils.isBlank(server.getProxy()))
                    service.createDiscoveryEvent(server.getServerName());
                else
                    service.createDiscoveryEvent(server.getServerName(), server.getProxy());
            }
            else
            {
                LOGGER.debug("Discovery not supported for VmServer type: " + server.getVmType());
            }
        }
        catch ( Exception e )
        {
            // All exceptions stop here, so discovery failures never reach save or updateVmServer.
            LOGGER.error("startDiscovery() - Error starting discovery", e);
        }
    }
    
    /**
     * Returns the discovery service for the server's workload, or null if none.
     * @param server
     * @return
     */
    private DiscoveryService getDiscoveryService(VmServer server)
    {
        // Only the VMware and RHV workloads have discovery services, looked up by bean name; any
        // other workload, a null mapping or a missing bean gives null.
        WorkloadType workload = WorkloadServerTypeMapper.getWorkloadType(server.getVmType());
        if ( Objects.isNull( workload ) )
        {
            return null;
        }
        switch( workload )
        {
        case VMWARE :
            return discoveryServicesMap.get( "vmwareDiscoveryService" );
        case RHV :
            return discoveryServicesMap.get( "rhvDiscoveryService" );
        default :
            //By default discovery not supported
            return null;
        } 
    }
    
    /**
     * Cleans up discovery and stored topology data for the server.
     * @param serverName
     */
    private void stopDiscovery(String serverName)
    {
        try
        {
            // Goes through getByName, so the view or restore-destination check applies; an
            // unauthorized or missing server lands in the catch below and skips all cleanup.
            VmServer server = getByName( serverName, "", "MANAGE_APPSERVERS" );
            DiscoveryService service = getDiscoveryService( server );
            if (  !Objects.isNull( service ) )
            {
                // Discovery cleanup runs first, then the stored topology for the workload is
                // deleted; workloads other than VMware and RHV have no topology store here.
                service.cleanupDiscoveryEvent( serverName, server.getVmType() );
            }

            WorkloadType workload = WorkloadServerTypeMapper.getWorkloadType( server.getVmType() );
            if ( Objects.isNull( workload ) )
            {
                return;
            }

            switch ( workload )
            {
                case VMWARE:
                    vmwarevCenterService.delete(serverName);
                    break;
                case RHV:
                    rhvStoreService.delete(serverName);
                    break;
                default:
                    break;
            }
            
        }
        catch ( Exception e )
        {
            // Errors are only logged, so deleteVmServer still goes on to remove the record.
            LOGGER.error( "stopDiscovery() - Error stopping discovery", e );
        }
    }

    @Override
    public boolean isOperationPermittedOn( String serverName , String publicKey , String apiPermission , Operations operation )
            throws NotInRepositoryException, NBStatusCodeException
    {
        try
        {
            VmServer server = dao.getByName( serverName , publicKey , apiPermission );

            if ( Objects.nonNull( server ) )
            {
                // With flag 1 off, any existing server is permitted; otherwise the helper decides
                // for the requested operation.
                return !featureToggle.isFeatureEnabled( 1 )
                        || vmCheckAccessHelper.checkAccess( serverName, server.getVmType(),
                                operation );
            }
            else
            {
                return false;
            }
        }
        catch ( EntityNotFoundException e )
        {
            // A server that is not found becomes NotInRepositoryException carrying the server
            // name.
            LOGGER.error( "isOperationPermittedOn() - ", e );
            throw new NotInRepositoryException(new LocalizedMessage( serverName ) );
        }
        catch ( UnauthorizedException e )
        {
            // An unauthorized lookup counts as not permitted rather than as an error.
            LOGGER.error( "isOperationPermittedOn() - Unauthorized on " + serverName, e );
            return false;
        }
        catch ( NBException e )
        {
            // Any other NBException is logged and surfaced as a status-code exception.
            LOGGER.error( "Unexpected error", e );
            throw new NBStatusCodeException( 130 );
        }
    }
}
