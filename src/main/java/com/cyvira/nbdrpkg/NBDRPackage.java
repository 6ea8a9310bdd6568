/*
 * Builds encrypted, checksummed package files from a list of local paths, and reads them back to
 * check a passphrase, list entries, report header metadata, find file owners unknown on this
 * system, or restore the files. main turns the flags into one operation plus its values, rejects
 * incomplete combinations, and hands off to a static helper whose ERR_ result becomes the exit
 * status. Writing runs: list file, path check, zip, compress, encrypt with a hex key from the
 * environment, then MIME base64 under a marker line, a SHA-512 digest line and a key=value header
 * line. Reading parses that header, recomputes the digest, derives a key from the passphrase and
 * the header's salt, decrypts and uncompresses, then hands the zip bytes to ZipUtils. File names
 * taken from arguments are reduced to their base name inside PathConfig's temp directory.
 */
package com.cyvira.nbdrpkg;

import com.cyvira.common.constants.NBServiceConstants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;
import com.cyvira.paths.PathUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.stream.Collectors;
import java.util.zip.DataFormatException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances carry only the key size used when deriving a decryption key from a passphrase; the
 * static opmode helpers create a fresh default instance for each run, so the test-size constructor
 * matters only to callers that build their own instance.
 */
public class NBDRPackage {
  /**
   * Operation codes chosen by the mode flags in main; the last mode flag given wins, and 0 means
   * no mode was given, which main rejects with the usage text.
   */
  public static final int IMPORT = 1;
  public static final int EXPORT = 2;
  public static final int TESTPASSPHRASE = 3;
  public static final int GETMETADATA = 4;
  public static final int LISTFILES = 5;
  public static final int GETNONEXISTINGUSERS = 6;
  public static final int GETNONEXISTINGUSERSLOCAL = 7;

  /**
   * File names resolved under PathConfig's temp directory: the list file read by export and by the
   * local owner check, the content listing written by printIdFiles, and the default local result
   * file. CONFIGFILE holds the ECA settings that export folds into the package header.
   */
  public static final String LISTFILENAME = "IDLIST";
  public static final String IDFILESFILENAME = "IDFILES";
  public static final String NONEXSTUSRSFILENAME = "NONEXISTUSERS";
  public static final String CONFIGFILE = "BPCONF_CONFIG.txt";
  /**
   * Written into the header on export; on import the algorithm and mode are read back from the
   * header, so these constants only govern newly built packages.
   */
  public static final String ALGO = "AES";
  public static final String MODE = "GCM";

  /**
   * KEY_ENV_VAR holds the passphrase used when reading a package, while DERIVED_KEY_ENV_VAR holds
   * a hex-encoded key used as is when writing one.
   */
  public static final String KEY_ENV_VAR = "DR_PKG_KEY";
  public static final String DERIVED_KEY_ENV_VAR = "DR_PKG_DERIVED_KEY";
  /**
   * IVLENGTH is in bytes; the key sizes are byte lengths handed to CryptUtil.getDerivedKey, so 32
   * gives a 256-bit key and 16 a 128-bit one.
   */
  public static final int IVLENGTH = 12;
  public static final int ENCR_KEY_SIZE = 32;
  public static final int TEST_ENCR_KEY_SIZE = 16;

  public static final String JSON_KEY_FILEPATH = "filepath";
  public static final String JSON_KEY_NONEXISTINGUSERS = "nonExistingUsers";
  public static final String JSON_KEY_NONEXISTINGUSERSLIST = "nonExistingUsersList";

  private static final ILogger LOGGER = LoggerFactory.getLogger(NBDRPackage.class);
  /**
   * Result codes that the opmode helpers return and main passes to System.exit, so callers of the
   * tool read them as the process exit status. Usage errors exit with 1, which has the same value
   * as ERR_INVALID_CMD_FORMAT.
   */
  public static final int ERR_CODE_SUCCESS = 0;
  public static final int ERR_INVALID_CMD_FORMAT = 1;
  public static final int ERR_ENV_VAR_UNDEFINED = 2;
  public static final int ERR_LISTFILE_NOTEXIST = 3;
  public static final int ERR_INVALID_DRPKGFILE = 4;
  public static final int ERR_RUNTIME_ERROR = 5;
  public static final int ERR_INVALID_PASSPHRASE = 6;
  public static final int ERR_PACKAGE_CORRUPT = 7;
  public static final int ERR_LISTFILE_TAMPERED = 8;
  public static final int ERR_ECACONFIGFILE_NOTEXIST = 9;
  public static final int ERR_INCORRECT_USERMAP = 10;
  public static final int ERR_EXPORT_PASS_USER_NOTEXIST = 11;

  private static final String EXCEPTION_LOG_PREFIX = "Exception received: ";
  private static final String ERR_INCORRECT_FILE_FORMAT = "Incorrect file format found";
  private static final String HOSTNAME_PARAMETER = "hostname";
  private static final String SERVICE_USER_PARAMETER = "service_user";
  /**
   * SHA512_DIGEST_START prefixes the second package line and is followed by the hex SHA-512 of the
   * header plus the joined base64 body; DRPKGFILE_FIRST_LINE must equal the first line exactly, or
   * the package is rejected as malformed.
   */
  private static final String SHA512_DIGEST_START = "#VSHA512_DIGEST=";
  private static final String DRPKGFILE_FIRST_LINE = "# DO NOT MODIFY THIS FILE!";
  
  /*Exported package values of ECA backup status*/
  public static final String ECA_CERT_BKP_STATUS_NA = "-1"; // ECA backup status not determined
  public static final String ECA_CERT_BKP_STATUS_PASS = "0"; // backup succeeded
  public static final String ECA_CERT_BKP_STATUS_FAIL =  "1";// backup failed
  public static final String ECA_CERT_BKP_STATUS_BKPSKIPPED =  "2";// backup skipped
  
  
  // Represent CRL configuration status on master.
  public static final String ECA_CRL_CONFIG_NA = "0"; //indicates CRL checking is not enabled
  public static final String ECA_CRL_CONFIG_DIR = "1"; //indicates crl location is directory
  public static final String ECA_CRL_CONFIG_CDP = "2"; //indicates crl location is CDP
  
  /**
   * Keys of the ECA configuration lines; exportIdentity prefers a CLUSTER_ path over the plain one
   * whenever the cluster key is present, even when its value is empty.
   */
  public static final String ECA_CERT_PATH = "ECA_CERT_PATH";
  public static final String ECA_CRL_PATH = "ECA_CRL_PATH";
  public static final String CLUSTER_ECA_CERT_PATH = "CLUSTER_ECA_CERT_PATH";
  public static final String CLUSTER_ECA_CRL_PATH = "CLUSTER_ECA_CRL_PATH";
  /**
   * A check level of "0" sets the CRL status to not-applicable; any other value, including a
   * missing key, is treated as enabled.
   */
  public static final String ECA_CRL_CHECK_LEVEL = "ECA_CRL_CHECK";
  public static final String ECA_CRL_CHECK_LEVEL_DISABLED = "0";
  public static final String ECA_CRL_CHECK_LEVEL_LEAF = "1";
  public static final String ECA_CRL_CHECK_LEVEL_CHAIN = "2";

  /**
   * Fixed destination of the LISTFILES output; unlike the other outputs, it cannot be set from the
   * command line.
   */
  private static final String IDFILESLISTFILEPATH = PathConfig.NBU_TMP_DIR + PathUtil.FS + IDFILESFILENAME;
  /**
   * Only getDecryptedData reads this, as the derived key length; exportIdentity takes its key
   * ready-made from the hex string and does not use it.
   */
  private final int keySize;

  /**
   * This constructor initializes NBDRPackage object with key size to be used
   * for master server encryption
  */
  public NBDRPackage() {
    keySize = ENCR_KEY_SIZE;
  }

  /**
   * This constructor initializes NBDRPackage object with key size to be used
   * for testing
   *
   * @param test true if used for testing, else false
  */
  public NBDRPackage(boolean test) {
    keySize = test ? TEST_ENCR_KEY_SIZE : ENCR_KEY_SIZE;
  }

