/*
 * Wraps a set of command-line tools in Java methods: each public operation builds an argument list
 * and hands it to an execute helper, which lowercases the command name, resolves it to a full path
 * through the subclass-supplied getCommandPathForCommand, logs it with secret values masked, and
 * runs it through NBProcess. init picks the subclass from the running OS. execute waits up to
 * DEFAULT_TIMEOUT, turns exit value 227 into EmptyListException and any other non-zero exit into a
 * RuntimeException, and the list queries catch the former and return an empty list. The
 * executeWithoutWait paths return a started process and leave waiting and exit checks to the
 * caller, which the import and expiry methods do with their own timeouts.
 */
package com.cyvira.comptestcmd;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.utilities.NBProcess;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.SystemUtils;

/** 
 *       Common API to run CyviRa commands; the platform specific parts are provided by subclasses.
 *
 */
public abstract class CyviRa {
	/**
	 * Protected so that only subclasses and this package can create instances; callers outside get
	 * one from init.
	 */
	protected CyviRa() {
	}

	/**
	 * Chooses the platform subclass once, from SystemUtils.IS_OS_WINDOWS: WindowsPlatform on
	 * Windows and LinuxPlatform on every other OS, including macOS.
	 */
	public static CyviRa init() {

		if (SystemUtils.IS_OS_WINDOWS) {
			return new WindowsPlatform();
		} else {
			return new LinuxPlatform();
		}
	}

	/**
	 * Unchecked marker that execute and executeAddRBACPrincipalCLI throw when a command exits with
	 * 227, before any other exit check; listClients, listPolicies, listIncludes,
	 * getImageListBackupId and getImageFileList catch it and return an empty or null result.
	 */
	public static class EmptyListException extends RuntimeException {
		private static final long serialVersionUID = -825164270629709528L;
	}

	// Note that these are lowercase as we only want to type out a fully qualified file path when we call the command,
	// not when we're looking it up!
	
	public static final String BPGETCONFIG = "bpgetconfig";

	public static final String BPSETCONFIG = "bpsetconfig";

	public static final String BPDOWN = "bpdown";

	public static final String BPUP = "bpup";

	public static final String BPNBAT = "bpnbat";

	public static final String BPNBAZ = "bpnbaz";

	public static final String BPPOLICYNEW = "bppolicynew";

	public static final String BPPLDELETE = "bppldelete";

	public static final String BPPLCLIENTS = "bpplclients";

	public static final String BPPLLIST = "bppllist";

	public static final String BPPLINCLUDE = "bpplinclude";

	public static final String BPPLSCHED = "bpplsched";

	public static final String BPPLINFO = "bpplinfo";

	public static final String BPVERIFY = "bpverify";

	public static final String NBWMC = "nbwmc";

	public static final String NBAUDITREPORT = "nbauditreport";

	public static final String NBEMMCMD = "nbemmcmd";

	public static final String NBSTL = "nbstl";

	public static final String NBSQLADM = "nbsqladm";

	public static final String NBDB_ADMIN = "nbdb_admin";

	public static final String NBDC = "nbdc";

	public static final String NBDEVCONFIG = "nbdevconfig";
	
    public static final String NBHEALTHCHECK = "nbhealthcheckcmd";

	public static final String NBORAADM = "nboraadm";

	public static final String RABBITMQCTL = "rabbitmqctl";

	//bpimport
	public static final String BPIMPORT = "bpimport";

	//bpexpdate
	public static final String BPEXPDATE = "bpexpdate";

	//bpflist
	public static final String BPFLIST = "bpflist";
	//bpimagelist
	public static final String BPIMAGELIST = "bpimagelist";

	public static final String CATIMPORT = "cat_import";

	public static final String BPSTUADD = "bpstuadd";

	public static final String BPSTUREP = "bpsturep";
	
	public static final String BPSTUDEL = "bpstudel";
	
	public static final String VXLOGCFG = "vxlogcfg";

	/**
	 * 300 seconds in total, used by doProcess for every waiting execute and by executeWithStdin;
	 * the import, expiry and include methods pass their own shorter or longer values instead.
	 */
	public static final long DEFAULT_TIMEOUT = 5 * 60;

	public static final TimeUnit DEFAULT_TIMEOUT_UNIT = TimeUnit.SECONDS;

	//input config file
	private static final String INPUT_CONFIG_FILE_NAME = "inputBpConfigFile.conf";
	
	public abstract void stopWebServices();

	public abstract void startWebServices();

