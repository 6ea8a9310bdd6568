package com.cyvira.config.credentials.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dozermapper.core.Mapper;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.common.ssi.SecureString;
import com.cyvira.config.credentials.accesscontrol.AccessControlModel;
import com.cyvira.config.credentials.audit.CredentialsAudit;
import com.cyvira.config.credentials.audit.ExceptionListener;
import com.cyvira.config.credentials.domain.Credentials;
import com.cyvira.config.credentials.model.OpsEnumType;
import com.cyvira.config.credentials.model.credential.CredentialConstants;
import com.cyvira.config.credentials.model.credential.CredentialContentDto;
import com.cyvira.config.credentials.model.credential.CredentialDto;
import com.cyvira.config.credentials.model.credential.CredentialRequest;
import com.cyvira.config.credentials.repository.CredentialsRepository;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.CredentialServiceException;
import com.cyvira.configclient.credentials.model.CredentialResourcePath;
import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.configclient.credentials.model.KeyDto;
import com.cyvira.configclient.credentials.service.CredentialService;
import com.cyvira.exception.PasswordCryptException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.LookAheadPageImpl;
import com.cyvira.passwordcrypt.CipherTextRecord;
import com.cyvira.passwordcrypt.EncryptionTransform;
import com.cyvira.passwordcrypt.PasswordCrypt;
import com.cyvira.passwordcrypt.exception.CipherTextRecordException;
import com.cyvira.passwordcrypt.util.IvUtil;
import com.cyvira.passwordcrypt.util.KeyUtil;
import com.cyvira.utilities.EncryptionHelper;
import com.cyvira.validation.validator.ConstraintValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.crypto.SecretKey;

import org.bouncycastle.util.encoders.Hex;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;

public class CoreCredentialService implements CredentialService {

    /**
     * Logger object.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(CoreCredentialService.class);

    /**
     * PasswordCrypt instance, created lazily on first use and then reused.
     * Note: the lazy creation is not thread safe.
     */
    private PasswordCrypt passwordCrypt;

    PasswordCrypt getPasswordCrypt() {
        return passwordCrypt;
    }
  
    @Autowired
    private ConstraintValidator constraintValidator;
    
    @Autowired
    private CredentialViewCommand credentialViewCommand;

    @Autowired
    private CredentialsRepository credentialsRepository;

    @Autowired
    private CredentialAccessControlService accessControlService;

    @Autowired
    private ExceptionListener exceptionListener;

    @Autowired
    private DataAccessService dataAccessService;
    
    @Autowired
    private Mapper mapper;

    @Autowired
    private CredentialsAudit credentialsAudit;