  /**
   * Parses the command-line options and runs the requested operation.
   */
  public static void main(String[] args) {
    // Empty strings mean an option was not given and are checked after parsing; the list file, ECA
    // config file and local result path are fixed under the temp directory rather than taken from
    // arguments.
    String outFile = "";
    String inFile = "";
    String listFile = PathConfig.NBU_TMP_DIR + PathUtil.FS + LISTFILENAME;
    String salt = "";
    int opmode = 0;
    String masterName = "";
    String serviceUserName = "";
    String metadataFileName = "";
    String nonExistingUsersFileName = "";
    String userMapping = "";
    String alternateDir = null;
    String nonExistingUsersLocalFile = PathConfig.NBU_TMP_DIR + PathUtil.FS + NONEXSTUSRSFILENAME;
    String ecaConfigFile = PathConfig.NBU_TMP_DIR + PathUtil.FS + CONFIGFILE;
    String ecaBkpStatus="";
    boolean noACLs = false;

    // Options may come in any order, and a repeated option overwrites the earlier value. Each
    // option that takes a value advances i past it; if that option is the last argument, the usage
    // text is logged and the process exits with 1.
    for (int i = 0; i < args.length; i++) {
      switch (args[i]) {
          // Mode of operation
        case "-export":
          opmode = EXPORT;
          break;
        case "-import":
          opmode = IMPORT;
          break;
        case "-listfiles":
          opmode = LISTFILES;
          break;
        case "-getmetadata":
          opmode = GETMETADATA;
          // -getmetadata and -getnonexistingusers both set the mode and consume the next argument
          // as the output file name.
          i++;
          if (i == args.length) {
            printUsage();
            System.exit(1);
          }
          metadataFileName = args[i];
          break;
        case "-getnonexistingusers":
          opmode = GETNONEXISTINGUSERS;
          i++;
          if (i == args.length) {
            printUsage();
            System.exit(1);
          }
          nonExistingUsersFileName = args[i];
          break;
        case "-getnonexistinguserslocal":
          opmode = GETNONEXISTINGUSERSLOCAL;
          break;
        case "-testpassphrase":
          opmode = TESTPASSPHRASE;
          break;

        // values of variables
        case "-outfile":
          i++;
          if (i == args.length) {
            printUsage();
            System.exit(1);
          }
          outFile = args[i];
          break;
        case "-infile":
          i++;
          if (i == args.length) {
            printUsage();
            System.exit(1);
          }
          inFile = args[i];
          break;
        case "-salt":
          i++;
          if (i == args.length) {
            printUsage();
            System.exit(1);
          }
          salt = args[i];
          break;
        case "-mastername":
          i++;
          if (i == args.length) {
            printUsage();
            System.exit(1);
          }
          masterName = args[i];
          break;
        case "-altdir":
          i++;
          if (i == args.length) {
            printUsage();
            System.exit(1);
          }
          alternateDir = args[i];
          break;
        // -noacls takes no value; combined with -mapuser under -import, it is rejected after
        // parsing.
        case "-noacls":
          noACLs = true;
          break;
        case "-mapuser":
          i++;
          if (i == args.length) {
            printUsage();
            System.exit(1);
          }
          userMapping = args[i];
          break;
        case "-ecabkpstatus":
          i++;
          if (i == args.length) {
            printUsage();
            System.exit(1);
          }
          ecaBkpStatus = args[i];
          break;
        case "-service_user":
          i++;
          if (i == args.length) {
            printUsage();
            System.exit(1);
          }
          serviceUserName = args[i];
          break;
        // Any unrecognised argument, including a stray value, ends the run with the usage text and
        // exit code 1.
        default:
          printUsage();
          System.exit(1);
          break;
      }
    }

    // Rejects a missing mode, or a mode missing its required values; for example "-import -infile
    // pkg -noacls -mapuser a:b" fails the fourth test. GETNONEXISTINGUSERSLOCAL needs no values,
    // and -service_user is optional for export, where an empty value is written into the header as
    // is.
    if (opmode == 0
        || (opmode == EXPORT && (
            outFile.isEmpty() 
            || salt.isEmpty() 
            || masterName.isEmpty() 
            || ecaBkpStatus.isEmpty()))
        || ((opmode == IMPORT || opmode == LISTFILES || opmode == TESTPASSPHRASE) && inFile.isEmpty())
        || (opmode == IMPORT && noACLs && !userMapping.isEmpty())
        || (opmode == GETNONEXISTINGUSERS && (nonExistingUsersFileName.isEmpty() || inFile.isEmpty()))
        || (opmode == GETMETADATA && (metadataFileName.isEmpty() || inFile.isEmpty()))) {

      printUsage();
      System.exit(1);
    }

    int returnCode = ERR_CODE_SUCCESS;

    // IMPORT, TESTPASSPHRASE, LISTFILES and GETNONEXISTINGUSERS share one helper because each
    // first needs the passphrase and a package that passes the checks.
    switch (opmode) {
      case EXPORT:
        returnCode = opmodeExport(outFile, listFile, salt, masterName, ecaConfigFile, ecaBkpStatus, serviceUserName, nonExistingUsersLocalFile);
        break;

      case IMPORT:
      case TESTPASSPHRASE:
      case LISTFILES:
      case GETNONEXISTINGUSERS:
        returnCode = opmodeImportTestListGetNoExistingusers(inFile, opmode, nonExistingUsersFileName, userMapping, alternateDir, noACLs);
        break;

      case GETMETADATA:
        returnCode = opmodeGetMetaData(inFile, metadataFileName);
        break;

      case GETNONEXISTINGUSERSLOCAL:
        returnCode = opmodeGetNonExistingUsersLocal(listFile, nonExistingUsersLocalFile);
        break;

      default:
          LOGGER.error("Invalid opmode:" + opmode);
          System.exit(1);
          break;
    }

    /* Return result code */
    System.exit(returnCode);
  }

/**
 * This Method is used to get list of non-existing users on local system from listfile
 * at predefined path
 * @param listFile  location of predefined listfile to import/export
 * @param resultfile Output file path passed to this exe to store result file
 * @return  ERR_CODE_SUCCESS if successfully able to find users
 */
  private static int opmodeGetNonExistingUsersLocal(String listFile, String resultfile) {
    LOGGER.debug("GETNONEXISTINGUSERSLOCAL, listFile = " + listFile);
    File f = new File(listFile);
    if (f.exists() && f.isFile()) {
      LOGGER.debug("File exists: " + listFile);
    } else {
      LOGGER.error("List file specified either is not at file or does not exist:" + listFile);
      return ERR_INVALID_DRPKGFILE;
    }
    LOGGER.debug("listFile = " + listFile + ", resultfile = " + resultfile);
    // Entries are checked against the allowed prefixes on the raw lines, before
    // removeEcaSpecificChar strips a leading "^", so lines starting with "^" or "!" are not
    // prefix-checked.
    try {
      List<String> lines = Files.readAllLines(Paths.get(listFile));
      if (!validateListFileEntries(lines)) {
        LOGGER.error("List file seems to be tampered:" + listFile);
        return ERR_LISTFILE_TAMPERED;
      }
      String[] fileList = removeEcaSpecificChar(lines.toArray(new String[lines.size()]));

      // The owner lookup runs on the local paths named in the list, not on any package, so no
      // passphrase is needed.
      NBDRPackage idp = new NBDRPackage();
      Map<String, List<String>> nonExistingUserMap = idp.getNonExistingUsersLocalSystem(fileList);
      // A null map from the lookup is reported as failure by printNonExistingUsersLocalSystem; an
      // empty map still writes a JSON file holding an empty list.
      if (printNonExistingUsersLocalSystem(nonExistingUserMap, resultfile) == false) {
        LOGGER.error("Could not obtain list of non-existing users");
        return ERR_RUNTIME_ERROR;
      }
    } catch (Exception e) {
      LOGGER.error("GetNonExistingUsersLocal failed!!");
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
      return ERR_RUNTIME_ERROR;
    }
    return ERR_CODE_SUCCESS;
  }