	/**
	 * Receives the already lowercased command name; returning null makes every execute variant
	 * throw a RuntimeException naming the command and getOsName.
	 */
	protected abstract String getCommandPathForCommand(String command);

	/**
	 * The returned string is used as the storage unit -path and as a prefix joined directly to
	 * INPUT_CONFIG_FILE_NAME, so it needs a trailing separator for the config file to land inside
	 * the directory.
	 */
	protected abstract  String getNBTempDirectory();

	protected abstract String getOsName();

	private static final ILogger LOGGER = LoggerFactory.getLogger(CyviRa.class);
	
	/**
	 * Each getMasterServerName call runs bpgetconfig, so this method starts three processes in
	 * total. The numeric options are fixed, and -mfs evaluates to 512 * 1024 = 524288. Any
	 * non-zero exit surfaces as a RuntimeException from execute.
	 */
	public void createStorageUnit(String suName) throws Exception {
		execute(
				BPSTUADD,
				"-M",
				getMasterServerName(),
				"-label",
				suName,
				"-path",
				getNBTempDirectory(),
				"-dt",
				String.valueOf(1),
				"-cj",
				String.valueOf(1),
				"-host",
				getMasterServerName(),
				"-okrt",
				String.valueOf(1),
				"-lwm",
				String.valueOf(80),
				"-hwm",
				String.valueOf(98),
				"-flags",
				"NONE",
				"-odo",
				String.valueOf(0),
				"-mfs",
				String.valueOf(512 * 1024));
	}

	/**
	 * Only the -cj value is replaced, here with 100; the other storage unit settings are not
	 * passed.
	 */
	public void updateStorageUnit(String suName) throws Exception {
		execute(
				BPSTUREP,
				"-M",
				getMasterServerName(),
				"-label",
				suName,
				"-cj",
				String.valueOf(100));
	}
	
	/**
	 * The storage unit name goes last as a positional argument after the group name, so the unit
	 * should already exist.
	 */
	public void createStorageUnitGroup(String sugName, String suName) throws Exception {
		execute(
				BPSTUADD,
				"-M",
				getMasterServerName(),
				"-group",
				sugName,
				suName);
	}
	
	public void deleteStorageUnitGroup(String sugName) throws Exception {
		execute(
				BPSTUDEL,
				"-M",
				getMasterServerName(),
				"-group",
				sugName);
	}
	
	public void deleteStorageUnit(String suName) throws Exception {
		execute(
				BPSTUDEL,
				"-M",
				getMasterServerName(),
				"-label",
				suName);
	}

	/**
	 * This and the policy, client and schedule methods below go through the validating execute, so
	 * a non-zero exit throws instead of returning.
	 */
	public void createPolicy(String policyName) {
		execute(BPPOLICYNEW, policyName);
	}

	public void deletePolicy(String policyName) {
		execute(BPPLDELETE, policyName);
	}

	/**
	 * Hardware and OS are positional and must follow the client name in exactly this order.
	 */
	public void addClient(String policyName, String clientName, String clientHardware, String clientOS) {
		execute(BPPLCLIENTS, policyName, "-add", clientName, clientHardware, clientOS);
	}

	public void addOracleRACClient(String policyName, String uniqueName, String dbId) {
		execute(BPPLCLIENTS, policyName, "-add_rac_database", uniqueName, dbId);
	}

	public void deleteClient(String policyName, String clientName) {
		execute(BPPLCLIENTS, policyName, "-delete", clientName);
	}

	public void addOracleInstance(String db, String clientName, String oracleHome) {
		execute(NBORAADM, "-add_instance", db, "-host", clientName, "-oracle_home", oracleHome, "-force");
	}

	public void addOracleRacDB (String dbId,String rac_db_unique_name,String rac_type,String clientName,String service_name,String port){
     execute(NBORAADM,"-add_rac_db","-rac_dbid",dbId, "-rac_db_unique_name", rac_db_unique_name , "-rac_type" , rac_type , "-scan_name",clientName,"-service_name" ,service_name ,"-port" ,port);
	}

	public void addOracleRacInstance(String db, String dbId, String rac_db_unique_name,String clientName,String oracleHome){
	 execute(NBORAADM,"-add_rac_instance" , db ,"-rac_dbid",dbId,"-rac_db_unique_name",rac_db_unique_name , "-host" ,clientName , "-oracle_home" ,oracleHome);
	}

	public void registerRacDB(String dbId,String rac_db_unique_name,String auth, String password ) {
		// The password follows -oracle_user_pw, so printCommand shows it as **** in the debug and
		// error logs.
		execute (NBORAADM,"-register_rac_db", "-rac_db_unique_name", rac_db_unique_name,"-rac_dbid",dbId,"-oracle_auth",auth,"-oracle_user_pw",password,"-force" );
	}