    /**
     * This is a create API of credential service layer.
     *
     * @param object credential request object
     * @param initialOwnerRoles {list of user role Ids} could be assigned as initial owner (optional with default empty list)
     * @param initialAccessMeta {map of access permissions containing listObjectMetaName as key and list value} to add as initial access objects (optional with default empty map)
     *  
     * @return credential response object
     * @throws ConflictingRequestException raised by ExceptionListener
     * @throws BadRequestException raised by ExceptionListener
     * @throws NotInRepositoryException raised by ExceptionListener
     */
    public CredentialResponse createCredential(CredentialRequest object, 
            Optional<Collection<Integer>> initialOwnerRoles, Optional<Map<String, Collection<Object>>> initialAccessMeta)
                    throws ConflictingRequestException, NotInRepositoryException, BadRequestException, InvalidInputException {

        AccessControlModel accessControlModel = getAccessModel();
        CredentialDto createdDto = new CredentialDto();
        
        String credentialName = object.getName().trim();
       
        if (credentialName.isEmpty()) {
            // The error reports the name as sent, before trimming. A name of only spaces is
            // treated as empty.
            exceptionListener.handleBadRequestExceptionWithErrorMessage(object.getName(), OpsEnumType.CREATE, 8961,
                    CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE, "config.error.EmptyNameProvided");
        }

        if (!dataAccessService.checkAccess(OpsEnumType.CREATE, credentialName, accessControlModel)) {
            exceptionListener.handleUnauthorizedException(credentialName, OpsEnumType.CREATE, accessControlModel.getBaseNamespace());
        }
        
        // create new object
        Credentials credentials = new Credentials();
        credentials.setName(credentialName);
        credentials.setDescription(object.getDescription());
        credentials.setId(UUID.randomUUID().toString());
        // The PasswordCrypt is created on first use in each entry point, because each one may be
        // the first caller.
        if (Objects.isNull(getPasswordCrypt())) {
            LOGGER.info("Requesting new PasswordCrypt.");
            passwordCrypt = new PasswordCrypt();
        }
        
        try {
            // This overload leaves key selection to PasswordCrypt, unlike the bulk path, which
            // passes an explicit key and IV.
            credentials.setCredContent(getPasswordCrypt()
                    .encryptString(new SecureString(getJsonString(object.getContents())),
                            new EncryptionTransform())
                    .toString());
        } catch (CredentialServiceException e) {
            // On a serialization failure credContent stays unset. The listener is given the
            // trimmed name.
            exceptionListener.handleCredentialServiceException(credentialName, OpsEnumType.CREATE, CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE);
        }

        // A null tag is stored as an empty string.
        credentials.setTag(Objects.nonNull(object.getTag()) ?  object.getTag() : "");

        // save function executed by the data access service
        Function<CredentialsRepository, Credentials> create = s -> s.save(credentials);
        
        // Assign initialOwnerRoles and initialAccessMeta if provided.
        initialOwnerRoles.ifPresent(roles -> accessControlModel.setInitialOwnerRoles(roles));
        // The initial roles, access entries and save function must be set on the model before
        // execute, which receives the model as a whole.
        initialAccessMeta.ifPresent(initialAccess -> accessControlModel.setInitialAccess(initialAccess));
        accessControlModel.setFunction(create);

        // This name lookup runs after encryption, so contents are encrypted even when the name
        // turns out to be taken.
        Credentials existingCredential = getCredentialChecked(credentialName, OpsEnumType.CREATE, true);

        if(Objects.isNull(existingCredential)){
            Credentials created = dataAccessService.execute(create, OpsEnumType.CREATE, credentialName, accessControlModel);
            // The "accessControlId" meta marks the created response with its access attribute.
            // Bulk responses use Optional.empty() and are not marked.
            createdDto = getDto(credObjectConverter(created, Optional.of("accessControlId")));
        } else {
            // An existing credential with the same trimmed name gives a conflict with code 8817.
            exceptionListener.handleConflictingRequest(credentialName, OpsEnumType.CREATE, 8817, accessControlModel.getBaseNamespace());
        }

        return createdDto;
    }

    /**
     * This is a bulkCreate implementation which accepts the list of credentials to store 
     * in backend storage along with provide ACL.
     * 
     * @param credentialRequests list of credential objectsrequests to bulk create.
     * @return list of credential response with created credentials and existing credentials
     * @throws BadRequestException raised by ExceptionListener
     * @throws InvalidInputException raised by ExceptionListener
     */
    public List<CredentialResponse> bulkCreateCredential(List<CredentialRequest> credentialRequests)
            throws BadRequestException, InvalidInputException {

        if (Objects.isNull(getPasswordCrypt())) {
            LOGGER.info("Requesting new PasswordCrypt.");
            passwordCrypt = new PasswordCrypt();
        }

        // created credentials
        List<Credentials> created = new ArrayList<>();
        // existing credentials
        List<Credentials> existingCredentialList = new ArrayList<>();

        AccessControlModel accessControlModel = getAccessModel();

        // Bulk create checks access once with an empty object name, not per credential. The check
        // comes before validation, so an unauthorized caller is turned away before the request is
        // inspected.
        if (!dataAccessService.checkAccess(OpsEnumType.BULKCREATE, "", accessControlModel)) {
            exceptionListener.handleUnauthorizedException("", OpsEnumType.BULKCREATE, accessControlModel.getBaseNamespace());
        }

        validateBulkRequest(credentialRequests);

        LOGGER.info("Bulk credentials create request received " + credentialRequests.size() + " credentials.");

        //current key Tag & current key. All the request will be encrypted with the same key
        String keyTag = getPasswordCrypt().getKeyTag();
        SecretKey key = getPasswordCrypt().getKey(keyTag);
        EncryptionTransform transform = new EncryptionTransform();

        // build the encrypted credential entities
        List<Credentials> savableCredentials = credentialRequests.stream()
            .map( c-> getCredentialObj(c, key, keyTag, getPasswordCrypt(), transform)).collect(Collectors.toList());

        // Every request is registered with access control before existence is checked, so names
        // that already exist reach this point too; their ObjectAlreadyRegisteredException is only
        // logged. The block is skipped only if isRegisteredSucceed throws, since its only return
        // is true.
        if(isRegisteredSucceed(savableCredentials, accessControlModel)) {

        // credentials that already exist are not created again
        List<String> existedCredentials = getExistingCredentials(savableCredentials);
         
        for (String credName : existedCredentials) {
            // Existing entries are read back from the repository, so the response shows their
            // stored fields, not the fields of the rejected request.
            existingCredentialList.add(credentialsRepository.findByName(credName));
        }
        
        LOGGER.info(existedCredentials.size() + " credentials already exist.");        
        
        List<Credentials> filterSavableCredentials = filterSavableCredentials(savableCredentials, existedCredentials);
        if(!filterSavableCredentials.isEmpty()){
                // save function executed by the data access service
                Function<CredentialsRepository,  List<Credentials>> create = s -> s.saveAll(filterSavableCredentials);
                created = dataAccessService.execute(create, OpsEnumType.BULKCREATE, "", accessControlModel);
    
                LOGGER.info("Bulk credentials able to create " + created.size() + " credentials.");
            }
        }

        // The response lists created credentials first, then the existing ones, each in request
        // order.
        return createCredentialsResponse(created, existingCredentialList);
    }