  /**
   * This method is used to get metadata of DR package
   * @param inFile Location of DR package to extrct metadata from
   * @param metadataFileName Location of text file to store metadata
   * @return ERR_CODE_SUCCESS if metadata is successfully stored in output file
   */
  private static int opmodeGetMetaData(String inFile, String metadataFileName) {
    // Only the base name of the given path is kept and joined to the temp directory, so "-infile
    // /a/b/pkg.drpkg" reads pkg.drpkg from the temp directory; the metadata output name below is
    // treated the same way.
    inFile = FilenameUtils.getName(inFile);
    LOGGER.debug("Mode:GETMETADATA, inFile = " + inFile);
    inFile = PathConfig.NBU_TMP_DIR + PathUtil.FS + inFile;
    LOGGER.debug("Derived inFile = " + inFile);
    File f = new File(inFile);
    if (f.exists() && f.isFile()) {
      LOGGER.debug("File exists: " + inFile);
    } else {
      LOGGER.error("Invalid input file specified:" + inFile);
      return ERR_INVALID_DRPKGFILE;
    }
    metadataFileName = PathConfig.NBU_TMP_DIR + PathUtil.FS + FilenameUtils.getName(metadataFileName);
    LOGGER.debug("Derived metadataFileName = " + metadataFileName);
    NBDRPackage idp = new NBDRPackage();
    // No passphrase is needed here, since printMetadata reads only the clear-text header line.
    if (idp.printMetadata(inFile, metadataFileName) == false) {
      LOGGER.error("Could not obtain metadata");
      return ERR_RUNTIME_ERROR;
    }
    return ERR_CODE_SUCCESS;
  }

  /**
   * Checks the passphrase against the package, then runs the mode: TESTPASSPHRASE stops after the
   * check, LISTFILES writes the entry list, GETNONEXISTINGUSERS writes the owners missing here
   * after user mapping, and IMPORT restores the files. Each later step calls getDecryptedData
   * again on the same package.
   */
  private static int opmodeImportTestListGetNoExistingusers(String inFile, int opmode,
                                                           String nonExistingUsersFileName, String userMapping, String alternateDir, boolean noACLs) {
    // Only an unset variable is caught here; a wrong value surfaces later as
    // ERR_INVALID_PASSPHRASE or ERR_PACKAGE_CORRUPT from the check below.
    String passphrase = System.getenv(KEY_ENV_VAR);
    if (passphrase == null) {
      LOGGER.error("Env variable DR_PKG_KEY not set !!");
      return ERR_ENV_VAR_UNDEFINED;
    }
    
    inFile = FilenameUtils.getName(inFile);
    inFile = PathConfig.NBU_TMP_DIR + PathUtil.FS + inFile;
    LOGGER.debug("Derived inFile = " + inFile);
    File f = new File(inFile);
    if (f.exists() && f.isFile()) {
    } else {
      LOGGER.error("Invalid infile specified:" + inFile);
      return ERR_INVALID_DRPKGFILE;
    }
    
    // The alternate restore directory is likewise reduced to its last name component under the
    // temp directory, so "-altdir /x/y" becomes y inside it; null is passed through to
    // ZipUtils.unzip unchanged.
    if (alternateDir != null) {
      alternateDir = FilenameUtils.getName(alternateDir);
      alternateDir = PathConfig.NBU_TMP_DIR + PathUtil.FS + alternateDir;
      LOGGER.debug("Derived alternateDir = " + alternateDir);
    }
    
    NBDRPackage idp = new NBDRPackage();
    NBDRBoolean validChecksum = new NBDRBoolean();
    // getDecryptedData sets validChecksum to true only once the stored SHA-512 digest matches. A
    // failure with it still false means the layout, key derivation or digest check failed; a
    // failure after it was set means decryption produced nothing, which is reported as a wrong
    // passphrase.
    if (idp.isPassphraseValid(inFile, passphrase, validChecksum) == false) {
      if (validChecksum.getValue() == false) {
        LOGGER.debug("Package is corrupt!!");
        return ERR_PACKAGE_CORRUPT;
      } else {
        LOGGER.debug("Invalid passphrase");
        return ERR_INVALID_PASSPHRASE;
      }
    }
    if (opmode == TESTPASSPHRASE) {
      LOGGER.debug("Passphrase is valid");
    } else if (opmode == LISTFILES) {
      // An empty listing counts as failure, since getFilesInIDPackage returns an empty list for
      // every error it catches.
      List<String> idFiles = idp.getFilesInIDPackage(inFile, passphrase);
      if (idFiles == null || idFiles.isEmpty()) {
        LOGGER.error("getFilesInIDPackage failed!!");
        LOGGER.error("Listing files from DR Package failed!!");
        return ERR_RUNTIME_ERROR;
      }
      if (idp.printIdFiles(idFiles)) {
        LOGGER.debug("Completed printing ID files");
      } else {
        LOGGER.error("Error occured while printing ID files");
        return ERR_RUNTIME_ERROR;
      }
    } else {
      // Parses -mapuser as comma-separated "from:to" pairs. For "alice:bob,carol" the map becomes
      // {alice=bob, carol=""}, and an empty target marks that owner to be skipped by the existence
      // checks; "a:" also yields "" because split drops the trailing empty part. "a:b:c" has three
      // parts and aborts with ERR_INCORRECT_USERMAP.
      HashMap<String, String> userHashMap = new HashMap<String, String>();
      if (!userMapping.isEmpty()) {
        StringTokenizer token = new StringTokenizer(userMapping, ",");
        while (token.hasMoreElements()) {
          String userMap = token.nextToken();
          String[] elts = userMap.split(":");
          if (elts.length == 1) {
            LOGGER.error("No mapping found for user : " + elts[0]);
            LOGGER.debug("Mapping user [" + elts[0] + "] to empty string to skip.");
            userHashMap.put(elts[0], "");
            continue;
          } else if (elts.length == 2) {
            userHashMap.put(elts[0], elts[1]);
          } else {
            LOGGER.error("Incorrect user mapping found: " + userMapping);
            return ERR_INCORRECT_USERMAP;
          }
        }
      }

      if (opmode == GETNONEXISTINGUSERS) {
        nonExistingUsersFileName = FilenameUtils.getName(nonExistingUsersFileName);
        LOGGER.debug("GETNONEXISTINGUSERS, nonExistingUsersFileName = " + nonExistingUsersFileName);
        nonExistingUsersFileName = PathConfig.NBU_TMP_DIR + PathUtil.FS + nonExistingUsersFileName;
        LOGGER.debug("Derived nonExistingUsersFileName = " + nonExistingUsersFileName);
        // Null means the owner list could not be read from the package; an empty list means every
        // owner, after mapping, resolves locally.
        List<String> nonExistingUsers = idp.getNonExistingUsrs(inFile, passphrase, userHashMap);
        if (nonExistingUsers == null) {
          LOGGER.error("Could not obtain non-existing user");
          return ERR_RUNTIME_ERROR;
        } else if (nonExistingUsers.isEmpty()) {
          LOGGER.debug("All users exist on the system");
        }
        // The output file is created even when no user is missing, and is then left empty.
        if (idp.printNonExistingUsers(nonExistingUsersFileName, nonExistingUsers)) {
          LOGGER.debug("Completed uploading list of non-existing users");
        } else {
          LOGGER.error("Error occured while writing non existing users to file");
          return ERR_RUNTIME_ERROR;
        }
      } else {
        try {
          LOGGER.debug("Mode:IMPORT, inFile = " + inFile + " , alternateDir = " + alternateDir);
          // importIdentity may add entries to userHashMap while working out short-name mappings.
          if (idp.importIdentity(inFile, passphrase, alternateDir, noACLs, userHashMap) == false) {
            LOGGER.error("importIdentity failed!!");
            return ERR_RUNTIME_ERROR;
          }
        } catch (Exception e) {
          LOGGER.error(EXCEPTION_LOG_PREFIX, e);
          return ERR_RUNTIME_ERROR;
        }
      }
    }
    return ERR_CODE_SUCCESS;
  }

