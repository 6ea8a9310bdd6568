/*
 * Answers a message broker's authentication and authorization callbacks and serves the stored
 * broker configuration. A broker username is resolved to MQ user info through MQResourceManager.
 * Login then verifies the password as a token through ITokenService and matches the token's
 * subject and expiry against that info. Resource checks apply per-type rules keyed on the resolved
 * user name. Denials for a resolved user are logged and audited under its host name when
 * IHostsService knows one, and each denial is recorded through MQAudit. The master host ID is
 * fetched from CertificateService and cached in a static field shared by all instances.
 */
package com.cyvira.config.messagequeue.service;

import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.config.messagequeue.audit.MQAudit;
import com.cyvira.config.messagequeue.beans.MQBrokerConfigResponse;
import com.cyvira.config.messagequeue.beans.MQUserInfo;
import com.cyvira.config.messagequeue.beans.ResourceAuthorizationData;
import com.cyvira.config.messagequeue.beans.UserAuthenticationData;
import com.cyvira.config.messagequeue.beans.VirtualHostAuthorizationData;
import com.cyvira.config.messagequeue.constant.Constants;
import com.cyvira.config.messagequeue.constant.PermissionType;
import com.cyvira.config.messagequeue.constant.ResourceType;
import com.cyvira.config.messagequeue.dao.MQRepository;
import com.cyvira.config.messagequeue.exception.EntityDoesnotExistException;
import com.cyvira.config.messagequeue.util.MQResourceManager;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.service.CertificateService;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.service.ITokenService;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Header;
import io.jsonwebtoken.Jwt;
import io.jsonwebtoken.Jwts;