    /**
     * This method will add the credential resposne objects and return the list
     * 
     * @param createdList newly created list
     * @param existingCredentialList already existing list
     * @return list of credential response
     */
    protected List<CredentialResponse> createCredentialsResponse(List<Credentials> createdList, List<Credentials> existingCredentialList) {
        List<CredentialResponse> result = new ArrayList<>();
        List<Credentials> mergedList = new ArrayList<>();
        mergedList.addAll(createdList);
        mergedList.addAll(existingCredentialList);

        for (Credentials cred : mergedList) {
            result.add(getDto(credObjectConverter(cred, Optional.empty())));
        }
        return result;
    }

    /**
     * This method filter the list of credential which doesn't exist and are to be stored in the backend storage.
     * 
     * @param credentialRequests list of credentials requests
     * @param existingCredentials list of credentials names
     * @return list of new credentials.
     */
    public List<Credentials> filterSavableCredentials(List<Credentials> credentialRequests, List<String> existingCredentials) {
        // When nothing exists, the input list itself is returned, not a copy.
        List<Credentials> savableCredentials = credentialRequests;
        if(!existingCredentials.isEmpty()) {
            savableCredentials = credentialRequests
                .stream()
                .filter(c-> existingCredentials.contains(c.getName())?false:true)
            .collect(Collectors.toList());
        }
        return savableCredentials;
    }

    /**
     * This method returns the list of existing credential by name.
     * 
     * @param credentialRequests list of credentials requests
     * @return list of credentials of existing credentials
     */
    public List<String> getExistingCredentials(List<Credentials> credentialRequests) {
        List<String> existingCredentials = new ArrayList<>();

        for(Credentials cred: credentialRequests) {
            try {
                // This makes one existsByName query per credential. Any failure is passed to the
                // listener with an empty name.
                if (credentialsRepository.existsByName(cred.getName())) {
                    existingCredentials.add(cred.getName());
                }
            } catch (Exception e) {
                exceptionListener.handleCredentialServiceException("", OpsEnumType.BULKCREATE, CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE);
            }
        }
        return existingCredentials;
    }

    /**
     * Registers every credential with access control. On a failure the credentials
     * registered so far are de-registered again.
     *
     * @param credentials credentials to register
     * @param accessModel access model
     * @return always true
     */
    public Boolean isRegisteredSucceed(List<Credentials> credentials, AccessControlModel accessModel) {

        List<Credentials> registeredCredentials = new ArrayList<>();
        // i counts successful registrations only, so with three credentials and the second already
        // registered, the log ends at "Registered 2 out of 3".
        int i = 1;
        
        // Only objects registered in this call are added to registeredCredentials. A rollback
        // therefore removes only those and leaves objects registered before the call alone.
        for (Credentials cred : credentials) {
            try {
                // register the object
                accessModel.getAccessService().registerListObject(accessModel, cred.getName());
                registeredCredentials.add(cred);
                LOGGER.info("Registered " + i + " out of " + credentials.size() + " credentials.");
                i++;
            } catch (ObjectAlreadyRegisteredException e) {
                LOGGER.info("Object has been already registered.");
            } catch (Exception e) {
                LOGGER.info("Object registration has failed.");
                // Rollback runs before the listener is told, so registrations made earlier in this
                // loop are removed first.
                deregister(registeredCredentials, accessModel);
                exceptionListener.handleCredentialServiceException("", OpsEnumType.BULKCREATE, accessModel.getBaseNamespace());
            }
        }

        LOGGER.info("Bulk credentials able to registered " + registeredCredentials.size() + " credentials.");

        return true;
    }

