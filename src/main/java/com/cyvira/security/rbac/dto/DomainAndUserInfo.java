package com.cyvira.security.rbac.dto;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.rbac.at.adapter.NBUtil;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.webapp.gateway.service.common.IdentityTypeUtils.IdentityDomainType;
import com.cyvira.webapp.gateway.service.common.OSUtils;

import java.net.UnknownHostException;

/**
 * This class is responsible to parse the identityName and set the userName, domainName, domainType and domainSeparator.
 * Format of identityName could be 
 *      <domainname>\<username>
 *      <username>@<domainname>
 *      <username>
 * When no domainSeparator is given, the default domainType is taken from the OS and the domainName
 * from NBSLUtil.splitAndSanitizeUserDomainName.
 */
public class DomainAndUserInfo {
	private static final ILogger LOGGER = LoggerFactory.getLogger(DomainAndUserInfo.class);

	private static final String LOG_PREFIX = DomainAndUserInfo.class.getName() + " ";
	
	/** String token */
	private static final String SEPARATOR_DOMAIN_LOGON_NAME_ESCAPED = "\\\\";
	private static final String SEPARATOR_DOMAIN_LOGON_NAME = "\\";
	private static final String SEPARATOR_UPN = "@";
    
	/** The domain name */
	private String domainName;

	/** The domain type */
	private String domainType;

	/** User name */
	private String userName;

	/** Identity Name as given */
	private String identityName;

	/** possible separator value */
	private String domainSeparator;

	/** domainseparator found or not. Initialized by validate method */
	private boolean domainSeparatorFound;
	
	private NBSLUtil nbslUtil;
	/**
	 * Constructor without identityName. So that we can instantiate this class by accessing its getters
	 */
	public DomainAndUserInfo(NBSLUtil nbslUtil) {
		this.nbslUtil = nbslUtil;
	}
	/**
	 * Constructor to parse and set data from identityName
	 * @param identityName String, User identity name
	 */
	public DomainAndUserInfo(String identityName, NBSLUtil nbslUtil)	{
		super();
		this.nbslUtil = nbslUtil;
		this.validate(identityName);
		this.parse();
	}

	/**
	 * Getter of domain name
	 * @return domainName String, Domain name of user
	 */
	public String getDomainName() {
		return domainName;
	}

	/**
	 * Getter of userName
	 * @return userName String, user name of user
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Getter of domainType
	 * @return domainType String, domain type of user
	 */
	public String getDomainType() {
		return domainType;
	}

	/**
	 * Setter of domain type
	 * @param domainType String, Domain type of user
	 */
	private void setDomainType(final String domainType) {
		this.domainType = domainType;
		// Every domain setter re-runs this check, so the order of updates matters: the name must
		// be compatible before the type is set to UNIXPWD.
		this.validateDomainNameAndDomainType();
	}

	/**
	 * Setter of domain name
	 * @param domainName String, domain name of user
	 */
	private void setDomainName(final String domainName) {
		this.domainName = domainName;
		this.validateDomainNameAndDomainType();
	}

	/**
	 * Setter of user name
	 * @param userName String, user name of user
	 */
	private void setUserName(final String userName) {
		this.userName = userName;
	}
	/**
	 * get identityName
	 * @return identityName
	 */
	public String getIdentityName() {
		return identityName;
	}
	/**
	 * set identityName
	 * @param identityName
	 */
	private void setIdentityName(final String identityName) {
		this.identityName = identityName;
	}

	/**
	 * Getter of domain's seprator
	 * @return domainSeparator String, domain seperator
	 */
	public String getDomainSeparator() {
		return domainSeparator;
	}

	/**
	 * @return the domainSeparatorFound
	 */
	public boolean isDomainSeparatorFound() {
		return domainSeparatorFound;
	}
	/**
	 * This method will reset the domainType and re-parse identityName
	 */
	public void reset() {
		// Clears the type first so that parse's setDomainName calls are not checked against the
		// previous type.
		this.domainType=null;
		this.parse();
	}
	/**
	 * It will reset the domain, username and domaintype as follows
	 * Case 1: If the default domain type is NT then only domainType is set to getDefaultDomainTypeString()
	 * Case 2: Otherwise the domain name is joined into the user name using domainSeparator
	 *         (without adding domainSeparator again if the user name already contains it),
	 *         domain name= ""
	 *         domainType=getDefaultDomainTypeString()
	 */
	public void resetFormat() {
		String defaultDomainType = OSUtils.getDefaultDomainTypeString();
		// NT keeps the parsed domain name
		if (IdentityDomainType.NT.value().equalsIgnoreCase(defaultDomainType) ) {
			this.setDomainType(defaultDomainType);
		} else {
			if (this.domainSeparator == null) {
				// No separator given: the user name is kept as it is
			} else if (this.domainSeparator.equalsIgnoreCase(SEPARATOR_DOMAIN_LOGON_NAME)) {
				if (!this.getUserName().contains(domainSeparator)) {
					this.setUserName(this.getDomainName() + domainSeparator + this.getUserName());
				} else {
					this.setUserName(this.getDomainName() + this.getUserName());
				}

			} else {
				if (!this.getUserName().contains(domainSeparator)) {
					this.setUserName(this.getUserName() + domainSeparator + this.getDomainName());
				} else {
					this.setUserName(this.getUserName() + this.getDomainName());
				}
			}
			//After identity name changes we need to reset values
			this.setDomainName("");
			this.setDomainType(defaultDomainType);
		}
	}
	