  /**
   * Builds the package from the fixed list file: checks the derived-key variable, the list file
   * and the ECA config file, folds the ECA config into one line, writes the package, then reports
   * owners in the listed paths that don't resolve on this system. Returns
   * ERR_EXPORT_PASS_USER_NOTEXIST when the package was written but such owners were found.
   */
  private static int opmodeExport(String outFile, String listFile, String salt, String masterName,
      String ecaConfigFile, String ecaBkpStatus, String serviceUserName, String nonExistingUserFilepath) {
    String derivedKey = System.getenv(DERIVED_KEY_ENV_VAR);
    if (derivedKey == null) {
      LOGGER.error("Env variable DR_PKG_DERIVED_KEY not set !!");
      return ERR_ENV_VAR_UNDEFINED;
    }

    File f = new File(listFile);
    if (!(f.exists() && f.isFile())) {
      LOGGER.error("List file not present:" + listFile);
      return ERR_LISTFILE_NOTEXIST;
    }

    File fEcaConfig = new File(ecaConfigFile);
    if (!(fEcaConfig.exists() && fEcaConfig.isFile())) {
      LOGGER.error("ECA configuration file not present:" + ecaConfigFile);
      return ERR_ECACONFIGFILE_NOTEXIST;
    }

    String ecaConfig = "";
    try {
      List<String> lines = Files.readAllLines(Paths.get(ecaConfigFile));
      StringBuilder strBld = new StringBuilder();
      // Lines are joined with commas so they can sit inside the comma-separated header; lines
      // "ECA_CERT_PATH=/c" and "ECA_CRL_CHECK=1" become "ECA_CERT_PATH=/c,ECA_CRL_CHECK=1". A file
      // holding no lines, or only empty lines, leaves the string empty and stops the export.
      for(String line : lines) {
          if (strBld.length() > 0) {
            strBld = strBld.append(",");
          }
          strBld.append(line);
      }
      ecaConfig = strBld.toString();
      if (ecaConfig.isEmpty()) {
        LOGGER.error("ECA configuration file is empty");
        return ERR_RUNTIME_ERROR;
      }
    } catch (IOException e) {
      LOGGER.error("Unable to read ECA configuration file");
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
      return ERR_RUNTIME_ERROR;
    }

    // As with the other file names, only the base name is kept, and the package is written into
    // the temp directory.
    outFile = FilenameUtils.getName(outFile);
    String outFilePath = PathConfig.NBU_TMP_DIR + PathUtil.FS + outFile;
    LOGGER.debug("listFile = " + listFile + ", outFile = "+ outFilePath);
    try {
      List<String> lines = Files.readAllLines(Paths.get(listFile));
      if (!validateListFileEntries(lines)) {
        LOGGER.error("List file seems to be tampered:" + listFile);
        return ERR_LISTFILE_TAMPERED;
      }
      // Leading "^" markers are dropped only after validation; the array is changed in place and
      // then handed both to the zip step and to the owner check.
      String[] fileList = removeEcaSpecificChar(lines.toArray(new String[lines.size()]));
      NBDRPackage idp = new NBDRPackage();
      if (idp.exportIdentity(fileList, outFilePath, derivedKey, masterName, salt, ecaBkpStatus, serviceUserName, ecaConfig) == false) {
        // exportIdentity opens the output file before zipping, so a failed export can leave an
        // empty or partial package; it is deleted here so no half-written package remains.
        File pkgFile = new File(outFilePath);
        if (pkgFile.exists() && pkgFile.isFile()) {
          LOGGER.debug("Deleting package file: " + outFilePath);
          Path outfilePath = Paths.get(outFilePath);
          Files.delete(outfilePath);
        }
        LOGGER.error("exportIdentity failed!!");
        return ERR_RUNTIME_ERROR;
      }
      // The owner check runs only after a successful export and does not undo it: missing owners
      // produce a JSON report at the fixed result path and code 11, with the package left in
      // place.
      Map<String, List<String>> nonExistingUserMap = idp.getNonExistingUsersLocalSystem(fileList);
      if (nonExistingUserMap == null) {
        LOGGER.error("Export successful but unable to fetch non-existing user from file permissions");
        return ERR_RUNTIME_ERROR;
      } else if (!nonExistingUserMap.isEmpty()) {
        LOGGER.error("Export successful but skipped non-existing user from file permissions");
        if (printNonExistingUsersLocalSystem(nonExistingUserMap, nonExistingUserFilepath) == false) {
          LOGGER.error("Unable to print the non-existing users to file");
          return ERR_RUNTIME_ERROR;
        } else {
          return ERR_EXPORT_PASS_USER_NOTEXIST;
        }
      }
    } catch (Exception e) {
      LOGGER.error("exportIdentity failed!!");
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
      return ERR_RUNTIME_ERROR;
    }
    return ERR_CODE_SUCCESS;
  }

  /**
   * Method to determine if all the file/folder paths are accessible to the cyvira software
   * i.e. listfile entries check
   * @param   paths a list containing file/folder paths
   * @return true if all the paths are valid
   *         false if any path lies outside the allowed directories
   */
  private static boolean validateListFileEntries(List<String> paths) {
    // Each prefix ends with the file separator, so with an install directory of /opt/nb the entry
    // /opt/nb/var/x passes while /opt/nbx/y does not. An empty list passes.
    LOGGER.debug("Performing list file entries check...");
    List<String> validPathPrefixes = new ArrayList<>();
    String nbInstallDir = PathConfig.NB_INSTALL_DIR + PathUtil.FS;
    validPathPrefixes.add(nbInstallDir);
    LOGGER.debug("Valid prefix: "+nbInstallDir);
    // On a clustered Windows setup, paths on the shared cluster drive are also accepted.
    if (PathUtil.isWindows() && PathConfig.isWinNBClustered()) {
      LOGGER.debug("Detected Windows cluster setup");
      // add the cluster shared drive
      validPathPrefixes.add(PathConfig.getWinNBClusteredSharedDrive());
      LOGGER.debug("Valid prefix: "+PathConfig.getWinNBClusteredSharedDrive());
    }
    for (String path : paths) {
      // Lines starting with "!" or "^" are accepted here without any prefix check.
      if (path.startsWith("!") || path.startsWith("^"))
        continue;
      boolean found = false;
      for (String prefix : validPathPrefixes) {
        if (path.startsWith(prefix)) {
          found = true;
          break;
        }
      }
      if (!found) {
        LOGGER.error(path +" - is an invalid path");
        return false;
      }
    }
    LOGGER.debug("Successfully completed list file entries check...");
    return true;
  }
  /**
   * This method is used to verify if user exists on system. It returns full user
   * name, If user exist on system, empty otherwise.
   * @param name user name
   * @return user name
   */
  private String getUserMapped(String name) {
    LOGGER.debug("Looking for user " + name + " existence on system");
    UserPrincipalLookupService lookupService = FileSystems.getDefault().getUserPrincipalLookupService();
    UserPrincipal userPrincipal = null;
    try {
      // lookupPrincipalByName throws UserPrincipalNotFoundException, an IOException, when the name
      // is unknown, so every lookup failure is reported as a missing user through the empty
      // string.
      userPrincipal = lookupService.lookupPrincipalByName(name);
    } catch (IOException e) {
      LOGGER.debug("User " + name + " not found.", e);
      return "";
    }
    if (userPrincipal == null) {
      LOGGER.debug("User " + name + " not found.");
      return "";
    } else {
      LOGGER.debug("User on system " + name + " mapped to " + userPrincipal.getName());
      // The returned name is the platform's form of the principal and can differ from the input;
      // callers compare it with the package name to decide whether a short name resolves to the
      // same account.
      return userPrincipal.getName();
    }
  }