    /**
     * Removes the given credentials from access control.
     *
     * @param registeredCredentials credentials to de-register
     * @param accessModel access model
     */
    public void deregister(List<Credentials> registeredCredentials, AccessControlModel accessModel) {

        int i = 1;

        for (Credentials cred : registeredCredentials) {
            try {
                // de-register the object
                accessModel.getAccessService().removeObject(accessModel, cred.getName());
                // i counts successful removals only.
                LOGGER.info("De-registered " + i + " out of " + registeredCredentials.size() + " credentials.");
                i++;
            } catch (Exception e) {
                LOGGER.info("Object de-registration has failed.");
                exceptionListener.handleCredentialServiceException("", OpsEnumType.BULKCREATE, accessModel.getBaseNamespace());
            }
        }
    }

    /**
     * This method create and return the credential objects.
     * 
     * @param object credentialRequest data objects
     * @param key secret key
     * @param keyTag keyTag name
     * @param passwordCrypt password Crypt references.
     * @param transform encryption transfom object.
     * @return credentials object
     */
    private Credentials getCredentialObj(CredentialRequest object, SecretKey key, String keyTag, PasswordCrypt passwordCrypt, EncryptionTransform transform) {

        Credentials credentials = new Credentials();
        // The name is stored as given, without the trim that createCredential applies.
        credentials.setName(object.getName());
        credentials.setDescription(object.getDescription());
        credentials.setId(UUID.randomUUID().toString());
        credentials.setTag(Objects.nonNull(object.getTag()) ?  object.getTag() : "");
        
        try {
            // A fresh IV per call means two requests with identical contents still produce
            // different ciphertext under the shared key.
            credentials.setCredContent(passwordCrypt.encryptString(new SecureString(getJsonString(object.getContents())),
                    transform, keyTag, key, passwordCrypt.generateIV(transform))
                    .toString());
        } catch (CredentialServiceException e) {
            exceptionListener.handleCredentialServiceException(object.getName(), OpsEnumType.BULKCREATE, CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE);
        }

        return credentials;
    }

    /**
     * This method validate the bulk request object.
     *  
     * @param credentials list of credential request
     * @throws BadRequestException on different conditions violation
     */
    public void validateBulkRequest(List<CredentialRequest> credentials) throws BadRequestException {
        // An empty list is rejected with code 9926.
        if(credentials.isEmpty()) {
            exceptionListener.handleBadRequestException("", OpsEnumType.BULKCREATE, 9926, CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE);
        }

        try {
            constraintValidator.validateElementsInList(credentials);
        } catch (InvalidInputException e) {
            exceptionListener.handleBadRequestExceptionWithAttributes("", OpsEnumType.BULKCREATE, CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE, e.getAttributeErrors());
        }

        List<String> credentialsByName = credentials.stream().map(c->c.getName()).collect(Collectors.toList());

        List<String> distinctCredentialRequest = credentialsByName.stream().distinct().collect(Collectors.toList());

        // Names are compared exactly, so "a" and "a " count as different. For the names [a, b, a],
        // the distinct count is 2 against a list size of 3, and attributeErrors holds {a:
        // DuplicateName}.
        List<String> duplicateCredentialName = credentialsByName.stream().filter(entry -> Collections.frequency(credentialsByName, entry) > 1).distinct().collect(Collectors.toList()); 

        Map<String, CyviRaMessage> attributeErrors = new HashMap<>();

        for(String credentialName: duplicateCredentialName) {
            attributeErrors.put(credentialName, new LocalizableMessage("config.error.DuplicateName"));
        }
        
        // Duplicates are reported together in one error, keyed by each repeated name.
        if(distinctCredentialRequest.size() != credentials.size()) {
            exceptionListener.handleBadRequestExceptionWithAttributes("", OpsEnumType.BULKCREATE, CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE, attributeErrors);
        }

    }

