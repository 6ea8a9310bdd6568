package com.cyvira.config.paf.service;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.InconsistentStateException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.util.FileSystemUtils;

/**
 * Implements the methods to enable or disable the PAF Service related tomcat files
 * Service will modify tomcat configuration files based on if a service is settingup to become the new Primary
 */
@Service
public class PafTomcatFileService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(PafTomcatFileService.class);
    
    /**
     * Location of tomcat configuration files used by the CyviRa Web Server Service
     * @return Path to the WSL config directory
     */
    private static final Path WSL_CONFIG_DIR = Paths.get(PathConfig.VAR_GLOBAL_DIR, "wsl", "webserver", "conf");
    
    /**
     * Location of the current Tomcat installation directory used by the CyviRa Web Server Service.
     * @return Path to the WMC home / Tomcat installation
     */
    private static final Path WMC_WEBSERVER_DIR = Paths.get(PathConfig.WMC_HOME, "webserver");
    
    /*
     * XML String constants
     */
    private static final String START_XML_COMMENT = "<!--"; 
    private static final String END_XML_COMMENT = "-->";
    /**
     * Prefix that marks lines commented out by this class; uncommentPafService restores only lines
     * that start with exactly this text, so changing it strands lines commented by older runs.
     */
    private static final String START_AUTO_XML_COMMENT = START_XML_COMMENT + " (AUTO) ";
    private static final String START_OF_PAF_SERVICE = "<Service name=\"Catalina_CyviRa_PAF\">";
    private static final String END_OF_SERVICE = "</Service>";
    
    /**
     * START_COMMENT and END_COMMENT are matched as whole, untrimmed lines when uncommenting, so
     * they must be written without indentation and never be edited by hand.
     */
    private static final String START_COMMENT = "<!-- The following section has been automatically " + 
        "commented out by the NBUICS management service. Altering or removing it will block the " + 
        "ability to automatically reconfigure the NBUICS service on the primary host." + END_XML_COMMENT;
    private static final String END_COMMENT = "<!-- End of section automatically commented out by the NBUICS management service. -->";
        
    /**
     * Location of the Tomcat server configuration file used by the CyviRa Web Server Service
     * @return Path to the WSL server configuration file
     */
    private static final Path SERVER_XML = WSL_CONFIG_DIR.resolve("server.xml");
    
    /**
     * Prefix name of backup server xml file
     * @return String prefix for come before the timestamp for name of backup server xml file
     */
    private static final String BACKUP_SERVER_XML_PREFIX = "BACKUP-server_";

    /**
     * Backs up server.xml, comments out the PAF Service section and removes the deployed PAF web application.
     */
    void disablePafPrimaryService() throws BadRequestException, IOException {
        // The backup is taken before any edit, so a failed or partial edit below still leaves a
        // timestamped copy of the original server.xml.
        createBackupServerXml();

        try {
                commentOutPafService(SERVER_XML);
            } catch (IOException e) {
                LOGGER.error("Commenting out NBUICS service section failed.", e);
                throw new BadRequestException(new LocalizableMessage("config.paf.disable.edit.failed"));
            }
            
            Path pafWebAppsDir = WMC_WEBSERVER_DIR.resolve("webapps_paf");
            if (Files.exists(pafWebAppsDir)) {
                try {
                    Path pafSubDir = pafWebAppsDir.resolve("paf");
                    // paf.war is removed only when the exploded paf directory exists; a lone
                    // paf.war with no paf directory is left in place.
                    if (Files.exists(pafSubDir)) {
                        FileSystemUtils.deleteRecursively(pafSubDir);
                        Path pafWar = pafWebAppsDir.resolve("paf.war");
                        Files.deleteIfExists(pafWar);
                    }
                } catch (IOException e) {
                    LOGGER.error("Deleting NBUICS web application directory failed.", e);
                    throw new BadRequestException(new LocalizableMessage("config.paf.disable.delete.failed"));
                }
            }
    }

    private void createBackupServerXml() throws BadRequestException, IOException {
        //Make a backup copy of the current server.xml
        if (!Files.exists(SERVER_XML)) {
            // This should never be the case, the order of operations should prevent reaching this point
            throw new IOException("config.paf.enable.tomcat.home.unknown");
        } else { 
            // Second-resolution timestamp, e.g. 250314093007 for 2025-03-14 09:30:07; two backups
            // in the same second give the same name and Files.copy then fails on the existing
            // target.
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyMMddHHmmss");
            String timestamp = dateTimeFormatter.format(LocalDateTime.now());
            Path backupFile = WSL_CONFIG_DIR.resolve(BACKUP_SERVER_XML_PREFIX + timestamp + ".xml");
            try {
                Files.copy(SERVER_XML, backupFile);
            } catch (IOException ioe) {
                LOGGER.error("Creating backup copy of server.xml failed.",ioe);
                throw new BadRequestException(new LocalizableMessage("config.paf.enable.backup.failed"));
            }      
        }
        
    }

    /**
     * Enables the PAF primary web application and service to run on the local machine.
     * Files are put back into their default place as well as configuration is set to enable the CyviRa Primary Application and Services.
     * 
     * To restore the CyviRa Primary Application and Services the following activities are done.
     * 1) Create the webapps_paf directory under the Tomcat webserver directory if it is missing
     * 2) Copy the paf.war file from the cyvira/web folder of the install directory into it if it is missing
     * 3) Uncomment the auto-commented PAF Service section in the WSL server.xml file
     * @throws BadRequestException if one of the file operations fails
     * @throws InconsistentStateException if changes were made and tomcat needs to be restarted
     */
    void enablePafPrimaryService() throws BadRequestException, InconsistentStateException {
        boolean madeChangesForEnable = false;
        
        Path pafDir = WMC_WEBSERVER_DIR.resolve("webapps_paf");
        try {
            if (!Files.exists(pafDir)) {
                Files.createDirectory(pafDir);
                // Owner, group and mode are taken from the webserver directory so the new
                // directory matches its parent; the POSIX view is null on file systems without
                // POSIX support.
                PosixFileAttributeView pfav = Files.getFileAttributeView(pafDir.getParent(), PosixFileAttributeView.class);
                if (pfav != null) {
                    PosixFileAttributes pfa = pfav.readAttributes();
                    Set<PosixFilePermission> permissions = new HashSet<PosixFilePermission>();
                    permissions.add(PosixFilePermission.OWNER_WRITE);
                    permissions.add(PosixFilePermission.OWNER_READ);
                    permissions.add(PosixFilePermission.OWNER_EXECUTE);
                    permissions.add(PosixFilePermission.GROUP_WRITE);
                    permissions.add(PosixFilePermission.GROUP_READ);
                    permissions.add(PosixFilePermission.GROUP_EXECUTE);

                    Files.setPosixFilePermissions(pafDir, permissions);
                    Files.setOwner(pafDir, pfa.owner());
                    Files.setAttribute(pafDir, "posix:group", pfa.group());
                }
                // set ACl for permission on Windows node, inline with webapps folder
                Path siblingPath = pafDir.getParent().resolve("webapps");
                // The ACL view is null where ACLs are not supported, so this copy runs only on
                // file systems that have them, mirroring the webapps directory.
                AclFileAttributeView afav = Files.getFileAttributeView(siblingPath, AclFileAttributeView.class);
                if (afav != null) {
                    AclFileAttributeView pafDirAcl = Files.getFileAttributeView(pafDir, AclFileAttributeView.class);
                    pafDirAcl.setAcl(afav.getAcl());
                }  
                madeChangesForEnable = true;
            }
        } catch (IOException e) {
            LOGGER.error("Enabling NBUICS service failed.", e);
            throw new BadRequestException(new LocalizableMessage("config.paf.enable.makedir.failed"));
        }
        
        Path installDir = Paths.get(PathConfig.NB_INSTALL_DIR);
        Path pafWar = installDir.resolve("cyvira").resolve("web").resolve("paf.war");
        Path deployedPafWar = pafDir.resolve("paf.war");
        try {
            if (!Files.exists(deployedPafWar)) {
                Files.copy(pafWar, deployedPafWar);
                madeChangesForEnable = true;
            }
        } catch (IOException e) {
            LOGGER.error("Enabling NBUICS service failed.", e);
            throw new BadRequestException(new LocalizableMessage("config.paf.enable.deploy.failed"));
        }
        
        try {
            // Evaluated even when earlier steps already made changes, so server.xml is always
            // brought back in the same call.
            if (uncommentPafService(SERVER_XML)) {
                madeChangesForEnable = true;
            }
        } catch (IOException e) {
            LOGGER.error("Enabling NBUICS service failed.", e);
            throw new BadRequestException(new LocalizableMessage("config.paf.enable.edit.failed"));
        }
        // Success with changes is signalled by throwing, so callers must treat
        // InconsistentStateException as a restart request rather than a failure; no changes means
        // a silent return.
        if (madeChangesForEnable) {
            LOGGER.warn("Successfully restored NBUICS service files, tomcat will need to be restarted to complete the restoration");
            throw new InconsistentStateException("config.paf.enable.tomcat.restart");
        }
    }
    
    /**
     * Comments out the PAF Service section in the server.xml file for the CyviRa Web Server Service.
     * @param serverXml
     * @throws IOException
     */
    void commentOutPafService(Path serverXml) throws IOException {
        List<String> serverContent = Files.readAllLines(serverXml);
        List<String> editedContent = new ArrayList<String>();
        
        boolean inSectionToComment = false;
        boolean inExistingComment = false;
        // Line based editing: expects the start and end tags of the PAF Service section each on a line of their own
        for (String line : serverContent) {
            String trimmedLine = line.trim();
            if (trimmedLine.isEmpty()) {
                // Empty line, just keep it untouched
                editedContent.add(line);
            } else if (!inExistingComment && !trimmedLine.startsWith(START_XML_COMMENT)) { // Handle lines that are not part of an existing comment
                if (inSectionToComment) {
                    // Only an exact, trimmed "</Service>" line closes the section; without one,
                    // every remaining non-comment line of the file gets commented out.
                    if (END_OF_SERVICE.equals(trimmedLine)) {
                        // Handle end of section to be commented
                        inSectionToComment = false;
                        editedContent.add(comment(line));
                        editedContent.add(END_COMMENT);
                    } else {
                        // Handle a line inside autocommented section
                        editedContent.add(comment(line));
                    }
                } else if (START_OF_PAF_SERVICE.equals(trimmedLine)) {
                    // Handle start of section to be commented
                    inSectionToComment = true;
                    editedContent.add(START_COMMENT);
                    editedContent.add(comment(line));
                } else {
                    // Just a normal line (not a comment string) and not entering/in/leaving the PAF Service section
                    editedContent.add(line);
                }
            } else {
                editedContent.add(line);
                // Handle starting comments that are terminated on the same line, and the middle of comments
                inExistingComment = !trimmedLine.contains(END_XML_COMMENT);
            }
        }
        
        // The whole file is rewritten even when no PAF section was found.
        Files.write(serverXml, editedContent, StandardOpenOption.TRUNCATE_EXISTING);
    }

    /**
     * Uncomments the lines auto-commented by commentOutPafService and removes its marker comments.
     * @param serverXml
     * @return true if changes were made to the provided file
     * @throws IOException
     */
    boolean uncommentPafService(Path serverXml) throws IOException {
        boolean madeChangesToFile = false;
        List<String> serverContent = Files.readAllLines(serverXml);
        List<String> editedContent = new ArrayList<String>();
        
        for (String line : serverContent) {
            if (START_COMMENT.equals(line) || END_COMMENT.equals(line)) {
                // Drop the marker comments added by the commentOutPafService method
            } else if (line.startsWith(START_AUTO_XML_COMMENT)) {
                // Restore the commented line
                editedContent.add(line.substring(START_AUTO_XML_COMMENT.length(), line.length() - END_XML_COMMENT.length()));
                madeChangesToFile = true;
            } else {
                // Add all other lines untouched
                editedContent.add(line);
            }
            
        }
        
        // Only change the file if it was actually edited
        if (madeChangesToFile) {
            Files.write(serverXml, editedContent, StandardOpenOption.TRUNCATE_EXISTING);
        }
        return madeChangesToFile;
    }
    
    /**
     * Helper method to create the comment XML string.
     * @param s
     * @return string commented out in XML
     */
    String comment(String s) {
        // Original indentation is kept inside the comment so uncommenting returns the line
        // unchanged.
        return START_AUTO_XML_COMMENT + s + END_XML_COMMENT;
    }
}
