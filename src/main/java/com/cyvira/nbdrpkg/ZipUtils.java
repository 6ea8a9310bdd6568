/*
 * Archives file trees into a zip stream and restores them, storing each entry's owner and access
 * rules as tab-separated text in the entry's extra field. zip treats "!"-prefixed sources as
 * substring exclusion filters and passes every other source to zipFiles. zipFiles first writes a
 * data-less entry for each ancestor directory through addParentPaths, then recurses into
 * directories and copies file bytes. unzip reads entries back in archive order, optionally
 * relocates them under another directory with getRelocatedFile, and applies the saved text through
 * setFileAttributes, using a user map and a callback for empty permissions. The seen-path set and
 * the exclusion list are instance state that is only ever added to, so a reused instance carries
 * over earlier filters and seen paths.
 */
package com.cyvira.nbdrpkg;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryFlag;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;

@SuppressWarnings("PMD.CommentSize")
public class ZipUtils {
	/**
	 * Created by zip and written by addParentPaths and zipFiles, so those helpers only work while
	 * a zip call is running.
	 */
	private ZipOutputStream cpZipOutputStream = null;
	/**
	 * Chunk size for copying entry bytes, both when archiving and when extracting.
	 */
	private static final int BUFFER = 2048;
	/**
	 * Level 9 is Deflater.BEST_COMPRESSION; both the zip stream and compress use it.
	 */
	private static final int HIGHEST_COMPRESSION_LEVEL = 9;
	/**
	 * Counts opens, not retries: a file that keeps raising FileNotFoundException is opened 5
	 * times, with 4 one-second pauses in between.
	 */
	private static final int MAX_RETRIES = 5;
	private static final ILogger LOGGER = LoggerFactory.getLogger(ZipUtils.class);
	/**
	 * Absolute paths already written as entries by zip, or already scanned by
	 * getNonExistingUsersLocal; it keeps a directory shared by several sources from being written
	 * twice.
	 */
	private final Set<String> filesSeenAlready = new HashSet<>();
	/**
	 * Substrings from "!"-prefixed inputs; any path containing one of them is skipped.
	 */
	private final List<String> exclusionFilterList = new ArrayList<>();
	/**
	 * Maps an absolute path to the SID strings found in its owner and ACL entries.
	 */
	private final Map<String, List<String> > nonExistingUsersMap = new HashMap<>();
	private static final String MSG_ENC_FILE_ATTR = "Encountered file attributes: ";
	public static final String PROP_OSNAME = "os.name";
	public static final String OS_WINDOWS = "Windows";
	/**
	 * Matches "S" followed by one or more "-digits" groups, e.g. "S-1-5-21-100" matches but
	 * "S-1-x" does not.
	 */
	public static final String SID_REGEX = "S(-[0-9]+)+";

	/**
	 * Supplies permission text for a saved ACL entry that has none; the result must be empty or
	 * slash-separated AclEntryPermission names.
	 */
	interface EmptyPermissionsResolutionCallback {
		String resolveEmptyPermissions(UserPrincipal user);
	}

	/**
	 * Returns false at the first source that fails; exceptions are logged and rethrown. The
	 * finally block finishes and closes the zip stream, which also closes bout.
	 */
	public boolean zip(String[] sources, OutputStream bout) throws IOException {
		boolean ret = true;
		try {
			cpZipOutputStream = new ZipOutputStream(bout);
			cpZipOutputStream.setLevel(HIGHEST_COMPRESSION_LEVEL);

			// sources starting with "!" are exclusion filters, the rest are zipped recursively
			for (String fileName: sources) {
				// Sources are handled in array order, so a filter only affects sources listed
				// after it: for {"/a", "!tmp"}, /a is zipped with its tmp paths included.
				if (fileName.startsWith("!")) {
					exclusionFilterList.add(fileName.substring(1));
				} else {
					if (!zipFiles(fileName)) {
						LOGGER.error("Error encountered when zipping " + fileName);
						ret = false;
						// Remaining sources are skipped, but entries already written stay in the
						// archive, which is still finished below.
						break;
					}
				}
			}
		} catch(Exception e) {
			LOGGER.error("Obtained exception in zip: ", e);
			throw e;
		} finally {
			// Close and finish files
			cpZipOutputStream.finish();
			cpZipOutputStream.close();
		}
		return ret;
	}