    /**
     * This API is a method to get credential after performing checks and exception handling.
     *
     * @param identifier name or id of the credential
     * @param type    operation type 
     * @param passCheck    filter
     * @return credential data entity
     * @throws NotInRepositoryException  raised by ExceptionListener
     */
    private Credentials getCredentialChecked(String identifier, OpsEnumType type, Boolean passCheck) throws NotInRepositoryException {
        Credentials credentials = null;
        
        // Select whether we will use findByName or findById function to repository 
        Function<CredentialsRepository, Credentials> get = s -> ((passCheck)? s.findByName(identifier): s.findById(identifier));

        // Retrieve accessModel information to pass to dataAccess service
        AccessControlModel accessControlModel = getAccessModel();

        // This method will internally take care of any access control and authentication checks before executing API.
        credentials = ((passCheck)? dataAccessService.getDaoObject(get, type, identifier, accessControlModel) : dataAccessService.returnDaoObjectCheckAc(get, OpsEnumType.VIEW , identifier, accessControlModel, "VIEW", type));

        /* if passCheck is false > we are using findById function, it does not handle exception like the findByName function that has custom exception handling design
        in that case we need to check if credentials object is returned as null
         and raise not in repository exception */

        if(Objects.isNull(credentials) && !passCheck) {
            exceptionListener.handleNotInRepository(identifier, type, accessControlModel.getBaseNamespace(), false);
        }
        
        // credential
        return credentials;
    }

    /**
     * This API is used to retrieve a credential excluding the contents by Id.
     * @param credentialId credential id
     * @param meta optional metadata
     * @return {@link CredentialResponse} for the credential
     * @throws NotInRepositoryException not in repository exception
     */
    public CredentialResponse getCredential(String credentialId, Optional<String> meta) throws NotInRepositoryException {
        AccessControlModel accessControlModel = getAccessModel();
        CredentialResponse cred = getDto(credObjectConverter(getCredentialById(credentialId, false), meta));

        // assignable is set only when the caller holds ASSIGNABLE on this name. Otherwise the
        // mapped value is left unchanged.
        if (dataAccessService.checkAccess(OpsEnumType.ASSIGNABLE, cred.getName(), accessControlModel)) {
            cred.setAssignable(true);
        }

        return cred;
    }

    /**
     * This API is used to retrieve a credential excluding the contents by name.
     * @param name credential name
     * @param meta optional metadata
     * @return {@link CredentialResponse} for the credential
     * @throws NotInRepositoryException not in repository exception
     */
    @Override
    public CredentialResponse getCredentialByName(String name, Optional<String> meta) throws NotInRepositoryException {
        AccessControlModel accessControlModel = getAccessModel();
        // look the credential up by name
        Function<CredentialsRepository, Credentials> get = s ->  s.findByName(name);
        Credentials credential = dataAccessService.returnDaoObjectCheckAc(get, OpsEnumType.VIEW , name, accessControlModel, "VIEW", OpsEnumType.VIEW);
        CredentialResponse response = null;
        if (Objects.nonNull(credential)) {
            response = getDto(credObjectConverter(credential, meta));
            if (dataAccessService.checkAccess(OpsEnumType.ASSIGNABLE, credential.getName(), accessControlModel)) {
                response.setAssignable(true);
            }
        } else {
            // A name lookup that returns null is reported as not found under the VIEW operation.
            exceptionListener.handleNotInRepository(name, OpsEnumType.VIEW, accessControlModel.getBaseNamespace(), false);
        }
        return response;
    }

    /**
     * This API is used to retrieve a credential by id with or without contents
     * @param credentialId credential id
     * @param getContent is true, to access credential content
     * @return credential data entity
     * @throws NotInRepositoryException not in repository exception
     */
    public Credentials getCredentialById(String credentialId, Boolean getContent) throws NotInRepositoryException {        
        // Asking for contents uses the ACCESS operation, and a plain read uses VIEW, so the two
        // can be authorized separately.
        OpsEnumType type = (getContent)? OpsEnumType.ACCESS : OpsEnumType.VIEW;
        
        /* passCheck decides which repository function is used to retrieve the credential object:
        if passCheck is true findByName is used,
        if passCheck is false findById is used */
        return getCredentialChecked(credentialId, type, false);
    }

