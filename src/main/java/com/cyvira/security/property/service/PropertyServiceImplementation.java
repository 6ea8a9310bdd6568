/*
 * Keeps the security configuration key/value rows in the repository and serves them in two shapes:
 * a typed PropertyData snapshot and a list of SettingData entries, each carrying a time to live
 * and a default. At startup, only keys missing from the repository are seeded with defaults.
 * updateProperties compares each stored row with the requested PropertyData and saves only the
 * rows that change. It then rebuilds the cached snapshot, audits the change, refreshes the DTE
 * caches when the global mode changed and, in appliance mode, pushes the CAC/PIV settings through
 * NBSLUtil. The snapshot in cachedPropertyData is read and rebuilt by the synchronized
 * getProperties and updateCachePropertyData, and is rebuilt from the repository whenever it is
 * null. External CA usage, SSO state, appliance mode and key size come from other services rather
 * than from repository rows.
 */
package com.cyvira.security.property.service;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.jm.JMUtil;
import com.cyvira.jm.exception.JMServerException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.caadapter.VxATPlugin;
import com.cyvira.security.certificate.dao.repositorycache.IExternalCertRepositoryCacheLayer;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.domains.dto.DomainResourceDto;
import com.cyvira.security.domains.service.DefaultDomainService;
import com.cyvira.security.exception.CASettingUnavailableException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.property.audit.PropertyAudit;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.beans.SettingData;
import com.cyvira.security.property.constant.ConfigConstant;
import com.cyvira.security.property.constant.PropertyConstant;
import com.cyvira.security.property.dao.repository.SecurityConfigurationRepository;
import com.cyvira.security.property.dao.table.SecurityConfiguration;
import com.cyvira.security.rbac.at.adapter.NBUtil;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.sso.service.IIdpConfigService;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.naming.InvalidNameException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;

