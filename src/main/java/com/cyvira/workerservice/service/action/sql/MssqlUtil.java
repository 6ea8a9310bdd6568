/*
 * Static helpers that parse two MSSQL text formats. The first is space-separated "key value"
 * metadata strings, read into an `InstanceInfo`, a single value, or a JSON object node. The second
 * is XBSA image paths, whose fields are split on a separator chosen by `getImageSeparator`. The
 * path readers drop the first character and the last three before splitting, then pick fields by
 * the 1-based numbers below. `getBaseXbsaPath` chains `scanRawMetadata` and `createBaseXbsaPath`
 * to swap the backup-type field of a path.
 */
package com.cyvira.workerservice.service.action.sql;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.common.util.Pair;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.model.sql.BackupJobType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;
import java.util.regex.Pattern;

public class MssqlUtil {

    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlUtil.class);

    // Field numbers within an image name (1-based)
    private static final int IMAGE_FIELD_OBJECTTYPE = 4;
    private static final int IMAGE_FIELD_DATABASENAME = 5;
    private static final int IMAGE_FIELD_DSN = 3;
    private static final int IMAGE_FIELD_STRIPEPROPERTY = 8;

    //Version constants
    private static final char IMAGE_VERSION_34_CONST = 'B';
    /**
     * A path whose last character is one of these markers uses '.' as its separator. Otherwise the
     * separator is the character just before the last.
     */
    private static final char IMAGE_VERSION_32_CONST = 'A';
    private static final char DEFAULT_SEPARATOR_CONST = '.';


    /**
     * Throwing blocks instantiation even through reflection.
     */
    private MssqlUtil() {
        throw  new IllegalStateException("Utility class");
    }

    /**
     * Every token matching "client" or "instance_name" consumes the next token as its value, while
     * other tokens are stepped over one at a time. For example, "client hostA instance_name
     * SQL%20ONE" sets client "hostA" and name "SQL ONE". Repeated spaces produce empty tokens, and
     * a key as the final token throws `ArrayIndexOutOfBoundsException`.
     */
    public static InstanceInfo getInstanceInfoFromMeta(final String metadata) {
        String who = ":getInstanceInfoFromMeta() - ";
        LOGGER.debug(who + "Processing metadata " + metadata);
        InstanceInfo instInfo = new InstanceInfo();
        final String[] tokens = metadata.trim().split(" ");

        for (int i = 0; i < tokens.length; i++) {
            final String key = tokens[i];
            if ("client".equals(key)) {
                instInfo.setClientName(tokens[++i]);
            }

            if ("instance_name".equals(key)) {
                try {
                    // inst name could have spaces, so it is URL-encoded
                    instInfo.setName(URLDecoder.decode(tokens[++i], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    LOGGER.error("Failed to decode instance " + e.getMessage());
                    throw new ServiceException("Failed to validate/parse image");
                }
            }
        }
        return instInfo;
    }

    public static void getInstanceInfoFromXbsaPath(final String xbsaPath, final InstanceInfo instInfo) {
        String who = ":getInstanceInfoFromXbsaPath() - ";
        LOGGER.debug(who + "Processing image path " + xbsaPath);
        // Example: "/p.q.HOST\INST.full.db.fA" becomes "p.q.HOST\INST.full.db.fA". The final 'A'
        // selects '.', and dropping the last three characters leaves "p.q.HOST\INST.full.db".
        String xbsaName = xbsaPath.substring(1);
        int xbsaPathLen = xbsaName.length();
        char sep = getImageSeparator(xbsaName);
        String imageKey = xbsaName.substring(0, xbsaPathLen - 3);

        final String[] xbsaPaths =
                imageKey.split(Pattern.quote(String.valueOf(sep)));

        // Only field 3 is used. In the example, "HOST\INST" sets the name "INST", and a field with
        // no backslash, or nothing after it, gives "MSSQLSERVER". With fewer than three fields,
        // the name is left unchanged.
        for (int i = 1; i <= xbsaPaths.length; i++) {
            if (i == IMAGE_FIELD_DSN) {
                final int pos = xbsaPaths[i-1].indexOf('\\');
                if (pos != -1 && pos+1 < xbsaPaths[i-1].length()) {
                    instInfo.setName(xbsaPaths[i-1].substring(pos+1));
                } else {
                    instInfo.setName("MSSQLSERVER");
                }
            }
        }
    }

    private static char getImageSeparator(final String imagePath) {
        // The name needs at least two characters, or `charAt` throws
        // `StringIndexOutOfBoundsException`.
        final char lastChar = imagePath.charAt(imagePath.length()-1);
        if (lastChar == IMAGE_VERSION_32_CONST || lastChar == IMAGE_VERSION_34_CONST) {
            return DEFAULT_SEPARATOR_CONST;
        } else {
            return imagePath.charAt(imagePath.length()-2);
        }
    }

    /**
     * Returns field 5 as the database name and field 4 as the backup type. The name defaults to
     * "", and the type defaults to UNKNOWN when the field is missing or names no constant.
     */
    public static Pair<String, BackupJobType> getDatabaseInfoFromXbsaPath(final String xbsaPath) {
        String who = ":getDatabaseInfoFromXbsaPath() - ";
        LOGGER.debug(who + "Processing image path " + xbsaPath);
        String xbsaName = xbsaPath.substring(1);
        int xbsaPathLen = xbsaName.length();
        char sep = getImageSeparator(xbsaName);
        BackupJobType dbBuType = BackupJobType.UNKNOWN;
        String dbName = "";
        String imageKey = xbsaName.substring(0, xbsaPathLen - 3);

        final String[] xbsaPaths =
                imageKey.split(Pattern.quote(String.valueOf(sep)));

        for (int i = 1; i <= xbsaPaths.length; i++) {
            switch (i) {
                case IMAGE_FIELD_DATABASENAME:
                    dbName= xbsaPaths[i-1];
                    break;

                case IMAGE_FIELD_OBJECTTYPE:
                      try {
	                      // The match ignores case. "full" is looked up as "FULL", and a failed
	                      // lookup leaves UNKNOWN.
	                      dbBuType = BackupJobType.valueOf(xbsaPaths[i-1].toUpperCase());
	                  } catch(IllegalArgumentException e) {
	                      LOGGER.debug("Invalid backup type skipping");
	                  }
                      break;

                default:
            }
        }
        return  new Pair<String, BackupJobType> (dbName, dbBuType);
    }

    /**
     * Unlike the readers, this keeps the whole path, including its first character, and replaces
     * field 4 with the lowercase type name. In "/p.q.HOST\INST.full.db.fA", the third separator
     * found from index 1 is at 14 and the next is at 19. So "full" is swapped and ".db.fA" is
     * kept. If no separator follows field 4, `endPos` is -1 and `substring` throws.
     */
    public static String createBaseXbsaPath(String xbsaPath, BackupJobType replacementType) {
        char sep = getImageSeparator(xbsaPath.substring(1));
        // find position X3 which is the boject type TXX
        int pos = 0;
        for (int index = 1; index < IMAGE_FIELD_OBJECTTYPE; index++) {
            pos = xbsaPath.indexOf(sep, pos + 1);
        }
    
        int endPos = xbsaPath.indexOf(sep, pos + 1);
    
        // Replace T<BACKUPTYPE> with X3 with the replacement type
        return xbsaPath.substring(0, pos) +
        sep +
                replacementType.toString().toLowerCase() +
                xbsaPath.substring(endPos);
    }

    /**
     * Parses the first three characters of field 8 as the stripe number. For example, "012abc"
     * gives 12. `NumberFormatException` is an `IllegalArgumentException`, so bad digits leave 0,
     * as does a path with fewer than eight fields. A field shorter than three characters throws
     * `StringIndexOutOfBoundsException`, which is not caught.
     */
    public static int getStripeFromXbsaPath(final String xbsaPath) {
        String xbsaName = xbsaPath.substring(1);
        int xbsaPathLen = xbsaName.length();
        char sep = getImageSeparator(xbsaName);
        int stripeNum = 0;
        String imageKey = xbsaName.substring(0, xbsaPathLen - 3);

        final String[] xbsaPaths =
                imageKey.split(Pattern.quote(String.valueOf(sep)));

        for (int i = 1; i <= xbsaPaths.length; i++) {
            if (i == IMAGE_FIELD_STRIPEPROPERTY) {
                  try {
                    stripeNum= Integer.parseInt(xbsaPaths[i-1].substring(0, 3));
                  } catch(IllegalArgumentException e) {
                      LOGGER.debug("Invalid backup type skipping");
                  }
                  break;
            }
        }
        return stripeNum;
    }

    public static String getBaseXbsaPath(String metadata, String mdXbsaPath) {
        final String who = ":ImageValidationAction:getBaseXbsaPath() - ";
        // The metadata entry objecttype tells what database we backed up
        String baseType = MssqlUtil.scanRawMetadata(metadata, "objecttype");
        if (baseType.isEmpty()) {
            LOGGER.debug(who + "Cannot find base Object " + metadata);
            return "";
        } else {
           // Found BT, remove the X3
           BackupJobType tmpType = BackupJobType.valueOf(baseType.toUpperCase());
           LOGGER.debug(who + "Found obj type " + baseType);
           //Replace T<BACKUPTYPE> with X3 with something shorter
           return createBaseXbsaPath(mdXbsaPath, tmpType);
        }
     }

     /**
      * Returns the token after the first exact match of `wantedKey`. For example, ("objecttype
      * full dbname x", "objecttype") gives "full". An absent key and an empty value token both
      * return "". A key as the last token throws `ArrayIndexOutOfBoundsException`.
      */
     static public String scanRawMetadata(final String metadata, final String wantedKey) {
        final String who = ":ImageValidationAction:scanRawMetadata() - ";
        LOGGER.debug(who + "Scanning metadata " + metadata);
        String value = "";
        final String[] tokens = metadata.trim().split(" ");

        for (int i = 0; i < tokens.length; i++) {
            final String key = tokens[i];
            if (wantedKey.equals(key)) {
                value = tokens[++i];
                break;
            }
        }

        if (value.isEmpty()) {
            LOGGER.debug(who + "Cannot find key: " + wantedKey);
        }
        return value;
    }

    public static ObjectNode populateRecoveryPointInfoFromMeta(final String metadata) {
        String who = ":populateRecoveryPointInfoFromMeta() - ";
        LOGGER.debug(who + "Processing metadata " + metadata);
        // Every value is stored as text. For example, "compressed partner a b size 10" becomes
        // {"compressed":"true","partner":["a","b"],"size":"10"}. A repeated key overwrites the
        // earlier entry.
        final String[] tokens = metadata.trim().split(" ");

        ObjectNode metaNode = new ObjectMapper().createObjectNode();
        for (int i = 0; i < tokens.length; i++) {
            final String key = tokens[i];
            // Flag keys carry no value token
            if ("cloaked".equals(key) ||
                    "r/w-FGs".equals(key) ||
                    "partial".equals(key) ||
                    "compressed".equals(key) ||
                    "sql_compressed".equals(key) ||
                    "encrypted".equals(key) ||
                    "estMd".equals(key) ||
                    "cdc_enabled".equals(key) ||
                    "child_image".equals(key)) {
                 // Flags are stored as the string "true", not a JSON boolean, and do not consume
                 // the following token.
                 metaNode.put(key, "true");
             }
              else if ("partner".equals(key)) {
                 // "partner" consumes exactly the next two tokens as a two-element array.
                 final ArrayNode node = new ObjectMapper().createArrayNode();
                 node.add(tokens[++i]);
                 node.add(tokens[++i]);
                 metaNode.set("partner", node);
              }
            else {
               // Any other key takes the next token, so a key with no value at the end throws
               // `ArrayIndexOutOfBoundsException`.
               metaNode.put(key, tokens[++i]);
           }
        }
        return metaNode;
    }

    /**
     * Holds an instance name and client name filled in by the parsers above. Each constructor also
     * assigns a fresh random UUID as the correlation id, which `toString` leaves out.
     */
    static class InstanceInfo {
        private String name;
        private String clientName;
        private String corelationId;

        InstanceInfo() {
            corelationId = UUID.randomUUID().toString();
        }

        InstanceInfo(String instanceName, String clientName) {
            name = instanceName;
            this.clientName = clientName;
            corelationId = UUID.randomUUID().toString();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getCorelationId() {
            return corelationId;
        }

        @Override
        public String toString() {
            return "InstanceInfo [name=" + name + ", clientName=" + clientName + "]";
        }

    }
}