  /**
   * Gets group mapped to local system
   * @param name group name
   * @return mapped group 
   */
  private String getGroupMapped(String name) {
    LOGGER.debug("Looking for group " + name + " existence on system");
    UserPrincipalLookupService lookupService = FileSystems.getDefault().getUserPrincipalLookupService();
    GroupPrincipal groupPrincipal = null;
    try {
      // Same contract as getUserMapped but for groups: an empty string means not found.
      groupPrincipal = lookupService.lookupPrincipalByGroupName(name);
    } catch (IOException e) {
      LOGGER.debug("Group " + name + " not found.", e);
      return "";
    }
    if (groupPrincipal == null) {
      LOGGER.debug("Group " + name + " not found.");
      return "";
    } else {
      LOGGER.debug("Group on system " + name + " mapped to " + groupPrincipal.getName());
      return groupPrincipal.getName();
    }
  }

  /**
   * Finds non-existing users on the system
   * @param  users list of users
   * @return non-existin users list
   */
  private List<String> findNonExistingUsrsOnMachine(List<String> users) {
    // An owner counts as present if it is empty, resolves as a user or group, or has the form
    // DOMAIN\name whose short name resolves back to exactly the full string. A duplicate in the
    // input appears in the output once for each time it is missing.
    List<String> nonExistingUsers = new ArrayList<String>();
    boolean found = false;

    for (String user : users) {
      found = false;
      LOGGER.debug("Finding user/group [" + user + "] on the system");
      if (user.isEmpty()) {
        found = true;
        LOGGER.debug("user/group [" + user + "] is marked to be skipped. Hence ignoring.");
      } else if (!getUserMapped(user).isEmpty() || !getGroupMapped(user).isEmpty()) {
        found = true;
      } else {
        // For "CORP\alice", splitting on the backslash gives ["CORP","alice"]; alice is looked up
        // and counts as found only if the lookup returns exactly "CORP\alice", with case compared
        // too. Names with no backslash, or with more than one, are not retried.
        String[] splitParts = user.split("\\\\");
        if (splitParts.length == 2) {
          String username = splitParts[1];
          LOGGER.debug("Trying with just username part " + username);
          if (getUserMapped(username).equals(user) || getGroupMapped(username).equals(user)) {
            found = true;
          }
        }

      }

      if (!found) {
        nonExistingUsers.add(user);
      }
    }

    return nonExistingUsers;
  }

  /*
   * This method is used to find the list of users that are not present on local system.
   * This includes files/folders list (from zip attributes) and the user mapping specified. 
   */
  public List<String> getNonExistingUsrs(String inFile, String passphrase, Map<String, String> usermap) {
    // Returns null, not an empty list, when the package yields no owners; the caller maps that to
    // ERR_RUNTIME_ERROR.
    List<String> nonExistingUsers = null;
    List<String> users = getUsersInDRPackage(inFile, passphrase);
    if (users == null || users.isEmpty()) {
      LOGGER.error("No users fetched from DR Package");
      return nonExistingUsers;
    }
    List<String> usersAfterMapping = new ArrayList<String>();
    for (String user : users) {
      // Mapped names replace the originals before lookup, so a name mapped to "" is later skipped
      // rather than reported.
      if (usermap.containsKey(user)) {
        LOGGER.debug("Replacing user/group " + user + " with " + usermap.get(user));
        usersAfterMapping.add(usermap.get(user));
      } else {
        usersAfterMapping.add(user);
      }
    }

    nonExistingUsers = findNonExistingUsrsOnMachine(usersAfterMapping);
    return nonExistingUsers;
  }

  /**
   * This method is used to get the list of users which are defined in the file/folder paths
   * using attriubte view.
   * @param inFile pkg file name
   * @param passphrase passphraase for authentication
   * @return list of users, or null on failure
   */
  private List<String> getUsersInDRPackage(String inFile, String passphrase) {
    // Runs the full read path: header check, then digest check and decryption through
    // getDecryptedData, then uncompress, and lets ZipUtils collect the owners recorded in the
    // entry attributes. Each failure caught here returns null.
    List<String> users = null;
    HashMap<String, String> params = getHashMapOfFileData(inFile);
    if (null == params) {
      LOGGER.error("Invalid DR Package");
      return users;
    }
    NBDRBoolean validChecksum = new NBDRBoolean();
    byte[] decryptedByteArray = getDecryptedData(inFile, passphrase, validChecksum);
    // An empty array is the only failure signal from getDecryptedData; validChecksum is not
    // consulted here.
    if (decryptedByteArray.length == 0) {
      LOGGER.error("DR Package corrupt");
      return users;
    }
    ZipUtils zipUtils = new ZipUtils();
    try {
      byte[] outArray = zipUtils.uncompress(decryptedByteArray);
      ByteArrayInputStream bis = new ByteArrayInputStream(outArray);
      users = zipUtils.getUsersInZipFileAttributes(bis);
    } catch (DataFormatException | IOException e) {
      LOGGER.error("Error occured while extracting DR Package", e);
    }
    return users;
  }

  /**
   * This method is used to read the zip to list the files in it.
   * @param inFile Location of DR package
   * @param passphrase Passphrase to decrypt zip
   * @return List of files in zip
   */
  public List<String> getFilesInIDPackage(String inFile, String passphrase) {
    // Every failure caught here yields an empty list, so callers cannot tell a broken package from
    // one with no entries.
    HashMap<String, String> params = getHashMapOfFileData(inFile);
    if (null == params) {
      return Collections.<String>emptyList();
    }
    NBDRBoolean validChecksum = new NBDRBoolean();
    byte[] decryptedByteArray = getDecryptedData(inFile, passphrase, validChecksum);
    if (decryptedByteArray.length == 0) {
      return Collections.<String>emptyList();
    }
    ZipUtils zipUtils = new ZipUtils();
    List<String> idFiles = new ArrayList<String>();
    try {
      byte[] outArray = zipUtils.uncompress(decryptedByteArray);
      ByteArrayInputStream bis = new ByteArrayInputStream(outArray);
      idFiles = zipUtils.getZipFileList(bis);
    } catch (RuntimeException e) {
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
      return Collections.<String>emptyList();
    } catch (Exception e) {
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
      LOGGER.error("Unable to fetch the file list in zip file");
      return Collections.<String>emptyList();
    }
    
    if (idFiles.isEmpty()) {
      return Collections.<String>emptyList();
    }
    return idFiles;
  }

  /**
   * This method is used to import files from zip and restores permissions
   * @param inFile Location of DR package
   * @param passphrase Passphrase to decrypt zip
   * @param customDir Alternate restore location
   * @param noACLs Restore no ACLs flag
   * @param usermap List user mapping entries
   * @return true if extract and restoration is successful
   */
  public boolean importIdentity(String inFile, String passphrase, String customDir, boolean noACLs, Map<String, String> usermap) {
    // The user map is refined first, which decrypts the package once for the owner list; the
    // package is then decrypted a second time below for its contents. The map passed in is updated
    // in place by getOptimizedUserMap.
    Map<String, String> optUsermap = getOptimizedUserMap(getUsersInDRPackage(inFile, passphrase), usermap);
    HashMap<String, String> params = getHashMapOfFileData(inFile);
    if (null == params) {
      return false;
    }
    NBDRBoolean validChecksum = new NBDRBoolean();
    byte[] decryptedByteArray = getDecryptedData(inFile, passphrase, validChecksum);
    if (decryptedByteArray.length == 0) {
      return false;
    }
    ZipUtils zipUtils = new ZipUtils();
    try {

      byte[] outArray = zipUtils.uncompress(decryptedByteArray);
      ByteArrayInputStream bis = new ByteArrayInputStream(outArray);
      // The lambda maps a principal to a permission string: full control for SYSTEM, for the
      // Administrators group, and for any principal whose lowercase name contains a service name
      // from NBServiceConstants. Any other principal gets an empty string and an error log line.
      // Matching is by substring, so a name only needs to contain one of these.
      if (zipUtils.unzip(bis, customDir, noACLs, optUsermap, (userPrincipal) -> {
        List<String> serviceNames = NBServiceConstants.serviceNameToSidMap.keySet().stream().map(String::toLowerCase)
            .collect(Collectors.toList());
        String fullControlStr = "APPEND_DATA/READ_DATA/WRITE_DATA/READ_ATTRIBUTES/WRITE_ATTRIBUTES/DELETE_CHILD/READ_ACL/READ_NAMED_ATTRS/DELETE/WRITE_ACL/WRITE_OWNER/WRITE_NAMED_ATTRS/SYNCHRONIZE/EXECUTE";
        String currentUserName = userPrincipal.toString().toLowerCase();
        if (!currentUserName.contains("nt authority\\system") && !currentUserName.contains("builtin\\administrators")) {
          for (String serviceName: serviceNames) {
            if (currentUserName.contains(serviceName)) {
              return fullControlStr;
            }
          }
          LOGGER.error("No mapping found for user principal: " + currentUserName);
          return "";
        }
        // return full control permission for users SYSTEM and administrator
        return fullControlStr;
      })) {
        return true;
      } else {
        return false;
      }
    } catch (IOException | DataFormatException e) {
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
    }
    return false;
  }

