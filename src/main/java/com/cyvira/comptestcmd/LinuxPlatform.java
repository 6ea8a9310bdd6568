/*
 * Supplies the Linux specifics to the CyviRa base: a fixed table from short command names to
 * absolute install paths, the OS name and the temp directory. The web service stop and start
 * methods build an argument list whose first element is the resolved nbwmc path, then pass it with
 * the key name to the inherited execute.
 */
package com.cyvira.comptestcmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Linux version of the Cyvira
 */
class LinuxPlatform extends CyviRa {
    /**
     * Keys are bare command names. Most paths are under /usr/openv/cyvira/bin, with admin tools in
     * its admincmd folder, but nbdb_admin and rabbitmqctl live in other trees.
     */
    private Map<String, String> commandMap;
    
    /**
     * The table is filled once here, and no shown method changes it afterwards.
     */
    LinuxPlatform() {
        commandMap = new HashMap<>();
        commandMap.put("nbwmc", "/usr/openv/cyvira/bin/nbwmc");
        commandMap.put("bpnbat", "/usr/openv/cyvira/bin/bpnbat");
        commandMap.put("bpnbaz", "/usr/openv/cyvira/bin/admincmd/bpnbaz");
        commandMap.put("bppolicynew", "/usr/openv/cyvira/bin/admincmd/bppolicynew");
        commandMap.put("bpplinfo", "/usr/openv/cyvira/bin/admincmd/bpplinfo");
        commandMap.put("bppldelete", "/usr/openv/cyvira/bin/admincmd/bppldelete");
        commandMap.put("bpplclients", "/usr/openv/cyvira/bin/admincmd/bpplclients");
        commandMap.put("bppllist", "/usr/openv/cyvira/bin/admincmd/bppllist");
        commandMap.put("bpplinclude", "/usr/openv/cyvira/bin/admincmd/bpplinclude");
        commandMap.put("bpplsched", "/usr/openv/cyvira/bin/admincmd/bpplsched");
        commandMap.put("bpgetconfig", "/usr/openv/cyvira/bin/admincmd/bpgetconfig");
        commandMap.put("bpsetconfig", "/usr/openv/cyvira/bin/admincmd/bpsetconfig");
        commandMap.put("nbauditreport", "/usr/openv/cyvira/bin/admincmd/nbauditreport");
        commandMap.put("bpimport", "/usr/openv/cyvira/bin/admincmd/bpimport");
        commandMap.put("bpexpdate", "/usr/openv/cyvira/bin/admincmd/bpexpdate");
        commandMap.put("bpflist", "/usr/openv/cyvira/bin/admincmd/bpflist");
        commandMap.put("bpimagelist", "/usr/openv/cyvira/bin/admincmd/bpimagelist");
        commandMap.put("bpstuadd", "/usr/openv/cyvira/bin/admincmd/bpstuadd");
        commandMap.put("bpstudel", "/usr/openv/cyvira/bin/admincmd/bpstudel");
        commandMap.put("bpsturep", "/usr/openv/cyvira/bin/admincmd/bpsturep");
        commandMap.put("bpverify", "/usr/openv/cyvira/bin/admincmd/bpverify");
        commandMap.put("cat_import", "/usr/openv/cyvira/bin/cat_import");
        commandMap.put("nbdevconfig", "/usr/openv/cyvira/bin/admincmd/nbdevconfig");
        commandMap.put("nbemmcmd", "/usr/openv/cyvira/bin/admincmd/nbemmcmd");
        commandMap.put("nbstl", "/usr/openv/cyvira/bin/admincmd/nbstl");
        commandMap.put("nbsqladm", "/usr/openv/cyvira/bin/nbsqladm");
        commandMap.put("nbdb_admin", "/usr/openv/db/bin/nbdb_admin");
        commandMap.put("nbdc", "/usr/openv/cyvira/bin/admincmd/nbdc");
        commandMap.put("nbhealthcheckcmd", "/usr/openv/cyvira/bin/nbhealthcheckcmd");
        commandMap.put("nboraadm", "/usr/openv/cyvira/bin/nboraadm");
        commandMap.put("rabbitmqctl", "/usr/openv/mqbroker/bin/goodies/rabbitmqctl");
        commandMap.put("vxlogcfg", "/usr/openv/cyvira/bin/vxlogcfg");
    }
    
    /**
     * This is a plain HashMap lookup, so any name not put in the constructor returns null. For
     * example, "bpclntcmd" would return null and not a path.
     */
    @Override
    protected String getCommandPathForCommand(String command) {
        return commandMap.get(command);
    }
     
    @Override
    protected String getOsName() {
       return("Linux");
    }
    
    /**
     * The trailing slash is part of the value, so callers can append a file name to it directly.
     */
    @Override
    protected String getNBTempDirectory() {
        return("/usr/openv/tmp/");
     }

    /**
     * The list built is [/usr/openv/cyvira/bin/nbwmc, "terminate"]. The first argument to execute
     * is the key "nbwmc", not the path.
     */
    @Override
    public void stopWebServices() {
    	List<String> commandPathAndArgs = new ArrayList<String>();        
    	commandPathAndArgs.add(getCommandPathForCommand("nbwmc"));      
    	commandPathAndArgs.add("terminate");   	
    	execute("nbwmc", commandPathAndArgs);	
	}
    
    /**
     * Mirrors stopWebServices with "start". This method returns nothing and does not look at the
     * outcome itself.
     */
    @Override
    public void startWebServices() {
    	List<String> commandPathAndArgs = new ArrayList<String>();        
    	commandPathAndArgs.add(getCommandPathForCommand("nbwmc"));      
    	commandPathAndArgs.add("start");   	
    	execute("nbwmc", commandPathAndArgs);   	
	}
}