	public void deleteRacInstance(String instanceName){
		execute(NBORAADM , "-delete_rac_instance",instanceName);
	}

	public void deleteRacDBByUniqueName(String rac_db_unique_name){
		execute(NBORAADM,"-delete_rac_db", "-rac_db_unique_name", rac_db_unique_name);
	}

	public void addOracleClientInstancewithClientType(String policyName, String clientName, String db) {
		execute(BPPLCLIENTS, policyName, "-add_instance", db, clientName);
	}

	public void addClientDatabaseInstance(String policy, String instance, String db, String host) {
		execute(BPPLCLIENTS, policy, "-add_instance_database", instance, db, host);
	}

	public void addSchedule(String policyName, String scheduleName) {
		execute(BPPLSCHED, policyName, "-add", scheduleName);
	}

	public void addDeploymentSchedule(String policyName, String scheduleName, String scheduleType) {
		execute(BPPLSCHED, policyName, "-add", scheduleName, "-type", scheduleType);
	}

	public void deleteSchedule(String policyName, String scheduleName) {
		execute(BPPLSCHED, policyName, "-delete", scheduleName);
	}

	public void setPolicyType(String policyName, String policyType) {
		execute(BPPLINFO, policyName, "-set", "-pt", policyType);
	}

	public void setOraclePolicyType(String policyName, String policyType, String clientType) {
		execute(BPPLINFO, policyName, "-set", "-pt", policyType, "-client_list_type", clientType);
	}

	public void setPolicyResidence(String policyName, String residence) {
		execute(BPPLINFO, policyName, "-set", "-residence", residence);
	}

	/**
	 * Same flag choice as modifyPolicyState, but sent with -set rather than -modify.
	 */
	public void setPolicyActiveState(String policyName, boolean newIsActive) {
		String newActiveFlag = newIsActive ? "-active" : "-inactive";

		execute(BPPLINFO, policyName, "-set", newActiveFlag );
	}

	public void modifyPolicyState(String policyName, boolean newIsActive) {
		String newActiveFlag = newIsActive ? "-active" : "-inactive";

		execute(BPPLINFO, policyName, "-modify", newActiveFlag );
	}

	public void setClientWithPolicyTypeAttributes(String policyName, String policyType, String clientType) {
		// compareTo equal to 0 is an exact, case-sensitive match, so "oracle" takes the else
		// branch without the NUM_STREAMS arguments; a null policyType throws NullPointerException
		// here.
		if(policyType.compareTo("Oracle") == 0){
			execute(BPPLINFO, policyName, "-set", "-pt", policyType, "-client_list_type", clientType , "-ora_bkup_data_file_args"
					,"NUM_STREAMS=1" , "-ora_bkup_arch_log_args", "NUM_STREAMS=1"); 
		} else {
		execute(BPPLINFO, policyName, "-set", "-pt", policyType, "-client_list_type", clientType);
		}
		
	}

	/**
	 * Runs bpplinclude with its own 120-second limit instead of DEFAULT_TIMEOUT. Timeout and
	 * non-zero exit are thrown as NBException but caught below, so the method always returns
	 * normally and failures appear only in the log.
	 */
	public void addBackupSelections(String policyName, String selection) {
		NBProcess process = null;
		int exitValue = 0;
		long timeoutVal = 2* 60;
		try {
			process = executeWithoutWait(BPPLINCLUDE, policyName, "-add", selection);
			String startTime = currentTimeString();
			String command = BPPLINCLUDE+ policyName + " -add"+selection;
			if (!process.waitFor(timeoutVal, DEFAULT_TIMEOUT_UNIT)) {
				throw new NBException(command + " process timed out" +
						"from ["+ startTime + "] to [" + currentTimeString() + "]");
			}

			exitValue = process.exitValue();
			if (exitValue != 0) {
				throw new NBException("Failed while performing "+command+", code:" + exitValue);
			}

		} catch (Exception e) {
			// Also catches IOException from starting the process and InterruptedException from
			// waiting, so neither reaches the caller.
			LOGGER.error("Exception running process", e);
		}
	}

	public String getSchedule(String policyName, String scheduleName) throws IOException {
		NBProcess schedules = execute(BPPLSCHED,policyName, "-label", scheduleName);
		// Same command as listSchedules, but the lines are joined with "\n" into one string.
		return schedules.getStdoutLines().stream().collect(Collectors.joining("\n"));
	}