  /**
   * Adds short-name mappings for package owners that resolve locally only by their short name, and
   * returns the same map it was given, now modified. For an unmapped "CORP\alice", if looking up
   * "CORP\alice" doesn't return it exactly but looking up "alice" does, the entry CORP\alice=alice
   * is added. A null or empty owner list returns the map untouched.
   */
  private Map<String, String> getOptimizedUserMap(List<String> usersInDRPackage, Map<String, String> usermap) {
    if (usersInDRPackage == null || usersInDRPackage.isEmpty()) {
      return usermap;
    }
    for (String user : usersInDRPackage) {
      if (usermap.keySet().contains(user)) {
        LOGGER.debug("User [" + user + "] already mapped to some other user [" + usermap.get(user) + "]");
      } else if (getUserMapped(user).equals(user)) {
        LOGGER.debug("User [" + user + "] found on system with FQDN");
      } else {
        String[] splitUserParts = user.split("\\\\");
        if (splitUserParts.length == 2) {
          String username = splitUserParts[1];
          LOGGER.debug("Trying with just short username part " + username);
          if (getUserMapped(username).equals(user)) {
            LOGGER.debug("Short user mapped to fqdn");
            LOGGER.debug("Will use user " + username + " instead of "+ user);
            usermap.put(user, username);
          }
        }
      }
    }
    return usermap;
  }

