/*
 * Sets up a file-backed H2 database and the JPA stack over it for the repositories in the cache
 * repository package. The H2 configuration is built while the configuration object is constructed,
 * and that single DataSource is both exposed as a bean and plugged into the entity manager
 * factory, so every bean here works on one database. The transaction manager wraps that entity
 * manager factory, and the repositories are wired to it and the factory by bean name.
 */
package com.cyvira.resiliencyservice.cache.config;

import com.cyvira.h2.H2ConfigBuilder;
import com.cyvira.h2.H2Configuration;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.springdata.jpa.repository.NBJpaRepository;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.apache.commons.io.FilenameUtils;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
    basePackages = "com.cyvira.resiliencyservice.cache.repository",
    entityManagerFactoryRef = "vrpEntityManagerFactory",
    transactionManagerRef = "vrpTransactionManager",
    repositoryBaseClass = NBJpaRepository.class)
public class VrpPersistenceConfig {
    private static final String VRP_DB_FILE = "vrp-h2-store";
    private static final String VRP_DB_DIR = "vrp";
    /**
     * Instance fields initialize in textual order, so configuration must stay above dataSource,
     * which reads it. LOGGER is static and already set when h2Config runs here.
     */
    protected final H2Configuration configuration = h2Config();
    protected final DataSource dataSource = H2ConfigBuilder.buildNewDataSource(configuration);
    private static final ILogger LOGGER = LoggerFactory.getLogger(VrpPersistenceConfig.class);

    H2Configuration h2Config() {
        Map<String,String> props = new HashMap<>();
        // H2 runs the INIT command when a connection opens, so the schema script is applied to the
        // file store on connect.
        props.put("INIT", "RUNSCRIPT FROM 'classpath:scripts/init-db-schema-vrp.sql'");
        // FilenameUtils.getName keeps only the last path segment, so "vrp" + separator +
        // "vrp-h2-store" becomes "vrp-h2-store" before it is passed to getVarGlobalH2Store.
        final H2Configuration h2Configuration = new H2ConfigBuilder()
            .setDbMode(H2Configuration.Mode.FILE)
            .setFilePath(H2ConfigBuilder.getVarGlobalH2Store(
                new File(FilenameUtils.getName(VRP_DB_DIR + File.separator + VRP_DB_FILE)).toPath()).getAbsolutePath())
            .addAdditionalProperties(props)
            .build();
        LOGGER.info(h2Configuration);
        return h2Configuration;
    }

    @Bean
    public DataSource notificationsDataSource() {
        return dataSource;
    }

    @Bean(name = "vrpEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean vrpEntityManagerFactory() {
        // Entities are scanned from the model package only. The shared dataSource is then set on
        // the factory so it uses the same H2 store as the exposed DataSource bean.
        final LocalContainerEntityManagerFactoryBean vrpEntityManagerFactory =
            H2ConfigBuilder.buildNewLocalContainerEntityManagerFactoryBean(configuration, new String[] {"com.cyvira.resiliencyservice.cache.model"});
        vrpEntityManagerFactory.setDataSource(dataSource);
        return vrpEntityManagerFactory;
    }

    @Bean(name = "vrpTransactionManager")
    public PlatformTransactionManager vrpTransactionManager(EntityManagerFactory vrpEntityManagerFactory) {

        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // Within a @Configuration class, calling the bean method returns the container's singleton
        // factory bean, so getObject yields the same EntityManagerFactory the repositories use.
        transactionManager.setEntityManagerFactory(vrpEntityManagerFactory().getObject());
        return transactionManager;
    }
}
