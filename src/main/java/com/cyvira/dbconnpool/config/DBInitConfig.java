/*
 * Keeps the database password for one user in a properties file under a global directory and reads
 * it back when the pool is set up. The constructor fixes three paths once, and getInstance hands
 * out one shared instance so every caller works on the same files. The main entry point takes a
 * user name from the arguments and a password from the environment, then calls storeDBDetails.
 * getDBPassword goes through readPassword to readDBPwdFromFile. Both the update and the read take
 * an exclusive lock on a separate lock file beside the config file, so separate processes don't
 * read and rewrite it at once, while synchronized keeps threads of one JVM apart.
 */
package com.cyvira.dbconnpool.config;

import com.cyvira.dbconnpool.exception.CrytoException;
import com.cyvira.dbconnpool.exception.DBPwdResetException;
import com.cyvira.logging.core.ConsoleLogger;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

public class DBInitConfig {
    /**
     * The directory <VAR_GLOBAL>/wsl/config, the config file inside it and the lock file beside
     * it; all three are set once in the constructor and never change afterwards.
     */
    private final String basePath;
    private final String filePath;
    private final String lockfilePath;
    private static final ILogger LOGGER = LoggerFactory.getLogger(DBInitConfig.class);

    private static final String WSL = "wsl";
    private static final String WSL_CONFIG = "config";
    private static final String WEB_CONFIG_FILE_NAME = "web.conf";
    private static final String LOCK_WEB_CONFIG_FILE_NAME = "web.conf.lck";

    private static final String ENV_VAR_PWD = "NBDB_ADMIN_ENV_VAR_PWD";
    private static final String ENV_VAR_GLOBAL_PATH = "NBDB_ADMIN_ENV_VAR_GLOBAL_PATH";

    /**
     * Lazily created shared instance; it is written only inside the synchronized getInstance,
     * which makes the null check and the assignment one step.
     */
    private static DBInitConfig dbUtil = null;

    private DBInitConfig() throws CrytoException {
        LOGGER.debug("Entering DBInitConfig Constructor.");

        // VAR_GLOBAL is resolved in order: an existing system property wins, then the
        // NBDB_ADMIN_ENV_VAR_GLOBAL_PATH environment variable, then PathConfig.VAR_GLOBAL_DIR; the
        // chosen value is written back as a system property, so later reads in this JVM see the
        // same root.
        if(System.getProperty("VAR_GLOBAL") == null){
            LOGGER.debug("Environment VAR_GLOBAL is not set.");
            String envVarGlobal = System.getenv(ENV_VAR_GLOBAL_PATH);
            if(envVarGlobal == null){
                System.setProperty("VAR_GLOBAL", PathConfig.VAR_GLOBAL_DIR);
                LOGGER.debug("Setting the property VAR_GLOBAL to value : " +System.getProperty("VAR_GLOBAL") + " from registry variable");
            }else{
                System.setProperty("VAR_GLOBAL", envVarGlobal);
                LOGGER.debug("Setting the property VAR_GLOBAL to value : " +System.getProperty("VAR_GLOBAL") + " from environment variable");
            }
        }
        // Example: with VAR_GLOBAL set to /opt/var and '/' as separator, basePath is
        // /opt/var/wsl/config, filePath is /opt/var/wsl/config/web.conf and lockfilePath is
        // /opt/var/wsl/config/web.conf.lck.
        basePath = System.getProperty("VAR_GLOBAL") + File.separator + WSL + File.separator + WSL_CONFIG;
        filePath = basePath + File.separator + WEB_CONFIG_FILE_NAME;
        LOGGER.debug("filePath resolves to :" + filePath);
        lockfilePath = basePath + File.separator + LOCK_WEB_CONFIG_FILE_NAME;
    }

