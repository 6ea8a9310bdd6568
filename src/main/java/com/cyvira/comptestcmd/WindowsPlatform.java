/*
 * Windows variant of the parent platform class. It supplies absolute executable paths for command
 * short names, the OS name, a temp directory, and start and stop calls for the web management
 * console service. The constructor fills a lookup table once. getCommandPathForCommand reads that
 * table, and both web-service methods take their executable from it before passing the argument
 * list to the inherited execute. A short name missing from the table resolves to null, which would
 * then be placed as the first element of a command list.
 */
package com.cyvira.comptestcmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CyviRa platform for Windows hosts, mapping short command names to absolute executable paths
 * under the default install folder.
 */
class WindowsPlatform extends CyviRa {
    /**
     * Keys are short command names and values are absolute paths. The shown code writes this map
     * only in the constructor.
     */
    private Map<String, String> commandMap;

    WindowsPlatform() {
        commandMap = new HashMap<>();
        // Paths differ in "Cyvira" versus "CyviRa" and "C:" versus "c:"; Windows paths are
        // case-insensitive, so these resolve to the same folders.
        commandMap.put("bpup", "C:\\Program Files\\Veritas\\Cyvira\\bin\\bpup");
        commandMap.put("bpdown", "C:\\Program Files\\Veritas\\Cyvira\\bin\\bpdown");
        commandMap.put("bpnbat", "C:\\Program Files\\Veritas\\CyviRa\\bin\\bpnbat");
        // Administrative commands sit under bin\admincmd, while bpup, bpdown, bpnbat, cat_import
        // and a few others sit directly under bin.
        commandMap.put("bpnbaz", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpnbaz");
        commandMap.put("bppolicynew", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bppolicynew");
        commandMap.put("bpplinfo", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpplinfo");
        commandMap.put("bppldelete", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bppldelete");
        commandMap.put("bpplclients", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpplclients");
        commandMap.put("bppllist", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bppllist");
        commandMap.put("bpplinclude", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpplinclude");
        commandMap.put("bpplsched", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpplsched");
        commandMap.put("bpimport", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpimport");
        commandMap.put("bpexpdate", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpexpdate");
        commandMap.put("bpflist", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpflist");
        commandMap.put("bpimagelist", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpimagelist");
        commandMap.put("bpgetconfig", "c:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpgetconfig");
        commandMap.put("bpsetconfig", "c:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpsetconfig");
        commandMap.put("bpstuadd", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpstuadd");
        commandMap.put("bpstudel", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpstudel");
        commandMap.put("bpsturep", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpsturep");
        commandMap.put("bpverify", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\bpverify");
        commandMap.put("cat_import", "C:\\Program Files\\Veritas\\CyviRa\\bin\\cat_import");
        commandMap.put("nbauditreport", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\nbauditreport");
        commandMap.put("nbdevconfig", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\nbdevconfig");
        commandMap.put("nbemmcmd", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\nbemmcmd");
        commandMap.put("nbstl", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\nbstl");
        commandMap.put("nbsqladm", "C:\\Program Files\\Veritas\\CyviRa\\bin\\nbsqladm");
        commandMap.put("nbdb_admin", "C:\\Program Files\\Veritas\\CyviRa\\bin\\nbdb_admin");
        commandMap.put("nbdc", "C:\\Program Files\\Veritas\\CyviRa\\bin\\admincmd\\nbdc");
        commandMap.put("nbhealthcheckcmd", "C:\\Program Files\\Veritas\\CyviRa\\bin\\nbhealthcheckcmd");
        commandMap.put("nboraadm", "C:\\Program Files\\Veritas\\CyviRa\\bin\\nboraadm");
        // Unlike the other entries, this one points to a batch script under the message broker
        // folder, so the file extension is part of the stored path.
        commandMap.put("rabbitmqctl", "C:\\Program Files\\Veritas\\CyviRa\\mqbroker\\bin\\goodies\\rabbitmqctl.bat");
        commandMap.put("vxlogcfg", "C:\\Program Files\\Veritas\\CyviRa\\bin\\vxlogcfg.cmd");
    }

    @Override
    protected String getCommandPathForCommand(String command) {
        // Returns null for unknown names. HashMap keys are case-sensitive, so "BPUP" misses even
        // though the Windows paths themselves ignore case.
        return commandMap.get(command);
    }

    @Override
    protected String getOsName() {
        return "Windows";
    }

    @Override
    protected String getNBTempDirectory() {
        // The trailing backslash lets callers append a file name directly.
        return "C:\\Program Files\\Veritas\\CyviRa\\Temp\\";
    }

    @Override
    public void stopWebServices() {
        // The executable path goes first and each flag is a separate element, which gives bpdown
        // -S -f -e followed by the service name.
        List<String> commandPathAndArgs = new ArrayList<>();
        commandPathAndArgs.add(getCommandPathForCommand("bpdown"));
        commandPathAndArgs.add("-S");
        commandPathAndArgs.add("-f");
        commandPathAndArgs.add("-e");
        // The service display name contains spaces, so it is passed as a single element wrapped in
        // literal quote characters.
        commandPathAndArgs.add("\"CyviRa Web Management Console\"");
        // The short name is passed separately from the resolved path, which is already the first
        // element of the list.
        execute("bpdown", commandPathAndArgs);
    }

    @Override
    public void startWebServices() {
        // This mirrors stopWebServices with bpup and the same flags and service name, so changes
        // to one method should be made in both.
        List<String> commandPathAndArgs = new ArrayList<>();
        commandPathAndArgs.add(getCommandPathForCommand("bpup"));
        commandPathAndArgs.add("-S");
        commandPathAndArgs.add("-f");
        commandPathAndArgs.add("-e");
        commandPathAndArgs.add("\"CyviRa Web Management Console\"");
        execute("bpup", commandPathAndArgs);
    }
}