	/**
	 * Returns entry names in stream order, directory entries included with their trailing "/";
	 * try-with-resources closes binStream as well.
	 */
	public List<String> getZipFileList(InputStream binStream) throws IOException {
		ArrayList<String> files = new ArrayList<String>();
		try (ZipInputStream stream = new ZipInputStream(binStream)) {
			ZipEntry entry;
			while ((entry = stream.getNextEntry())!=null) {
				files.add(entry.getName());
			}
		} catch(IOException e) {
			LOGGER.error("Obtained exception in getZipFileList: ", e);
			throw e;
		}
		return files;
	}

	/**
	 * Collects distinct user names from every entry's extra field, in first-seen order. The format
	 * is chosen by the local OS, not by the OS that built the package.
	 */
	public List<String> getUsersInZipFileAttributes(InputStream binStream) throws IOException {
		List<String> users = new ArrayList<String>();
		try (ZipInputStream stream = new ZipInputStream(binStream)) {
		 	ZipEntry entry;
			 while ((entry = stream.getNextEntry())!=null) {
				String aclsStr = new String(entry.getExtra(), StandardCharsets.UTF_8);
				List<String> usersInAcl = getUsersFromFileAttributes(aclsStr);
				for (String user: usersInAcl) {
					if(users.contains(user) == false) {
						users.add(user);
					}
				}
			}
		} catch (IOException e) {
			LOGGER.error("Obtained exception while fetching users in DR Package: ", e);
			throw e;
		}
		return users;
	}

	/**
	 * On Windows returns the owner followed by each ACL principal, e.g.
	 * "alice\tbob:READ_DATA::ALLOW" gives [alice, bob]; elsewhere returns the first two fields,
	 * e.g. "root\tstaff\trw-r--r--" gives [root, staff].
	 */
	private List<String> getUsersFromFileAttributes(String fileAttributesStr) {
		List<String> users = new ArrayList<String>();
		String[] splitParts = fileAttributesStr.split("\t");
		ArrayList<String> parts = new ArrayList<>(Arrays.asList(splitParts));
		if (System.getProperty(PROP_OSNAME).contains(OS_WINDOWS)) {
			// Removing the owner first leaves only ACL entries for the loop.
			String ownerName = parts.remove(0);
			users.add(ownerName);
			for (String aclStr: parts) {
				String[] aclParts = aclStr.split(":");
				users.add(aclParts[0]);
			}
		} else {
			users.add(parts.get(0)); // owner
			users.add(parts.get(1)); // group
		}
		return users;
	}

	/**
	 * Extracts to the original absolute paths, applies the saved attributes and maps no users.
	 */
	public boolean unzip(InputStream binStream,
	EmptyPermissionsResolutionCallback emptyPermissionsResolutionCallback) throws IOException {
		return unzip(binStream, null, false, new HashMap<String, String>(), emptyPermissionsResolutionCallback);
	}

