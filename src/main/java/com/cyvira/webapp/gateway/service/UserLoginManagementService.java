/*
 * Unlocks locked user accounts and audits each unlock, lists locked accounts, and reports how long
 * until the current user's password expires. unlockUsers fills in a missing domain, unlocks each
 * entry through the DAO, then records an audit entry. listLockedUsers first asks the backend to
 * auto-unlock users, then turns each comma-separated response line into a LockedUserDto.
 * getUserPasswordExpirationData turns one response line into a UserInfoDto and formats the expiry
 * value. Checked DAO errors are rethrown as unchecked repository exceptions; the class keeps no
 * mutable state beyond its injected collaborators.
 */
package com.cyvira.webapp.gateway.service;

import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.service.IAuditService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AuditDomainType;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.rbac.dto.DomainAndUserInfo;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.jwt.parse.InvalidJwtException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;
import com.cyvira.webapp.gateway.dao.UserLoginManagementDao;
import com.cyvira.webapp.gateway.dto.LockedUserDto;
import com.cyvira.webapp.gateway.dto.UserInfoDto;
import com.cyvira.webapp.gateway.dto.UserUnlockInfo;
import com.cyvira.webapp.gateway.dto.UserUnlockInfoDTO;
import com.cyvira.webapp.gateway.service.common.OSUtils;

import java.io.UnsupportedEncodingException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service
public class UserLoginManagementService {

    @Autowired
    private UserLoginManagementDao userLoginManagementDao;

    @Autowired
    private IAuditService auditService;

    @Autowired
    AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private BprdRequestManager bprdRequestManager;

    @Autowired
    private BprdRequestHelper bprdRequestHelper;

    @Autowired
    private NBSLUtil nbslUtil;

    /**
     * These sentinel strings are matched exactly in formatTimeUntilPasswordExpires: "-2" becomes
     * the localized "never expires" text and "-1" becomes the localized "operation not supported"
     * text.
     */
    private static final String OPERATION_NOT_SUPPORTED = "-1";
    private static final String PASSWORD_NEVER_EXPIRES = "-2";
    /**
     * Written in place of a domain type at the front of the audit placeholder, so the placeholder
     * reads "unknown:<domain>:<user>".
     */
    private static final String DEFAULT_DOMAIN_TYPE = "unknown";

    private static final ILogger LOGGER = LoggerFactory.getLogger( UserLoginManagementService.class );

    /**
     * Unlocks locked users and saves the information in database
     *
     * @param unlockUsersInfoDTO A DTO object containing user unlock information
     * @throws ServiceException In case of exception while trying to record the user unlock information to db
     */
    public void unlockUsers( final UserUnlockInfoDTO unlockUsersInfoDTO ) throws ServiceException {

        final String who = "UserLoginManagementService::unlockUsers:";

        // Entries are handled in list order; a failure that aborts the loop leaves earlier unlocks
        // in place, since this method does not undo them.
        for ( UserUnlockInfo unlockInfo : unlockUsersInfoDTO.getUnlockUserInfoList() ) {

            if ( LOGGER.isDebugEnabled() ) {
                LOGGER.debug( who + "Unlocking user : " + unlockInfo );
            }

            // With no domain given, the raw user name is parsed by DomainAndUserInfo, which may
            // hold both parts. The DTO is changed in place, so the caller sees the split name and
            // domain afterwards.
            if ( StringUtils.isBlank( unlockInfo.getDomainName() ) ) {
                final DomainAndUserInfo identity = new DomainAndUserInfo( unlockInfo.getUserName(), nbslUtil );
                unlockInfo.setUserName( identity.getUserName() );
                if ( StringUtils.isBlank( identity.getDomainName() ) ) {
                    if ( LOGGER.isInfoEnabled() ) {
                        LOGGER.info( "Could not determine domain name from user input. Setting domain name to default value of NOT_APPLICABLE." );
                    }
                    // The same "NOT_APPLICABLE" marker is mapped back to a null domain when
                    // backend response lines are converted below.
                    unlockInfo.setDomainName( "NOT_APPLICABLE" );
                } else {
                    unlockInfo.setDomainName( identity.getDomainName() );
                }
            }

            try {
                userLoginManagementDao.unlockUser( unlockInfo );
                // Auditing runs only after the DAO unlock succeeds, and auditUnlockOperation
                // swallows its own failures, so a failed audit never stops the unlock.
                auditUnlockOperation( unlockInfo );
                if ( LOGGER.isInfoEnabled() ) {
                    LOGGER.info( who + "Successfully unlocked user : " + unlockInfo );
                }
            } catch ( NBDaoException e ) {
                // Error code 365 is logged and the loop moves on to the next user. Any other code
                // throws a ServiceException with no cause attached, which stops the remaining
                // entries.
                if ( e.getErrorCode() == 365 ) {
                    logError( who + "Error while unlocking user " + unlockInfo, e );
                    logError( who + "Continuing with unlocking next user..." );
                } else {
                    logError( who + "Exception while unlocking user(s).", e );
                    throw new ServiceException();
                }
            }
        }
    }
    