    public synchronized static DBInitConfig getInstance() throws CrytoException {
        LOGGER.debug("Entering DBInitConfig getInstance.");
        // The first successful call fixes the paths, so changing VAR_GLOBAL later has no effect on
        // the instance already handed out.
        if(dbUtil == null){
            try {
                dbUtil = new DBInitConfig();
            } catch (CrytoException e) {
                LOGGER.error("Could not get singleton instance of DBInitConfig. Exception : " + e.getMessage());
                // Only the message is carried into the new CrytoException; dbUtil stays null, so
                // the next call tries to build the instance again.
                throw new CrytoException("Could not get singleton instance of DBInitConfig. Exception : " + e.getMessage());
            }
            LOGGER.debug("New singleton object created of DBInitConfig");
        }else{
            LOGGER.debug("Returning the existing singleton object of DBInitConfig");
        }
        return dbUtil;
    }

    /**
     * Stores / Updates the reset password in the web config file.
     * @param user - db user
     * @param password - db password
     * @throws DBPwdResetException - In case of any exceptions.
     */
    private synchronized void storeDBDetails(String user, byte[] password)
            throws DBPwdResetException, IOException {
        LOGGER.debug("Entering DBInitConfig storeDBDetails.");
        Properties properties = new Properties();
        FileOutputStream output = null;
        FileOutputStream outputLock = null;
        FileInputStream input = null;
        FileChannel channelLock = null;
        FileLock lock = null;
        // Set only when this call creates web.conf, so the cleanup in the catch block deletes a
        // file this call made and never one that existed before.
        boolean fileCreated = false;

        try {
            File file = new File(filePath);

            File basedir = new File(basePath);
            // mkdirs also creates missing parent directories; a false result ends the call before
            // any file is touched.
            if (!basedir.exists()) {
                boolean created = basedir.mkdirs();
                if(!created){
                    LOGGER.error("Could not create the desired directories: "+basePath);
                    throw new DBPwdResetException("Could not create the desired directories");
                }
            }

            // A new file gets both db.user and the Base64 text of the password bytes, and this
            // branch writes it without taking the lock file.
            if (!file.exists()) {
                LOGGER.debug("File - " + filePath + " - does not exist : Create a new file and store the credentials.");
                try {
                    boolean created = file.createNewFile();
                    fileCreated = created;
                    if(!created){
                        LOGGER.error("Could not create the desired file: "+filePath);
                        throw new DBPwdResetException("Could not create the desired directories");
                    }
                    output = new FileOutputStream(filePath);
                    properties.setProperty("db.user",user);
                    // Example: password bytes for "abc" are stored as db.b64encodedpwd=YWJj.
                    properties.setProperty("db.b64encodedpwd", Base64.getEncoder().encodeToString(password));
                    properties.store(output, null);
                    LOGGER.debug("Successfully created file and stored the credentials.");
                }catch(IOException e){
                    // The IOException is wrapped here and wrapped again by the outer catch, which
                    // deletes the file if createNewFile had already succeeded.
                    LOGGER.debug("Could not create the file and store the password. Exception: " +e.getMessage());
                    throw new DBPwdResetException("Could not store the new password. " + e.getMessage());
                }
            }else {
                // When the file exists but canRead is false, neither branch runs and the method
                // returns without storing anything or throwing.
                if(file.canRead()){
                    try {
                        LOGGER.debug("File - " + filePath + " - exists. Updating it.");
                        // Opening a FileOutputStream creates the lock file if needed and truncates
                        // it; only the lock on its channel matters, not its content.
                        outputLock = new FileOutputStream(lockfilePath);
                        channelLock = outputLock.getChannel();

                        //Trying to acquire lock. Will attempt the number of times equal to maxNumAttemps =3
                        //If a lock could not be acquired, an error is returned to the caller.
                        int attempt = 0;
                        int maxNumAttemps = 3;
                        // Up to three tryLock calls, each failed one followed by a one-second
                        // sleep, so a held lock costs about three seconds before giving up;
                        // tryLock returns null when another process holds the lock and throws when
                        // this JVM already holds an overlapping one, and both count as a failed
                        // attempt.
                        for(; attempt < maxNumAttemps; attempt++){
                            try{
                                lock = channelLock.tryLock();
                                if(lock != null){
                                    LOGGER.debug("Acquired lock on web.conf file");
                                    break;
                                }
                            }catch(Exception e){
                                LOGGER.error("Could not acquire lock on web.conf file. Trying again. Exception: " + e.getMessage());
                            }
                            Thread.sleep(1000);
                        }

                        // attempt reaches 3 only when no call returned a lock; the plain Exception
                        // thrown here bypasses the IOException handler below and lands in the
                        // outer catch.
                        if(attempt == maxNumAttemps && lock == null){
                            LOGGER.error("Could not acquire lock on web.conf file even after max attempts = " + maxNumAttemps);
                            throw new Exception("Could not store the new password. Lock could not be acquired on the file : " +filePath);
                        }

                        if(lock != null){
                            // All existing keys are loaded and written back, so only
                            // db.b64encodedpwd changes; the user argument is not written on this
                            // path.
                            input = new FileInputStream(file);
                            properties.load(input);
                            input.close();

                            // The input is closed before the same file is reopened for writing,
                            // which truncates it; the full property set is then stored again.
                            output = new FileOutputStream(file);
                            properties.setProperty("db.b64encodedpwd", Base64.getEncoder().encodeToString(password));
                            properties.store(output, null);
                            output.close();
                            LOGGER.debug("Successfully updated the password.");
                        }

                    } catch(IOException e){
                        LOGGER.error("Could not store the new password. " + e.getMessage());
                        throw new DBPwdResetException("Could not store the new password. " + e.getMessage());
                    }
                }
            }
        } catch(Exception e){

            // Failures from either branch, including the DBPwdResetExceptions thrown above, an
            // InterruptedException from the sleep and the lock timeout, end here and leave as one
            // DBPwdResetException.
            LOGGER.error("Could not store the new password. Exception : " + e.getMessage());
            try{
                File file = new File(filePath);
                if(fileCreated && file.exists()){
                    boolean retval = file.delete();
                    LOGGER.debug("Deletion of file returned : " + retval);
                }
            }catch(Exception e1){
                LOGGER.error("Could not store the new password. Attempting to delete the created file: " + filePath +
                        " , as exception occurred while storing the details. Exception while storing the file : \n"
                        + e.getMessage() + " Exception while deleting the file : " + e1.getMessage());
                // If the delete itself fails, both errors are reported together in place of the
                // message thrown below.
                throw new DBPwdResetException("Could not store the new password. Attempting to delete the created file: " + filePath +
                        " , as exception occurred while storing the details. Exception while storing the file : \n"
                        + e.getMessage() + " Exception while deleting the file : " + e1.getMessage());
            }
            throw new DBPwdResetException("Could not store the new password. Exception : " + e.getMessage());

        } finally {
            // The lock is released first, then its channel and the streams are closed; each step
            // has its own try so one failure doesn't skip the rest.
            try{
                if(lock != null){
                    lock.release();
                }
            }catch (Exception e){
                LOGGER.error("Exception caught while releasing the lock: " +e.getMessage());
            }
            try{
                if(channelLock != null){
                    channelLock.close();
                }
            }catch (Exception e){
                LOGGER.error("Exception caught while releasing the lock: " +e.getMessage());
            }
            try{
                if(output != null){
                    output.close();
                }
            }catch (Exception e){
                LOGGER.error("Exception caught while closing the file output stream: " +e.getMessage());
            }
            try{
                if (input != null){
                    input.close();
                }
            }catch (Exception e ){
                LOGGER.error("Exception caught while releasing the file input stream: " +e.getMessage());
            }
            try {
                if(outputLock != null){
                    outputLock.close();
                }
            }catch(Exception e){
                LOGGER.error("Exception caught while releasing the output stream for lock file: "+ e.getMessage());
            }
            // The lock file is kept on every exit, so every store and read locks the same file.
        }
    }

