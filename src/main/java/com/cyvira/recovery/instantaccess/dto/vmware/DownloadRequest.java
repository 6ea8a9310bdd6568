package com.cyvira.recovery.instantaccess.dto.vmware;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.recovery.instantaccess.dto.ResourceTypes;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The files and folders of an instant access mount to download in one archive.
 */
@Type(ResourceTypes.INSTANT_ACCESS_DOWNLOAD_LIST_TYPE)
public class DownloadRequest extends CyviRaResource {
    /**
     * The mount id is also the JSON:API id of the request.
     */
    @Id
    private String mountId;
    private List<String> files;
    private List<String> folders;

    public String getMountId() {
        return mountId;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public List<String> getFolders() {
        return folders;
    }

    public void setFolders(List<String> folders) {
        this.folders = folders;
    }

    /**
     * True when the request names exactly one item, file or folder: the only form the earlier
     * download API and SPWS 1.0 serve.
     */
    public boolean hasSingleFile() {
        // Null lists count as empty. For example, files [a] with folders null gives 1, so this
        // returns true.
        int count = (files == null ? 0 : files.size()) + (folders == null ? 0 : folders.size());
        return count == 1;
    }

    /**
     * Adds the folders to the files list, so the list holds every requested item.
     */
    public void mergeFileFolder() {
        // With no folders, files is left as it was, even when it is null.
        if (folders == null || folders.isEmpty()) {
            return;
        }
        // Works on a copy, so the list passed to setFiles is not changed in place.
        List<String> merged = files == null ? new ArrayList<>() : new ArrayList<>(files);
        for (String folder : folders) {
            // A folder already in files is not added again. Duplicates already inside files stay,
            // and folders keeps its items.
            if (!merged.contains(folder)) {
                merged.add(folder);
            }
        }
        files = merged;
    }

    @Override
    public String toString() {
        return "DownloadRequest [mountId=" + mountId + ", files=" + files + ", folders=" + folders + "]";
    }
}