    /**
     * Returns the list of all locked users
     *
     * @return list of all locked users
     */
    public Collection<LockedUserDto> listLockedUsers() {
        try {
            // The auto-unlock request goes first, so the list read next reflects the backend's
            // auto-unlock pass. Its non-365 failures land in the catch below.
            autoUnlockUsers();
            final Collection<String> bprdResponse = userLoginManagementDao.getLockedUsersFromBprd();
            return convertBprdStringsToDtos( bprdResponse );
        } catch ( NBDaoException e ) {
            // The checked DAO exception is wrapped in an unchecked one that keeps the DAO error
            // code.
            throw new RepositoryCouldNotExecuteException( e.getErrorCode(), e );
        }
    }

    /**
     * Sends the request to the backend to automatically unlock users. If BPRD
     * returns the 365 error code, this is not propagated as an error.
     * 
     * @throws NBDaoException
     */
    public void autoUnlockUsers() throws NBDaoException {
        // If the system property is unset, this is null, and null is passed on both into
        // AuthorizationData and into the request builder.
        final String intraApiJwt = getIntraApiJwt();
        final AuthorizationData authorizationData = new AuthorizationData( intraApiJwt,
                "MANAGE_USER_AUTH_PROPERTIES" );
        final String requestVal = bprdRequestHelper.buildBprdAutoUnlockUsers( intraApiJwt );
        try {
            bprdRequestManager.invokeBprdForAutoUnlockUsers( requestVal, authorizationData,
                    new BprdResponseHandler( "AutoUnlockUsers" ) );
        } catch ( NBDaoException e ) {
            // Only error code 365 is suppressed and logged at debug level; every other code is
            // rethrown unchanged to the caller.
            if ( 365 != e.getErrorCode() ) {
                throw e;
            }
            LOGGER.debug( e, e );
        }
    }

    /**
     * Returns the intra-webapp JWT stored in the system property.
     * 
     * @return intra_webapp JWT
     */
    private String getIntraApiJwt() {
        return System.getProperty( "IntraWebappJwt" );
    }

