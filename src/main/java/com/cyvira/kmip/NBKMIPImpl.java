package com.cyvira.kmip;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.kmip.dto.CreateKeyResponseJson;
import com.cyvira.kmip.dto.ErrorResponseJson;
import com.cyvira.kmip.dto.GetKeyResponseJson;
import com.cyvira.kmip.dto.ListKeyResponseJson;
import com.cyvira.kmip.dto.RequestJson;
import com.cyvira.kmip.dto.ValidateResponseJson;
import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;
import com.cyvira.utilities.NBProcess;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the NBKMIP interface methods. 
 *
 */
public class NBKMIPImpl implements NBKMIP    
{
    private static final String LOG_PREFIX = NBKMIPImpl.class.getName() + " ";

    private static final ILogger LOGGER = LoggerFactory.getLogger(NBKMIPImpl.class);
    /**
     * Built once from the install directory; the utility is always invoked with the single
     * argument -inputJson and receives its request on stdin.
     */
    private static String nbkmiputilPath = PathConfig.NB_INSTALL_DIR
                                                + File.separator
                                                + "cyvira"
                                                + File.separator
                                                + "bin"
                                                + File.separator
                                                + "goodies"
                                                + File.separator
                                                + "nbkmiputil";
    private static String nbkmiputilArg = "-inputJson";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String NBKMIP_STDOUT_ERROR = "Unable to read JSON string from stdout of nbkmiputil CLI.";
    private static final String NBKMIP_STDERR_ERROR = "Unable to read JSON string from stderr of nbkmiputil CLI.";
    private static final String NBKMIP_STDIN_ERROR = "Unable to write JSON string into stdin of nbkmiputil CLI.";
    private static final String NBKMIP_EXECUTE_ERROR = "Unable to execute nbkmiputil CLI.";
    private static final String CAUGHT_IO_EXCEPTION_MSG = " Caught IOException Exception : ";
    /**
     * Default wait for the utility to exit, in DEFAULT_TIMEOUT_UNIT units: 240 seconds.
     */
    public static final long DEFAULT_TIMEOUT = 240;
    public static final TimeUnit DEFAULT_TIMEOUT_UNIT = TimeUnit.SECONDS;
    /**
     * Exit code the utility must return for its stdout to be read as the response; defaults to 0.
     */
    private int successExitVal;
    private long waitTimeVal;
    private TimeUnit timeUnitVal;
    private NBProcess process;
    private boolean isTestEnv;
    
    /**
     * TypeReference constants are shared across calls since they are immutable and only describe
     * the target type.
     */
    private static final TypeReference<GetKeyResponseJson> REF_GET_KEY = new TypeReference<GetKeyResponseJson>() {};
    private static final TypeReference<ListKeyResponseJson> REF_LIST_KEY = new TypeReference<ListKeyResponseJson>() {};
    private static final TypeReference<ValidateResponseJson> REF_VALIDATE = new TypeReference<ValidateResponseJson>() {};
    private static final TypeReference<CreateKeyResponseJson> REF_CREATE_KEY = new TypeReference<CreateKeyResponseJson>() {};
    /**
     * Converts JSON string to object of type T.
     * 
     * @param <T> the Class to be used for converting the JSON string to object
     * @param json the JSON string to be converted
     * @param type the type reference used for converting the JSON string
     * @return the object of Class T
     * @throws NBKMIPException when the JSON string cannot be converted to T object
     */
    private <T> T convert(String json, TypeReference<T> type) throws NBKMIPException
    {
        final String who = "convert() - ";
        
        try
        {
            // Any parse or mapping failure is reported to the caller as error 1293 with the cause
            // only in the log.
            return MAPPER.readValue(json, type);
        }
        catch (IOException e)
        {
            LOGGER.error(LOG_PREFIX + who + "Exception encountered while converting JSON string to " 
                            + type.getClass().getName() + e);
            throw new NBKMIPException(1293,
                            "The JSON string cannot be processed.");
        }
    }
    
    public NBKMIPImpl ()
    {
        this.successExitVal = 0;
        this.waitTimeVal = DEFAULT_TIMEOUT;
        this.timeUnitVal = DEFAULT_TIMEOUT_UNIT;
        this.isTestEnv = false;
    }
    