    /** Read the password from the web config file.
     *
     * @return - returns the password stored in the properties file if successful, else throws an exception to be dealt with appropriately by caller.
     * @throws DBPwdResetException - In case of any exceptions.
     */
    private synchronized byte[] readDBPwdFromFile()
            throws DBPwdResetException{
        LOGGER.debug("Entering DBInitConfig readDBPwdFromFile.");
        Properties properties = new Properties();
        FileInputStream fileInput = null;
        FileOutputStream outputLock = null;
        FileChannel channelLock = null;
        FileLock lock = null;
        byte[] returnValue = null;

        // Reading follows the same lock-file protocol as storeDBDetails, but the lock is taken
        // only after web.conf is found to exist and to be readable.
        try {
            File file = new File(filePath);
            if (file.exists()) {
                LOGGER.debug("File exists - " + filePath);
                //If the file exists and if it can be read, fetch the encoded password and decode it to get the actual password.
                if (file.canRead()) {
                    LOGGER.debug("File can be read - " + filePath);

                    outputLock = new FileOutputStream(lockfilePath);
                    channelLock = outputLock.getChannel();
                    //Trying to acquire lock. Will attempt the number of times equal to maxNumAttemps =3
                    //If a lock could not be acquired, an error is returned to the caller.
                    int attempt = 0;
                    int maxNumAttemps = 3;
                    for(; attempt < maxNumAttemps; attempt++){
                        try{
                            lock = channelLock.tryLock();
                            if(lock != null) {
                                break;
                            }
                        }catch(Exception e){
                            LOGGER.error("Could not acquire lock on web.conf file. Trying again. Exception: " + e.getMessage());
                        }
                        Thread.sleep(1000);
                    }

                    if(attempt == maxNumAttemps && lock == null){
                        LOGGER.error("Could not read from file. Lock could not be acquired on the file : " + filePath);
                        throw new Exception("Could not read from file. Lock could not be acquired on the file : " +filePath);
                    }

                    if(lock != null){
                        fileInput = new FileInputStream(filePath);
                        properties.load(fileInput);
                        fileInput.close();
                        // The stored text is Base64-decoded back to the raw bytes; for example
                        // YWJj gives the three bytes of "abc".
                        returnValue = Base64.getDecoder().decode(properties.getProperty("db.b64encodedpwd"));
                    }
                }else{
                    //Failure, if the file cannot be read
                    LOGGER.error("File cannot be read - " +filePath);
                    throw new DBPwdResetException("Could not read from file - " + filePath);
                }
            } else {
                //Failure, if the file does not exist
                LOGGER.error("File does not exist - " +filePath);
                throw new DBPwdResetException("Could not read from file - " + filePath);
            }
        }catch (Exception e) {
            LOGGER.error("Could not read from file - " + filePath + " Exception : " + e.getMessage());
            // A missing or unreadable file, a lock timeout, an interrupted sleep and a decoding
            // error all become a DBPwdResetException whose message repeats the path.
            throw new DBPwdResetException("Could not read from file - " + filePath + " Exception : " + e.getMessage());
        }finally {
            try{
                if(lock != null){
                    lock.release();
                }
            }catch (Exception e){
                LOGGER.error("Lock not released. Caught exception : "+e.getMessage());
            }
            try{
                if(channelLock != null){
                    channelLock.close();
                }
            }catch (Exception e){
                LOGGER.error("channelLock not closed. Caught exception : "+e.getMessage());
            }
            try{
                if(outputLock != null){
                    outputLock.close();
                }
            }catch (Exception e){
                LOGGER.error("outputLock not closed. Caught exception : "+e.getMessage());
            }
            try{
                if(fileInput != null){
                    fileInput.close();
                }
            }catch (Exception e){
                LOGGER.error("outputLock not closed. Caught exception : "+e.getMessage());
            }
        }

        return returnValue;
    }