	public List<String> getPolicy(String policy) throws IOException {
		NBProcess policies = execute(BPPLLIST, policy, "-L");
		return policies.getStdoutLines();
	}

	public List<String> listSchedules(String policyName, String scheduleName) throws IOException {
		NBProcess schedules = execute(BPPLSCHED, policyName, "-label", scheduleName);
		return schedules.getStdoutLines();
	}

	public List<String> listClients(String policyName) throws IOException {
		NBProcess schedules;
		try{
			schedules = execute(BPPLCLIENTS, policyName);
		} catch (EmptyListException e) {
			return new ArrayList <>();
		}
		List<String> clientList = schedules.getStdoutLines();
		// Drops up to two leading lines but never the last one: 4 lines leave 2, 2 lines leave 1,
		// and 1 line stays as it is.
		int rmlines = 2;
		while (clientList.size() > 1 && rmlines > 0) {
			clientList.remove(0);
			rmlines--;
		}
		return clientList;
	}

	/**
	 * A 227 exit becomes an empty list; any other failure propagates as a RuntimeException.
	 */
	public List<String> listPolicies() throws IOException {
		NBProcess policies;
		try{
			policies = execute(BPPLLIST);
		} catch (EmptyListException e) {
			return new ArrayList <>();
		}
		return policies.getStdoutLines();
	}

	public List<String> listIncludes(String policyName) throws IOException {
		NBProcess policies;
		try{
			policies = execute(BPPLINCLUDE, policyName, "-l");
		} catch (EmptyListException e) {
			return new ArrayList <>();
		}
		return policies.getStdoutLines();
	}

	/**
	 * Gives cat_import 600 seconds, twice the default.
	 */
	public void importImageHeader(String baseDir, String backupId ) throws NBException, InterruptedException, IOException {
		long imageImportJobTimeout=600;
		catImport(baseDir, backupId, imageImportJobTimeout);
	}
	
	/**
	 * Phase 1 (with -create_db_info) must finish with exit 0 before phase 2 starts, because any
	 * NBException from phase 1 propagates and skips the second call.
	 */
	public void importImage(String imageId) throws NBException, InterruptedException, IOException {
		long timeoutVal=600;
		bpimport(1, imageId, timeoutVal);
		bpimport(2, imageId, timeoutVal);
	}
	public void importImage() throws NBException, InterruptedException, IOException {
		long timeoutVal=600;
		bpimport(1, timeoutVal);
		bpimport(2, timeoutVal);
	}

	/**
	 * Variant without an image id that selects images by -stype AdvancedDisk. It uses the same
	 * wait, exit-check and exception pattern as the public overload.
	 */
	private void bpimport(int phase, long timeoutVal) throws NBException, InterruptedException, IOException {

		NBProcess process = null;

		if (phase == 1 ) {
			process = executeWithoutWait(BPIMPORT, "-create_db_info", "-stype", "AdvancedDisk");
		} else {
			process = executeWithoutWait(BPIMPORT, "-stype", "AdvancedDisk");
		}
		String startTime = currentTimeString();

		// exitValue is read only after waitFor reports that the process finished in time; on
		// timeout the exception carries the start and end wall-clock times.
		if (!process.waitFor(timeoutVal, DEFAULT_TIMEOUT_UNIT)) {
			throw new NBException(BPIMPORT + " phase " + phase + " process timed out " +
					"from ["+ startTime + "] to [" + currentTimeString() + "]");
		}

		int exitValue = process.exitValue();
		if (exitValue != 0) {
			throw new NBException("Failed while performing phase " + phase + " of image import, code:" + exitValue);
		}

		LOGGER.debug(BPIMPORT + " phase " + phase + " successful for image directory: " + "C:\\");
	}

	public void importImageWithTimeout(String imageId, long timeoutVal) throws NBException, InterruptedException, IOException {

		bpimport(1, imageId, timeoutVal);
		bpimport(2, imageId, timeoutVal);
	}