  /**
   * Valid means getDecryptedData produced a non-empty plaintext; the caller reads validChecksum to
   * tell a digest failure from a decryption failure.
   */
  public boolean isPassphraseValid(String inFile, String passphrase, NBDRBoolean validChecksum) {
    byte[] decryptedByteArray = getDecryptedData(inFile, passphrase, validChecksum);
    if (decryptedByteArray.length == 0) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Checks the first three lines (exact marker, digest prefix, and a header starting with
   * "algo="), then parses the header into a map. Returns null for a malformed layout or an
   * unreadable file; the digest value itself is not verified here.
   */
  private HashMap<String, String> getHashMapOfFileData(String inFile) {
    try (BufferedReader br = new BufferedReader(
        new InputStreamReader(new FileInputStream(FilenameUtils.normalize(inFile)), StandardCharsets.UTF_8));) {
      String line = br.readLine();
      if (null == line || !line.equals(DRPKGFILE_FIRST_LINE)) {
        LOGGER.error(ERR_INCORRECT_FILE_FORMAT);
        return null;
      }

      line = br.readLine();
      if (null == line || !line.startsWith(SHA512_DIGEST_START)) {
        LOGGER.error(ERR_INCORRECT_FILE_FORMAT);
        return null;
      }

      line = br.readLine();
      if (null == line || !line.startsWith("algo=")) {
        LOGGER.error(ERR_INCORRECT_FILE_FORMAT);
        return null;
      }
      return getHeaderInfo(line);
    } catch (IOException e) {
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
    }
    return null;
  }

  /**
   * Verifies and decrypts a package, returning the plaintext or an empty array on any failure. The
   * header map is parsed first for salt, algo, mode and iv; then the file is read again for the
   * raw digest and header lines, because the raw header line itself feeds both the digest and
   * CryptoUtils.
   */
  private byte[] getDecryptedData(String inFile, String passphrase, NBDRBoolean validChecksum) {
    byte[] decryptedByteArray = new byte[0];
    String line = null;
    String digest = null;
    HashMap<String, String> params = getHashMapOfFileData(inFile);
    if (null == params) {
      return decryptedByteArray;
    }

    try (BufferedReader br = new BufferedReader(
        new InputStreamReader(new FileInputStream(FilenameUtils.normalize(inFile)), StandardCharsets.UTF_8));) {
      String header = null;
      if ((line = br.readLine()) == null) // Read DO NOT MODIFY comment
      {
        return decryptedByteArray;
      }

      if ((line = br.readLine()) == null) // Read digest
      {
        return decryptedByteArray;
      }
      digest = line;

      if ((line = br.readLine()) == null) // Read header
      {
        return decryptedByteArray;
      }
      header = line;

      // The key is derived from the passphrase and the salt stored in the header, at this
      // instance's keySize, and comes back hex-encoded.
      String derivedKey = CryptUtil.getDerivedKey(passphrase, params.get("salt"), keySize);
      if (derivedKey == null) {
        LOGGER.error("Unable to fetch derived key for passphrase");
        return decryptedByteArray;
      }

      // Body lines are joined without separators, which reproduces the single-line form that
      // exportIdentity hashed through getSingleLineBuffer.
      StringBuilder base64DataBuilder = new StringBuilder();
      while ((line = br.readLine()) != null) // Read base64 encoded encrypted data
      {
        base64DataBuilder.append(line); // Need to concatenate and fit in digest calculation
      }
      String base64Data = base64DataBuilder.toString();
      if (base64Data.isEmpty()) {
        LOGGER.error("Unable to read base64 encoded data");
        return decryptedByteArray;
      }
      // The digest covers the raw header line followed by the joined body, so a change to either
      // one, including any header value, fails the check.
      String data = header + base64Data;
      String checksum = generateChecksum(data);
      String digestNew = SHA512_DIGEST_START + checksum;
      LOGGER.debug("Digest from file :<" + digest + ">");
      LOGGER.debug("Digest generated :<" + digestNew + ">");

      // The comparison ignores case, so a digest written in lowercase hex still matches the
      // uppercase output of generateChecksum.
      if (digestNew.compareToIgnoreCase(digest) != 0) {
        LOGGER.error("Failed to verify package. Package is corrupted!!");
        return decryptedByteArray;
      }

      // Set before decryption, so from here on a failure reads as a wrong passphrase rather than a
      // corrupt package.
      validChecksum.setValue(true);
      // The MIME decoder is the counterpart of the MIME encoder used on export; the body has
      // already been joined into one line.
      byte[] encrData = Base64.getMimeDecoder().decode(base64Data);

      String algo = params.get("algo");
      String mode = params.get("mode");
      // The IV and the key are hex text, taken from the header and from the derived key; the
      // algorithm and mode come from the header, not from the ALGO and MODE constants.
      byte[] iv = DatatypeConverter.parseHexBinary(params.get("iv"));
      byte[] decodedKey = DatatypeConverter.parseHexBinary(derivedKey);
      SecretKey k = new SecretKeySpec(decodedKey, 0, decodedKey.length, algo);

      // The header line is passed in exactly as read, matching the header string exportIdentity
      // passed when encrypting.
      CryptoUtils cryptUtils = new CryptoUtils(Cipher.DECRYPT_MODE, algo, mode, iv, header, k);

      decryptedByteArray = cryptUtils.decrypt(encrData);
    } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
      LOGGER.error("Unable to fetch derived key for passphrase");
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
    } catch (Exception e) {
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
    }
    return decryptedByteArray;
  }

/** 
 * This method is used to export DR package of provided files encrypted with the given key
 * @return true it export is successful 
*/
  public boolean exportIdentity(String[] fileList, String outFile, String hexKey, String masterName, String salt, String ecaBkpStatus, String serviceUserName, String ecaConfigs) {
    
    // Works out the CRL status from the ECA config. With ECA_CERT_PATH=/c and ECA_CRL_CHECK=1, a
    // non-empty ECA_CRL_PATH gives "1" (directory) and an empty or absent one gives "2" (CDP). An
    // absent or empty cert path, or a check level of "0", leaves "0".
    HashMap<String, String> ecaConfigMap = getEcaConfig(ecaConfigs);
    String crlConfigStatus=ECA_CRL_CONFIG_NA;
    String ecaCertPath=ecaConfigMap.containsKey(CLUSTER_ECA_CERT_PATH)?ecaConfigMap.get(CLUSTER_ECA_CERT_PATH):ecaConfigMap.get(ECA_CERT_PATH);
    String ecaCrlPath=ecaConfigMap.containsKey(CLUSTER_ECA_CRL_PATH)?ecaConfigMap.get(CLUSTER_ECA_CRL_PATH):ecaConfigMap.get(ECA_CRL_PATH);
    String ecaCrlCheckLevel=ecaConfigMap.get(ECA_CRL_CHECK_LEVEL);

      // A non-empty CRL path means the CRL is a directory; otherwise CDP is used
      if ((null != ecaCrlPath) && !(ecaCrlPath.isEmpty()) && (null != ecaCertPath) && !(ecaCertPath.isEmpty()) && !(ECA_CRL_CHECK_LEVEL_DISABLED.equals(ecaCrlCheckLevel))) {
        crlConfigStatus = ECA_CRL_CONFIG_DIR;
      } else if (((null == ecaCrlPath) || (ecaCrlPath.isEmpty())) && (null != ecaCertPath) && !(ecaCertPath.isEmpty()) && !(ECA_CRL_CHECK_LEVEL_DISABLED.equals(ecaCrlCheckLevel))) {
        crlConfigStatus = ECA_CRL_CONFIG_CDP;
      }
    
    try {
      // The package file is created before zipping, so an early return or an exception below can
      // leave an empty or partial file for the caller to remove.
      PrintWriter out = new PrintWriter(outFile, StandardCharsets.UTF_8.name());
      try (PrintWriter out2 = out;) {
        ZipUtils zipUtils = new ZipUtils();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // All listed files are zipped into memory, then the zip bytes are compressed again by
        // ZipUtils.compress; the reader reverses this with uncompress before reading the zip.
        if (zipUtils.zip(fileList, bos) == false) {
          return false;
        }
        LOGGER.debug("Size after zip: " + bos.size());

        byte[] outArr = zipUtils.compress(bos.toByteArray());
        LOGGER.debug("Size after compress: " + outArr.length);

        // The export key comes ready-made as hex from DR_PKG_DERIVED_KEY; 64 hex characters give
        // 32 bytes and a klen of 256 in the header.
        byte[] decodedKey = DatatypeConverter.parseHexBinary(hexKey);
        SecretKey k = new SecretKeySpec(decodedKey, 0, decodedKey.length, ALGO);

        // Generate IV
        byte[] iv = new byte[IVLENGTH];
        // A fresh random IV for each package is stored as hex in the header, so the reader can
        // rebuild the cipher.
        Random random = new SecureRandom();
        random.nextBytes(iv);

        // Lengths go into the header in bits: bytes times 8, with the tag length scaled the same
        // way.
        int keyLength = decodedKey.length * 8;
        int tagLength = CryptoUtils.getTagLength() * 8;
        // The header is a comma-separated key=value line read back by getHeaderInfo, so values
        // must not contain "," or "=" to be read back intact. The reader derives its key from the
        // passphrase and this salt, so decryption succeeds only when that yields the same key as
        // hexKey.
        String header = "algo=" + ALGO + 
            ",klen=" + keyLength + 
            ",mode=" + MODE + 
            ",iv=" + DatatypeConverter.printHexBinary(iv) + 
            ",taglen=" + tagLength + 
            ",salt=" + salt + 
            ",hostname=" + masterName + 
            ",ecabkpstatus=" + ecaBkpStatus + 
            ",crlconfigstatus=" + crlConfigStatus +
            ",service_user=" + serviceUserName ;

        // The ECA config line is appended as extra header fields, so its keys end up in the same
        // map on import and are visible to printMetadata and getHeaders.
        header += "," + ecaConfigs;

        // The full header string goes into CryptoUtils along with the key and IV; getDecryptedData
        // passes the stored header line the same way, so the two must be identical.
        CryptoUtils cryptUtils = new CryptoUtils(Cipher.ENCRYPT_MODE, ALGO, MODE, iv, header, k);
        byte[] encryptedByteArray = cryptUtils.encrypt(outArr);
        LOGGER.debug("Size after encryption: " + encryptedByteArray.length);

        // The MIME encoder splits the ciphertext into lines; the digest is taken over the joined
        // single-line form while the file keeps the split lines, and the reader joins them again
        // before hashing.
        String encodeData = Base64.getMimeEncoder().encodeToString(encryptedByteArray);
        String encodeChecksumData = getSingleLineBuffer(encodeData);
        String data = header + encodeChecksumData;
        String checksum = generateChecksum(data);
        String digest = SHA512_DIGEST_START + checksum;
        // File layout, in order: marker line, digest line, header line, then the base64 body
        // lines. getHashMapOfFileData, getDecryptedData and getHeaders all rely on this exact
        // order.
        out.println(DRPKGFILE_FIRST_LINE);
        out.println(digest);
        out.println(header);
        dumpEncodedDataInPackage(out, encodeData);
      }

    } catch (CrytoException | IOException | NoSuchAlgorithmException e) {
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
      return false;
    }
    return true;
  }

  /**
   * Writes each line with println, so the body uses the platform line separator instead of the
   * CRLF the MIME encoder produced; readLine on the reading side accepts either.
   */
  public void dumpEncodedDataInPackage(PrintWriter out, String data) throws IOException {
    InputStream is = new ByteArrayInputStream((data).getBytes(StandardCharsets.UTF_8));
    String line = "";
    BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
    while ((line = br.readLine()) != null) {
      out.println(line);
    }
    br.close();
  }

  /**
   * Removes every line break from the encoded text by reading it line by line and concatenating,
   * giving the same string the reader rebuilds from the file.
   */
  public String getSingleLineBuffer(String data) throws IOException {
    InputStream is = new ByteArrayInputStream((data).getBytes(StandardCharsets.UTF_8));
    String line = "";
    StringBuilder base64DataBuilder = new StringBuilder();
    BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
    while ((line = br.readLine()) != null) // Read base64 encoded encrypted data
    {
      base64DataBuilder.append(line); // Need to concatenate and fit in digest calculation
    }
    br.close();
    return base64DataBuilder.toString();
  }

  /**
   * Returns the SHA-512 of the UTF-8 bytes as 128 uppercase hex characters.
   */
  public String generateChecksum(String data) throws NoSuchAlgorithmException {
    MessageDigest md = MessageDigest.getInstance("SHA-512");
    md.update(data.getBytes(StandardCharsets.UTF_8));
    LOGGER.debug("Data length :<" + data.length() + ">");
    byte[] byteData = md.digest();
    return DatatypeConverter.printHexBinary(byteData);
  }

  /**
   * This method is used to print the master server hostname and service user
   * stored in the DR package header
   * @param inFile Location of DR package
   * @param metadataFileName Location of text file where metadata will be stored
   * @return true if metadata can be printed successfully
   */
  public boolean printMetadata(String inFile, String metadataFileName) {
    // The metadata file is opened, and so created or truncated, before the package header is
    // checked. hostname is required, while a missing service_user is only logged and the method
    // still returns true.
    try {
      PrintWriter out = new PrintWriter(metadataFileName, StandardCharsets.UTF_8.name());
      try (PrintWriter out2 = out;) {
        LOGGER.debug("inFile = " + inFile);
        HashMap<String, String> params = getHashMapOfFileData(inFile);
        if (null == params) {
          return false;
        }
        if (params.containsKey(HOSTNAME_PARAMETER)) {
          out.println(HOSTNAME_PARAMETER + "=" + params.get(HOSTNAME_PARAMETER));
        } else {
          LOGGER.error("Hostname not found in the DR package metadata");
          return false;
        }
        if (params.containsKey(SERVICE_USER_PARAMETER)) {
          out.println(SERVICE_USER_PARAMETER + "=" + params.get(SERVICE_USER_PARAMETER));
        } else {
          LOGGER.error("service_user not found in the DR package metadata");
        }
      }
    } catch (FileNotFoundException | UnsupportedEncodingException e) {
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
      return false;
    }
    return true;
  }