    /**
     * waitTimeVal and timeUnitVal are passed straight to waitFor, so timeUnitVal must not be null.
     */
    public NBKMIPImpl (final int successExitVal, final long waitTimeVal, final TimeUnit timeUnitVal)
    {
        this.successExitVal = successExitVal;
        this.waitTimeVal = waitTimeVal;
        this.timeUnitVal = timeUnitVal;
        this.isTestEnv = false;
    }

    public int getSuccessExitVal()
    {
        return successExitVal;
    }

    public void setSuccessExitVal(final int successExitVal)
    {
        this.successExitVal = successExitVal;
    }

    public long getWaitTimeVal()
    {
        return waitTimeVal;
    }

    public void setWaitTimeVal(final long waitTimeVal)
    {
        this.waitTimeVal = waitTimeVal;
    }

    public TimeUnit getTimeUnitVal()
    {
        return timeUnitVal;
    }

    public void setTimeUnitVal(final TimeUnit timeUnitVal)
    {
        this.timeUnitVal = timeUnitVal;
    }

    @Override
    public GetKeyResponseJson getKeys(final RequestJson requestJson) throws
                                                                                            NBKMIPException
    {
        final String who = "getKeys() - ";
        LOGGER.debug(LOG_PREFIX + who + "Entering.");
        
        try
        {
            // Serialises the request, runs the utility and maps its stdout to GetKeyResponseJson;
            // failures from performOperation propagate unchanged.
            return convert(
                            this.performOperation(MAPPER.writeValueAsString(requestJson)),
                            REF_GET_KEY);
        }
        catch(JsonProcessingException e)
        {
            LOGGER.error(LOG_PREFIX + " Unable to write requestJson for getKeys operation as String " + e);
            
            throw new NBKMIPException(1293,
                                            "The JSON string cannot be processed.");
        }
    }

    
    /**
     * This method lists the keys.
     *
     * @param requestJson Represents a request to fetch keys as JSON object.
     * @return json Represents Key details as JSON object.
     * @throws NBKMIPException For all the issues that may occur while listing keys.
     */
    @Override
    public ListKeyResponseJson listKeys(final RequestJson requestJson) throws
                                                                                            NBKMIPException
    {
        final String who = "listKeys() - ";
        LOGGER.debug(LOG_PREFIX + who + "Entering.");
        
        try
        {
            return convert(
                            this.performOperation(
                                            MAPPER.writeValueAsString(requestJson)
                                            ),
                            REF_LIST_KEY);
          }
          catch(JsonProcessingException e)
          {
              LOGGER.error(LOG_PREFIX + who + "Unable to write requestJson for listKeys operation as String. Exception : " 
                                              + e);
            throw new NBKMIPException(1293, 
                                            "The JSON string cannot be processed.");
          }
    }

    
    /**
     * This method validates the NBKMIP server.
     * 
     * @param requestJson Represents a request to validate the KMIP server in the form of JSON string.
     * @return json Represents Key details in the form of JSON string.
     * @throws NBKMIPException For all the issues that may occur while validating the KMIP server.
     */
    @Override
    public ValidateResponseJson validateKMIPServer(final RequestJson requestJson) throws
                                                                                                    NBKMIPException
    {
        final String who = "validateKMIPServer() - ";
        LOGGER.debug(LOG_PREFIX + who + "Entering.");
        
        try
        {
            return convert(
                            this.performOperation(
                                            MAPPER.writeValueAsString(requestJson)),
                            REF_VALIDATE);
            
        }
        catch(JsonProcessingException e)
        {
            LOGGER.error(LOG_PREFIX + who + "Unable to write requestJson for validate operation as String. Exception : " 
        + e);
            
            throw new NBKMIPException(1293, 
                                            "The JSON string cannot be processed.");
        }
    }
    
    
    /**
     * This method creates a key.
     * 
     * @param requestJson Represents a request to create key as JSON string.
     * @return json Represents Key details as JSON string.
     * @throws NBKMIPException For all the issues that may occur while creating a key.
     */
    @Override
    public CreateKeyResponseJson createKey(final RequestJson requestJson) throws
                                                                                                                NBKMIPException
    {
        final String who = "createKey() - ";
        LOGGER.debug(LOG_PREFIX + who + "Entering.");
        
        try
        {
            return convert(
                            this.performOperation(
                                            MAPPER.writeValueAsString(requestJson)
                                            ),
                            REF_CREATE_KEY
                           );
        }
        catch(JsonProcessingException e)
        {
            LOGGER.error(LOG_PREFIX + who + "Unable to write requestJson for createKey operation as String. Exception : " 
        + e);
            
            throw new NBKMIPException(1293, 
                                            "The JSON string cannot be processed.");
        }
    }