	/**
	 * Phase 1 adds -create_db_info and any other phase value runs the plain import, so callers
	 * should pass 1 and then 2, as importImage and importImageWithTimeout do.
	 */
	public void bpimport(int phase, String imageId, long timeoutVal) throws NBException, InterruptedException, IOException {

		NBProcess process = null;

		if (phase == 1 ) {
			process = executeWithoutWait(BPIMPORT, "-create_db_info", "-id", imageId);
		} else {
			process = executeWithoutWait(BPIMPORT, "-id", imageId);
		}
		String startTime = currentTimeString();

		if (!process.waitFor(timeoutVal, DEFAULT_TIMEOUT_UNIT)) {
			throw new NBException(BPIMPORT + " phase " + phase + " process timed out " +
					"from ["+ startTime + "] to [" + currentTimeString() + "]");
		}

		int exitValue = process.exitValue();
		if (exitValue != 0) {
			throw new NBException("Failed while performing phase " + phase + " of image import, code:" + exitValue);
		}

		LOGGER.debug(BPIMPORT + " phase " + phase + " successful for image directory: " + imageId);
	}

	/**
	 * Same wait-then-check pattern as bpimport, applied to cat_import with a backup id and base
	 * directory.
	 */
	private void catImport(String baseDir, String backupId, long timeoutVal) throws NBException, InterruptedException, IOException {

		NBProcess process =  executeWithoutWait(CATIMPORT, "-backupid", backupId, "-base", baseDir );
		String startTime = currentTimeString();

		if (!process.waitFor(timeoutVal, DEFAULT_TIMEOUT_UNIT)) {
			throw new NBException(CATIMPORT +  " process timed out " + "from ["+ startTime + "] to [" + currentTimeString() + "]");
		}

		int exitValue = process.exitValue();
		if (exitValue != 0) {
			throw new NBException(CATIMPORT + " Failed of import, code:" + exitValue);
		}

		LOGGER.debug(CATIMPORT + " successful for image: " + backupId );
	}

	/**
	 * Date.toString uses the JVM default time zone, so the times in timeout messages follow the
	 * host setting.
	 */
	private String currentTimeString() {
	    return new Date().toString();
	}

	//Query the CyviRa server for the backup IDs of images
	//of the given policy type in the given date range.
	//Command: bpimagelist
	public List<String> getImageListBackupId(String startTime, String endTime, String policyType) throws IOException {
		NBProcess backUpIds;
		try {
			// A 227 exit returns an empty list; any other non-zero exit throws from execute.
			backUpIds = execute(BPIMAGELIST, "-d", startTime, "-e", endTime, "-pt", policyType, "-idonly");
		} catch (EmptyListException e) {
			return new ArrayList<>();
		}
		return backUpIds.getStdoutLines();
	}

	public String getImageFileList(String backUpId, String recursionLevel, String option, String pattern)
			throws IOException {
		try {
			NBProcess backUpJobParts = execute(BPFLIST, "-backupid", backUpId, "-rl", recursionLevel, "-option", option,
					"-pattern", pattern, "-json_compact");
			// The output lines are joined with the platform line separator and the result is
			// trimmed, so leading and trailing blank lines are removed.
			return backUpJobParts.getStdoutLines().stream().collect(Collectors.joining(System.lineSeparator())).trim();
		} catch (NullPointerException | EmptyListException e) {
			// Callers must handle null both when the command signals 227 and when a
			// NullPointerException occurs anywhere in the try block.
			return null;
		}
	}

	/**
	 * The caller's value is passed unchanged as -d; nodelete adds -nodelete. The 300-second wait
	 * and exit check use the caller-side pattern because executeWithoutWait does neither.
	 */
	public void updateImage(String imageId, String value, boolean nodelete) throws NBException, InterruptedException, IOException {
	
		long timeoutVal=300;
		NBProcess updProcess = null;

		if (nodelete == true) {
			updProcess = executeWithoutWait(BPEXPDATE, "-backupid", imageId, "-d", value, "-force", "-nodelete");
		} else {
			updProcess = executeWithoutWait(BPEXPDATE, "-backupid", imageId, "-d", value, "-force");
		}

		if (!updProcess.waitFor(timeoutVal, DEFAULT_TIMEOUT_UNIT)) {
			throw new NBException("bpexpdate process timed out");
		}

		if (updProcess.exitValue() != 0) {
			throw new NBException("Failed while expiring test image, Exit Value:" + updProcess.exitValue());
		}

		LOGGER.debug("bpexpdate successfully expired image: " + imageId);
	}

	/**
	 * Identical to updateImage except that -d is fixed to "0".
	 */
	public void expireImage(String bkupImage, boolean nodelete ) throws NBException, InterruptedException, IOException {

		long timeoutVal=300;
		NBProcess process = null;

		if (nodelete == true) {
			process = executeWithoutWait(BPEXPDATE, "-backupid", bkupImage, "-d", "0", "-force", "-nodelete");
		} else {
			process = executeWithoutWait(BPEXPDATE, "-backupid", bkupImage, "-d", "0", "-force");
		}

		if (!process.waitFor(timeoutVal, DEFAULT_TIMEOUT_UNIT)) {
			throw new NBException("bpexpdate process timed out");
		}

		if (process.exitValue() != 0) {
			throw new NBException("Failed while expiring test image, Exit Value:" + process.exitValue());
		}

		LOGGER.debug("bpexpdate successfully expired image: " + bkupImage);
	}