  /**
   * Delegates to ZipUtils; the result maps each file path to its owners that don't resolve
   * locally, and callers treat a null result as failure.
   */
  public Map<String, List<String>> getNonExistingUsersLocalSystem(String[] fileList) {
    ZipUtils zipUtil = new ZipUtils();
    return zipUtil.getNonExistingUsersLocal(fileList);
  }

  /**
   * Writes {"nonExistingUsersList":[{"filepath":p,"nonExistingUsers":[u,...]},...]} as one line,
   * creating the file even for an empty map; a null map writes nothing and returns false.
   */
  public static boolean printNonExistingUsersLocalSystem(Map<String, List<String>> nonExistingUsersMap, String resultfile) {
    if (nonExistingUsersMap == null) {
      LOGGER.error("Failed to fetch list of non-existing users on local system");
      return false;
    }
    
    JSONArray jsonArrNonExstUsrsMap = new JSONArray();

    for (Map.Entry<String, List<String>> entry: nonExistingUsersMap.entrySet()) {
      String filepath = entry.getKey();
      String line = "FILE=" + filepath + ", USERS=" + Arrays.toString(entry.getValue().toArray());
      LOGGER.debug("nonExistingUsers = " + line);

      JSONArray jsonArrNonExstUsrs = new JSONArray();
      for (String usr: entry.getValue()) {
        jsonArrNonExstUsrs.put(usr);
      }
      JSONObject item = new JSONObject();
      item.put(JSON_KEY_FILEPATH, entry.getKey());
      item.put(JSON_KEY_NONEXISTINGUSERS, jsonArrNonExstUsrs);  
      jsonArrNonExstUsrsMap.put(item);
    }

    JSONObject jsonObject = new JSONObject();
    jsonObject.put(JSON_KEY_NONEXISTINGUSERSLIST, jsonArrNonExstUsrsMap);
    LOGGER.debug(jsonObject.toString());

    try (PrintWriter out = new PrintWriter(resultfile, StandardCharsets.UTF_8.name());) {
      out.println(jsonObject.toString());
    } catch (FileNotFoundException | UnsupportedEncodingException e) {
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
      return false;
    }
    return true;
  }

  /**
   * Writes a single "USERS=[a, b]" line using Arrays.toString, or leaves the file empty when the
   * list is empty.
   */
  public boolean printNonExistingUsers(String nonExistingUsersFileName, List<String> nonExistingUsers) {
    try {
      PrintWriter out = new PrintWriter(nonExistingUsersFileName, StandardCharsets.UTF_8.name());
      try (PrintWriter out2 = out;) {
        LOGGER.debug("nonExistingUsersFileName = " + nonExistingUsersFileName);
        if (!nonExistingUsers.isEmpty()) {
          String line = "USERS=" + Arrays.toString(nonExistingUsers.toArray());
          LOGGER.debug("nonExistingUsersFileName = " + line);
          out.println(line);
        }

      }
    } catch (FileNotFoundException | UnsupportedEncodingException e) {
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
      return false;
    }
    return true;
  }

  /**
   * Writes one entry name per line to the fixed IDFILES path, replacing any earlier listing.
   */
  public boolean printIdFiles(List<String> idFiles) {
    try {
      PrintWriter out = new PrintWriter(IDFILESLISTFILEPATH, StandardCharsets.UTF_8.name());
      try (PrintWriter out2 = out;) {
        LOGGER.debug("nonExistingUsersFileName = " + IDFILESLISTFILEPATH);
        for (String entry: idFiles) {
          LOGGER.debug(entry);
          out.println(entry);
        }
      }
    } catch (FileNotFoundException | UnsupportedEncodingException e) {
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
      return false;
    }
    return true;
  }

  private static void printUsage() {
    LOGGER.error("Usage:  "
        + "[-export -listfile <file_list_file> -outfile <output_file> -salt <salt_string> -mastername <master_server_name> -ecabkpstatus <eca_backup_status> -ecaconffile <eca_config_file> "
        + "| [-import -infile <input_file> [-altdir <alternate_location>] [-noacls] [-mapuser <user_mapping>]] "
        + "| [-listfiles -infile <input_file>] "
        + "| [-testpassphrase -infile <input_file> -salt <salt_sting> ] "
        + "| [-getmetadata <output_file> -infile <input_file> ] "
        + "| [-getnonexistingusers <output_file> -infile <input_file> [-mapuser <user_mapping>]] "
        + "| [-getnonexistinguserslocal]");
  }
  
  /**
   * Splits on "," then on "=". "algo=AES,salt=" gives {algo=AES, salt=""} because split drops the
   * trailing empty part; a pair such as "k=a=b" has three parts and is dropped, and a later
   * duplicate key overwrites an earlier one.
   */
  private HashMap<String, String> getHeaderInfo(String line) {
    String[] parts = line.split(",");
    HashMap<String, String> params = new HashMap<String, String>();
    for (String part : parts) {
      String[] keyValuePair = part.split("=");
      if (keyValuePair.length == 2) {
        params.put(keyValuePair[0], keyValuePair[1]);
      } else if (keyValuePair.length == 1) {
        params.put(keyValuePair[0], "");
      }
    }
    return params;
  }

  /**
   * This helper method is used to return DR package header value map
   * @param drpkgFile Location of drpkg file
   * @return HashMap of headers
   */
  protected HashMap<String, String> getHeaders(String drpkgFile) {
    // Reads the whole file and parses its third line as the header, without checking the marker or
    // digest lines; a missing file, a read error or fewer than three lines returns null.
    HashMap<String, String> headersMap = null;
    File f = new File(drpkgFile);
    if (f.exists() && f.isFile()) {
      
    } else {
      LOGGER.error("DR Package file not present:" + drpkgFile);
      return headersMap;
    }
    List<String> lines = new ArrayList<>();
    try {
      lines = Files.readAllLines(Paths.get(drpkgFile));
    } catch (IOException e) {
      LOGGER.error("Unable to read file: " + drpkgFile);
      LOGGER.error(EXCEPTION_LOG_PREFIX, e);
    }
    if (lines.size() < 3) {
      LOGGER.error("DR Package header not found in file: " + drpkgFile);
      return headersMap;
    }
    headersMap = getHeaderInfo(lines.get(2));
    return headersMap;
  }
  
  /**
   * Same parsing as getHeaderInfo, applied to the comma-joined ECA config lines, so each key maps
   * to its value, or to "" when written as "KEY=" or "KEY".
   */
  private HashMap<String, String> getEcaConfig(String ecaConfig) {
    String[] parts = ecaConfig.split(",");
    HashMap<String, String> params = new HashMap<String, String>();
    for (String part : parts) {
      String[] keyValuePair = part.split("=");
      if (keyValuePair.length == 2) {
        params.put(keyValuePair[0], keyValuePair[1]);
      } else if (keyValuePair.length == 1) {
        params.put(keyValuePair[0], "");
      }
    }
    return params;
  }

  /**
   * Modifies the given array in place and returns it: "^/opt/x" becomes "/opt/x", and other
   * entries, including those starting with "!", are left as they are.
   */
  private static String[] removeEcaSpecificChar(String[] filePath) {
    for (int i=0; i<filePath.length; i++) {
      if (filePath[i].startsWith("^")) {
        filePath[i] = filePath[i].substring(1, filePath[i].length());
      }
    }
    return filePath;
  }

}