    /**
     * This method performs the operation of getKeys, createKeys or listKeys.
     * @param strRequestJson Represents a request for a key operation as JSON string.
     * @return json Represents output of streaming operation of key as JSON string.
     * @throws NBKMIPException for all the issues that may occur while performing the key operation.
     */
    @Override
    public String performOperation(final String strRequestJson) throws
                                                                                                                                                                                NBKMIPException
    {
        final String who = "PerformOperation() - ";
        String errorCode = "";
        ErrorResponseJson errorResponseJson = null;
        String stdErrorMsg;
        
        // Each call starts a fresh child process and overwrites the process field, so one instance
        // must not run operations concurrently.
        doProcess();
        final List<String> inputJson = new ArrayList<>();
        // The child reads a length-prefixed frame: the first line is the UTF-8 byte count of the
        // request, the second is the JSON itself. Byte count, not char count, so a request
        // containing "é" counts two for that character; e.g. {"a":"é"} is 9 chars but 10 bytes, so
        // the first line sent is "10\n".
        inputJson.add(new StringBuilder(Integer.toString(
            strRequestJson.getBytes(StandardCharsets.UTF_8).length)).append("\n").toString());
        inputJson.add(strRequestJson);
        
        try
        {
            LOGGER.debug(LOG_PREFIX + who + " Sending Input JSON length "+ inputJson.get(0) +" followed" + " by json with length "
                            + inputJson.get(1).getBytes(StandardCharsets.UTF_8).length + ".");
            
            this.process.sendStdinLines(inputJson);
            
            LOGGER.debug(LOG_PREFIX + who + "Waiting for nbkmiputil CLI to Exit.");
            
            // A false result means the timeout passed with the child still running; it is not
            // treated as failure here, so the exitValue() call below then throws
            // IllegalThreadStateException, which surfaces as error 34.
            if(this.process.waitFor(this.waitTimeVal, this.timeUnitVal) == true)
            {
                LOGGER.info(LOG_PREFIX + who + "nbkmiputil CLI Exited. ");
            }
            
            // A nonzero-by-default exit code is mapped to the error number and message the child
            // wrote on stderr, so stderr must hold a framed ErrorResponseJson when the exit value
            // differs from successExitVal.
            if(this.process.exitValue() != this.successExitVal) 
            {
                errorCode = " Operation Failed. Exit Value = " + this.process.exitValue() + ". ";
                
                stdErrorMsg = this.getStdErrorMsg();
                
                // If stderr is framed but not valid ErrorResponseJson, the JsonProcessingException
                // handler below reports 1293 and carries the exit value text in errorCode.
                errorResponseJson = MAPPER.readValue(stdErrorMsg, ErrorResponseJson.class);
                
                LOGGER.error(LOG_PREFIX + who + "Throwing NBKMIPException Exception. Error number : " 
                + errorResponseJson.getErrNo() + "Error Message : "
                                                + errorResponseJson.getErrMsg());
                
                throw new NBKMIPException(errorResponseJson.getErrNo(), 
                                                errorResponseJson.getErrMsg());
            }
            else
            {
                return this.getStdOutMsg(); 
            }
        }
        catch(JsonProcessingException e)
        {
            // Redirect JSON processing errors to have CyviRa specific error codes and error messages.
            LOGGER.error(LOG_PREFIX + who + "Caught JsonProcessingException Exception : " 
            + e.getMessage());
            
            throw new NBKMIPException(1293, 
                                            "The JSON string cannot be processed.", 
                                            errorCode);
        }
        catch(IOException e)
        {
            LOGGER.error(LOG_PREFIX + who + NBKMIP_STDIN_ERROR + " Error : " + e.getMessage());
            
            throw new NBKMIPException(24, 
                                            "socket write failed", 
                                            e.getMessage());
        }
        catch(InterruptedException e)
        {
            LOGGER.error(LOG_PREFIX + who  + NBKMIP_STDIN_ERROR + " Error : " + e.getMessage());
            
            // Restores the interrupt flag cleared by the blocking call so callers up the stack can
            // still see the interruption.
            Thread.currentThread().interrupt();
            throw new NBKMIPException(1294, 
                                            "Timeout has occurred while sending the JSON string to the CyviRa key management utility.",
                                            e.getMessage());
        }
        catch(IllegalThreadStateException e)
        {
            // Redirect child process state errors to have CyviRa specific error codes and error messages. 
            LOGGER.error(LOG_PREFIX + who +" Caught IllegalThreadStateException Exception : " + e.getMessage());
            
            throw new NBKMIPException(34, 
                            "failed waiting for child process", 
                            e.getMessage());
        }
    }