	public  void modifyVxulConfig(String originator, String indicator, String value) {
		// Builds one name=value pair, for example indicator "A" and value "3" give "A=3", passed
		// after -s.
		String NVP = indicator + "=" + value;
		//cyvira id
		String CyviRaId = "51216";
		execute(VXLOGCFG, "-a", "-p", CyviRaId, "-o", originator, "-s", NVP);
	}

	public void addVxUser(String userName, String DN, String password) {
		// Argument order is user, password, DN; printCommand masks the element two positions after
		// -AddUser, which here is the password.
		execute(BPNBAT, "-AddUser", userName, password, DN);
	}

	public void removeVxUser(String userName, String DN) {
		execute(BPNBAT, "-RemoveUser", userName, DN);
	}

	/**
	 * principalType "1" selects -User and any other value, including null, selects -UserGroup. The
	 * principal is built as type:domain:name, so "T", "D" and "U" give "T:D:U".
	 */
	public String addRBACPrincipal(String userName, String domainName, String domainType, String principalType ) throws Exception {
		NBProcess process = null;
		if ("1".equals(principalType)) {
			process = executeAddRBACPrincipalCLI(BPNBAZ, "-AddRBACPrincipal", "-User", domainType + ":" + domainName + ":" + userName);
		} else {
			process = executeAddRBACPrincipalCLI(BPNBAZ, "-AddRBACPrincipal", "-UserGroup", domainType + ":" + domainName + ":" + userName);
		}
		return process.getStdoutLines().stream().collect(Collectors.joining(System.lineSeparator())).trim();
	}

	/**
	 * Resolves and runs the command like execute, but checks only for exit value 227; any other
	 * non-zero exit is returned to the caller rather than thrown.
	 */
	public NBProcess executeAddRBACPrincipalCLI(String command, String... args){
		command = command.toLowerCase();
		String cmd = getCommandPathForCommand(command);
		if (cmd == null) {
			throw new RuntimeException (command + " not implemented on " + getOsName() + " platform");
		}
		List<String> cmdAndArgs = new ArrayList<>();
		cmdAndArgs.add(cmd);
		cmdAndArgs.addAll(Arrays.asList(args));
		LOGGER.debug("CyviRa executing: " + printCommand(cmdAndArgs));
		NBProcess process = doProcess(cmdAndArgs);
		if (process.exitValue() == 227){
        	throw new EmptyListException();
		} else {
			return process;
        }
	}

	public void runHealthCheck(){
        execute(NBHEALTHCHECK, "-testHealthCheck");
    }

    public void postHealthData(){
        execute(NBHEALTHCHECK, "-postHealthData");
    }

	/**
	 * Builds the list as resolved path followed by the arguments; the lowercased short name is
	 * passed on separately and is used only in error messages.
	 */
	public NBProcess execute(String command, String... args ) {
		command = command.toLowerCase();
		String cmd = getCommandPathForCommand(command);
		if (cmd == null) {
			throw new RuntimeException (command + " not implemented on " + getOsName() + " platform");
		}
		List<String> cmdAndArgs = new ArrayList<>();
		cmdAndArgs.add(cmd);
		cmdAndArgs.addAll(Arrays.asList(args));
		return execute(command, cmdAndArgs);
	}

	/**
	 * Waits like execute but never inspects the exit value, so callers must check it themselves.
	 */
	public NBProcess executeWithoutValidation(String command, String... args ) {
		command = command.toLowerCase();
		String cmd = getCommandPathForCommand(command);
		if (cmd == null) {
			throw new RuntimeException (command + " not implemented on " + getOsName() + " platform");
		}
		List<String> cmdAndArgs = new ArrayList<>();
		cmdAndArgs.add(cmd);
		cmdAndArgs.addAll(Arrays.asList(args));
		return executeWithoutValidation(command, cmdAndArgs);
	}