	/**
	 * Returns false at the first entry that cannot be relocated or whose directory cannot be
	 * created, leaving earlier entries on disk. usermap replaces saved names, and an empty value
	 * skips that name. binStream is not closed here.
	 */
	public boolean unzip(InputStream binStream, String customDir, boolean noACLs,
	Map<String, String> usermap, EmptyPermissionsResolutionCallback emptyPermissionsResolutionCallback) throws IOException {
		byte[] buffer = new byte[BUFFER];
		ZipInputStream stream = new ZipInputStream(binStream);
		ZipEntry entry;
		while ((entry = stream.getNextEntry())!=null) {
			// Null when the stored path has no root, customDir cannot be normalized, or the result
			// would fall outside customDir.
			String relocatedEntryFile = getRelocatedFile(entry.getName(), customDir);
			if (null == relocatedEntryFile) {
				LOGGER.error("Unable to frame relocated file path for: " + entry.getName());
				return false;
			}
			File entryFile = new File(relocatedEntryFile);

			if (entry.isDirectory()) {
				// A directory that already exists keeps its own modification time and attributes.
				if(!entryFile.exists()) {
					LOGGER.debug("Going to create directory: " + relocatedEntryFile);
					if (!entryFile.mkdirs()) {
						LOGGER.error("Did not successfully create directory: " + entry.getName());
						return false;
					}
					// A failed timestamp is only logged; extraction continues.
					if (!entryFile.setLastModified(entry.getTime())) {
						LOGGER.error("Did not successfully set modify time: " + entry.getName());
					}
					if((customDir != null && System.getProperty(PROP_OSNAME).contains(OS_WINDOWS)) || noACLs) {
						// for an alternate location on windows, or when ACLs are not wanted, keep the executing user
						// as owner rather than the backup owner and do not apply the saved ACLs
						continue;
					}
					String attrs = new String(entry.getExtra(), StandardCharsets.UTF_8);
					setFileAttributes(relocatedEntryFile, attrs, usermap, emptyPermissionsResolutionCallback);
				} else {
					LOGGER.debug("Directory already exists: " + relocatedEntryFile);
				}
			} else {
				LOGGER.debug("Going to create file: " + relocatedEntryFile);
				// FileOutputStream needs the parent directory to exist. Archives made by zip list
				// ancestor entries before their children, so the parent has been created by this
				// point; an existing file is overwritten.
				try (FileOutputStream output = new FileOutputStream(relocatedEntryFile)) {
					while (true) {
						int len;
						// read returns -1 at the end of the current entry, which ends the copy for
						// this entry only.
						if (!((len = stream.read(buffer)) > 0)) {
							break;
						}
						output.write(buffer, 0, len);
					}
				}
				if (!entryFile.setLastModified(entry.getTime())) {
					LOGGER.error("Did not successfully set modify time: " + entry.getName());
				}
				// Unlike directories, files get their attributes even for a custom directory on
				// Windows; only noACLs suppresses them.
				if (!noACLs) {
					String attrs = new String(entry.getExtra(), StandardCharsets.UTF_8);
					setFileAttributes(relocatedEntryFile, attrs, usermap, emptyPermissionsResolutionCallback);
				}
			}
		}
		return true;
	}

	/**
	 * Strips the root and resolves the rest under altdir, e.g. "/data/a.txt" with "/restore" gives
	 * root "/", relative "data/a.txt" and result "/restore/data/a.txt". "/../etc/x" relativizes to
	 * "../etc/x", normalizes to "/etc/x" and is rejected with null.
	 */
	public static String getRelocatedFile(String originalLocation, String altdir) {
		if(altdir == null) {
			// no relocation to be done
			return originalLocation;
		}
		File originalLocationFile = new File(originalLocation);
		Path originalLocationFilePath = originalLocationFile.toPath();
		Path rootDirPath = originalLocationFilePath.getRoot();
		if (rootDirPath == null){
			return null;
		}
		Path relativePath = rootDirPath.relativize(originalLocationFilePath);
		// FilenameUtils.normalize returns null when ".." climbs above the root, e.g. "/../x".
		String normalizedAltDir = FilenameUtils.normalize(altdir);
		if (null == normalizedAltDir) {
			LOGGER.error("Unable to normalize alternate directory path : " + altdir);
			return normalizedAltDir;
		}
		Path relativeDirPath = new File(normalizedAltDir).toPath();
		Path newPath = relativeDirPath.resolve(relativePath.toString());
		Path baseDirPath = relativeDirPath.toAbsolutePath().normalize();
		// Path.startsWith compares whole name elements, so "/restore2/x" is not counted as inside
		// "/restore".
		if (!newPath.toAbsolutePath().normalize().startsWith(baseDirPath)) {
			LOGGER.error("Relocated path is outside the alternate directory: " + originalLocation);
			return null;
		}
		return newPath.toString();
	}