import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MQServiceImpl implements MQService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(MQServiceImpl.class);
    private static final String LOG_PREFIX = MQServiceImpl.class.getName() + " ";
    /**
     * Filled lazily by getMasterHostID and kept once it is non-null.
     */
    private static String masterHostID;
    /**
     * Broker username that skips the token path: authenticate checks its password through
     * validateAdminCreds, and authorizeResource allows it every resource.
     */
    private static final String adminHostID = "nbadmin";
    @Autowired
    private MQRepository mqRepo;

    @Autowired
    private MQAudit mqAudit;

    @Autowired
    private ITokenService tokenService;

    @Autowired
    private IHostsService hostsService;

    @Autowired
    private MQResourceManager mqResourceManager;
    
    @Autowired
    private CertificateService certSvc;

    /**
     * Runs after dependency injection to set the MQ time-to-live held by Constants.
     */
    @PostConstruct
    private void settingMqTtlOnStartUp() {
	Constants.setMqTimeToLive();
    }

    @Override
    public String getMasterHostID() {
        // While the cached value is null, each call asks CertificateService again, so a null
        // result is not cached.
        if (null == masterHostID) {
            masterHostID = this.certSvc.getMasterServerInfo(false).getMasterHostId();
        }

        return masterHostID;
    }

    @Override
    public List<MQBrokerConfigResponse> getMQBrokerConfigData() {
	LOGGER.info(LOG_PREFIX + "Trying to fetch MQ Broker configurations...");
	List<MQBrokerConfigResponse> mqBrokerConfigList = mqRepo.findAll();
	// A null or empty result counts as missing configuration and becomes
	// EntityDoesnotExistException with code 5963, never an empty list.
	if (mqBrokerConfigList == null || mqBrokerConfigList.isEmpty()) {
	    LOGGER.error(LOG_PREFIX + "Failed to fetch MQ Broker configuration data!!!");
	    throw new EntityDoesnotExistException(5963,
		    new LocalizableMessage("config.error.messagequeue.ConfigNotAvailable"));
	}
	return mqBrokerConfigList;
    }

    @Override
    public String authenticate(UserAuthenticationData mqUserAuthenticationData) {
	LOGGER.debug(LOG_PREFIX + "Data provided in authenticate : " + mqUserAuthenticationData);
	MQUserInfo mqUserInfo = null;
	// Starts as the raw broker name, so the denial log and audit have a name even when no MQ user
	// info is found. Later it becomes the resolved name, then the host name if a host record
	// exists.
	String userName = mqUserAuthenticationData.getUsername();
	// Admin credentials that fail validation fall through to the denial path below with mqUserInfo
	// still null, so no host lookup is made.
	if (mqUserAuthenticationData.getUsername().equals(adminHostID)) {
	    if (mqResourceManager.validateAdminCreds(mqUserAuthenticationData.getUsername(), mqUserAuthenticationData.getPassword())) {
		LOGGER.debug(LOG_PREFIX + mqUserAuthenticationData.getUsername() + "  is allowed to perform login with admin permissions.");
		return "allow administrator";
	    }
	} else {
	    // Retrieve message queue user info (expiry time) based on username
	    mqUserInfo = mqResourceManager.getMQUserInfoFromUserName(mqUserAuthenticationData.getUsername());
	    if (mqUserInfo != null) {
		LOGGER.debug(LOG_PREFIX + "Info from username in authenticate : " + mqUserInfo);
		userName = mqUserInfo.getUserName();
		NBUAuthorizationContext authorizationContext = null;
		try {
		    // A failed verify throws AuthenticationException, which jumps to the catch and ends in
		    // deny. The expiry is read from an unsigned parse only after verify succeeds.
		    authorizationContext = (NBUAuthorizationContext) tokenService.verify(mqUserAuthenticationData.getPassword());
		    Long expTimeFromUserJwt = getExpiryFromJWT(mqUserAuthenticationData.getPassword());
		    // All three conditions must hold: the token subject equals the resolved name, the
		    // token expiry equals the stored expiry exactly, and the expiry is still ahead. For
		    // example, an expiry of 100 s passes at 99500 ms (99 s) but fails at 100000 ms,
		    // because 100 is not greater than 100.
		    long currentTime = getDate();
		    LOGGER.debug(LOG_PREFIX + " ExpTimeFromUserJwt: [" + expTimeFromUserJwt + "], CurrentTime: [" + currentTime + "], Subject: ["
			    + authorizationContext.getSubject() + "], " + "MQUser: [" + mqUserInfo + "].");
		    // JWT expiry is in seconds, current time is in milliseconds
		    if (authorizationContext.getSubject().equals(mqUserInfo.getUserName())
			    && (Long.parseLong(mqUserInfo.getExpiry()) == expTimeFromUserJwt) && (expTimeFromUserJwt > currentTime / 1000)) {
			// Admin login needs both the stored admin flag and administrator privilege in the
			// token. Either one alone gives a plain allow.
			if (mqUserInfo.getIsAdmin() && authorizationContext.hasAdministratorPrivilege()) {
			    LOGGER.debug(LOG_PREFIX + mqUserInfo.getUserName() + "  is allowed to perform login with admin permissions.");
			    return "allow administrator";
			} else {
			    return "allow";
			}
		    } else {
			LOGGER.debug(LOG_PREFIX + " Data from authorizationContext and mqUserInfo did not match.");
		    }
		} catch (AuthenticationException authException) {
		    LOGGER.error(LOG_PREFIX + mqUserInfo.getUserName() + " is denied to perform login." + authException);
		}
	    } else {
		LOGGER.error(LOG_PREFIX + "Username in invalid Format. Username : " + mqUserAuthenticationData.getUsername());
	    }
	}

	// Only a resolved MQ user is mapped to a host name for the log and audit. Otherwise the raw
	// name is used.
	if (null != mqUserInfo) {
	    EMMHostRecord emmRec = this.hostsService.getHostByHostid(mqUserInfo.getUserName());
	    if (null != emmRec) {
	        userName = emmRec.getHostName();
	    }
	}
	LOGGER.error(LOG_PREFIX + userName + " is denied to perform login.");
	// Every deny path, including failed admin credentials and unknown usernames, is audited with
	// code 3651.
	mqAudit.auditMQBrokerAuthFail(3651, userName);
	return "deny";
    }

    @Override
    public String authorizeResource(ResourceAuthorizationData resourceAuthorizationData) {
	LOGGER.debug(LOG_PREFIX + "Data provided in authorizeResource  : " + resourceAuthorizationData);
	// The admin name is allowed any resource with no lookup and no audit.
	if (resourceAuthorizationData.getUsername().equals(adminHostID)) {
	    return "allow";
	}
	// Retrieve message queue user info (expiry time) based on username
	MQUserInfo mqUserInfo = mqResourceManager.getMQUserInfoFromUserName(resourceAuthorizationData.getUsername());

	if (mqUserInfo == null) {
	    LOGGER.error(LOG_PREFIX + "Username in invalid Format. Username : " + resourceAuthorizationData.getUsername());
	} else {
	    // MQ users flagged as admin are allowed every resource and permission.
	    if (mqUserInfo.getIsAdmin()) {
		return "allow";
	    }
	    // Overwrites the caller's object, so the master host comparison below and the audit see
	    // the resolved name.
	    resourceAuthorizationData.setUsername(mqUserInfo.getUserName());
	    // Configure is granted only on the queue named after the user. Every other permission goes
	    // through the resource-type branches below.
	    if (resourceAuthorizationData.getPermission().equals(PermissionType.CONFIGURE.value())) {
		if (resourceAuthorizationData.getResource().equals(ResourceType.QUEUE.value())
			&& resourceAuthorizationData.getName().equals(mqUserInfo.getUserName())) {
		    return "allow";
		} else {
		    LOGGER.error(LOG_PREFIX + " Authorization denied for resourceAuthorizationData =" + resourceAuthorizationData);
		}
	    } else if (resourceAuthorizationData.getResource().equals(ResourceType.QUEUE.value())) {
		// Any permission other than configure is allowed on the user's own queue.
		if (resourceAuthorizationData.getName().equals(mqUserInfo.getUserName())) {
		    return "allow";
		}
	    } else if (resourceAuthorizationData.getResource().equals(ResourceType.EXCHANGE.value()) && resourceAuthorizationData.getName().equals("amq.topic")) {
		// The amq.topic exchange is open to every permission other than configure. Per-user limits
		// are enforced on the topic routing key instead.
		return "allow";
	    } else if (resourceAuthorizationData.getResource().equals(ResourceType.TOPIC.value())) {
		// Reading a topic is allowed only when the routing key is the user's own name.
		if (resourceAuthorizationData.getPermission().equals(PermissionType.READ.value())) {
		    if (resourceAuthorizationData.getRoutingKey().equals(mqUserInfo.getUserName())) {
			return "allow";
		    }
		} else if (resourceAuthorizationData.getPermission().equals(PermissionType.WRITE.value())) {
		    // Writing is allowed to any routing key except the master host ID. That key is left to
		    // the master host itself, which the next condition checks. Other permissions on a
		    // topic fall through to deny.
		    if (!resourceAuthorizationData.getRoutingKey().equals(this.getMasterHostID())) {
			return "allow";
		    }
		    if (resourceAuthorizationData.getUsername().equals(this.getMasterHostID())) {
			return "allow";
		    }
		}
	    }
	}

	// Before the audit, the request's username is replaced by the host name when a host record
	// exists for the resolved user.
	if (null != mqUserInfo) {
	    EMMHostRecord emmRec = this.hostsService.getHostByHostid(mqUserInfo.getUserName());
	    if (null != emmRec) {
	        resourceAuthorizationData.setUsername(emmRec.getHostName());
	    }
	}

	LOGGER.error(LOG_PREFIX + "authorizeResource() denied for resourceAuthorizationData :" + resourceAuthorizationData);
	// For topic denials the routing key is copied into the name, so the audit record shows the
	// refused key.
	if (resourceAuthorizationData.getResource().equals(ResourceType.TOPIC.value())) {
	    resourceAuthorizationData.setName(resourceAuthorizationData.getRoutingKey());
	}
	mqAudit.auditMQBrokerAuthorizationFail(resourceAuthorizationData);
	return "deny";
    }

    @Override
    public String authorizeVHost(VirtualHostAuthorizationData virtualHostAuthorizationData) {
	// Every virtual-host request is allowed without any check.
	return "allow";
    }

    protected long getExpiryFromJWT(String jwt) {
	// Keeps everything up to and including the last dot, dropping the signature so that
	// parseClaimsJwt accepts the token as unsigned. For example, "h.p.s" becomes "h.p.".
	String untrustedJwtString = jwt.substring(0, jwt.lastIndexOf('.') + 1);
	Jwt<Header, Claims> jwtWithoutSignature = Jwts.parser().parseClaimsJwt(untrustedJwtString);
	Claims claims = jwtWithoutSignature.getBody();
	// The expiration is returned in whole seconds, to match the stored expiry and the seconds
	// comparison in authenticate.
	return claims.getExpiration().getTime() / 1000;
    }

    protected long getDate() {
	// Returns milliseconds, which authenticate divides by 1000 before comparing with the token
	// expiry.
	return new Date().getTime();
    }
}