	/**
	 * Starts the process, writes the stdin lines, then waits up to DEFAULT_TIMEOUT. Neither the
	 * wait result nor the exit value is checked, so the returned process may still be running or
	 * may have failed.
	 */
	public NBProcess executeWithStdin(String command, List<String> stdin, String... args ) throws IOException, InterruptedException {
		command = command.toLowerCase();
		String cmd = getCommandPathForCommand(command);
		if (cmd == null) {
			throw new RuntimeException (command + " not implemented on " + getOsName() + " platform");
		}
		List<String> cmdAndArgs = new ArrayList<>();
		cmdAndArgs.add(cmd);
		cmdAndArgs.addAll(Arrays.asList(args));
		NBProcess process = executeWithoutWait(cmdAndArgs);
		process.sendStdinLines(stdin);
		process.waitFor(DEFAULT_TIMEOUT, DEFAULT_TIMEOUT_UNIT);
		return process;
	}

	/**
	 * Returns as soon as the process has started; the caller is responsible for waitFor and the
	 * exit-value check.
	 */
	public NBProcess executeWithoutWait(String command, String... args ) throws IOException {
		command = command.toLowerCase();
		String cmd = getCommandPathForCommand(command);
		if (cmd == null) {
			throw new RuntimeException (command + " not implemented on " + getOsName() + " platform");
		}
		List<String> cmdAndArgs = new ArrayList<>();
		cmdAndArgs.add(cmd);
		cmdAndArgs.addAll(Arrays.asList(args));
		return executeWithoutWait(cmdAndArgs);
	}

	protected NBProcess execute(String command, List<String> cmdAndArgs ) {

		LOGGER.debug("CyviRa executing: " + printCommand(cmdAndArgs));

		NBProcess process = doProcess(cmdAndArgs);
		
		// 227 is tested before the general non-zero check, so it raises EmptyListException instead
		// of the logged RuntimeException below.
		if (process.exitValue() == 227){
        	throw new EmptyListException();
        }

		if (process.exitValue() != 0) {

			String errorMessage = command + " exit value = " + process.exitValue() + "\n" +
					"Failed to execute " + printCommand(cmdAndArgs);

			LOGGER.error(errorMessage);
			List<String> stderr;
			try {
				// The stderr lines are logged one per entry before throwing, so the tool's own
				// error text appears in the log.
				stderr = process.getStderrLines();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

			for (String line : stderr) {
				LOGGER.error(line);
			}
			throw new RuntimeException(errorMessage);
		}
		return process;
	}

	protected NBProcess executeWithoutValidation(String command, List<String> cmdAndArgs ) {
		LOGGER.debug("CyviRa executing: " + printCommand(cmdAndArgs));
		return doProcess(cmdAndArgs);
	}

	protected NBProcess executeWithoutWait(List<String> cmdAndArgs) throws IOException {

		LOGGER.debug("CyviRa executing: " + printCommand(cmdAndArgs));
		return doProcessWithoutWait(cmdAndArgs);
	}

	/**
	 * If the process does not finish within DEFAULT_TIMEOUT, this only logs the timeout and still
	 * returns the process. IOException and InterruptedException are logged and rethrown as an
	 * unchecked RuntimeException.
	 */
	private NBProcess doProcess(List<String> cmdAndArgs) {
		NBProcess process = new NBProcess.Builder(cmdAndArgs).build();

		try {
			process.start();
			if (!process.waitFor(DEFAULT_TIMEOUT, DEFAULT_TIMEOUT_UNIT)) {
				LOGGER.error("CyviRa process wait timeout: " + printCommand(cmdAndArgs));
			}
			return process;
		} catch (InterruptedException|IOException e) {
			LOGGER.error("Exception running process", e);
			throw new RuntimeException();
		}
	}
	
	/**
	 * Unlike doProcess, this rethrows the original IOException after logging it, so callers see
	 * the checked exception.
	 */
	private NBProcess doProcessWithoutWait(List<String> cmdAndArgs) throws IOException {
		NBProcess process = new NBProcess.Builder(cmdAndArgs).build();

		try {
			process.start();
			return process;
		} catch (IOException e) {
			LOGGER.error("Exception running process", e);
			throw e;
		}
	}
	
	/**
	 * Masks any value that follows -oracle_user_pw or -dba, or sits two places after -AddUser. For
	 * example, [path, -AddUser, u, p, dn] is printed as "path -AddUser u **** dn". It works on a
	 * copy, so the list that gets executed is unchanged.
	 */
	private String printCommand(List<String> cmdAndArgs) {
		List<String> shown = new ArrayList<>(cmdAndArgs);
		// Starts at index 1 because the resolved command path has no preceding flag and is never
		// masked.
		for (int i = 1; i < shown.size(); i++) {
			String prev = cmdAndArgs.get(i - 1);
			if ("-oracle_user_pw".equals(prev) || "-dba".equals(prev)
					|| (i >= 2 && "-AddUser".equals(cmdAndArgs.get(i - 2)))) {
				shown.set(i, "****");
			}
		}
		return String.join(" ", shown);
	}

	public String getAuditReport(String category, String format, String date) throws IOException {
		NBProcess nbAuditReport = execute(NBAUDITREPORT, "-ctgy", category, "-fmt", format, "-sdate", date);
		return nbAuditReport.getStdoutLines().stream().collect(Collectors.joining("\n"));
	}

	/**
	 * Falls back to "localhost" when bpgetconfig prints no SERVER line.
	 */
	public String getMasterServerName() throws Exception {
		String masterServer = getConfigSetting("SERVER");
		if(null == masterServer) {
			masterServer = "localhost";
		}
		return masterServer;
	}

	public String getConfigSetting(String inputSetting) throws Exception {
		String outputSetting = null;
		NBProcess process = execute(BPGETCONFIG, inputSetting);
		List<String> lines = process.getStdoutLines();
		for (String line : lines) {
			// Splits on "=" with any number of spaces around it, so "SERVER = host1" gives
			// ["SERVER", "host1"]. The name match ignores case, the first matching line wins, and
			// the method returns null if no line matches.
			String[] t = line.split(" {0,}= {0,}");
			if (inputSetting.equalsIgnoreCase(t[0])) {
				outputSetting = t[1];
				break;
			}
		}
		return outputSetting;
	}

	public void executeBpsetconfig(String inputConfigFile) throws Exception {
		execute(BPSETCONFIG, inputConfigFile);
	}

	public void setConfigSetting(List<String> inputConfigSettings) throws Exception {
	    // Uses a fixed file name, so concurrent calls on one host write to the same file.
	    String inputConfigFile = getNBTempDirectory() + INPUT_CONFIG_FILE_NAME;
	    BufferedWriter out = null;
	    try{
	        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(inputConfigFile), StandardCharsets.UTF_8));
	        for (String inputConfigSetting : inputConfigSettings) {
	            out.write(inputConfigSetting);
	            out.newLine();
	        }
	    }catch(IOException e){
	        LOGGER.error("Failed to create input config file for bpsetconfig.");
	        throw e;
	    }finally {
            // The writer is closed before bpsetconfig runs so that all lines are flushed to disk
            // when the tool reads the file.
            if(null != out){
                out.close();
            }
	    }