        /**
     * Use this API to retrieve credential contents by id.
     *
     * @param credentialId credential id
     * @param keyDto KeyDto object with id and RSA public key
     * @return Credential response object
     * @throws NotInRepositoryException raised by ExceptionListener
     * @throws ConflictingRequestException raised by ExceptionListener
     */
    public CredentialResponse getCredentialContent(String credentialId, KeyDto keyDto) throws NotInRepositoryException, ConflictingRequestException {
        Credentials credentials = getCredentialById(credentialId, true);
        CredentialContentDto dto = credObjectConverter(credentials, Optional.empty());
        
        AccessControlModel accessControlModel = getAccessModel();

        if (!dataAccessService.checkAccess(OpsEnumType.ACCESS, credentials.getName(), accessControlModel)) {
            exceptionListener.handleUnauthorizedException(credentials.getName(), OpsEnumType.ACCESS, accessControlModel.getBaseNamespace());
        }

        // The id in the key request body must equal the path id. Otherwise the request is rejected
        // with code 8816.
        if (!credentialId.equals(keyDto.getId())) {
            exceptionListener.handleConflictingRequest(keyDto.getId(), OpsEnumType.ACCESS, 8816, accessControlModel.getBaseNamespace()); 
        }

        // The PasswordCrypt must exist before encryptCredentialContentsWithKey runs, because that
        // method calls getPasswordCrypt() directly.
        if (Objects.isNull(getPasswordCrypt())) {
            LOGGER.info("Requesting new PasswordCrypt.");
            passwordCrypt = new PasswordCrypt();
        }
        
        CipherTextRecord record;
        try {
            record = new CipherTextRecord(credentials.getCredContent());
        } catch (CipherTextRecordException ex) {
            // A stored value that does not parse as a CipherTextRecord is reported as error 8638.
            throw new PasswordCryptException(8638);
        }

        // Generate a symmetric key to encrypt credential content
        SecretKey transientKey = KeyUtil.makeKey(new EncryptionTransform());

        // Encrypt credential content with the symmetric key
        CipherTextRecord encryptedContents = encryptCredentialContentsWithKey(transientKey, record);

        // Encrypt transient key with input RSA public key
        byte[] encryptedKey = encryptSymmetricKeyWithPublicKey(keyDto, transientKey);

        dto.setContents(encryptedContents.toString());
        dto.setTransientKey(Hex.toHexString(encryptedKey));

        return dto;
    }

    /**
     * Encrypts a credential with transient key
     *
     * @param transientKey Symmetric key to encrypt credential
     * @param record Credential record
     * @return Encrypted credential
     */
    protected CipherTextRecord encryptCredentialContentsWithKey(SecretKey transientKey, CipherTextRecord record) {
        SecureString input = getPasswordCrypt().decryptRecord(record);
        byte[] iv = IvUtil.getIVforAlgorithm((new EncryptionTransform()).getAlgorithm());
        // The record carries the key tag "transient" rather than a stored key tag, because this
        // key exists only for this response.
        return getPasswordCrypt().encryptString(input, new EncryptionTransform(), "transient", transientKey, iv);
    }

    /**
     * Encrypts symmetric key with a public key
     *
     * @param key input public key to encrypt transient key
     * @param transientKey Symmetric key for credential encryption
     * @return Encrypted key
     */
    protected byte[] encryptSymmetricKeyWithPublicKey(KeyDto key, SecretKey transientKey) {
        // Get RSA public key from KeyDto
        byte[] publicKeyBytes = EncryptionHelper.loadPublicKey(key.getrSAPublicKey());
        // Encrypt symmetric key with public key using EncryptionHelper
        return EncryptionHelper.encryptString(publicKeyBytes, Hex.toHexString(transientKey.getEncoded()));
    }

