package com.cyvira.telemetry.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.paths.PathUtil;
import com.cyvira.telemetry.dto.Context;
import com.cyvira.telemetry.dto.TelemetryData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class NBTelemetryHelper {

    private static final boolean IS_FLUSH_TO_UPLOAD_FILE_ENABLED = false;

    private static final String TMP = "tmp";
    private static final String UPLOAD_CACHE = "upload_cache";
    private static final String TELEMETRY = "telemetry";

    public static final String TELEMETRY_LOCATION = PathUtil.FS + TELEMETRY + PathUtil.FS + TMP + PathUtil.FS;
    public static final String TELEMETRY_UPLOAD_LOCATION = PathUtil.FS + TELEMETRY + PathUtil.FS + UPLOAD_CACHE + PathUtil.FS;

    public static final long NBTELEMETRY_MIN_FREE_BYTES = 1024L * 1024L * 1024L;
    public static final long NBTELEMETRY_MIN_FREE_PERCENTAGE = 5L;

    private static final String FLUSH_CONTEXT_ERROR_MSG = "Telemetry Data is not written to the disk because one of the reasons\n"
            + "1. telemetry api is disabled in bp.conf"
            + "2. VAR_GLOBAL_PATH is not in registry, NBU is not installed."
            + "3. Disk space is low on this machine ";

    private static NBTelemetryHelper instance;

    private NBTelemetryHelper() {
        // Do nothing
    }

    /**
     * @return NBTelemetryHelper object
     */
    public static synchronized NBTelemetryHelper getInstance() {
        if (instance == null) {
            instance = new NBTelemetryHelper();
        }
        return instance;
    }

    /**
     * Method to return Telemetry Location.
     * 
     * @return telemetry path, or null if the var path is not available
     */
    public String getTelemetryLocation() {
        String varGlobalPath = getVarGlobalPath();
        return varGlobalPath == null ? null : varGlobalPath + TELEMETRY_LOCATION;
    }

    /**
     * Method to return Telemetry Upload Location.
     * 
     * @return telemetry upload path, or null if the var path is not available
     */
    public String getTelemetryUploadLocation() {
        String varGlobalPath = getVarGlobalPath();
        return varGlobalPath == null ? null : varGlobalPath + TELEMETRY_UPLOAD_LOCATION;
    }

    /**
     * Get the var path from the Registry or Property file
     * 
     * @return var global path, or null on failure
     */
    private String getVarGlobalPath() {

        // Any exception from the property lookup becomes a null path, which callers treat as "do
        // not write".
        try {
            return NBSystemProperties.getVarGlobalPath();
        } catch (Exception e) {
            NBTelemetryUtil.logData(
                    "Telemetry Data is not written to the disk because VAR_GLOBAL_PATH is not in registry : ", e);
        }
        return null;
    }

    /**
     * Method to check whether telemetry api is allowed from bp.conf
     * 
     * @return boolean
     */
    public boolean isBpConfTelemetryEnabled() {
        // TODO: need to add condition for the enabling the Telemetry from bp.conf
        return true;
    }

    /**
     * Method to check space is Available or not.
     * 
     * @return boolean
     */
    public boolean isSpaceAvailable(String location) {

        boolean isSpaceAvailable = false;

        File file = new File(location);
        long totalSpace = getLocationTotalSpace(file);
        long freeSpace = getLocationFreeSpace(file);

        // Space counts only when the volume reports a positive total, at least 1 GiB is free, and
        // the free share is strictly above 5 percent; e.g. 2 GiB free of 100 GiB is 2 percent and
        // fails.
        if ((totalSpace > 0L) && (freeSpace >= NBTELEMETRY_MIN_FREE_BYTES)
                && (((freeSpace * 100) / totalSpace) > NBTELEMETRY_MIN_FREE_PERCENTAGE)) {

            isSpaceAvailable = true;
        }

        return isSpaceAvailable;
    }

    /**
     * Space lookups are protected so subclasses can supply fixed sizes instead of the real disk.
     */
    protected long getLocationTotalSpace(File fileLocation) {
        return fileLocation.getTotalSpace();
    }

    protected long getLocationFreeSpace(File fileLocation) {
        return fileLocation.getFreeSpace();
    }

    /**
     * Flushes the context data when forced or when its flush count or time is reached,
     * then re-initializes the context.
     *
     * @param isForced
     * @param context
     */
    public void flushContext(boolean isForced, Context context) {

        // Unless forced, nothing is written until either the count or the time threshold is
        // reached.
        if (!isForced && !context.isFlushCountReached() && !context.isFlushTimeReached()) {
            return;
        }

        if (isFlushToUploadFileEnabled()) {
            flushContextToUploadCacheLocation(context);
        } else {
            flushContextToTemp(context);
        }

        // The context is reinitialized even when the write was skipped for lack of space or path,
        // so those records are dropped rather than retried.
        context.initializeContext();
    }

    /**
     * Protected so a subclass can switch flushing to the upload cache; by default it always writes
     * to the temp location.
     */
    protected boolean isFlushToUploadFileEnabled() {
        return IS_FLUSH_TO_UPLOAD_FILE_ENABLED;
    }

    /**
     * @param context
     */
    public void flushContextToTemp(Context context) {
        writeTelemetryJsonToTemp(context.getTelemetryObjectList());
    }

    /**
     * @param context
     */
    public void flushContextToUploadCacheLocation(Context context) {

        String uploadCacheFileName = getUploadCacheFileName();
        String location = getTelemetryUploadLocation();
        // The name is built before the null check, so a missing path yields a "null..." string
        // that is never used.
        String fullUploadCacheFileName = location + uploadCacheFileName;

        if (location != null && isSpaceAvailable(location) && isBpConfTelemetryEnabled()) {

            context.flushDataToUploadCacheFile(fullUploadCacheFileName, getStatsFileName());
        } else {
            NBTelemetryUtil.logData(FLUSH_CONTEXT_ERROR_MSG);
        }
    }

    /**
     * @param telemetryObjects
     */
    public void writeTelemetryJsonToTemp(List<? extends TelemetryData> telemetryObjects) {
        writeTelemetryJsonToTemp(getStatsFileName(), telemetryObjects);
    }

    /**
     * @param fileName
     * @param telemetryObjects
     */
    public void writeTelemetryJsonToTemp(String fileName, Collection<? extends TelemetryData> telemetryObjects) {

        String location = getTelemetryLocation();

        if (location != null && isSpaceAvailable(location) && isBpConfTelemetryEnabled()) {
            String fullFileName = location + fileName;
            flushDataToFile(fullFileName, telemetryObjects);
        } else {
            NBTelemetryUtil.logData(FLUSH_CONTEXT_ERROR_MSG);
        }
    }

    public void writeTelemetryJsonToTemp(String fileName, String jsonStr) {

        String location = getTelemetryLocation();

        // Unlike the collection overload, this one logs nothing when the location or space check
        // fails.
        if (location != null && isSpaceAvailable(location) && isBpConfTelemetryEnabled()) {

            String fullFileName = location + fileName;

            // Opening with append set to false overwrites any existing file with the same name.
            try (FileWriter file = new FileWriter(fullFileName, false);) {
                file.write(jsonStr);
                file.flush();
            } catch (IOException e) {
                NBTelemetryUtil.logData("JsonProcessingException occurred while creating json file: ", e);
            }
        }
    }

    /**
     *
     * @param fullFileName
     * @param telemetryObjectList
     */
    protected void flushDataToFile(String fullFileName, Collection<? extends TelemetryData> telemetryObjectList) {

        // check data before writing
        try {
            // write data if not empty
            if (!telemetryObjectList.isEmpty()) {
                // An empty collection writes no file at all, so no empty JSON array lands on disk.
                ObjectMapper mapper = new ObjectMapper();
                mapper.writeValue(new File(fullFileName), telemetryObjectList);
            }
        } catch (Exception e) {
            NBTelemetryUtil.logData("JsonProcessingException occurred while converting object to json : ", e);
        }
    }

    public String getUploadCacheFileName() {
        return NBTelemetryUtil.getUploadCacheFileName();
    }

    public String getStatsFileName() {
        return NBTelemetryUtil.getStatsFileName();
    }
}
