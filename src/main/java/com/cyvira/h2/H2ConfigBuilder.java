package com.cyvira.h2;

import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.h2.H2Configuration.Mode;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

import javax.sql.DataSource;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

public class H2ConfigBuilder {

  private static final ILogger LOGGER = LoggerFactory.getLogger(H2ConfigBuilder.class);

  private H2Configuration configuration;

  /**
   * Builds a new H2 configuration object.
   */
  public H2ConfigBuilder() {
    configuration = new H2Configuration();
  }

  /**
   * @param mode - the mode of run - FILE/INMEMEMORY
   * @return - a reference to the current builders {@link H2ConfigBuilder} instance
   */
  public H2ConfigBuilder setDbMode(Mode mode) {
    configuration.setMode(mode);
    return this;
  }

  /**
   * @param inMemoryModeName - unique in memory mode name
   * @return - a reference to current builders {@link H2ConfigBuilder} instance
   */
  public H2ConfigBuilder setInMemoryModeName(String inMemoryModeName) {
    configuration.setInMemoryModeName(inMemoryModeName);
    return this;
  }

  /**
   * @param filePath - file path - interop dirs NB -> '/usr/openv/var/global/wmc/h2Stores/' internal Dir -> '&lt;working_directory&gt;/H2/data'
   * @return - a reference to current builders {@link H2ConfigBuilder} instance
   */
  public H2ConfigBuilder setFilePath(String filePath) {
    configuration.setFilePath(filePath);
    return this;
  }

  /**
   * @param props - additional properties -  ex, {DB_CLOSE_ON_EXISTS=false, CIPHER=AES} etc
   * @return - a reference to current builders {@link H2ConfigBuilder} instance
   */
  public H2ConfigBuilder addAdditionalProperties(Map<String, String> props) {
    configuration.addAdditionalProperties(props);
    return this;
  }

  /**
   * @param props - additional hibernate properties
   * @return - a reference to current builders {@link H2ConfigBuilder} instance
   */
  public H2ConfigBuilder addAdditionalHibernateProperties(Map<String, String> props) {
    configuration.addAdditionalHibernateProperties(props);
    return this;
  }

  /**
   * Build's {@link H2Configuration} object from the properties provided to the builder.
   *
   * @return - {@link H2Configuration} , a configuration object
   */
  public H2Configuration build() {

    // validation
    if (isFileOrMixedMode(configuration)) {
      Validate.isTrue(
          StringUtils.isNotBlank(configuration.getFilePath()), "filePath must be provided!");
    } else if (configuration.getMode() == Mode.INMEMMORY) {
      Validate.isTrue(
          StringUtils.isNotBlank(configuration.getInMemoryModeName()),
          "memory mode name must be provided!");
    }
    // Mixed-server mode always gets AUTO_SERVER=TRUE, overriding any value the caller supplied,
    // because it is added after the caller's properties.
    if (configuration.getMode() == Mode.MIXED_SERVER) {
      // add AUTO server property
      Map<String, String> props = new HashMap<>();
      props.put("AUTO_SERVER", "TRUE");
      configuration.addAdditionalProperties(props);
    }

    // The same configuration instance is returned on every call, so later setter calls on this
    // builder still change it.
    return configuration;
  }

  /**
   * Create a new H2 - DataSource.
   *
   * @param config the configuration {@link H2Configuration} - a configured object
   * @return - DataSource
   */
  public static DataSource buildNewDataSource(H2Configuration config) {
    return buildNewDataSource(config, PoolName.H2CONNPOOL, null);
  }

  /**
   * @param config       the configuration {@link H2Configuration} - a configured object
   * @param connPoolName - the name of the connection pool {@link PoolName}
   * @param props        - any props for the connection pool
   * @return - DataSource
   */
  public static DataSource buildNewDataSource(
      H2Configuration config, PoolName connPoolName, Map<String, String> props) {
    // The pool receives the file password and the user password joined by a single space, the form
    // H2 expects when the database file is encrypted with a cipher.
    String password = config.getFilePassword() + " " + config.getUserPassword();
    if (Objects.isNull(props)) {
      props = new HashMap<>();
    }

    // The last segment of the file path tags log lines and names the pool; for in-memory mode the
    // path is blank, so the current time in milliseconds is used instead.
    String context = FilenameUtils.getName(config.getFilePath());
    context = StringUtils.isBlank(context) ? String.valueOf(System.currentTimeMillis()) : context;

    switch (connPoolName) {
      case DRIVERMAN:
        LOGGER.info(context + "- Creating DriverManagerConnPool...");
        DriverManagerDataSource ds =
            new DriverManagerDataSource(config.getUrl(), config.getUserName(), password);
        ds.setDriverClassName("org.h2.Driver");
        return ds;
      case H2CONNPOOL:
      // Any pool name other than DRIVERMAN falls through to the H2 connection pool.
      default:
        // Pool size comes from the "maxPoolSize" entry and defaults to 10; a non-numeric value
        // throws NumberFormatException here.
        int poolSize = Integer.parseInt(props.getOrDefault("maxPoolSize", "10"));
        LOGGER.info(context + "- Creating H2JDBCConnPool (size- " + poolSize + ")...");
        return new H2JDBCConnectionPool(
            config.getUrl(), config.getUserName(), password, context, poolSize);
    }
  }