@Service
public class PropertyServiceImplementation implements PropertyService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(PropertyServiceImplementation.class);
	/**
	 * Prepended to most log messages so entries from this service can be told apart.
	 */
	private static final String LOG_PREFIX = PropertyServiceImplementation.class.getName() + " ";

	@Autowired
	private SecurityConfigurationRepository configurationRepository;

	@Autowired
	private PropertyAudit propertyAudit;
	
	@Autowired
	private NBSLUtil nbslutil;
	
	/**
	 * Not injected: updateProperties assigns a new JMUtil each time the global DTE mode changes,
	 * just before asking it to refresh its DTE cache.
	 */
	private JMUtil jmutil;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	private BprdRequestManager bprdRequestManager;

	@Autowired
	private BprdRequestHelper bprdRequestHelper;

	/**
	 * Last snapshot built by updateCachePropertyData; null means no snapshot exists, so the next
	 * getProperties reads the repository again. It is only ever assigned after a complete,
	 * successful build.
	 */
	PropertyData cachedPropertyData = null;

	@Autowired
	ConfigConstant configConstant;

	@Autowired
	VxATPlugin vxATPlugin;

	@Autowired
	private FeatureToggle featureToggle;
	
	@Autowired
	private IIdpConfigService idpConfigSvc;

	@Autowired
	private DefaultDomainService defDomainService;

	@Autowired
	IExternalCertRepositoryCacheLayer externalCertRepositoryCacheLayer;

	/**
	 * Filled once from EXCLUDED_SENSITIVE_SECURE_KEYS when the class loads. The full listing tests
	 * it with contains, which is case-sensitive, while a single-key lookup tests it ignoring case.
	 */
	private static List<String> excludeSettingsList = new ArrayList<>();

	/**
	 * Setting keys that are never returned by the settings listing or lookup.
	 */
	private static final String[] EXCLUDED_SENSITIVE_SECURE_KEYS = {
			"CACPIV_DOMAINNAME",
			"CACPIV_CERTMAPPING_ATTRIBUTE",
			"CACPIV_OCSP_URI", "CACPIV_MSADCNMAPPINGATTR",
			"CACPIV_MSADUPNMAPPINGATTR", "CACPIV_LDAPCNMAPPINGATTR",
			"CACPIV_LDAPUPNMAPPINGATTR" };
	
	static {
		// Copying every entry here means the list needs no further setup before the first request.
		for (String setting : EXCLUDED_SENSITIVE_SECURE_KEYS) {
			excludeSettingsList.add(setting);

		}
	}

	/**
	 * Sets six dependencies through the constructor; the remaining collaborators, such as
	 * nbslutil, the bprd helpers, the domain service and the certificate cache layer, are filled
	 * in by field injection.
	 */
	public PropertyServiceImplementation(SecurityConfigurationRepository configurationRepository,
										PropertyAudit propertyAudit,
										ConfigConstant configConstant,
										IIdpConfigService idpConfigSvc,
										VxATPlugin vxAtplugin,
										FeatureToggle featureToggle) {
		this.configurationRepository = configurationRepository;
		this.propertyAudit = propertyAudit;
		this.configConstant = configConstant;
		this.idpConfigSvc = idpConfigSvc;
		this.vxATPlugin = vxAtplugin;
		this.featureToggle = featureToggle;
	}

	/**
	 * Runs once after injection, so the repository and featureToggle are available. It inserts a
	 * default row for each known key that has no row yet and never overwrites a stored value, so
	 * user changes survive restarts.
	 */
	@PostConstruct
	private void settingDefaultPropertiesOnStartUp() {
		Iterable<SecurityConfiguration> configurationItr = configurationRepository.findAll();
		// Names of keys already stored; each block below checks this list before adding its
		// default.
		List<String> existsConfig = new ArrayList<>();
		if (configurationItr != null) {
			for (SecurityConfiguration configuration : configurationItr) {
				existsConfig.add(configuration.getKeyName());
			}
		}
		LOGGER.info(LOG_PREFIX + "Adding remaining security config entries into database, if any.");
		List<SecurityConfiguration> configurationList = new ArrayList<SecurityConfiguration>();
		// The same guarded pattern repeats for every key, so adding a new setting here also needs
		// matching branches in updateProperties, updateCachePropertyData and, if it should report
		// a default, getDefaultValueByKeyName.
		if (!existsConfig.contains("CERT_AUTO_DEPLOY_LEVEL")) {
			SecurityConfiguration certLevelConfig = new SecurityConfiguration("CERT_AUTO_DEPLOY_LEVEL",
					PropertyConstant.CertAutoDeployLevelValue.DEFAULT_VALUE.toString());
			configurationList.add(certLevelConfig);
			LOGGER.debug("Certificate deployment level's default value: " + certLevelConfig);
		}
		if (!existsConfig.contains("REISSUE_AUTO_DEPLOY")) {
			SecurityConfiguration reissueConfig = new SecurityConfiguration("REISSUE_AUTO_DEPLOY",
					PropertyConstant.ReissueAutoDeployValue.DEFAULT_VALUE.toString());
			configurationList.add(reissueConfig);
			LOGGER.debug("Reissue auto deploy level's default value: " + reissueConfig);
		}
		if (!existsConfig.contains("ALLOW_INSECURE_BACK_LEVEL_HOST")) {
			SecurityConfiguration allowSecureConfig = new SecurityConfiguration("ALLOW_INSECURE_BACK_LEVEL_HOST",
					PropertyConstant.AllowInsecureBackLevelHostValue.DEFAULT_VALUE.toString());
			configurationList.add(allowSecureConfig);
			LOGGER.debug("Allow Insecure Back Level Host's default value: " + allowSecureConfig);
		}
		if (!existsConfig.contains("ALIAS_AUTO_ADD")) {
			SecurityConfiguration aliasAutoAddConfig = new SecurityConfiguration("ALIAS_AUTO_ADD",
					PropertyConstant.AliasAutoAddValue.DEFAULT_VALUE.toString());
			configurationList.add(aliasAutoAddConfig);
			LOGGER.debug("Alias auto add's default value: " + aliasAutoAddConfig);
		}
		if (!existsConfig.contains("ENABLE_CACPIV")) {
			SecurityConfiguration enableCacpivConfig = new SecurityConfiguration("ENABLE_CACPIV",
					PropertyConstant.CacpivEnabledValue.DEFAULT_VALUE.toString());
			configurationList.add(enableCacpivConfig);
			LOGGER.debug("Enable CAC/PIV parameter is: " + enableCacpivConfig + "by default.");
		}
		if (!existsConfig.contains("CACPIV_CERTMAPPING_ATTRIBUTE")) {
			SecurityConfiguration cacpivMappingConfig = new SecurityConfiguration("CACPIV_CERTMAPPING_ATTRIBUTE",
					PropertyConstant.CacpivCertMappingAttributeValue.DEFAULT_VALUE.toString());
			configurationList.add(cacpivMappingConfig);
			LOGGER.debug("CAC/PIV user certificate mapping attribute is: " + cacpivMappingConfig + "by default.");
		}
		if (!existsConfig.contains("CACPIV_DOMAINNAME")) {
			// The domain name and OCSP URI start empty, which matches the empty strings used as
			// defaults in updateCachePropertyData and getDefaultProperties.
			SecurityConfiguration cacpivDomainNameConfig = new SecurityConfiguration("CACPIV_DOMAINNAME", "");
			configurationList.add(cacpivDomainNameConfig);
			LOGGER.debug("CAC/PIV Domain name is: " + cacpivDomainNameConfig + "by default.");
		}
		if (!existsConfig.contains("CACPIV_OCSP_URI")) {
			SecurityConfiguration cacpivOcspConfig = new SecurityConfiguration("CACPIV_OCSP_URI", "");
			configurationList.add(cacpivOcspConfig);
			LOGGER.debug("CAC/PIV OCSP URI is: " + cacpivOcspConfig + "by default.");
		}
		if(!existsConfig.contains("CACPIV_MSADCNMAPPINGATTR")) {
			// The four mapping-attribute defaults ("cn", "userPrincipalName", "cn", "uid") are
			// repeated literally in the snapshot builders, so a change here must be made there as
			// well.
			SecurityConfiguration cacpivMSADCNMappingAttribute = new SecurityConfiguration("CACPIV_MSADCNMAPPINGATTR", "cn"); 
			configurationList.add(cacpivMSADCNMappingAttribute);
			LOGGER.debug("CAC/PIV MSADCNMappingAttribute is: " + cacpivMSADCNMappingAttribute + "by default.");

		}
		if(!existsConfig.contains("CACPIV_MSADUPNMAPPINGATTR")) {
			SecurityConfiguration cacpivMSADUPNMappingAttribute = new SecurityConfiguration("CACPIV_MSADUPNMAPPINGATTR", "userPrincipalName");
			configurationList.add(cacpivMSADUPNMappingAttribute);
			LOGGER.debug("CAC/PIV MSADUPNMappingAttribute is: " + cacpivMSADUPNMappingAttribute + "by default.");

		}
		if(!existsConfig.contains("CACPIV_LDAPCNMAPPINGATTR")) {
			SecurityConfiguration cacpivLDAPCNMappingAttribute = new SecurityConfiguration("CACPIV_LDAPCNMAPPINGATTR", "cn");
			configurationList.add(cacpivLDAPCNMappingAttribute);
			LOGGER.debug("CAC/PIV LDAPCNMappingAttribute is: " + cacpivLDAPCNMappingAttribute + "by default.");

		}
		if(!existsConfig.contains("CACPIV_LDAPUPNMAPPINGATTR")) {
			SecurityConfiguration cacpivLDAPUPNMappingAttribute = new SecurityConfiguration("CACPIV_LDAPUPNMAPPINGATTR", "uid");
			configurationList.add(cacpivLDAPUPNMappingAttribute);
			LOGGER.debug("CAC/PIV LDAPUPNMappingAttribute is: " + cacpivLDAPUPNMappingAttribute + "by default.");
		}
		// DTE_GLOBAL_MODE is seeded only while feature toggle 1 is enabled; if the toggle is
		// turned on later, the row is added on the next startup because it is still missing.
		if (featureToggle.isFeatureEnabled(1)) {
			if (!existsConfig.contains("DTE_GLOBAL_MODE")) {
				SecurityConfiguration dteEnabledVal = new SecurityConfiguration("DTE_GLOBAL_MODE",
						"PREFERRED_OFF");
				configurationList.add(dteEnabledVal);
				LOGGER.debug("Data-in-transit encryption is: " + dteEnabledVal + " by default.");
			}
		}
		if (!existsConfig.contains("EXTERNAL_CERTIFICATE_IDENTITY")) {
			SecurityConfiguration externalCertIdentity = new SecurityConfiguration("EXTERNAL_CERTIFICATE_IDENTITY", String.valueOf(PropertyConstant.ExternalCertificateIdentityFieldValue.DEFAULT_VALUE));
			configurationList.add(externalCertIdentity);
			LOGGER.debug("External Certificate identity is: " + externalCertIdentity + "by default.");
		}
		// All missing rows are written in one saveAll call; when nothing is missing, the
		// repository is not written.
		if (!configurationList.isEmpty()) {
			saveConfigurationList(configurationList);
		}
		// Runs on every startup, whether or not any rows were inserted.
		ConfigConstant.setTimeToLiveValues();
	}

	/**
	 * Writes back only the stored rows whose value the request changes, and returns exactly those
	 * rows. Keys that have no stored row are never created here, so they depend on startup
	 * seeding.
	 */
	@Override
	public List<SecurityConfiguration> updateProperties(PropertyData propertyData , AuditUserIdentity userIdentity)
			throws InvalidNameException {

		List<SecurityConfiguration> configurationList = new ArrayList<SecurityConfiguration>();
		List<SecurityConfiguration> oldConfigurationList = new ArrayList<SecurityConfiguration>();
		boolean globalDTEUpdated = false;
		// A null iterable skips all of the work, including saving, caching and auditing, and the
		// method returns an empty list.
		Iterable<SecurityConfiguration> configurationItr = configurationRepository.findAll();
		if (configurationItr != null) {
			for (SecurityConfiguration configuration : configurationItr) {
				// Each branch matches the stored key ignoring case and asks propertyData whether
				// the stored value must change; when the check fails, the row falls through the
				// remaining else-ifs without matching and is left untouched.
				if ((configuration.getKeyName().equalsIgnoreCase("CERT_AUTO_DEPLOY_LEVEL"))
						&& (propertyData.isCertificateAutoDeployLevelNeedToUpdate(configuration.getKeyValue()))) {
					// The old value is copied into a new object before setKeyValue mutates the
					// repository row, so the audit receives the previous value rather than the new
					// one.
					SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(),
							configuration.getKeyValue());
                    oldConfigurationList.add(oldConfiguration);
					// Integer settings are stored as text: for example, if the check passes with
					// stored "0" and a requested level of 1, the old list gets a copy holding "0"
					// and this row is saved holding "1".
					configuration.setKeyValue(String.valueOf(propertyData.getCertificateAutoDeployLevel()));
					LOGGER.info(LOG_PREFIX + "Updating Certificate Deployment level: " + configuration);
					configurationList.add(configuration);

				} else if ((configuration.getKeyName().equalsIgnoreCase("REISSUE_AUTO_DEPLOY"))
						&& (propertyData.isReissueAutoDeployNeedToUpdate(configuration.getKeyValue()))) {
					SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(),
							configuration.getKeyValue());
					oldConfigurationList.add(oldConfiguration);
					configuration.setKeyValue(String.valueOf(propertyData.getReissueAutoDeploy()));
					LOGGER.info(LOG_PREFIX + "Updating Reissue Auto Deployment level: " + configuration);
					configurationList.add(configuration);

				} else if ((configuration.getKeyName().equalsIgnoreCase("ALLOW_INSECURE_BACK_LEVEL_HOST"))
						&& (propertyData.isAllowInsecureBackLevelHostNeedToUpdate(configuration.getKeyValue()))) {
					SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(),
							configuration.getKeyValue());
                    oldConfigurationList.add(oldConfiguration);
					configuration.setKeyValue(String.valueOf(propertyData.getAllowInsecureBackLevelHost()));
					LOGGER.info(LOG_PREFIX + "Updating Allow Insecure Back Level Host: " + configuration);
					configurationList.add(configuration);

				} else if ((configuration.getKeyName().equalsIgnoreCase("ALIAS_AUTO_ADD"))
						&& (propertyData.isAliasAutoAddNeedToUpdate(configuration.getKeyValue()))) {
					SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(),
							configuration.getKeyValue());
                    oldConfigurationList.add(oldConfiguration);
					configuration.setKeyValue(String.valueOf(propertyData.getAliasAutoAdd()));
					LOGGER.info(LOG_PREFIX + "Updating Alias auto add: " + configuration);
					configurationList.add(configuration);

				} else if ((configuration.getKeyName().equalsIgnoreCase("ENABLE_CACPIV"))
						&& (propertyData.isCacpivEnabledNeedToUpdate(configuration.getKeyValue()))) {
					SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(),
							configuration.getKeyValue());
                    oldConfigurationList.add(oldConfiguration);
					configuration.setKeyValue(String.valueOf(propertyData.getCacpivEnabled()));
					LOGGER.info(LOG_PREFIX + "Updating Enable CACPIV parameter to : " + configuration);
					configurationList.add(configuration);

				} else if ((configuration.getKeyName().equalsIgnoreCase("CACPIV_DOMAINNAME"))
						&& (propertyData.isCacpivUserDomainNameNeedToUpdate(configuration.getKeyValue()))) {
					SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(),
							configuration.getKeyValue());
                    oldConfigurationList.add(oldConfiguration);
					configuration.setKeyValue(String.valueOf(propertyData.getCacpivUserDomainName()));
					LOGGER.info(LOG_PREFIX + "Updating CACPIV User domain name to : " + configuration);
					configurationList.add(configuration);

				} else if ((configuration.getKeyName().equalsIgnoreCase("CACPIV_CERTMAPPING_ATTRIBUTE"))
						&& (propertyData.isCacpivCertMappingAttributeNeedToUpdate(configuration.getKeyValue()))) {
					SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(),
							configuration.getKeyValue());
                    oldConfigurationList.add(oldConfiguration);
					configuration.setKeyValue(String.valueOf(propertyData.getCacpivCertMappingAttribute()));
					LOGGER.info(LOG_PREFIX + "Updating CACPIV Certificate mapping attribute to : " + configuration);
					configurationList.add(configuration);

				} else if ((configuration.getKeyName().equalsIgnoreCase("CACPIV_OCSP_URI"))
						&& (propertyData.isCacpivOcspUriNeedToUpdate(configuration.getKeyValue()))) {
					SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(),
							configuration.getKeyValue());
                    oldConfigurationList.add(oldConfiguration);
					configuration.setKeyValue(String.valueOf(propertyData.getCacpivOcspUri()));
					LOGGER.info(LOG_PREFIX + "Updating CACPIV OCSP URI to : " + configuration);
					configurationList.add(configuration);

				} else {
				     // Continues the same else-if chain inside the final else, so each row still
				     // matches at most one key.
				     if((configuration.getKeyName().equalsIgnoreCase("CACPIV_MSADCNMAPPINGATTR"))
							        		  && (propertyData.isCacpivMSDNCNMappingAttributeNeedToUpdate(configuration.getKeyValue()))) {
							       	SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(), configuration.getKeyValue());
                                    oldConfigurationList.add(oldConfiguration);
							       	configuration.setKeyValue(String.valueOf(propertyData.getCacpivMSADCNMappingAttribute()));
							       	LOGGER.info(LOG_PREFIX + "Updating CACPIV MSAD CN Mapping Attribute to : "+configuration);
							       	configurationList.add(configuration); 
							      }
						     else if((configuration.getKeyName().equalsIgnoreCase("CACPIV_MSADUPNMAPPINGATTR"))
						        		  && (propertyData.isCacpivMSDNUPNMappingAttributeNeedToUpdate(configuration.getKeyValue()))) {
						       	SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(), configuration.getKeyValue());
                                oldConfigurationList.add(oldConfiguration);
						       	configuration.setKeyValue(String.valueOf(propertyData.getCacpivMSADUPNMappingAttribute()));
						       	LOGGER.info(LOG_PREFIX + "Updating CACPIV MSAD UPN Mapping Attribute to : "+configuration);
						       	configurationList.add(configuration); 
						       }
						     else if((configuration.getKeyName().equalsIgnoreCase("CACPIV_LDAPCNMAPPINGATTR"))
						        		  && (propertyData.isCacpivLDAPCNMappingAttributeNeedToUpdate(configuration.getKeyValue()))) {
					        	SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(), configuration.getKeyValue());
                               oldConfigurationList.add(oldConfiguration);
					        	configuration.setKeyValue(String.valueOf(propertyData.getCacpivLDAPCNMappingAttribute()));
					        	LOGGER.info(LOG_PREFIX + "Updating CACPIV LDAP CN Mapping Attribute to : "+configuration);
					        	configurationList.add(configuration); 
						       }
						    
						     else if((configuration.getKeyName().equalsIgnoreCase("CACPIV_LDAPUPNMAPPINGATTR"))
				        		  && (propertyData.isCacpivLDAPUPNMappingAttributeNeedToUpdate(configuration.getKeyValue()))) {
			        	SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(), configuration.getKeyValue());
                        oldConfigurationList.add(oldConfiguration);
			        	configuration.setKeyValue(String.valueOf(propertyData.getCacpivLDAPUPNMappingAttribute()));
			        	LOGGER.info(LOG_PREFIX + "Updating CACPIV LDAP UPN Mapping Attribute to : "+configuration);
			        	configurationList.add(configuration); 
				       }
					else if ((configuration.getKeyName().equalsIgnoreCase("DTE_GLOBAL_MODE"))
							&& featureToggle.isFeatureEnabled(1)
							&& (propertyData.isDteGlobalModeValueNeedToUpdate(configuration.getKeyValue()))) {
						SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(),
								configuration.getKeyValue());
                        oldConfigurationList.add(oldConfiguration);
						configuration.setKeyValue((propertyData.getDteGlobalMode()).toUpperCase());
						LOGGER.info(LOG_PREFIX + "Updating DTE_ENABLED value: " + configuration);
						configurationList.add(configuration);
						// Marks that the DTE caches must be refreshed once the rows are saved.
						globalDTEUpdated = true;
					} else if ((configuration.getKeyName().equalsIgnoreCase("EXTERNAL_CERTIFICATE_IDENTITY"))
							&& (propertyData.isExternalCertUniqueAttributeValueNeedToupdate(configuration.getKeyValue()))) {
							SecurityConfiguration oldConfiguration = new SecurityConfiguration(configuration.getKeyName(),
									configuration.getKeyValue());
                            oldConfigurationList.add(oldConfiguration);
							configuration.setKeyValue(String.valueOf(propertyData.getExternalCertificateIdentityField()));
							LOGGER.info(LOG_PREFIX + "Updating EXTERNAL_CERTIFICATE_IDENTITY value: " + configuration);
							configurationList.add(configuration);					    
							// Switches the external certificate cache's common-name mode on only
							// when the new identity field equals COMMON_NAME, and off for any
							// other value.
							externalCertRepositoryCacheLayer.enableCommonNameCache(propertyData.getExternalCertificateIdentityField() == PropertyConstant.ExternalCertificateIdentityFieldValue.COMMON_NAME.intValue() ? true : false);
					}
                }
			} //for ends here
			// When no row changed, nothing is saved, the cache is not rebuilt and no audit record
			// is written.
			if (!configurationList.isEmpty()) {
				saveConfigurationList(configurationList);
				// The rows are already saved at this point, so a failed cache rebuild is logged
				// instead of failing the update.
				try {
					updateCachePropertyData();
				} catch (RuntimeException e) {
					// Clearing the snapshot forces the next getProperties to rebuild it from the
					// repository instead of serving values from before the update.
					cachedPropertyData = null;
					LOGGER.error(LOG_PREFIX + "Failed to rebuild security config cache after update" + ", Exception: " + e);
				}
				if (globalDTEUpdated) {
					LOGGER.debug("Global DTE_ENABLED is updated. Refreshing cache for DTE");
					try {
						// The bpcd refresh runs first; if it throws, the JM refresh below is
						// skipped and only the bpcd failure is logged.
						refreshBpcdCacheForDTE();
						jmutil = new JMUtil();
						jmutil.refreshJmCacheForDTE();
						globalDTEUpdated = false;
					} catch (NBException e) {
						LOGGER.error(LOG_PREFIX + "Failed to refresh bpcd cache for DTE" + ", Exception: " + e);
					} catch (JMServerException e) {
						LOGGER.error(LOG_PREFIX + "Failed to refresh nbjm cache for DTE" + ", Exception: " + e);
					}
				}
				LOGGER.debug("Auditing Security config update operation, audit user: "+userIdentity);

				// Both lists gain one element in the same branch for each changed row, so entries
				// at the same index describe the same key before and after.
				propertyAudit.auditUpdateProperties(oldConfigurationList, configurationList,userIdentity);
				boolean isAppliance= false;
				try {
					// If appliance mode cannot be read, the flag stays false and the CAC/PIV push
					// is skipped.
					isAppliance = nbslutil.isApplianceMode();
				} catch (Exception e) {
					LOGGER.error("Failed to fetch Appliance Setting");
				}
				if(isAppliance) {
					try {					
						// Runs after the cache rebuild above, so this returns the freshly built
						// snapshot, or rebuilds it when the rebuild failed and cleared it.
						PropertyData appPropertyData=getProperties();
						// Failures in the push are logged and swallowed, so the caller still
						// receives the saved rows.
						configureCacPiv(appPropertyData);
					} catch (NBSLException e) {
						LOGGER.error(LOG_PREFIX + "NBSLException occurred in NBSLUtil configureCacPiv " + ", Exception: " + e);
					} 
					catch (Exception e) {
						LOGGER.error(LOG_PREFIX+"exception occured"+e);
					}		
				}
			}
		} // close of main if
		// Holds the same repository objects that were saved, carrying their new values.
		return configurationList;
	}

	@Override
	public synchronized PropertyData getProperties() {
			if (cachedPropertyData!=null) {
				// The cached object itself is mutated, so every caller holding it sees the new SSO
				// flag.
				cachedPropertyData.setSsoEnabled(idpConfigSvc.isIdpConfiguredAndActive());
				return cachedPropertyData;
			}else {
				PropertyData propertyData=updateCachePropertyData();
				LOGGER.info(LOG_PREFIX + "Sending security config values: " + propertyData);
				return propertyData;
			}
		
	}

	/**
	 * Builds a PropertyData from defaults, overlays every stored row, then adds external CA usage,
	 * SSO state and key size from their services. It stores the result as the shared cache only if
	 * every step succeeds.
	 */
	private synchronized PropertyData updateCachePropertyData() {
		LOGGER.info(LOG_PREFIX+"entered updateCachePropertyData");
		try {
			Iterable<SecurityConfiguration> configurationItr = configurationRepository.findAll();
			// Starting from defaults means any key with no stored row keeps its default; these
			// values mirror getDefaultProperties.
			PropertyData propertyData = new PropertyData(
					PropertyConstant.CertAutoDeployLevelValue.DEFAULT_VALUE.intValue(),
					PropertyConstant.ReissueAutoDeployValue.DEFAULT_VALUE.intValue(),
					PropertyConstant.AllowInsecureBackLevelHostValue.DEFAULT_VALUE.intValue(),
					PropertyConstant.AliasAutoAddValue.DEFAULT_VALUE.intValue(),
					PropertyConstant.ExternalCaUsageValue.DEFAULT_VALUE.intValue(),
					PropertyConstant.CacpivEnabledValue.DEFAULT_VALUE.intValue(),
					PropertyConstant.CacpivCertMappingAttributeValue.DEFAULT_VALUE.intValue(),
					"", // Domain Name								
					"", // OCSP URI 
					"cn", // MSAD CN Mapping attribute
					"userPrincipalName", // MSAD UPN Mapping attribute
					"cn", // LDAP CN Mapping attribute
					"uid",  // LDAP UPN Mapping attribute
					PropertyConstant.SsoEnabledValue.DISABLED,
					"PREFERRED_OFF",
					PropertyConstant.NbuKeySizeAttr.DEFAULT_VALUE.intValue(),
					PropertyConstant.ExternalCertificateIdentityFieldValue.DEFAULT_VALUE.intValue());

			if (configurationItr != null) {
				LOGGER.info(LOG_PREFIX + "Setting config values into response object.");
				// Integer settings go through Integer.parseInt, so a non-numeric stored value
				// throws NumberFormatException. That exception ends up as a GenericException in
				// the last catch, and the previous cache is kept.
				for (SecurityConfiguration configuration : configurationItr) {
					if (configuration.getKeyName().equalsIgnoreCase("CERT_AUTO_DEPLOY_LEVEL")) {
						propertyData.setCertificateAutoDeployLevel(Integer.parseInt(configuration.getKeyValue()));

					} else if (configuration.getKeyName().equalsIgnoreCase("REISSUE_AUTO_DEPLOY")) {
						propertyData.setReissueAutoDeploy(Integer.parseInt(configuration.getKeyValue()));

					} else if (configuration.getKeyName().equalsIgnoreCase("ALLOW_INSECURE_BACK_LEVEL_HOST")) {
						propertyData.setAllowInsecureBackLevelHost(Integer.parseInt(configuration.getKeyValue()));

					} else if (configuration.getKeyName().equalsIgnoreCase("ALIAS_AUTO_ADD")) {

						propertyData.setAliasAutoAdd(Integer.parseInt(configuration.getKeyValue()));

					} else if (configuration.getKeyName().equalsIgnoreCase("ENABLE_CACPIV")) {

						propertyData.setCacpivEnabled(Integer.parseInt(configuration.getKeyValue()));

					} else if (configuration.getKeyName().equalsIgnoreCase("CACPIV_DOMAINNAME")) {

						propertyData.setCacpivUserDomainName(configuration.getKeyValue());

					} else if (configuration.getKeyName().equalsIgnoreCase("CACPIV_CERTMAPPING_ATTRIBUTE")) {

						propertyData.setCacpivCertMappingAttribute(Integer.parseInt(configuration.getKeyValue()));

					} else if (configuration.getKeyName().equalsIgnoreCase("CACPIV_OCSP_URI")) {

						propertyData.setCacpivOcspUri(configuration.getKeyValue());

					} else if (configuration.getKeyName().equalsIgnoreCase("CACPIV_MSADCNMAPPINGATTR")) {
						propertyData.setCacpivMSADCNMappingAttribute(configuration.getKeyValue());
					} else if (configuration.getKeyName().equalsIgnoreCase("CACPIV_MSADUPNMAPPINGATTR")) {
						propertyData.setCacpivMSADUPNMappingAttribute(configuration.getKeyValue());
					} else if (configuration.getKeyName().equalsIgnoreCase("CACPIV_LDAPCNMAPPINGATTR")) {
						propertyData.setCacpivLDAPCNMappingAttribute(configuration.getKeyValue());
					} else if (configuration.getKeyName().equalsIgnoreCase("CACPIV_LDAPUPNMAPPINGATTR")) {
						propertyData.setCacpivLDAPUPNMappingAttribute(configuration.getKeyValue());
					}
					else if (featureToggle.isFeatureEnabled(1) && configuration.getKeyName().equalsIgnoreCase("DTE_GLOBAL_MODE") ) {
						// A stored DTE row is ignored while feature toggle 1 is disabled, leaving
						// the "PREFERRED_OFF" default in place.
						propertyData.setDteGlobalMode(configuration.getKeyValue());
					} else if (configuration.getKeyName().equalsIgnoreCase("EXTERNAL_CERTIFICATE_IDENTITY") ) {
						propertyData.setExternalCertificateIdentityField(Integer.parseInt(configuration.getKeyValue()));
					}

				}
			}
			// A result of -1 from setCAUsage means the CA setting could not be obtained, and the
			// build is abandoned with CASettingUnavailableException.
			if (configConstant.setCAUsage() == -1) {
				LOGGER.error("Failed to fetch the proper CA setting. Please try again.");
				throw new CASettingUnavailableException(8757);
			}
			
			// setCAUsage is called a second time here to fill the value, after the -1 check above
			// has passed.
			propertyData.setExternalCaUsage(configConstant.setCAUsage());
			propertyData.setSsoEnabled(idpConfigSvc.isIdpConfiguredAndActive());
			propertyData.setNbuKeySize(vxATPlugin.getNBKeysize());
			// Assigned only after every lookup has succeeded, so any exception above leaves the
			// previous snapshot, or null, in place.
			cachedPropertyData= propertyData;
			return propertyData;
			
		}catch(CASettingUnavailableException e) {
			// Rethrown unchanged so the caller can tell an unavailable CA setting apart from the
			// general failure below.
			LOGGER.error(LOG_PREFIX + "Fail to fetch CA settings as web service is not available." + e);
			throw e;
		} catch (CannotCreateTransactionException e) {
			// The exception is replaced by a new one of the same type with a fixed message, so the
			// original cause is not attached.
			LOGGER.error(LOG_PREFIX + "Database exception occured, check database connectivity." + e.toString());
			throw new CannotCreateTransactionException("Database exception occured, check database connectivity.");
		} catch (TransactionTimedOutException e) {
			LOGGER.error(LOG_PREFIX + "Database exception occured, time out." + e.toString());
			throw new TransactionTimedOutException("Database exception occured, time out." + e.getMessage());
		} catch (Exception e) {
			// Any other failure, including the NumberFormatException from parsing, reaches the
			// caller as a GenericException whose message contains the original one.
			LOGGER.error(LOG_PREFIX + "Unknown exception occured." + e.toString());
			throw new GenericException("Unknown exception occured." + e.getMessage());
		}
	}

	@Override
	public PropertyData getDefaultProperties() {
		PropertyData propertyData = new PropertyData(
				PropertyConstant.CertAutoDeployLevelValue.DEFAULT_VALUE.intValue(),
				PropertyConstant.ReissueAutoDeployValue.DEFAULT_VALUE.intValue(),
				PropertyConstant.AllowInsecureBackLevelHostValue.DEFAULT_VALUE.intValue(),
				PropertyConstant.AliasAutoAddValue.DEFAULT_VALUE.intValue(),
				PropertyConstant.ExternalCaUsageValue.DEFAULT_VALUE.intValue(),
				PropertyConstant.CacpivEnabledValue.DEFAULT_VALUE.intValue(),
				PropertyConstant.CacpivCertMappingAttributeValue.DEFAULT_VALUE.intValue(),
				"", // Domain Name								
				"", // OCSP URI 
				"cn", // MSAD CN Mapping attribute
				"userPrincipalName", // MSAD UPN Mapping attribute
				"cn", // LDAP CN Mapping attribute
				"uid",  // LDAP UPN Mapping attribute
				PropertyConstant.SsoEnabledValue.DISABLED,
				"PREFERRED_OFF",
				PropertyConstant.NbuKeySizeAttr.DEFAULT_VALUE.intValue(),
				PropertyConstant.ExternalCertificateIdentityFieldValue.DEFAULT_VALUE.intValue());

		LOGGER.debug("sending default security config values: " + propertyData);
		return propertyData;
	}

	@Override
	public List<SettingData> getSettingsWithTimeToLive(String key) {
		List<SettingData> settings = new ArrayList<>();
		try {
			if (key == null || "".equals(key)) {
				Iterable<SecurityConfiguration> configurationItr = configurationRepository.findAll();
				if (configurationItr != null) {
					LOGGER.info(LOG_PREFIX + "Setting config values into response object.");
					for (SecurityConfiguration configuration : configurationItr) {
						// REISSUE_AUTO_DEPLOY is always left out of the listing, DTE_GLOBAL_MODE
						// only appears while feature toggle 1 is enabled, and excluded keys are
						// skipped by exact-case comparison.
						if(!configuration.getKeyName().equals("REISSUE_AUTO_DEPLOY") &&
								(!configuration.getKeyName().equals("DTE_GLOBAL_MODE") || this.featureToggle.isFeatureEnabled(1)) && !excludeSettingsList.contains(configuration.getKeyName()) ){
							
							SettingData setting = new SettingData();
							setting.setKeyName(configuration.getKeyName());
							setting.setKeyValue(configuration.getKeyValue());
							setting.setTimeToLiveInMin(ConfigConstant.settingTimeToLiveMin);
							// Keys without a case in getDefaultValueByKeyName get a null default,
							// and an error is logged for each of them.
							setting.setDefaultValue(getDefaultValueByKeyName(configuration.getKeyName()));
							settings.add(setting);
						}
					}
					// The computed entries come after the stored rows, and only when findAll
					// returned a non-null iterable.
					settings.add(getApplianceMode());
					settings.add(getApplianceWebUIPort());
					if(featureToggle.isFeatureEnabled(1)) {
						// NB_KEYSIZE appears in the listing only while feature toggle 1 is
						// enabled; otherwise it is omitted, with no error.
						settings.add(getNBKeySize());	
					}else {
						LOGGER.debug("FTO_NBCA_KEY_SIZE_2048 feature is disabled on webservice layer");
						LOGGER.debug("Additional info: Add 331=1 in web.conf and restart web services to enable this feature.");
					}
					settings.add(getExternalCAUsage());

				}
				return settings;
			} else if (excludeSettingsList.stream().anyMatch(key::equalsIgnoreCase)) {
				// The exclusion test ignores case and runs before every other single-key branch,
				// so for example "cacpiv_ocsp_uri" is rejected rather than looked up in the
				// repository.
				LOGGER.error(LOG_PREFIX + "Property Key specified is in excluded list, key: [" + key + "].");
				throw new InvalidDataExeception(20,new LocalizableMessage("security.error.properties.KeyInvalid"));
			}
			else if(key.equals("IS_APPLIANCE_MODE")){
				// The computed keys are matched by exact case; a differently cased name such as
				// "is_appliance_mode" falls through to the repository lookup below.
				settings.add(getApplianceMode());
				return settings;
			}else if(key.equals("NB_APPLIANCE_WEBUI_PORT")) {
				settings.add(getApplianceWebUIPort());	
				return settings;
			}else if(key.equals("NB_KEYSIZE")) {
				// Without feature toggle 1, NB_KEYSIZE is rejected as an invalid key instead of
				// being returned.
				if(featureToggle.isFeatureEnabled(1)) {
					settings.add(getNBKeySize());
					return settings;
				}else {
					LOGGER.debug("FTO_NBCA_KEY_SIZE_2048 feature is disabled on webservice layer");
					LOGGER.debug("Additional info: Add 331=1 in web.conf and restart web services to enable this feature.");
					LOGGER.error(LOG_PREFIX + "Property Key specified is not valid, key: [" + key + "].");
					throw new InvalidDataExeception(20,
							new LocalizableMessage("security.error.properties.KeyInvalid"));
				}
			}else if(key.equals("EXTERNAL_CA_USAGE")) {
				settings.add(getExternalCAUsage());
				return settings;
			}else {
				SettingData setting = new SettingData();
				// Repository keys are matched ignoring case. Unlike the full listing, this path
				// does return REISSUE_AUTO_DEPLOY, and it returns DTE_GLOBAL_MODE when a row
				// exists, whatever the toggle.
				SecurityConfiguration configuration = configurationRepository.findByKeyNameIgnoreCase(key);
				// Rows for which isNullOrEmpty reports true are treated the same as a missing row.
				if (configuration != null && !configuration.isNullOrEmpty()) {
					setting.setKeyName(configuration.getKeyName());
					setting.setKeyValue(configuration.getKeyValue());
					setting.setTimeToLiveInMin(ConfigConstant.settingTimeToLiveMin);
					setting.setDefaultValue(getDefaultValueByKeyName(configuration.getKeyName()));
					settings.add(setting);
				} else {
					LOGGER.error(LOG_PREFIX + "Property Key specified is not valid, key: [" + key + "].");
					throw new InvalidDataExeception(20,
							new LocalizableMessage("security.error.properties.KeyInvalid"));
				}
			}
			return settings;

		} catch (CannotCreateTransactionException e) {
			LOGGER.error(LOG_PREFIX + "Database exception occured, check database connectivity." + e.toString());
			throw new CannotCreateTransactionException("Database exception occured, check database connectivity.");
		} catch (TransactionTimedOutException e) {
			LOGGER.error(LOG_PREFIX + "Database exception occured, time out." + e.toString());
			throw new TransactionTimedOutException("Database exception occured, time out." + e.getMessage());
		} catch (InvalidDataExeception e) {
			// Rethrown unchanged so the invalid-key error is not turned into a GenericException by
			// the last catch.
			LOGGER.error(LOG_PREFIX + "Invalid key was requested." + e.toString());
			throw e;
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "Unknown exception occured." + e.toString());
			throw new GenericException("Unknown exception occured." + e.getMessage());
		}
	}

	@Override
	public synchronized int getPropertySettingForKey(String key) throws InterruptedException {
		if (key.equals("EXTERNAL_CA_USAGE")) {
			// This value comes from ConfigConstant rather than the repository and may be -1, which
			// this method does not check.
			return configConstant.setCAUsage();
		}
		else if (key.equals("ALLOW_INSECURE_BACK_LEVEL_HOST")) {
			SecurityConfiguration configuration = configurationRepository
					.findByKeyNameIgnoreCase("ALLOW_INSECURE_BACK_LEVEL_HOST");
			return Integer.parseInt(configuration.getKeyValue());
		}
		else if (key.equals("CERT_AUTO_DEPLOY_LEVEL")) {
			SecurityConfiguration configuration = configurationRepository
					.findByKeyNameIgnoreCase("CERT_AUTO_DEPLOY_LEVEL");
			return Integer.parseInt(configuration.getKeyValue());
		} else if (key.equals("EXTERNAL_CERTIFICATE_IDENTITY")) {
			SecurityConfiguration configuration = configurationRepository
					.findByKeyNameIgnoreCase("EXTERNAL_CERTIFICATE_IDENTITY");
			return Integer.parseInt(configuration.getKeyValue());
		}
		else {
			LOGGER.error(LOG_PREFIX + "Property Key specified is not valid, key: [" + key + "].");
			throw new InvalidDataExeception(20,
					new LocalizableMessage("security.error.properties.KeyInvalid"));
		}
	}

	/**
	 * Maps a stored key to the text of its default; keys not listed here, including every CACPIV_
	 * key, return null after logging an error.
	 */
	private String getDefaultValueByKeyName(String keyName) {
		String value = null;
		switch (keyName) {
		case "CERT_AUTO_DEPLOY_LEVEL":
			value = String.valueOf(PropertyConstant.CertAutoDeployLevelValue.DEFAULT_VALUE);
			break;
		case "REISSUE_AUTO_DEPLOY":
			value = String.valueOf(PropertyConstant.ReissueAutoDeployValue.DEFAULT_VALUE);
			break;
		case "ALIAS_AUTO_ADD":
			value = String.valueOf(PropertyConstant.AliasAutoAddValue.DEFAULT_VALUE);
			break;
		case "ALLOW_INSECURE_BACK_LEVEL_HOST":
			value = String.valueOf(PropertyConstant.AllowInsecureBackLevelHostValue.DEFAULT_VALUE);
			break;
		case "ENABLE_CACPIV":
			value = String.valueOf(PropertyConstant.CacpivEnabledValue.DEFAULT_VALUE);
			break;
		case "DTE_GLOBAL_MODE":
			// DTE_GLOBAL_MODE reports a default only while feature toggle 1 is enabled; otherwise
			// it reports null.
			if (featureToggle.isFeatureEnabled(1)){
				value = "PREFERRED_OFF";
			} 
			break;
		case "EXTERNAL_CERTIFICATE_IDENTITY":
			value = String.valueOf(PropertyConstant.ExternalCertificateIdentityFieldValue.DEFAULT_VALUE);
			break;
		default:
			LOGGER.error(LOG_PREFIX + "Invalid keyname: [" + keyName + "]");
			break;

		}

		return value;

	}

	/**
	 * Saves the given rows with one saveAll call; both the startup seeding and updateProperties
	 * write through here. Each database failure is logged and rethrown as a new exception whose
	 * message contains the original one.
	 */
	public void saveConfigurationList(List<SecurityConfiguration> configurationList) {
		LOGGER.info(LOG_PREFIX + "storing number of config values: " + configurationList.size());
		try {
			configurationRepository.saveAll(configurationList);
		} catch (DataIntegrityViolationException e) {
			LOGGER.error(LOG_PREFIX + "constraint violation exception occured in database." + e.toString());
			throw new DataIntegrityViolationException(
					"constraint violation exception occured in database." + e.getMessage());
		} catch (CannotCreateTransactionException e) {
			LOGGER.error(LOG_PREFIX + "Database exception occured, check database connectivity." + e.toString());
			throw new CannotCreateTransactionException("Database exception occured, check database connectivity.");
		} catch (TransactionTimedOutException e) {
			LOGGER.error(LOG_PREFIX + "Database exception occured, time out." + e.toString());
			throw new TransactionTimedOutException("Database exception occured, time out." + e.getMessage());
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "Unknown exception occured." + e.toString());
			throw new GenericException("Unknown exception occured." + e.getMessage());
		}
	}


	/**
	 * Sends the current CAC/PIV settings to NBSLUtil.configCacPiv, with an empty certificate path
	 * and ispropupdate set to true, and returns that call's result.
	 */
	public boolean configureCacPiv(PropertyData appPropertyData) throws NBSLException, ServiceException, InvalidInputException {
		boolean ispropupdate=true;
		String certpath="";
		int portNum=0;
		try {
			// If the appliance port cannot be fetched, the error is logged and 0 is passed on as
			// the port.
			portNum = nbslutil.getWebuiPortForAppliance();
		} catch (Exception e) {
			LOGGER.error("Failed to fetch Appliance Settings");
		}
			try {
				// A mapping attribute value of 0 is sent as "cn" and any other value as
				// "userPrincipalName". The domain type is looked up while the arguments are
				// evaluated, so a failing domain lookup prevents configCacPiv from being called.
				return nbslutil.configCacPiv(appPropertyData.getCacpivEnabled(), certpath, appPropertyData.getCacpivUserDomainName(),
				appPropertyData.getCacpivOcspUri(), (appPropertyData.getCacpivCertMappingAttribute() == 0) ? "cn" : "userPrincipalName",
				portNum, ispropupdate, appPropertyData.getCacpivMSADCNMappingAttribute(), appPropertyData.getCacpivMSADUPNMappingAttribute(),
				appPropertyData.getCacpivLDAPCNMappingAttribute(), appPropertyData.getCacpivLDAPUPNMappingAttribute(), getDomainType(appPropertyData.getCacpivUserDomainName()));
			} catch (NBSLException e) {
				LOGGER.error(LOG_PREFIX + "NBSLException occurred in NBSLUtil configureCacPiv " + ", Exception: " + e);
				throw e;
			} catch (Exception e) {
				LOGGER.error(LOG_PREFIX+"exception occured"+e);
				throw e;
			}	
	}

	/**
	 * Builds the IS_APPLIANCE_MODE entry from NBSLUtil. If the mode check throws, the entry is
	 * still returned, with only its key name set, because the name is assigned before the call.
	 */
	private SettingData getApplianceMode(){
		SettingData setting =new SettingData();
		try{
			setting.setKeyName("IS_APPLIANCE_MODE".toString());
			if(nbslutil.isApplianceMode()){

				setting.setKeyValue(String.valueOf(PropertyConstant.ApplianceModeEnabledValue.ENABLED));
			} else {
				setting.setKeyValue(String.valueOf(PropertyConstant.ApplianceModeEnabledValue.DISABLED));
			}
			setting.setTimeToLiveInMin(ConfigConstant.settingTimeToLiveMin);
			setting.setDefaultValue(String.valueOf(PropertyConstant.ApplianceModeEnabledValue.DEFAULT_VALUE));
		}catch(Exception e){
			LOGGER.error("Failed to fetch Appliance setting. Please try again."+e);
		}
		return setting;
	}

	/**
	 * Builds the NB_APPLIANCE_WEBUI_PORT entry. A failure while fetching the port returns an entry
	 * with only its key name set: no value, time to live or default.
	 */
	private SettingData getApplianceWebUIPort() {
		SettingData setting =new SettingData();
		try{
			setting.setKeyName("NB_APPLIANCE_WEBUI_PORT".toString());
			setting.setKeyValue(String.valueOf(nbslutil.getWebuiPortForAppliance()));
			setting.setTimeToLiveInMin(ConfigConstant.settingTimeToLiveMin);
			setting.setDefaultValue(String.valueOf(PropertyConstant.NbApplianceWebuiPortValue.DEFAULT_VALUE));
		}catch(Exception e){
			LOGGER.error("Failed to fetch the  WEB UI port setting. Please try again."+e);
		}
		return setting;
	}

	/**
	 * Resolves the domain with DefaultDomainService by name and returns the toString of its type;
	 * updateProperties passes the stored CAC/PIV user domain name.
	 */
	private String getDomainType(String domainName) throws ServiceException, InvalidInputException {
		DomainResourceDto domainResourceDto = this.defDomainService.getDomainByName(domainName);
		return domainResourceDto.getDomainType().toString();
	}

    /**
     * Builds the EXTERNAL_CA_USAGE entry from setCAUsage; unlike updateCachePropertyData, a -1
     * result is not checked and is returned as "-1".
     */
    private synchronized SettingData getExternalCAUsage() {
        SettingData setting = new SettingData();
        try {
            setting.setKeyName("EXTERNAL_CA_USAGE");
            setting.setKeyValue(String.valueOf(configConstant.setCAUsage()));
            setting.setTimeToLiveInMin(ConfigConstant.settingTimeToLiveMin);
            setting.setDefaultValue(String.valueOf(PropertyConstant.ExternalCaUsageValue.DEFAULT_VALUE));
        } catch (Exception e) {
            LOGGER.error("Failed to fetch the  external CA usage setting. Please try again." + e);
        }
        return setting;
    }

	/**
	 * Asks bprd to refresh the bpcd DTE cache on the master server, using the caller's JWT to
	 * build the request and the authorization data for the call. A zero response is success. The
	 * code 8309 is logged and ignored, both as a response and as an NBDaoException error code.
	 * Every other failure becomes an NBException.
	 */
	private void refreshBpcdCacheForDTE() throws NBException {
		try {
			String hostName = NBUtil.getMasterServerName();
			LOGGER.info("Building bprd request for refreshing bpcd cache for global DTE " + hostName);
			List<String> inputList = bprdRequestHelper.buildBprdGetDTERefreshRequestBuffer(hostName, authorizationSubjectManager.getJwt());
			LOGGER.info("Invoking bprd protocol to refresh bpcd cache for DTE on " + hostName);
			// The protocol number is set on the injected request manager just before the
			// invocation that uses it.
			bprdRequestManager.setBprdProtocol(291);
			int response = bprdRequestManager
					.invokeBprdForRefreshDTECache(inputList, authorizationSubjectManager.getAuthorizationData(),
							new BprdResponseHandler("refresh-DTE-Cache"));
			if(response != 0) {
				LOGGER.error("Failed to refresh bpcd cache for global DTE with status" + response);
				// 8309: the node is inactive, so the failure is ignored
				if (response == 8309) {
					LOGGER.info("Ignoring failure in refreshing bpcd cache for DTE on inactive node ");
				} else {
					// This exception is caught by the generic catch below and thrown again as a
					// new NBException, so callers see the "through bprd" message.
					throw new NBException("Failed to refresh bpcd cache for global DTE");
				}
			}
			LOGGER.info("Refresh DTE cache - bprd response code: " + response);
		} catch(NBDaoException e) {
			// A failure that arrives as an NBDaoException is treated the same way as a response
			// code: 8309 is ignored, and anything else is thrown as an NBException.
			if (8309 == e.getErrorCode()) {
				LOGGER.info("Ignoring failure in refreshing bpcd cache for DTE on inactive node ");
			} else {
				LOGGER.error("Failed to refresh bpcd cache for global DTE : " + e);
				throw new NBException("Failed to refresh bpcd cache for global DTE through bprd");
			}
		} catch(Exception e) {
			LOGGER.error("Failed to refresh bpcd cache for global DTE : " + e);
			throw new NBException("Failed to refresh bpcd cache for global DTE through bprd");
		}
	}
    
	/**
	 * Builds the NB_KEYSIZE entry with its key name, time to live and default set first, so they
	 * remain even when the key size cannot be read. The value is filled only when the fetch
	 * succeeds. Only GenericCAException is caught here; any other exception reaches the caller.
	 */
	private SettingData getNBKeySize() {
		String nbKeysize = null;
		SettingData setting =new SettingData();
		setting.setKeyName("NB_KEYSIZE");
		setting.setTimeToLiveInMin(ConfigConstant.settingTimeToLiveMin);
		setting.setDefaultValue(String.valueOf(PropertyConstant.NbuKeySizeAttr.DEFAULT_VALUE));
			try {
				LOGGER.debug("Fetching keysize from nbatd...");
				nbKeysize = getNBKeysizeFromNbatd();
				if(null != nbKeysize) {
					setting.setKeyValue(nbKeysize);					
				}
			}catch(GenericCAException vrtsAtEx) {
				LOGGER.error("Failed to fetch the CyviRa Keysize setting from nbatd.", vrtsAtEx);
			}
		return setting;
	}
	
	/**
	 * Reads the key size from VxATPlugin and returns it as text; a GenericCAException is logged
	 * and rethrown to getNBKeySize.
	 */
	private String getNBKeysizeFromNbatd() {
		LOGGER.debug("Connecting to nbatd to fetch nbu keysize");
		String nbKeysize = null;
		try {
			nbKeysize = String.valueOf(vxATPlugin.getNBKeysize());
			return nbKeysize;
		}catch(GenericCAException e){
			LOGGER.error("Failed to connect to nbatd.", e);
			throw e;
		}
	}
}