    /**
     *
     * Converter to transform bprd response strings into users accounts DTO.
     *
     * @param bprdResponse list of strings representing raw data for user accounts returned from bprd
     * @return list of user accounts DTO
     */
    private Collection<LockedUserDto> convertBprdStringsToDtos( final Collection<String> bprdResponse ) {

        final List<LockedUserDto> userList = new ArrayList<>();

        for ( final String responseString : bprdResponse ) {
            // StringTokenizer drops empty fields, so ",," counts as one separator and would shift
            // every later field one position left.
            final StringTokenizer tokenizer = new StringTokenizer( responseString.trim(), "," );

            // Expected field order: 0 domain type (ignored), 1 domain, 2 user name, 3 skipped, 4
            // failed attempts, 5 skipped, 6 last attempt in seconds. Extra fields are ignored.
            // Example: "t,dom,alice,x,3,y,60" gives domain "dom", user "alice", 3 attempts and a
            // Date of 60000 ms.
            if ( tokenizer.countTokens() >= 7 ) {
                final LockedUserDto userLoginDetail = new LockedUserDto();
                tokenizer.nextToken(); // Ignore domain type which we get in the 0 position 
                final String userDomain = tokenizer.nextToken();
                userLoginDetail
                        .setDomainName( "NOT_APPLICABLE".equals( userDomain ) ? null : userDomain );
                userLoginDetail.setUserName( tokenizer.nextToken() );

                // The id uses the raw domain, so a "NOT_APPLICABLE" domain is encoded into the id
                // even though the DTO's domain is null.
                String userIdString = AuditDomainType.UNKNOWN_AUTH.getId() + ":" + userDomain + ":" + userLoginDetail.getUserName();
                if ( LOGGER.isInfoEnabled() ) {
                    LOGGER.info( "User " + userIdString + " is currently locked" );
                }
                String userId;
                try {
                    // The id is the Base64 of the UTF-8 bytes of "<UNKNOWN_AUTH
                    // id>:<domain>:<user>". The same scheme is used in
                    // convertBprdStringsToUserInfoDto.
                    userId = Base64.getEncoder().encodeToString( userIdString.getBytes( "UTF-8" ) );
                    userLoginDetail.setId( userId );
                } catch ( UnsupportedEncodingException e ) {
                    LOGGER.error( "Could not encode id value. Unsupported encoding" );
                    throw new InconsistentDataException( e );
                }
                tokenizer.nextToken();// Skip unwanted field
                // A non-numeric count here, or a non-numeric time below, throws
                // NumberFormatException straight out of this method.
                userLoginDetail.setFailedLoginAttempts( Integer.parseInt( tokenizer.nextToken() ) );
                tokenizer.nextToken();// Skip unwanted field
                // Last login attempt time is sent in seconds
                userLoginDetail.setLastLoginAttemptTime(
                        new Date( Long.parseLong( tokenizer.nextToken() ) * 1000L ) );

                userList.add( userLoginDetail );
            } else {
                // One malformed line fails the whole list. The log prints the entire response
                // collection, not just the bad line.
                LOGGER.error( "BPRD response not in expected format: " + bprdResponse );
                throw new RepositoryCouldNotExecuteException();
            }
        }
        return userList;
    }

    /**
     *
     * Returns the time until user pwd expires and other identification details
     *
     * @return details about time until password expiration
     */

    public UserInfoDto getUserPasswordExpirationData() {
        try {
            final String bprdResponse = userLoginManagementDao.getUserPasswordExpirationData();
            return convertBprdStringsToUserInfoDto( bprdResponse );
        } catch ( NBDaoException e ) {
            throw new RepositoryCouldNotExecuteException( e.getErrorCode(), e );
        } catch ( InvalidJwtException e ) {
            // InvalidJwtException from the DAO becomes InconsistentDataException, unlike DAO
            // errors, which keep their error code.
            throw new InconsistentDataException( e );
        }
    }