    /**
     * This API returns a paginated list of credentials.
     *
     * @param filter filter query condition for OData list operation
     * @param pageRequest instance of LimitOffsetPageRequest
     * @param meta optional metadata
     * @return Page object of credential list
     * @throws InvalidInputException raised by ExceptionListener
     */
    public Page<CredentialResponse> getCredentialList(String filter, LimitOffsetPageRequest pageRequest, Optional<String> meta) throws InvalidInputException {
        // The shared view command is given the data access service and a new access model on every
        // call, before findAllWhere uses it.
        credentialViewCommand.setDataAccessService(dataAccessService);
        AccessControlModel accessControlModel = getAccessModel();
        credentialViewCommand.setAccessControlModel(accessControlModel);
        Page<Credentials> result;
        // A null or blank filter lists everything, with no where clause.
        if (Objects.isNull(filter) || filter.trim().isEmpty()) {
            result = credentialsRepository.findAllWhere(null, null, getValidatedPageRequest(pageRequest), credentialViewCommand);
        } else {
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(Credentials.class);
            SqlExpression sqlWhere;
            try {
                sqlWhere = sqlQueryFilter.getFilterFor(filter);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("The specified OData filter cannot be converted to a SQL query.");
                // A filter that cannot be turned into SQL becomes an InvalidInputException
                // carrying the parser's error code and details.
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
            result = credentialsRepository.findAllWhere(sqlWhere.getWhereClause(), sqlWhere.getParameters(), 
                    getValidatedPageRequest(pageRequest), credentialViewCommand);
        }
        // The look-ahead page is built from the caller's pageRequest, not the validated one.
        // Whether a next page exists comes from the repository result.
        return new LookAheadPageImpl(addUsableAttribute(result, accessControlModel, meta), pageRequest, result.hasNext());
    }

    /**
     * This API will update the credential entity object with provided update dto object.
     *
     * @param object  credential request object
     * @param credentialId credential id
     * @return credential response object
     * @throws NotInRepositoryException  raised by ExceptionListener
     * @throws ConflictingRequestException raised by ExceptionListener
     * @throws BadRequestException raised by ExceptionListener
     */
    public CredentialResponse updateCredential(CredentialRequest object, String credentialId)
            throws NotInRepositoryException, ConflictingRequestException, BadRequestException, InvalidInputException {
        CredentialDto updatedDto = new CredentialDto();
        AccessControlModel accessControlModel = getAccessModel();

        // The lookup by id runs before the body id is compared, so an unknown id is reported as
        // not found before any mismatch.
        Credentials credentials = getCredentialChecked(credentialId, OpsEnumType.UPDATE, false);
        // The body id must equal the path id. Otherwise the request is rejected with code 8816.
        if (!credentialId.equals(object.getId())) {
            exceptionListener.handleConflictingRequest(credentialId, OpsEnumType.UPDATE, 8816, accessControlModel.getBaseNamespace());
        } else {

            // modify and update the object
            Credentials updatedCred = getCredentialSelectivelyUpdatedMappedDto(credentials, object);
            // save function executed by the data access service

            Function<CredentialsRepository, Credentials> update = s -> s.save(updatedCred);

            updatedDto = getDto(credObjectConverter(
                    dataAccessService.execute(update, OpsEnumType.UPDATE, credentials.getName(), accessControlModel), Optional.of("accessControlId")));
        }
        return updatedDto;
    }

    /**
     * This API will delete the credential entity object from repository.
     *
     * @param credentialId credential id
     */
    public void deleteCredential(String credentialId) throws NotInRepositoryException, InvalidInputException {

        AccessControlModel accessControlModel = getAccessModel();

        Credentials credentials = getCredentialChecked(credentialId, OpsEnumType.DELETE, false);

        // delete function executed by the data access service
        Function<CredentialsRepository, Optional> delete = s -> s.deleteByName(credentials.getName());
        // The model carries the delete function, as in create, before execute receives it.
        accessControlModel.setFunction(delete);

        dataAccessService.execute(delete, OpsEnumType.DELETE, credentials.getName(), accessControlModel);
    }

    /**
     * Converts credential entity object to credential dto.
     *
     * @param cred credential entity object
     * @param meta optional metadata
     * @return credential dto object
     */
    public CredentialContentDto credObjectConverter(Credentials cred, Optional<String> meta) {
        CredentialContentDto credentialContentDto = new CredentialContentDto();
        // Properties are copied by matching name and type. Credential fields with no counterpart
        // in the dto are dropped.
        BeanUtils.copyProperties(cred, credentialContentDto);
        if (meta.isPresent()) {
            String optionVal = meta.get();
            // "accessControlId" is the only meta value acted on. Any other value is ignored.
            if ("accessControlId".equals(optionVal)) {
                credentialContentDto.setMetaAccessAttribute();
            }
        }
        return credentialContentDto;
    }

    /**
     * Returns the correct request parameter list for pagination.
     *
     * @param pageRequest instance of LimitOffsetPageRequest
     * @return LimitOffsetPageRequest response object
     */
    private LimitOffsetPageRequest getValidatedPageRequest(LimitOffsetPageRequest pageRequest) {
        // Sets default pageRequest Object
        if (Objects.isNull(pageRequest)) {
            return new LimitOffsetPageRequest(CredentialConstants.DEFAULT_PAGE_LIMIT.intValue(),
                    CredentialConstants.DEFAULT_PAGE_OFFSET.intValue(), Sort.by(
                    new Sort.Order(CredentialConstants.DEFAULT_SORT_ORDER, "CreatedDateTime")));
        } else {
            // sets deafult sort order to created Time date
            if (pageRequest.getSort().isUnsorted()) {
                return new LimitOffsetPageRequest(pageRequest.getPageSize(), pageRequest.getOffset(),
                        Sort.by(new Sort.Order(CredentialConstants.DEFAULT_SORT_ORDER, "CreatedDateTime")));
            } else {
                return pageRequest;
            }

        }
    }

    /**
     * Sets the usable attribute to credential response.
     *
     * @param credentialList credential entity list
     * @param accessControlModel access model
     * @param meta optional metadata
     * @return list of credential response
     */
        private List<CredentialResponse> addUsableAttribute(Page<Credentials> credentialList, 
                                                            AccessControlModel accessControlModel, 
                                                            Optional<String> meta)
    {
        List<Credentials> usableList = new ArrayList<>();

        // Checks the assignable access for every entity
        // and adds the usable ones to usableList
        for (Credentials cred : credentialList) {
            // This makes one ASSIGNABLE check per entry on the page, keyed by name.
            if (dataAccessService.checkAccess(OpsEnumType.ASSIGNABLE, cred.getName(), accessControlModel)) {
                usableList.add(cred);
            }
        }

        List<CredentialResponse> credentialResponseList = credentialList.stream()
                .map( c-> getDto(credObjectConverter(c, meta)))
                .collect(Collectors.toList());

        if(!usableList.isEmpty()) {
            for (CredentialResponse cred : credentialResponseList) {
            
                // Responses are matched to usable entities by name, so they line up only because
                // names are unique.
                if (usableList.stream().anyMatch(s->s.getName().equals(cred.getName()))) {
                    cred.setAssignable(true);
                }
            }
        }

        return credentialResponseList;
    }
    
    /**
    * Converts Object into json string.
    * 
    * @param object Object which we need to convert into json string
    * @return json string
    */
    protected String getJsonString(Object object) {
        // A new ObjectMapper is built per call. A null object serializes to the JSON text null.
        ObjectMapper objectMapper = new ObjectMapper();
        String value = null;

        try {
            value = objectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            LOGGER.error("Error in converting JSON string");
            // The create and update paths catch this exception and hand it to the listener.
            throw new CredentialServiceException();
        }

        return value;
    }

    /**
    * Updates existing credential object with only the fields which had change.
    * 
    * @param credentials existing credential object
    * @param dto UpdateDto objet with updated fields
    * @return Updated credential object
    * @throws BadRequestException when name field is updated
    */
    protected Credentials getCredentialSelectivelyUpdatedMappedDto(Credentials credentials, CredentialRequest dto)
        throws BadRequestException
    {
        // A null name means the name is left unchanged. Any different name is rejected under the
        // "Name" attribute as unmodifiable.
        if (Objects.nonNull(dto.getName()) && !dto.getName().equals(credentials.getName()))
        {
            HashMap<String, CyviRaMessage> mapErrors = new HashMap<>();
            mapErrors.put("Name",
                    new LocalizableMessage("config.error.UnmodifiableField", new String[] {dto.getName()}));
            exceptionListener.handleBadRequestExceptionWithAttributes(dto.getName(), OpsEnumType.UPDATE, CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE, mapErrors);
        }

        // New contents are serialized and re-encrypted. Null contents keep the stored ciphertext.
        if (Objects.nonNull(dto.getContents())) {

            if (Objects.isNull(getPasswordCrypt())) {
                LOGGER.info("Requesting new PasswordCrypt.");
                passwordCrypt = new PasswordCrypt();
            }

            try {
                credentials.setCredContent(getPasswordCrypt()
                        .encryptString(new SecureString(getJsonString(dto.getContents())),
                                new EncryptionTransform())
                        .toString());
            } catch (CredentialServiceException e) {
                exceptionListener.handleCredentialServiceException(dto.getName(), OpsEnumType.UPDATE, CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE);
            }
        }


        // Null description and tag keep the stored values, but an empty string does overwrite
        // them. The entity passed in is changed in place and returned.
        if (Objects.nonNull(dto.getDescription())) {
            credentials.setDescription(dto.getDescription());
        }

        if (Objects.nonNull(dto.getTag())) {
            credentials.setTag(dto.getTag());
        }

        return credentials;
    }

    /**
     * Maps a credential content dto onto a credential response dto.
     */
    CredentialDto getDto(CredentialContentDto contentDto){
        CredentialDto dto = new CredentialDto();
        mapper.map(contentDto, dto);
        return dto;
    }

    /**
     * Builds the access control model for the credential namespace.
     */
    public AccessControlModel getAccessModel() {
        // A new model is built per call, so initial roles and functions set on one request do not
        // carry over to another.
        AccessControlModel accessControlModel = new AccessControlModel("credential");
        accessControlModel.setRepository(credentialsRepository);
        accessControlModel.setAccessService(accessControlService);
        accessControlModel.setCoreAuditCredential(credentialsAudit);
        return accessControlModel;
    }
}
