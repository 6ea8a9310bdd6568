/*
 * Builds the provider's own Spring context. initialize() registers this class and refreshes the
 * context, which scans the provider package for components and creates the beans declared here.
 * The beans form several groups: a JPA stack over AssetProviderNBDBDataSource, prototype query
 * services built around a caller's NtnxQueryContext, one query filter per asset resource type, a
 * message source for localized text, and beans that wrap client facades and socket helpers. The
 * refresh also publishes the ContextRefreshedEvent that starts NtnxApplicationInitializer, which
 * the scan finds.
 */
package com.cyvira.assetservice.providers.nutanixahv.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.service.PostNtnxAssetsQueryService;
import com.cyvira.assetservice.providers.nutanixahv.query.service.PostNtnxClusterQueryService;
import com.cyvira.assetservice.providers.nutanixahv.query.service.PostNtnxContainerQueryService;
import com.cyvira.assetservice.providers.nutanixahv.query.service.PostNtnxVMGroupQueryService;
import com.cyvira.assetservice.providers.nutanixahv.query.service.UpdateNtnxAssetsQueryService;
import com.cyvira.assetservice.providers.nutanixahv.query.service.ValidateNtnxClusterCredsService;
import com.cyvira.assetservice.providers.vmware.service.LRUCache;
import com.cyvira.assetservice.providers.nutanixahv.util.Constants;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxQueryFilter;
import com.cyvira.assetservice.providerutils.util.AssetProviderNBDBDataSource;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.configclient.credentials.service.CredentialService;
import com.cyvira.configclient.credentials.service.CredentialServiceFacade;
import com.cyvira.configclient.credentials.service.SchemaService;
import com.cyvira.configclient.credentials.service.SchemaServiceFacade;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.socket.ConnectionManager;
import com.cyvira.socket.bprd.BprdRequestBuilder;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.dao.annotation.PersistenceExceptionTranslationPostProcessor;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@ComponentScan(basePackages = "com.cyvira.assetservice.providers.nutanixahv")
@EnableJpaRepositories
@EnableTransactionManagement(proxyTargetClass = true)
public class NtnxProviderConfig {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxProviderConfig.class);

    private static final String PROPERTY_NAME_HIBERNATE_DIALECT = "hibernate.dialect";
    /**
     * Hibernate generates SQL with this dialect for every entity in the persistence unit.
     */
    private static final String PROPERTY_VALUE_HIBERNATE_DIALECT = "org.hibernate.dialect.SybaseDialect";
    private static final String PROPERTY_NAME_HIBERNATE_SHOW_SQL = "hibernate.show_sql";

    /**
     * Entity classes from all three packages join the single nutanixdb persistence unit built in
     * entityManagerFactory, so asset and asset-group entities are mapped alongside the provider's
     * own model.
     */
    private static final String [] PACKAGES_TO_SCAN = {"com.cyvira.assetservice.providers.nutanixahv.model",
                                                        "com.cyvira.assetservice.assetdbmodel.model",
                                                        "com.cyvira.assetservice.assetgroupmodel.model"};
    /**
     * initialize
     * <p>
     * Creates, registers and refreshes the Spring context for this provider.
     *
     * @return Annotation Configured Application Context
     */
    public static AnnotationConfigApplicationContext initialize() {
        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
        ctx.register(NtnxProviderConfig.class);
        // refresh must come after register: it creates the non-lazy singletons, runs the component
        // scan and publishes the ContextRefreshedEvent that starts NtnxApplicationInitializer. The
        // caller owns the returned context, and closing it calls the dataSource bean's cleanup
        // method.
        ctx.refresh();
        LOGGER.info("Initialized Spring Context for Asset provider Nutanix AHV");
        return ctx;
    }

    @Bean
    public ResourceBundleMessageSource messageSource() {
        var source = new ResourceBundleMessageSource();
        source.setBasenames("messages/assetproviderahv");
        // A key with no message returns the key itself instead of throwing NoSuchMessageException,
        // so an unknown code such as a.b renders as a.b.
        source.setUseCodeAsDefaultMessage(true);
        source.setDefaultEncoding("UTF-8");
        // With system-locale fallback off, a locale that has no bundle of its own resolves to the
        // base assetproviderahv bundle, not to the bundle for the JVM's default locale.
        source.setFallbackToSystemLocale(false);
        return source;
    }

    /**
     * These services are prototype and lazy, so none is built at startup and each lookup creates a
     * new instance. Spring passes the arguments given to getBean into this method, so each
     * instance wraps the query context the caller supplies.
     */
    @Bean
    @Lazy
    @Scope(value = "prototype")
    public PostNtnxAssetsQueryService postNtnxAssetsQueryService(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        return new PostNtnxAssetsQueryService(ntnxQueryContext);
    }

    @Bean
    @Lazy
    @Scope(value = "prototype")
    public UpdateNtnxAssetsQueryService updateNtnxAssetsQueryService(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        return new UpdateNtnxAssetsQueryService(ntnxQueryContext);
    }

    @Bean
    @Lazy
    @Scope(value = "prototype")
    public PostNtnxClusterQueryService postNtnxClusterQueryService(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        return new PostNtnxClusterQueryService(ntnxQueryContext);
    }

    @Bean
    @Lazy
    @Scope(value = "prototype")
    public PostNtnxContainerQueryService postNtnxContainerQueryService(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        return new PostNtnxContainerQueryService(ntnxQueryContext);
    }

    @Bean
    @Lazy
    @Scope(value = "prototype")
    public ValidateNtnxClusterCredsService validateNtnxClusterCredsService(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        return new ValidateNtnxClusterCredsService(ntnxQueryContext);
    }

    @Bean
    @Lazy
    @Scope(value = "prototype")
    public PostNtnxVMGroupQueryService postNtnxVMGroupQueryService(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        return new PostNtnxVMGroupQueryService(ntnxQueryContext);
    }

    /**
     * The bean is whatever AccessControlFacade.getInstance returns. NtnxApplicationInitializer
     * injects it for service registration and also calls getInstance directly for
     * executeAsWebService.
     */
    @Bean
    public AccessControl accessControl() {
        return AccessControlFacade.getInstance();
    }

    /**
     * A plain ObjectMapper with default settings. NtnxApplicationInitializer creates its own
     * mappers instead of using this bean.
     */
    @Bean
    public ObjectMapper objectMapper() {
        return new ObjectMapper();
    }

    @Bean
    public Map<String, Namespace> getAssetNamespaceCache() {
        // synchronizedMap locks each single call. Iteration and check-then-put sequences still
        // need a block synchronized on the returned map to be atomic.
        return Collections.synchronizedMap(new LRUCache<String, Namespace>());
    }

    /**
     * If getInstance throws, the exception is logged and rethrown, so a null DataSource is never
     * returned.
     */
    @Bean (destroyMethod = "cleanup")
    public DataSource dataSource() {
        AssetProviderNBDBDataSource source = null;
        try {
            source = AssetProviderNBDBDataSource.getInstance();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
        return source;
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
        LocalContainerEntityManagerFactoryBean entityManagerFactoryBean = new LocalContainerEntityManagerFactoryBean();
        // Calling dataSource() inside this @Configuration class goes through Spring's proxy, so it
        // returns the one DataSource bean rather than calling getInstance again.
        entityManagerFactoryBean.setDataSource(dataSource());
        entityManagerFactoryBean.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        // The transaction manager below receives the EntityManagerFactory that this factory bean
        // produces for the nutanixdb unit.
        entityManagerFactoryBean.setPersistenceUnitName("nutanixdb");
        entityManagerFactoryBean.setPackagesToScan(PACKAGES_TO_SCAN);

        Properties jpaProperties = new Properties();
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_DIALECT, PROPERTY_VALUE_HIBERNATE_DIALECT);
        // show_sql is stored as a Boolean false, so Hibernate does not echo the SQL it runs.
        jpaProperties.put(PROPERTY_NAME_HIBERNATE_SHOW_SQL, false);

        entityManagerFactoryBean.setJpaProperties(jpaProperties);
        return entityManagerFactoryBean;
    }

    @Bean
    public PlatformTransactionManager transactionManager(EntityManagerFactory emf) {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        transactionManager.setEntityManagerFactory(emf);
        return transactionManager;
    }

    @Bean
    public PersistenceExceptionTranslationPostProcessor exceptionTranslation() {
        return new PersistenceExceptionTranslationPostProcessor();
    }

    /**
     * Four NtnxQueryFilter beans share one type, so a consumer has to choose one by bean name or
     * qualifier. Each filter pairs a DTO class with the filterable attributes of one resource type
     * and receives the shared message source.
     */
    @Bean
    public NtnxQueryFilter ntnxAssetQueryFilter(ResourceBundleMessageSource messageSource) {
        return new NtnxQueryFilter(NtnxAssetDto.class, Constants.getFilterableCommonAttributes(NtnxAssetResourceType.NTNX_ASSET_VM), messageSource);
    }

    @Bean
    public NtnxQueryFilter ntnxClusterAssetQueryFilter(ResourceBundleMessageSource messageSource) {
        return new NtnxQueryFilter(NtnxAssetClusterDto.class, Constants.getFilterableCommonAttributes(NtnxAssetResourceType.NTNX_ASSET_CLUSTER), messageSource);
    }

    @Bean
    public NtnxQueryFilter ntnxContainerAssetQueryFilter(ResourceBundleMessageSource messageSource) {
        return new NtnxQueryFilter(NtnxAssetContainerDto.class, Constants.getFilterableCommonAttributes(NtnxAssetResourceType.NTNX_ASSET_CONTAINER), messageSource);
    }

    @Bean
    public NtnxQueryFilter ntnxAssetGroupQueryFilter(ResourceBundleMessageSource messageSource) {
        return new NtnxQueryFilter(NtnxAssetGroupDto.class, Constants.getFilterableCommonAttributes(NtnxAssetResourceType.NTNX_ASSET_GROUP), messageSource);
    }

    /**
     * The credential and schema services come from their facades' getInstance. The request,
     * connection and helper beans that follow are new instances owned by this context.
     */
    @Bean
    public CredentialService credentialService() {
        return CredentialServiceFacade.getInstance();
    }

    @Bean
    public SchemaService schemaService() {
        return SchemaServiceFacade.getInstance();
    }

    @Bean
    public BprdRequestHelper bprdRequestHelper() {
        return new BprdRequestHelper();
    }

    /**
     * Declares a FeatureToggle bean named fetureToggle. NtnxApplicationInitializer builds its own
     * DefaultFeatureToggle instead of injecting this one.
     */
    @Bean
    public FeatureToggle fetureToggle() {
        return new DefaultFeatureToggle();
    }

    @Bean
    public BprdRequestManager bprdRequestManager() {
        return new BprdRequestManager();
    }

    @Bean
    public BprdRequestBuilder bprdRequestBuilder() {
        return new BprdRequestBuilder();
    }

    @Bean
    public ConnectionManager connectionManager() {
        return new ConnectionManager();
    }

    @Bean
    public IntraApiCallFactory intraApiCallFactory() {
        return new IntraApiCallFactory();
    }

    @Bean
    public NBSLUtil nbslUtil() {
        return new NBSLUtil();
    }

    @Bean
    public RecoveryPointPresenceClient recoveryPointPresenceClient() {
        return new RecoveryPointPresenceClient();
    }
}
