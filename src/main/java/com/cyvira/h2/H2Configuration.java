/*
 * Holds an H2 database setup and turns it into a JDBC URL and a Hibernate property set. The
 * constructor fills defaults: in-memory mode, the FOG cipher, a user name, both passwords, and URL
 * options that keep the database open. Package-private setters check their input and replace
 * single fields. The two add methods merge maps into copies. getUrl joins the mode, the file path
 * or in-memory name, and every URL option in insertion order, so what is set before it is called
 * decides the URL.
 */
package com.cyvira.h2;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.Validate;
import org.hibernate.cfg.AvailableSettings;

public class H2Configuration {

  /**
   * Relative directory under the global var path, with the platform separator between its two
   * parts.
   */
  public static final String DB_DIR_PATH = "wmc" + File.separator + "h2Stores";
  private static final String JDBC_PREFIX = "jdbc:h2";
  private Mode mode;
  private Cipher algo;
  private String inMemoryModeName;
  private String filePath;
  private String userName;
  private String userPassword;
  private String filePassword;
  /**
   * Insertion-ordered option map that becomes the ";"-separated tail of the URL; the cipher
   * default is one entry, kept in step by setCipher.
   */
  private Map<String, String> additionalProperties;
  private Map<String, String> additionalHibernateProperties;
  /**
   * In the shown code it is only read by toString.
   */
  private int debugPort;

  public H2Configuration() {
    mode = Mode.INMEMMORY;
    algo = Cipher.FOG;
    additionalProperties = new LinkedHashMap<>();
    additionalHibernateProperties = new LinkedHashMap<>();
    this.userName = "nbwebsvc";
    this.userPassword = "<default-user-password>";
    this.filePassword = "<default-file-password>";
    initDefaultAdditionalProps();
  }

  private void initDefaultAdditionalProps() {
    additionalProperties.put("DB_CLOSE_DELAY", "-1");
    additionalProperties.put("DB_CLOSE_ON_EXIT", "false");
    additionalProperties.put(Cipher.PROP_NAME, Cipher.FOG.name());
  }

  void setDebugPort(int port) {
    Validate.inclusiveBetween(0L, 65535L, port);
    debugPort = port;
  }

  void setMode(Mode mode) {
    Validate.notNull(mode);
    this.mode = mode;
  }

  void setCipher(Cipher algo) {
    Validate.notNull(algo);
    this.algo = algo;
    // XETA is written to the URL option as "XTEA"; the other constants use their enum name, so
    // CIPHER keeps its first position in the map.
    additionalProperties.put(Cipher.PROP_NAME, this.algo == Cipher.XETA ? "XTEA" : this.algo.name());
  }

  void setInMemoryModeName(String inMemoryModeName) {
    // The commons-lang check throws NullPointerException for null and IllegalArgumentException for
    // empty or whitespace-only text; the setters below behave the same.
    Validate.notBlank(inMemoryModeName);
    this.inMemoryModeName = inMemoryModeName;
  }

  void setFilePath(String filePath) {
    Validate.notBlank(filePath);
    this.filePath = filePath;
  }

  void setUserName(String userName) {
    Validate.notBlank(userName);
    this.userName = userName;
  }

  void setUserPassword(String userPassword) {
    Validate.notBlank(userPassword);
    this.userPassword = userPassword;
  }

  void setFilePassword(String filePassword) {
    Validate.notBlank(filePassword);
    this.filePassword = filePassword;
  }

  void addAdditionalProperties(Map<String, String> additionalProperties) {
    // keys already present, e.g. the defaults, are overridden by the given ones
    LinkedHashMap<String, String> temp = new LinkedHashMap<>(this.additionalProperties);
    // A LinkedHashMap keeps an existing key at its first position when its value is replaced, so
    // URL order stays stable; a null map makes putAll throw.
    temp.putAll(additionalProperties);
    this.additionalProperties = temp;
  }

  public void addAdditionalHibernateProperties(Map<String, String> hibernateProps) {
    LinkedHashMap<String, String> temp = new LinkedHashMap<>(additionalHibernateProperties);
    temp.putAll(hibernateProps);
    additionalHibernateProperties = temp;
  }

  public String getUserName() {
    return userName;
  }

  public String getUserPassword() {
    return userPassword;
  }

  public String getFilePassword() {
    return filePassword;
  }

  public Mode getMode() {
    return mode;
  }

  public String getInMemoryModeName() {
    return inMemoryModeName;
  }

  public String getFilePath() {
    return filePath;
  }

  public String getUrl() {
    StringBuilder url = new StringBuilder(JDBC_PREFIX);
    switch (mode) {
      case FILE:
        // Example: file path "/data/db" with the defaults gives
        // "jdbc:h2:file:/data/db;DB_CLOSE_DELAY=-1;DB_CLOSE_ON_EXIT=false;CIPHER=FOG;".
        url.append(":").append(Mode.FILE.getUrlPart()).append(":").append(filePath);
        break;
      case INMEMMORY:
        url.append(":").append(Mode.INMEMMORY.getUrlPart()).append(":").append(inMemoryModeName);
        break;
      case MIXED_SERVER:
        // The URL part for this mode is empty, so the result is "jdbc:h2:" followed directly by
        // the path, with no "file:" prefix.
        url.append(":").append(Mode.MIXED_SERVER.getUrlPart()).append(filePath);
        break;
      default:
        throw new IllegalArgumentException("Invalid Configuration!");
    }

    return url.append(";")
        .append(buildAdditionalProps()) // add additional properties such as `DB_CLOSE_DELAY`,
        // AUTO_SERVER etc
        // to the URL
        .toString();
  }

  private String buildAdditionalProps() {
    StringBuilder sb = new StringBuilder();
    additionalProperties.forEach(
        (k, v) -> sb.append(k).append("=").append(v).append(";")); // <k>=<v>;
    return sb.toString();
  }

  Properties hibernateProperties() {
    H2HibernateProperties hibProp = new H2HibernateProperties();
    // Entries run after the defaults set by the constructor, so a caller key such as the dialect
    // replaces the default value.
    additionalHibernateProperties.forEach(hibProp::setProperty);
    return hibProp;
  }

  @Override
  public String toString() {
    // Calls getUrl, so the text includes every URL option in order, cipher setting included.
    return "H2Configuration{"
        + "mode="
        + mode
        + ", additionalProperties="
        + additionalProperties
        + ", additionalHibernateProperties="
        + additionalHibernateProperties
        + ", debugPort="
        + debugPort
        + ", url="
        + getUrl()
        + '}';
  }

  public enum Mode {
    FILE("file"),
    INMEMMORY("mem"),
    /**
     * The empty part makes getUrl produce a plain path URL.
     */
    MIXED_SERVER("");

    private final String urlPart;

    Mode(String urlPart) {
      this.urlPart = urlPart;
    }

    public String getUrlPart() {
      return urlPart;
    }
  }

  public enum Cipher {
    AES,
    XETA,
    FOG;
    public static final String PROP_NAME = "CIPHER";
  }

  // extend the pro's to add more props if needed.
  public static final class H2HibernateProperties extends Properties {
    private static final ILogger LOGGER = LoggerFactory.getLogger(H2Configuration.class);

    public H2HibernateProperties() {
      setProperty(AvailableSettings.DIALECT, "org.hibernate.dialect.H2Dialect");
      setProperty(AvailableSettings.SHOW_SQL, "false");
      setProperty(AvailableSettings.HBM2DDL_AUTO, "none");
      setProperty(AvailableSettings.JDBC_TIME_ZONE, "UTC");
    }
  }
}