  private static boolean isFileOrMixedMode(H2Configuration configuration) {
    return (configuration.getMode() == Mode.FILE)
        || (configuration.getMode() == Mode.MIXED_SERVER);
  }

  public static LocalContainerEntityManagerFactoryBean buildNewLocalContainerEntityManagerFactoryBean(
      H2Configuration config, String[] packagesToScan) {
    final LocalContainerEntityManagerFactoryBean entityManagerFactoryBean =
        new LocalContainerEntityManagerFactoryBean();

    HibernateJpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();

    entityManagerFactoryBean.setJpaVendorAdapter(vendorAdapter);
    entityManagerFactoryBean.setJpaProperties(config.hibernateProperties());
    entityManagerFactoryBean.setPackagesToScan(packagesToScan);
    return entityManagerFactoryBean;
  }

  /**
   * Gets the h2 store file from '<usr/openv>/var/global/wmc/h2Stores'
   *
   * @param dirNameFileNameSegment the directory name to retrieve file
   * @param callback told whether the file already existed, before it is created
   * @return file
   */
  public static File getVarGlobalH2Store(
      Path dirNameFileNameSegment, BiConsumer<Boolean, File> callback) {
    String who = "getVarGlobalH2Store()- ";
    String varGlobal = NBSystemProperties.getVarGlobalPath();
    // A trailing separator is added only when missing, so "/x/" and "/x" both give
    // "/x/wmc/h2Stores/".
    varGlobal =
        varGlobal.endsWith(File.separator) ? varGlobal : (varGlobal + File.separator);
    varGlobal = varGlobal + H2Configuration.DB_DIR_PATH + File.separator;
    File h2StoreDir = new File(varGlobal + dirNameFileNameSegment);

    boolean result;
    // The callback is told false before a missing file is created, and true when the file already
    // exists.
    if (!h2StoreDir.exists()) {
      LOGGER.info("File does not exist: " + h2StoreDir.getAbsolutePath());
      LOGGER.info("Creating new file...");
      callback.accept(false, h2StoreDir);
      try {
        Path parent = h2StoreDir.toPath().getParent();
        if (!Files.exists(parent)) {
          Files.createDirectories(parent);
        }
        // createNewFile returns false if another process created the file first, and this is
        // treated as a failure.
        result = Files.exists(parent) && h2StoreDir.createNewFile();
        if (!result) {
          LOGGER.error(who + "File not created..aborting ");
          throw new RuntimeException("File could not be created: " + h2StoreDir.getAbsolutePath());
        }
        LOGGER.info(who + "File created: " + h2StoreDir);
      } catch (IOException e) {
        LOGGER.error(who + "Error creating file: ", e);
        throw new RuntimeException(e.getMessage(), e);
      }
    } else {
      callback.accept(true, h2StoreDir);
    }

    // An existing file that cannot be written is made writable; if that fails, the method throws
    // instead of returning a read-only store.
    if (!h2StoreDir.canWrite()) {
      LOGGER.info(who + "File not write-able...");
      result = h2StoreDir.setWritable(true);
      if (!result) {
        LOGGER.error(who + "File not writable...");
        throw new RuntimeException("File permission update failed: " + h2StoreDir.getAbsolutePath());
      }
      LOGGER.info(who + "File permission set to writable...");
    }

    return h2StoreDir;
  }

  /**
   * Gets the h2 store file from '<usr/openv>/var/global/wmc/h2Stores'
   *
   * @param dirNameFileNameSegment the directory name to retrieve file
   * @return file
   */
  public static File getVarGlobalH2Store(Path dirNameFileNameSegment) {
    // Uses a callback that does nothing, for callers that don't need to know whether the file
    // existed.
    return getVarGlobalH2Store(dirNameFileNameSegment, (b, f) -> {});
  }

  public enum PoolName {
    H2CONNPOOL("h2ConnPool"),
    DRIVERMAN("driverMan");

    private final String poolName;

    PoolName(String name) {
      this.poolName = name;
    }

    /**
     * Matches the lower-camel pool name such as "driverMan", not the constant name; unknown or
     * null input throws IllegalArgumentException.
     */
    public static PoolName fromName(String property) {
      for (PoolName p : PoolName.values()) {
        if (p.poolName.equals(property)) {
          return p;
        }
      }

      throw new IllegalArgumentException("No PoolName enum mapped!");
    }

    public String getPoolName() {
      return poolName;
    }
  }

  public interface ConfigKeyNames {
    String KEY_MAX_POOL_SIZE = "maxPoolSize";
  }
}