    /**
     *
     * @return - returns the password read from the web config file if successful.
     *
     * @throws DBPwdResetException - In case of any exceptions.
     */
    private synchronized byte[] readPassword() throws DBPwdResetException {
        LOGGER.debug("Entering DBInitConfig readPassword.");
        try {
            // Any failure is wrapped once more, so its message gains another prefix on the way to
            // the caller.
            return readDBPwdFromFile();
        }catch(Exception e){
            LOGGER.error("Could not read the password" + e.getMessage());
            throw new DBPwdResetException("Could not read the password. Exception : " + e.getMessage());
        }
    }

    /**
     *
     * Returns the password to be used to initialize the pool for NBDB.
     * @return - When successful, returns the password from the properties file.
     * @throws DBPwdResetException - When the file does not exist or the password could not be read.
     */
    public synchronized byte[] getDBPassword() throws DBPwdResetException{
        LOGGER.debug("Entering DBInitConfig getDBPassword.");
        try {
            File file = new File(filePath);
            // A missing file gets its own message here, which the catch below wraps again, e.g.
            // "Could not get the DB password: Exception: Could not read the pwd as <path> does not
            // exist".
            if(file.exists()) {
                return readPassword();
            }else{
                throw new DBPwdResetException("Could not read the pwd as " +filePath+ " does not exist");
            }
        }catch(Exception e){
            LOGGER.error("Could not get the DB password: Exception: "+e.getMessage());
            throw new DBPwdResetException("Could not get the DB password: Exception: "+e.getMessage());
        }
    }

