/*
 * Sets up the messages store: a file-mode H2 database, its data source, an entity manager factory
 * over the messages model package, and a transaction manager, which the messages repositories use
 * by name. It has no pool name or pool properties. The configuration and data source are built
 * while the object is constructed, so the bean methods only return or wrap them.
 */
package com.cyvira.eventlog.config;

import com.cyvira.h2.H2ConfigBuilder;
import com.cyvira.h2.H2Configuration;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.springdata.jpa.repository.NBJpaRepository;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * This class is the starting point for all messages db related spring configurations.
 *
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
        basePackages = {"com.cyvira.eventlog.repository.messages"},
        entityManagerFactoryRef = "messagesEntityManagerFactory",
        transactionManagerRef = "messagesTransactionManager",
        repositoryBaseClass = NBJpaRepository.class
)
public class MessagesPersistenceConfig {

    private static final String MESSAGES_DB_FILE = "messages-h2-store";
    private static final String MESSAGES_DB_DIR = "messages";
    protected final H2Configuration configuration;
    private final DataSource dataSource;

    private static final ILogger LOGGER = LoggerFactory.getLogger(MessagesPersistenceConfig.class);

    {
        // The instance initializer runs before the constructor body, so both fields can be final
        // and are ready before any bean method runs.
        configuration = messagesH2Config();
        dataSource = H2ConfigBuilder.buildNewDataSource(this.configuration);
    }

    MessagesPersistenceConfig() {}

    H2Configuration messagesH2Config() {
        Map<String, String> props = new HashMap<>();
        // The messages schema script runs each time H2 opens a connection.
        props.put("INIT", "RUNSCRIPT FROM 'classpath:scripts/init-messages-db-schema.sql'");

        // Always file mode; there is no feature toggle, debug trace or pool setting read from
        // properties here.
        final H2ConfigBuilder configBuilder = new H2ConfigBuilder().setDbMode(H2Configuration.Mode.FILE)
                .setFilePath(H2ConfigBuilder.getVarGlobalH2Store(
                	new File(MESSAGES_DB_DIR + File.separator + MESSAGES_DB_FILE).toPath()
                ).getAbsolutePath())
                .addAdditionalProperties(props);
        H2Configuration config = configBuilder.build();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.info(config);
        }

        return config;
    }

    // The container calls close on this data source at shutdown.
    @Bean(destroyMethod = "close")
    public DataSource messagesDataSource() {
        return this.dataSource;
    }

    @Bean("messagesEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean messagesEntityManagerFactory() {

        final LocalContainerEntityManagerFactoryBean lcemfb =
                H2ConfigBuilder.buildNewLocalContainerEntityManagerFactoryBean(
                        this.configuration,
                        new String[] {"com.cyvira.eventlog.model.messages"});
        lcemfb.setDataSource(this.dataSource);

        return lcemfb;
    }

    @Bean("messagesTransactionManager")
    public PlatformTransactionManager messagesTransactionManager() {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // Goes through the configuration proxy to the messagesEntityManagerFactory bean, which
        // keeps this transaction manager on the messages database only.
        transactionManager.setEntityManagerFactory(messagesEntityManagerFactory().getObject());

        return transactionManager;
    }
}