    private UserInfoDto convertBprdStringsToUserInfoDto( final String bprdResponse ) {

        final UserInfoDto userInfo = new UserInfoDto();

        final StringTokenizer tokenizer = new StringTokenizer( bprdResponse.trim(), "," );

        // Here the order is user name, then domain, then the expiry value, which is the reverse of
        // the locked-user lines. The domain type comes from OSUtils, not from the response.
        if ( tokenizer.countTokens() >= 3 ) {
            final String domainType = OSUtils.getDefaultDomainTypeString();
            userInfo.setDomainType( domainType );
            userInfo.setUserName( tokenizer.nextToken() );
            final String userDomain = tokenizer.nextToken();
            userInfo.setDomainName( "NOT_APPLICABLE".equals( userDomain ) ? null : userDomain );
            String userId;
            try {
                userId = Base64.getEncoder().encodeToString( (AuditDomainType.UNKNOWN_AUTH.getId() + ":" + userDomain + ":" + userInfo.getUserName() ).getBytes( "UTF-8" ) );
            } catch ( UnsupportedEncodingException e ) {
                LOGGER.error( "Could not encode id value. Unsupported encoding" );
                throw new InconsistentDataException( e );
            }
            userInfo.setId( userId );
            // The value is trimmed so the exact sentinel comparisons in
            // formatTimeUntilPasswordExpires can match "-1" and "-2".
            final String timeUntilPasswordExpires = tokenizer.nextToken().trim();

            final String responseTime = formatTimeUntilPasswordExpires( timeUntilPasswordExpires );

            userInfo.setTimeUntilPasswordExpires( responseTime );

            return userInfo;
        } else {
            LOGGER.error( "BPRD response not in expected format: " + bprdResponse );
            throw new RepositoryCouldNotExecuteException();
        }
    }

    private String formatTimeUntilPasswordExpires( final String timeUntilPasswordExpires ) {
        String responseTime = timeUntilPasswordExpires;
        // Examples: "-2" gives the localized never-expires text; "3600" gives "PT1H"; "-5" is not
        // a sentinel and gives "PT-5S"; "abc" is logged and returned unchanged.
        if ( timeUntilPasswordExpires.compareTo( PASSWORD_NEVER_EXPIRES ) == 0 ) {
            final LocalizableMessage localizableMsg = new LocalizableMessage( "gateway.messages.PasswordNeverExpires" );
            responseTime = localizableMsg.getLocalizedMessage( messageSource, LocaleContextHolder.getLocale() );
        } else if ( timeUntilPasswordExpires.compareTo( OPERATION_NOT_SUPPORTED ) == 0 ) {

            final LocalizableMessage localizableMsg = new LocalizableMessage( "gateway.messages.OperationNotSupported" );
            responseTime = localizableMsg.getLocalizedMessage( messageSource, LocaleContextHolder.getLocale() );
        } else {
            try {
                final long seconds = Long.parseLong( timeUntilPasswordExpires );
                final Duration du = Duration.ofSeconds( seconds );
                responseTime = du.toString();
            } catch ( final NumberFormatException e ) {
                LOGGER.error( "Cannot parse from given string : " + timeUntilPasswordExpires, e );
            }
        }
        return responseTime;
    }

    private void auditUnlockOperation( final UserUnlockInfo unlockInfo ) {
        try {
            // The split limit of 3 keeps any further colons inside the third part. The three parts
            // are passed to getAuditInfo in the order 1, 0, 2.
            String[] tokens = authorizationSubjectManager.getPrincipal().split( ":", 3 );
            // A principal with fewer than three colon-separated parts skips auditing, and the
            // unlock still counts as successful.
            if ( tokens != null && tokens.length == 3 ) {
                if ( unlockInfo != null ) {
                    final IAuditInfo auditInfo = auditService.getAuditInfo( tokens[1], tokens[0], tokens[2],
                            1412 );
                    auditInfo.addPlaceHolder( DEFAULT_DOMAIN_TYPE + ":"+unlockInfo.getDomainName() + ":"+unlockInfo.getUserName() );
                    auditService.createAuditRecord( auditInfo );
                }
            } else {
                LOGGER.error(
                        "Unable to fetch the principal info from authorizationSubjectManager. Skipping auditing of user unlock operation. " );
            }
        } catch ( final Exception e ) {
            // Any exception during auditing, including a null principal, is logged and swallowed
            // so the calling unlock loop carries on.
            LOGGER.error( "Ignoring exception occured while creating audit record.", e );
        }
    }

    /**
     * Package-visible wrappers that unlockUsers uses for all of its error logging.
     */
    void logError( final String message, final Throwable t ) {
        LOGGER.error( message, t );
    }

    void logError( final String message ) {
        LOGGER.error( message );
    }
}