   /**
    * Executes the CyviRa KMIP utility with required arguments.
    *   
    * @throws NBKMIPException for all the issues occurred while executing the nbkmiputil CLI
    */
    private void doProcess() throws
                                    NBKMIPException
    {
        final String who = "doProcess() - ";
        String stdErrorMsg = "";
        String errorMsg = "";
        ErrorResponseJson errorResponseJson = null;
        final List<String> cmdAndArgs = new ArrayList<>();
         
        cmdAndArgs.add(nbkmiputilPath);
        cmdAndArgs.add(nbkmiputilArg);
        
        LOGGER.info(LOG_PREFIX + who + "Executing : " + cmdAndArgs.toString());
        // In test mode no process is built here; the process field must already have been
        // supplied, or start() below dereferences null.
        if (getIsTestEnv() != true)
        {
            this.process = new NBProcess.Builder(cmdAndArgs).build();
        }
            
        try
        {
            this.process.start();
            
            // Catches a child that exited right after start with a failing code, before any input
            // is sent; a child still running, or one that already exited with successExitVal,
            // passes through.
            if(this.process.isAlive() == false && this.process.exitValue() != this.successExitVal)
            {
                errorMsg = (new StringBuilder("nbkmiputil CLI returns Exit Value = ").
                                append(this.process.exitValue()).
                                append(". ").toString()
                                );
                LOGGER.error(LOG_PREFIX + who + errorMsg);
                
                stdErrorMsg = this.getStdErrorMsg();
                
                errorResponseJson = MAPPER.readValue(stdErrorMsg, ErrorResponseJson.class);
                
                LOGGER.error(LOG_PREFIX + who + "throwing NBKMIPException Exception.");
                
                throw new NBKMIPException(errorResponseJson.getErrNo(), errorResponseJson.getErrMsg());
            }
        }
        catch(JsonProcessingException e)
        {
            // Redirect JSON processing errors to have CyviRa specific error codes and error messages.
            LOGGER.error(LOG_PREFIX + who + NBKMIP_EXECUTE_ERROR + " Caught JsonProcessingException Exception " + e.getMessage());
            
            throw new NBKMIPException(1293, 
                                            "The JSON string cannot be processed.", 
                                            errorMsg);
        }
        catch(IOException e)
        { 
           // Redirect IO errors to have CyviRa specific error codes and error messages. 
            LOGGER.error(LOG_PREFIX + who + NBKMIP_EXECUTE_ERROR + CAUGHT_IO_EXCEPTION_MSG + e.getMessage());
            
            throw new NBKMIPException(28
                            , "failed trying to fork a process",
                            e.getMessage());
        }
    }

    /**
     * This field set to true for Unit testing the class.
     * 
     * @param isTestEnv set <b>true</b> if test environment needs to setup.
     */
    public void setTestEnv(final boolean isTestEnv)
    {
        this.isTestEnv = isTestEnv;
    }
    
    public boolean getIsTestEnv()
    {
        return this.isTestEnv;
    }
    
    /**
     * Obtains the standard error message from nbkmiputil CLI.
     * 
     * @return the standard error message in JSON format from nbkmiputil CLI
     * @throws NBKMIPException when the standard error message cannot be read from nbkmiputil CLI
     */
    private String getStdErrorMsg() throws
                                                NBKMIPException
    {
        final String who = "getStdErrorMsg() - ";
        LOGGER.debug(LOG_PREFIX + who + "Entering.");
        List<String> stderr;
                        
        try
        {
            // Reading stderr while the child is still running throws IllegalThreadStateException,
            // reported as 1295.
            stderr = this.process.getStderrLines();
        }
        catch(IllegalThreadStateException e)
        {
            LOGGER.error(LOG_PREFIX +who  +"Caught IllegalThreadStateException Exception : " + e.getMessage());
            
            throw new NBKMIPException(1295
                            , "The JSON string cannot be read from the CyviRa key management utility as the utility is being executed.", e.getMessage());
        }
        catch(IOException e)
        {
            LOGGER.error(LOG_PREFIX +who + NBKMIP_STDERR_ERROR + CAUGHT_IO_EXCEPTION_MSG + e.getMessage());
            
            throw new NBKMIPException(23
                            , "socket read failed",
                            e.getMessage());            
        }
        // Logs the raw stderr lines at error level before framing checks, so malformed error
        // output is still visible.
        LOGGER.error(LOG_PREFIX + who + stderr.toString());
        return this.getJsonString(stderr);
    }
    