    /**
     * Stores the reset password of the db user to file.
     * @param args - "-user" followed by the user name
     */
    public static void main(String[] args) {
        // When the logger is a ConsoleLogger its output is switched off before the first debug
        // call.
        if (LOGGER instanceof ConsoleLogger) {
            LOGGER.switchOffLogging();
        }
        LOGGER.debug("Entering DBInitConfig main.");
        // Exit codes: 0 on success, 20 for bad or missing input, 14 when storing fails.
        final int ecSuccess = 0x0;
        final int ecInvalidArgument = 0x14;
        final int ecWriteFailed = 0xe;

        String userName ="";

        // Fewer than two arguments can't hold "-user" and a name, so the process exits at once.
        if(args.length < 2){
            //Check for number of args
            System.exit(ecInvalidArgument);
        }
        // A "-user" flag followed by a value not starting with '-' sets the name and skips that
        // value; a later "-user" overrides an earlier one and other arguments are ignored, so
        // {"-x", "-user", "NBWEBSVC"} yields NBWEBSVC.
        for(int i=0; i<args.length; i++)
        {
            if((args[i].charAt(0) == '-') &&  args[i].equals("-user") && i + 1 < args.length && args[i+1].charAt(0) != '-')
            {
                i++;
                userName = args[i];
            }
        }
        // The password comes only from the NBDB_ADMIN_ENV_VAR_PWD environment variable and is
        // stored as its UTF-8 bytes.
        String password = System.getenv(ENV_VAR_PWD);
        if( password == null){
            LOGGER.debug("Environment variable "+ENV_VAR_PWD+" is not set.");
            System.exit(ecInvalidArgument);
        }
        //Validate args
        if(userName.isEmpty() || password.isEmpty()){
            System.exit(ecInvalidArgument);
        }
        //Only the NBWEBSVC db user is supported.
        if("NBWEBSVC".equalsIgnoreCase(userName)){
            try {
                DBInitConfig dbconfig = DBInitConfig.getInstance();
                dbconfig.storeDBDetails(userName, password.getBytes(StandardCharsets.UTF_8));
                System.exit(ecSuccess);
            }catch(Exception e){
                LOGGER.error("Error encountered while storing the reset password. Exception: "+ e.getMessage());
                System.exit(ecWriteFailed);
            }
        }
    }
}