	/**
	 * Validation
	 */
	private void validate(String identityName) {
		// Null or empty identities are rejected with error 8018. More than one of either separator
		// gives 8019.
		if(identityName==null || identityName.isEmpty()) {
			throw new BadRequestException(8018);
		}
		
		// Check for the domain separator
		int tokenCountUpn = identityName.split(SEPARATOR_UPN, -1).length;
		int tokenCountDomainLogonName = identityName.split(SEPARATOR_DOMAIN_LOGON_NAME_ESCAPED, -1).length;
		
		if(tokenCountUpn>2) {
			throw new BadRequestException(8019);
		}
		
		if(tokenCountDomainLogonName>2) {
			throw new BadRequestException(8019);
		}
		
		// If a separator is found, determine which is the primary separator
		if((tokenCountUpn==2) || (tokenCountDomainLogonName==2)) {
			domainSeparatorFound = true;

			int firstIndexUpn = identityName.indexOf(SEPARATOR_UPN);
			int firstIndexDomainLogonName = identityName.indexOf(SEPARATOR_DOMAIN_LOGON_NAME);
			
			if((firstIndexUpn==-1) && (firstIndexDomainLogonName>firstIndexUpn)) {
				this.domainSeparator=SEPARATOR_DOMAIN_LOGON_NAME;
			} else if((firstIndexDomainLogonName==-1) && (firstIndexUpn>firstIndexDomainLogonName)) {
				this.domainSeparator=SEPARATOR_UPN;
			} else if(firstIndexUpn>firstIndexDomainLogonName) {
				this.domainSeparator=SEPARATOR_DOMAIN_LOGON_NAME;
			} else {
				this.domainSeparator=SEPARATOR_UPN;
			}
		} else {
			domainSeparatorFound = false;
		}
		this.setIdentityName(identityName);
	}

	/**
	 * This method will parse the identityName and set the userName, domainName and domainType.
	 */
	private void parse() {
		if(this.domainSeparatorFound) {
			String[] tokens = null;
			
			if(this.domainSeparator.equals(SEPARATOR_UPN)) {
				// A limit of 2 keeps everything after the first separator in one token.
				tokens = identityName.split(SEPARATOR_UPN, 2 );
				
				if(tokens.length ==2) {
					this.setUserName(tokens[0]);
					if(tokens[1].isEmpty()) {
						// A missing domain after "@" falls back to the sanitized domain from
						// NBSLUtil.
						this.setDomainName(getSanitizedUserDomainName());
					} else {
						this.setDomainName(tokens[1]);
					}
				}
			} else {
				tokens = identityName.split(SEPARATOR_DOMAIN_LOGON_NAME_ESCAPED, 2 );
				
				if(tokens.length ==2) {
					this.setUserName(tokens[1]);
					if(tokens[0].isEmpty()) {
						// A missing domain before the backslash falls back the same way.
						this.setDomainName(getSanitizedUserDomainName());
					} else {
						this.setDomainName(tokens[0]);
					}
				}
			}
			// Any explicit separator marks the identity as LDAP, whatever the OS default.
			this.setDomainType(IdentityDomainType.LDAP.value());
			
		} else {
			// No domain separator is specified in the user name.
			String defaultDomainType = OSUtils.getDefaultDomainTypeString();
			// Without a separator, only NT derives a domain name. Other OS types leave it empty,
			// which is what UNIXPWD requires.
			if (IdentityDomainType.NT.value().equalsIgnoreCase(defaultDomainType)) {
				this.setDomainName(getSanitizedUserDomainName());
			} else {
				this.setDomainName("");
			}
			this.setUserName(identityName);
			this.setDomainType(defaultDomainType);
		}
		this.validateDomainNameAndDomainType();
    }
	
	/**
	 *  This method will calculate the sanitized domain name of the identity, falling back to the master server name
	 */
	private String getSanitizedUserDomainName() {
		String domainName = "";
		// Flag value passed unchanged to splitAndSanitizeUserDomainName.
		short getActualDomainNameFlag=1;
		try {
			domainName = nbslUtil.splitAndSanitizeUserDomainName(this.getIdentityName(), getActualDomainNameFlag);
		} catch(Exception e) {
			LOGGER.error(LOG_PREFIX + "Unable to get sanitized domain name. " +
							"Setting master server name as uniqueSanitizedDomainName.");
			domainName=getMasterServerName();
		}
		return domainName;
	}
	/**
	 * This method will return the master server name, or an empty string if it cannot be determined.
	 */
	private String getMasterServerName() {
		String domainName = "";
		try {
			domainName = NBUtil.getMasterServerName();
		} catch( UnknownHostException e) {
			LOGGER.error("Unable to get master server name");
		}
		return domainName;
	}
	/**
	 * Ensures the domain name is empty when the domain type is UNIXPWD.
	 */
	void validateDomainNameAndDomainType() {
		if (IdentityDomainType.UNIXPWD.value().equals(this.getDomainType())) {
			if (!"".equals(this.getDomainName())) {
				throw new IllegalStateException("domain name must be empty for unixpwd domain type");
			}
		}
	}
	@Override
	public String toString() {
		return "DomainAndUserInfo [domainName=" + domainName + ", domainType=" + domainType + ", userName=" + userName
				+ ", identityName=" + identityName + ", domainSeparator=" + domainSeparator + ", domainSeparatorFound="
				+ domainSeparatorFound + "]";
	}
}