	    executeBpsetconfig(inputConfigFile);
	    try{
	            File file = new File(inputConfigFile);
	            // A failed delete is only logged and does not change the result, since bpsetconfig
	            // has already succeeded by this point.
	            if(!file.delete()){
	                LOGGER.error("Input config file cleanup failed");
	            }
	    } catch (Exception e) {
            LOGGER.error("Exception caught : " + e.toString(), e);
        }
	}

	public void setDbPassword(String password) throws IOException, InterruptedException {
		// The password follows -dba so printCommand masks it; the single stdin line "n\n" answers
		// the tool's prompt, and the exit value is not checked.
		executeWithStdin(NBDB_ADMIN, Arrays.asList("n\n"), "-dba", password, "-skip_nbwebsvc" );
	}

	public List<String> listDataClassifications() throws IOException {
		NBProcess dc = execute(NBDC, "-l");
		return dc.getStdoutLines();
	}

	public void deleteSLP(String name) {
		execute(NBSTL, name, "-delete");
	}

	public void deleteVersionSLP(String name, String version) {
		execute(NBSTL, name, "-delete", "-version", version);
	}

	/**
	 * When ifValidate is false, -no_validate is appended; otherwise the arguments are the same.
	 */
	public void createSLP(String name, String ufm, String backupStorage, boolean ifValidate) {
		if(ifValidate) {
			execute(NBSTL, name, "-add", "-uf", ufm, "-residence", backupStorage);
		} else {
			execute(NBSTL, name, "-add", "-uf", ufm, "-residence", backupStorage, "-no_validate");
		}
	}

	public void updateSLPRetentionLevel(String name, String retention, boolean ifValidate) {
		if(ifValidate) {
			execute(NBSTL, name, "-modify", "-rl", retention);
		} else {
			execute(NBSTL, name, "-modify", "-rl", retention, "-no_validate");
		}
	}

	/**
	 * Passes the arguments unchanged through the validating execute, so a 227 exit raises
	 * EmptyListException here too.
	 */
	public NBProcess execRabbitmqCtlCmds(String... args) {
		return execute(RABBITMQCTL, args);
	}
}