    /**
     * Obtains the standard output message from nbkmiputil CLI.
     * 
     * @return the standard output message in JSON format from nbkmiputil CLI
     * @throws NBKMIPException when the standard output message cannot be read from nbkmiputil CLI
     */
    private String getStdOutMsg() throws
                                                NBKMIPException
    {
        final String who = "getStdoutMsg() - ";
        LOGGER.debug(LOG_PREFIX + who + "Entering.");
        List<String> lines;
        
        try
        {
            // Stdout is only read after a successful exit code, so a read here follows waitFor.
            lines = this.process.getStdoutLines();
            LOGGER.info(LOG_PREFIX + who + "Successfully received response from nbkmiputil CLI.");
        }
        catch(IllegalThreadStateException e)
        {
            LOGGER.error(LOG_PREFIX +who +"Caught IllegalThreadStateException Exception : " 
        + e.getMessage());
            
            throw new NBKMIPException(1295
                            , "The JSON string cannot be read from the CyviRa key management utility as the utility is being executed.", e.getMessage());
        }
        catch(IOException e)
        {
            LOGGER.error(LOG_PREFIX +who + NBKMIP_STDOUT_ERROR + CAUGHT_IO_EXCEPTION_MSG + e.getMessage());
            
            throw new NBKMIPException(23
                            , "socket read failed",
                            e.getMessage());            
        }
    
        return getJsonString(lines);
    }

    /**
     * It reads the input string from StdOut/StdErr of NBKMIP Utility. 
     * Then it splits the JSON string into the length and actual JSON. 
     * Then checks whether the actual length of the JSON string is valid with the length obtained from the NBKMIP utility. 
     * 
     * @param list of JSON string received from stdout/stderr of NBKMIP utility.
     * @return JSON content as string
     * @throws NBKMIPException if the actual length and the length received is not matched.
     */
    private String getJsonString(List<String> list) throws
                                                                                    NBKMIPException
    {
        final String who = "getJsonString() - ";
        LOGGER.debug(LOG_PREFIX + who + "Entering.");
        int strLength;
        
        // check if JSON is in correct format and it must contain json length and actual json
        if(list.size() == 2)
        {
            strLength = 0;
            try
            {
                // A length line with surrounding whitespace or a non-numeric value fails here and
                // is reported as unprocessable JSON rather than a read error.
                strLength = Integer.parseInt(list.get(0));
            }
            catch (NumberFormatException e)
            {
                LOGGER.error(LOG_PREFIX + who +"Caught NumberFormatException Exception : " + e.getMessage());
                
                throw new NBKMIPException(
                                1293,
                                "The JSON string cannot be processed.");
            }
            // Compares UTF-8 byte length, matching how the request length is computed; comparing
            // String.length() would reject any reply containing multi-byte characters.
            if(list.get(1).getBytes(StandardCharsets.UTF_8).length == strLength)
            {
                return list.get(1);
            }
            else
            {
                LOGGER.error(LOG_PREFIX + who+" Actual length of JSON String does not matched with given length.");
                LOGGER.error(LOG_PREFIX + who + " length of JSON String received from nbkmiputil : " + list.get(1).getBytes(StandardCharsets.UTF_8).length
                                + "length received from nbkmiputil :" + strLength);
                
                throw new NBKMIPException(
                                1293,
                                "The JSON string cannot be processed.");
            }
        }
        else
        {
            LOGGER.error(LOG_PREFIX + who + "Invalid Json format. Should contain json length new line followed by actual json.");
            throw new NBKMIPException(
                            1293,
                            "The JSON string cannot be processed.");
        }
    }
}