	/**
	 * Deflates the whole array at level 9 into zlib format; uncompress reverses it. The output
	 * buffer starts at the input length and grows as needed.
	 */
	public byte[] compress(byte[] source) throws IOException{
		Deflater deflater = new Deflater(HIGHEST_COMPRESSION_LEVEL);
		deflater.setInput(source);
		// finish() marks the input complete, so the loop drains all output and finished() becomes
		// true.
		deflater.finish();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(source.length);
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			int count = deflater.deflate(buffer);
			outputStream.write(buffer, 0, count);
		}
		outputStream.close();
		return outputStream.toByteArray();
	}

	/**
	 * Inflates zlib data such as compress produces; corrupt input raises DataFormatException from
	 * inflate.
	 */
	public byte[] uncompress(byte[] source) throws DataFormatException, IOException{
		Inflater inflater =  new Inflater();
		inflater.setInput(source);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(source.length);
		byte[] buffer = new byte[1024];
		while (!inflater.finished()) {
			int count = inflater.inflate(buffer);
			// Truncated input makes inflate return 0 while finished() stays false; without this
			// check the loop would never end.
			if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				throw new DataFormatException("Incomplete compressed data");
			}
			outputStream.write(buffer, 0, count);
		}
		outputStream.close();
		return outputStream.toByteArray();
	}

	/**
	 * Collects every ancestor from the file up to the filesystem root, e.g. /a/b/c.txt gives
	 * [/a/b, /a, /], then writes each unseen one as a data-less directory entry carrying its
	 * attributes and modification time.
	 */
	private void addParentPaths(File cpFile) throws IOException{
		File parent;
		List < File > pathList = new ArrayList<File>();
		/* Add parent paths to the archive, one level at a time */
		while ((parent = cpFile.getAbsoluteFile().getParentFile()) != null) {
			pathList.add(parent);
			cpFile = parent;
		}
		// Walking the list backwards writes /, /a, /a/b in that order, so unzip creates each
		// parent before its children.
		for (int j = pathList.size() - 1; j >= 0; j--) {
			String fileName = pathList.get(j).getAbsolutePath();
			if (!filesSeenAlready.contains(fileName)) {
				LOGGER.debug("Adding path to set:" + fileName);
				String fileAttrs = getFileAttributes(fileName);
				LOGGER.debug(MSG_ENC_FILE_ATTR + fileAttrs);
				ZipEntry cpZipEntry = new ZipEntry(fileName + "/");
				cpZipEntry.setExtra(fileAttrs.getBytes(StandardCharsets.UTF_8));
				cpZipEntry.setTime(pathList.get(j).lastModified());
				cpZipOutputStream.putNextEntry(cpZipEntry);
				cpZipOutputStream.closeEntry();
				filesSeenAlready.add(fileName);
			}
		}
	}

	/**
	 * An interruption is logged and the method returns early instead of propagating it.
	 */
	private void sleepForSeconds(int secondsToSleep){
		try {
			TimeUnit.SECONDS.sleep(secondsToSleep);
		} catch (InterruptedException e) {
			LOGGER.error("Obtained InterruptedException in sleepForSeconds: ", e);
		}
	}

	/**
	 * Returns false only when the name cannot be normalized or the path is neither a file nor a
	 * directory. An excluded path returns true and writes nothing, and directories recurse into
	 * their children.
	 */
	private boolean zipFiles(String fileName) throws FileNotFoundException, IOException {
		String normalizedfileName = FilenameUtils.normalize(fileName);
		if (null == normalizedfileName) {
			LOGGER.error("Unable to normalize file: " + fileName);
			return false;
		}
		File cpFile = new File(normalizedfileName);
		if(!cpFile.isFile() && !cpFile.isDirectory()) {
			return false;
		}
		for (int j = 0; j < exclusionFilterList.size(); j++) {
			// The filter is matched as a substring of the raw name: "tmp" excludes both
			// "/data/tmpfile" and "/tmp/x". An excluded directory's subtree is never visited.
			if (fileName.contains(exclusionFilterList.get(j))) {
				LOGGER.debug("Skipping file: " + fileName);
				return true;
			}
		}
		try {
			// Ancestors go in first, so this path's entry always follows its parents.
			addParentPaths(cpFile);
			if (cpFile.isDirectory()) {
				/* Add an entry for the directory itself, so that empty
				 * directories are archived too. */
				LOGGER.debug("Encountered directory: " + cpFile.getAbsolutePath());
				// A directory already written as some other path's ancestor gets no second entry.
				if (!filesSeenAlready.contains(cpFile.getAbsolutePath())) {
					ZipEntry cpZipEntry = new ZipEntry(cpFile.getAbsolutePath() + "/");
					String fileAttrs = getFileAttributes(fileName);
					LOGGER.debug(MSG_ENC_FILE_ATTR + fileAttrs);
					cpZipEntry.setExtra(fileAttrs.getBytes(StandardCharsets.UTF_8));
					cpZipEntry.setTime(cpFile.lastModified());
					cpZipOutputStream.putNextEntry(cpZipEntry);
					cpZipOutputStream.closeEntry();
					filesSeenAlready.add(cpFile.getAbsolutePath());
				}

				File[] fList = cpFile.listFiles();
				//Recursively zip all files/subfolders in it
				if (fList != null) { // listFiles returns null on an I/O error
					for (File aChildFile: fList) {
						// A child's false result is ignored, so a child that disappears does not
						// fail the zip; IOExceptions from children still propagate.
						zipFiles(aChildFile.getPath());
					}
				}
				return true;
			}
		} catch(IOException e) {
			LOGGER.error("Obtained exception in zipFiles: ", e);
			throw e;
		}
		String strZipEntryName = cpFile.getAbsolutePath();
		LOGGER.debug("Encountered file: " + strZipEntryName);
		// read the file and write to output Zip file
		int retryCount = 0;
		// Only FileNotFoundException is retried; after the fifth failed open the exception is
		// rethrown. Any other IOException ends the method at once.
		while (retryCount < MAX_RETRIES) {
			try (FileInputStream fileInput = new FileInputStream(strZipEntryName);
			BufferedInputStream origin = new BufferedInputStream(fileInput, BUFFER)) {
				byte[] buffer = new byte[BUFFER];
				// The entry name is the absolute path, so unzip writes back to that same location
				// unless it is relocated.
				ZipEntry cpZipEntry = new ZipEntry(strZipEntryName);
				// Attributes are read inside the try, so a file that vanishes here also counts
				// toward a retry.
				String fileAttrs = getFileAttributes(fileName);
				LOGGER.debug(MSG_ENC_FILE_ATTR + fileAttrs);
				cpZipEntry.setExtra(fileAttrs.getBytes(StandardCharsets.UTF_8));
				cpZipEntry.setTime(cpFile.lastModified());
				cpZipOutputStream.putNextEntry(cpZipEntry);
				int count;
				while ((count = origin.read(buffer, 0, BUFFER)) != -1) { //NOPMD
					cpZipOutputStream.write(buffer, 0, count);
				}
				cpZipOutputStream.closeEntry();
				// Sizes are only filled in after closeEntry has completed the deflated entry.
				LOGGER.debug("original size: " + cpZipEntry.getSize() + " new size:" + cpZipEntry.getCompressedSize());
				break;
			} catch (FileNotFoundException e) {
				LOGGER.debug("Obtained exception in zipFiles: ", e);
				if (++retryCount < MAX_RETRIES) {
					//retrying
					sleepForSeconds(1);
				} else {
					LOGGER.debug("Max retries are exhausted !");
					throw e;
				}
			} catch (IOException e) {
				LOGGER.error("Obtained exception in zipFiles: ", e);
				throw e;
			}
		}
		return true;
	}

	/**
	 * Windows: owner, then each distinct ACL entry as principal:PERM/PERM:FLAG/FLAG:TYPE, e.g.
	 * "alice\talice:READ_DATA/WRITE_DATA:FILE_INHERIT:ALLOW". Permission order follows the set's
	 * iteration. Elsewhere: owner, group and a nine-character string such as "rwxr-x---".
	 */
	private String getFileAttributes(String fileName) throws IOException {
		Path path = Paths.get(FilenameUtils.normalize(fileName));
		if (System.getProperty(PROP_OSNAME).contains(OS_WINDOWS)) {
			Set<String> uniqueACLs = new HashSet<String>();
			AclFileAttributeView view = Files.getFileAttributeView(path, AclFileAttributeView.class);
			Iterator<AclEntry> listiter = view.getAcl().iterator();
			StringBuilder resultStrBldr = new StringBuilder();
			UserPrincipal owner = view.getOwner();
			resultStrBldr.append(owner.getName());
			resultStrBldr.append("\t");
			while(listiter.hasNext()){
				AclEntry aclEntry = listiter.next();
				StringBuilder aclResult = new StringBuilder();
				aclResult.append(aclEntry.principal().getName());
				aclResult.append(":");
				// Append permissions
				Iterator<?> iterator = aclEntry.permissions().iterator();
				while(iterator.hasNext()){
					aclResult.append(iterator.next().toString());
					// Slashes go only between items, and an empty set leaves an empty field, e.g.
					// "bob::DIRECTORY_INHERIT:DENY".
					if(iterator.hasNext()){
						aclResult.append("/");
					}
				}
				aclResult.append(":");
				// Append flags
				iterator = aclEntry.flags().iterator();
				while(iterator.hasNext()){
					aclResult.append(iterator.next().toString());
					if(iterator.hasNext()){
						aclResult.append("/");
					}
				}
				aclResult.append(":");
				aclResult.append(aclEntry.type().toString());
				String finalACL = aclResult.toString();
				// add if the acl is unique
				if (uniqueACLs.contains(finalACL) == false) {
					resultStrBldr.append(finalACL);
					uniqueACLs.add(finalACL);
					// A tab is added only when more entries follow, but if those are all
					// duplicates the string ends in a tab.
					if(listiter.hasNext()){
						resultStrBldr.append("\t");
					}
				}
				else {
					LOGGER.debug("Skipping duplicate ACL: " + finalACL);
				}
			}
			String result = resultStrBldr.toString();
			// Drops that trailing tab; an empty ACL also leaves "owner\t", which becomes "owner".
			if (result.charAt(result.length()-1) == '\t') {
				result = result.substring(0, result.length()-1);
			}
			return result;
		} else { // if it is Non windows
			PosixFileAttributes attr = Files.readAttributes(path, PosixFileAttributes.class);
			return String.join("\t", attr.owner().getName(), attr.group().getName(), PosixFilePermissions.toString(attr.permissions()));
		}
	}

	/**
	 * Parses the text built by getFileAttributes and applies it to the file. On Windows it sets
	 * the owner, builds the complete ACL and replaces the file's ACL in one setAcl call, so saved
	 * entries whose principal maps to "" are left out. Elsewhere it sets owner, group and mode
	 * from the three fields.
	 */
	private void setFileAttributes(String fileName, String attrs, Map<String, String> usermap, EmptyPermissionsResolutionCallback emptyPermissionsResolutionCallback) throws IOException {
		String[] splitParts = attrs.split("\t");
		LOGGER.debug("Owner and ACL string: " + attrs);
		ArrayList<String> parts = new ArrayList<>(Arrays.asList(splitParts));
		Path path = Paths.get(FilenameUtils.normalize(fileName));
		// check if os is windows
		if (System.getProperty(PROP_OSNAME).contains(OS_WINDOWS)) {
			// set owner
			String ownerName = parts.remove(0);
			boolean ownerMapped = false;
			if (usermap.containsKey(ownerName)) {
				String mappedUser = usermap.get(ownerName);
				LOGGER.debug("Replacing owner " + ownerName + " with " + mappedUser);
				ownerName = mappedUser;
				ownerMapped = true;
			}
			// can be a SID or normal user name
			if (ownerMapped && ownerName.isEmpty()) {
				// empty string in case of ownerName means do not set this file's owner
				LOGGER.debug("Skipping setting owner of the file, as owner mapped to empty string");
			} else {
				FileSystem fs = path.getFileSystem();
				// A name the lookup cannot resolve throws UserPrincipalNotFoundException, which
				// ends this file's restore and the surrounding unzip.
				UserPrincipal owner = fs.getUserPrincipalLookupService().lookupPrincipalByName(ownerName);
				Files.setOwner(path, owner);
			}

			// set acl
			AclFileAttributeView view = Files.getFileAttributeView(path, AclFileAttributeView.class);
			List<AclEntry> acl = new ArrayList<>();
			for (String aclStr: parts) {
				// The fields are principal, permissions, flags and type; split drops only trailing
				// empty strings, so empty middle fields keep their positions because the type is
				// last.
				String[] aclParts = aclStr.split(":");
				String principal = aclParts[0];
				boolean principalMapped = false;
				if (usermap.containsKey(principal)) {
					String mappedUser = usermap.get(principal);
					LOGGER.debug("Replacing principal " + principal + " with " + mappedUser);
					principal = mappedUser;
					principalMapped = true;
				}
				// can be any string - SID or name or user name not resolvable
				if (principalMapped && principal.isEmpty()) {
					// empty string means skip setting ACL for this user
					LOGGER.debug("Skipping applying ACL as this user mapped to empty string");
					continue;
				}

				String permissions = aclParts[1];
				// Permissions of an entry saved with none are chosen by the callback; an empty
				// answer gives an entry with no permissions.
				if (permissions.isEmpty()) {
					FileSystem fs = path.getFileSystem();
                	UserPrincipal user = fs.getUserPrincipalLookupService().lookupPrincipalByName(principal);
					// empty permissions case - let the callback resolve them
					permissions = emptyPermissionsResolutionCallback.resolveEmptyPermissions(user);
				}

				String flags = aclParts[2];
				String type = aclParts[3];

				String newPrincipal = principal;

				Set<AclEntryPermission> saep = new HashSet<>();
				if (!permissions.isEmpty()) {
					String[] permArray = permissions.split("/");
					for (String permStr: permArray) {
						// valueOf throws IllegalArgumentException for any name that is not an
						// AclEntryPermission constant, including names returned by the callback.
						saep.add(AclEntryPermission.valueOf(permStr));
					}
				}
				Set<AclEntryFlag> saef = new HashSet<>();
				if (!flags.isEmpty()) {
					String[] flagArray = flags.split("/");
					for (String flagStr: flagArray) {
						saef.add(AclEntryFlag.valueOf(flagStr));
					}
				}
				try {
					FileSystem fs = path.getFileSystem();
                	UserPrincipal user = fs.getUserPrincipalLookupService().lookupPrincipalByName(newPrincipal);
					// The type must be ALLOW, DENY, AUDIT or ALARM.
					AclEntry entry = AclEntry.newBuilder().setType(AclEntryType.valueOf(type)).setPrincipal(user)
						.setPermissions(saep).setFlags(saef).build();
					acl.add(entry);
				} catch (UserPrincipalNotFoundException e) {
					LOGGER.error("Caught exception in attribute: " + newPrincipal, e);
					throw e;
				}
			}
			view.setAcl(acl);
			// Reads the attributes back for the log message, so this lookup runs on every call.
			LOGGER.debug("ACLs of " + fileName + " after setting : " + getFileAttributes(fileName));
		} else {
			// set owner / group
			String principal = parts.get(0);
			boolean principalMapped = false;
			if (usermap.containsKey(principal)) {
				principal = usermap.get(principal);
				principalMapped = true;
			}
			// can be a name
			if (principalMapped && principal.isEmpty()) {
				// empty string in case of principal means do not set this file's owner
				LOGGER.debug("Skipping setting owner as user mapped to empty string");
			} else {
				FileSystem fs = path.getFileSystem();
				UserPrincipal owner = fs.getUserPrincipalLookupService().lookupPrincipalByName(principal);
				Files.setOwner(path, owner);
			}

			String groupName = parts.get(1);
			boolean groupMapped = false;
			if (usermap.containsKey(groupName)) {
				groupName = usermap.get(groupName);
				groupMapped = true;
			}
			// can be a name
			if (groupMapped && groupName.isEmpty()) {
				// empty string in case of groupName means do not set this file's group
				LOGGER.debug("Skipping setting group as it is mapped to empty string");
			} else {
				FileSystem fs = path.getFileSystem();
				GroupPrincipal group = fs.getUserPrincipalLookupService().lookupPrincipalByGroupName(groupName);
				Files.getFileAttributeView(path, PosixFileAttributeView.class).setGroup(group);
			}
			//set permissions
			Set<PosixFilePermission> perms = PosixFilePermissions.fromString(parts.get(2));
			Files.setPosixFilePermissions(path, perms);
		}
	}

	/**
	 * Windows only; elsewhere returns a new empty map. All filters are collected before scanning,
	 * so unlike in zip their position in the array does not matter. Returns null at the first
	 * source that fails. The map returned is the instance field, which grows with every call.
	 */
	public Map<String, List<String> > getNonExistingUsersLocal(String[] fileList) {
		if(!System.getProperty(PROP_OSNAME).contains(OS_WINDOWS)) {
			LOGGER.debug("Non-windows. So returning empty map");
			return new HashMap<String, List<String> >();
		}
		for (String fileName: fileList) {
			if(fileName.startsWith("!")) {
				exclusionFilterList.add(fileName.substring(1));	
			}
		}
		LOGGER.debug("Fetching the list of non-existing users on local system");
		for (String filepath: fileList) {
			if (filepath.startsWith("!")) {
				LOGGER.debug("Filename matching exclusion list. Skipping file: " + filepath);
			} else {
				if (!getNonExistingUsersLocal(filepath)) {
					LOGGER.error("Error encountered while fetching non-exising user for file: " + filepath);
					return null;
				}
			}
		}
		return nonExistingUsersMap;
	}

	/**
	 * Returns true for missing, excluded and already-scanned paths. Returns false when the path
	 * cannot be normalized, is neither a file nor a directory, or an IOException occurs; results
	 * from children are ignored.
	 */
	private boolean getNonExistingUsersLocal(String filepath) {
		String normalizedfileName = FilenameUtils.normalize(filepath);
		if (null == normalizedfileName) {
			LOGGER.error("Unable to normalize file: " + filepath);
			return false;
		}
		File cpFile = new File(normalizedfileName);
		// A missing path is logged but not treated as a failure.
		if(!cpFile.exists()) {
			LOGGER.error("File does not exist. Skipping. " + normalizedfileName);
			return true;
		}
		for (String exclFile: exclusionFilterList) {
			if (filepath.contains(exclFile)) {
				LOGGER.debug("Skipping file: " + filepath);
				return true;
			}
		}
		if(!cpFile.isFile() && !cpFile.isDirectory()) {
			LOGGER.error("File exists but is not a file/directory: " + normalizedfileName);
			return false;
		}
		try {
			LOGGER.debug("Encountered file/directory: " + cpFile.getAbsolutePath());
			// The same set zip uses, so each path is scanned only once per instance.
			if(filesSeenAlready.contains(cpFile.getAbsolutePath())) {
				LOGGER.debug("Already traversed: " + cpFile.getAbsolutePath());
				return true;
			}
			// add this file to seen list so that we do not probe for this file again
			filesSeenAlready.add(cpFile.getAbsolutePath());

        
			List<String> usersNotExisting = new ArrayList<>();
			// check if each user in file attribute exists
			// if does not exist add to the result list
			for (String usr: getUsersFromFileAttributes(getFileAttributes(cpFile.getAbsolutePath()))) {
				// an unresolved user shows up as a raw SID
				if (isMatchingSID(usr) == true) {
					usersNotExisting.add(usr);
				}
			}
			
			if (usersNotExisting.isEmpty() == false) {
				LOGGER.debug("Found non existing users for a file: [" +
				cpFile.getAbsolutePath() + "] -> " + Arrays.toString(usersNotExisting.toArray()));
				// putIfAbsent keeps the first list recorded for a path.
				nonExistingUsersMap.putIfAbsent(cpFile.getAbsolutePath(), usersNotExisting);
			}
			// if this is a directory then recursively go into it
			if (cpFile.isDirectory()) {
				LOGGER.debug("Traversing files/subfolders as it a directory : "
					+ cpFile.getAbsolutePath());
				File[] fList = cpFile.listFiles();
				if (fList != null) { // listFiles returns null on an I/O error
					for (File aChildFile: fList) {
						getNonExistingUsersLocal(aChildFile.getPath());
					}
				}
			}
		} catch (IOException e) {
			LOGGER.error("Obtained exception while fetching users in file attributes: ", e);
			// return from function here if we get exception
			return false;
		}
		return true;
	}

	/**
	 * String.matches tests the whole string, so "xS-1-5" does not match.
	 */
	private boolean isMatchingSID(String username) {
		return username.matches(SID_REGEX);
	}
}
