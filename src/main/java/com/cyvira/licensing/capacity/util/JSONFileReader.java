/*
 * Reads the capacity itemization and trend output files, each holding one JSON object per line,
 * and turns them into entity lists. Every public read first asks CapacityJsonPathResolver for the
 * directory and builds the file path. It then checks that the file exists and parses it line by
 * line with Jackson, keeping the records that pass a map of field names to values. Itemization
 * records can be matched on master server and client name, and trend records on a date range and
 * master server. The trend filter writes a default endDate into the caller's map and runs under
 * the bean's lock because it shares the date formatter.
 */
package com.cyvira.licensing.capacity.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.licensing.capacity.constant.CapacityAPIConstants;
import com.cyvira.licensing.capacity.model.CapacityEntity;
import com.cyvira.licensing.capacity.model.TrendEntity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JSONFileReader {
	@Autowired
	CapacityJsonPathResolver capacityJsonPathResolver;
	private static final ILogger log = LoggerFactory.getLogger(JSONFileReader.class);
	/**
	 * SimpleDateFormat and Calendar are shared instance fields and are not thread-safe, so
	 * they are used only while holding this bean's lock in filterForTrendEntity.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	Calendar calendar = Calendar.getInstance();

	/**
	 * Precondition: the file must exist, or FileNotFoundException is thrown before anything is
	 * opened. Any line that is empty or not valid JSON stops the whole read, and no partial list
	 * is returned.
	 */
	private List<CapacityEntity> readCapacityJsonAsList(String filePath, Map<String, String> filterMap)
			throws IOException, FileNotFoundException {
		if (!isUsageDataFileAvailable(filePath)) {
			throw new FileNotFoundException(filePath);
		}
		List<CapacityEntity> capacityEntityList = new ArrayList<>();
		try (BufferedReader bufferedReader = Files.newBufferedReader(Paths.get(filePath))) {
			ObjectMapper objectMapper = new ObjectMapper();
			String line = bufferedReader.readLine();
			while (line != null) {
				CapacityEntity capacityEntity = null;
				capacityEntity = objectMapper.readValue(line, CapacityEntity.class);
				boolean flag = filterForCapacityEntity(filterMap, capacityEntity);
				if (flag)
					capacityEntityList.add(capacityEntity);
				line = bufferedReader.readLine();
			}
		} catch (IOException ie) {
			log.error(ie.getMessage());
			// Rethrown as a plain IOException with the same message, so callers lose the Jackson
			// subclass and the cause.
			throw new IOException(ie.getMessage());
		} catch (Exception e) {
			// Runtime errors, such as a NullPointerException from the filter, are logged and
			// rethrown unchanged.
			log.error(e.getMessage());
			throw e;
		}
		return capacityEntityList;
	}

	public List<CapacityEntity> readCapacityOutFile(Map<String, String> filterMap)
			throws IOException, FileNotFoundException {
		return readCapacityJsonAsList(getUsageFileName(CapacityAPIConstants.UsageType.ITEMIZATION), filterMap);
	}

	/**
	 * Returns true when the record should be kept. An empty map keeps everything. Otherwise
	 * masterServer and clientName, when present, must each match case-insensitively, and other
	 * keys are ignored. Example: {masterServer=m1} keeps a record from "M1" with any client. A
	 * record whose compared field is null throws NullPointerException.
	 */
	private boolean filterForCapacityEntity(Map<String, String> filterMap, CapacityEntity capacityEntity) {
		try {
			if (filterMap.isEmpty())
				return true;
			if (filterMap.containsKey("masterServer")) {
				String masterServer = filterMap.get("masterServer");
				if (!capacityEntity.getMasterServer().equalsIgnoreCase(masterServer))
					return false;
			}
			if (!filterMap.containsKey("clientName"))
				return true;
			String clientName = filterMap.get("clientName");
			if (capacityEntity.getClientName().equalsIgnoreCase(clientName))
				return true;
			else
				return false;
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}

	public List<TrendEntity> readTrendOutFile() throws IOException, FileNotFoundException {
		return readTrendJsonAsList(getUsageFileName(CapacityAPIConstants.UsageType.TREND));
	}

	/**
	 * Uses the same line-by-line parse as the itemization reader but keeps every record, with no
	 * filter.
	 */
	private List<TrendEntity> readTrendJsonAsList(String fileName) throws IOException, FileNotFoundException {

		if (!isUsageDataFileAvailable(fileName)) {
			throw new FileNotFoundException(fileName);
		}
		ObjectMapper objectMapper = new ObjectMapper();
		List<TrendEntity> trendEntityList = new ArrayList<>();
		try (BufferedReader bufferedReader = Files.newBufferedReader(Paths.get(fileName))) {
			String line = bufferedReader.readLine();
			while (line != null) {
				TrendEntity trendEntity = objectMapper.readValue(line, TrendEntity.class);
				trendEntityList.add(trendEntity);
				line = bufferedReader.readLine();
			}
		} catch (IOException ie) {
			log.error(ie.getMessage());
			throw new IOException(ie.getMessage());
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
		return trendEntityList;
	}

	public List<TrendEntity> readTrendOutFileForPolicyType(Map<String, String> filterMap)
			throws IOException, ParseException, FileNotFoundException {
		return readTrendJsonAsListForPolicyType(getUsageFileName(CapacityAPIConstants.UsageType.TREND), filterMap);
	}

	/**
	 * Each parsed record goes through filterForTrendEntity. That method adds endDate to filterMap
	 * on the first record, so all later records are compared against the same end time.
	 */
	private List<TrendEntity> readTrendJsonAsListForPolicyType(String fileName, Map<String, String> filterMap)
			throws ParseException, IOException, FileNotFoundException {
		if (!isUsageDataFileAvailable(fileName)) {
			throw new FileNotFoundException(fileName);
		}
		ObjectMapper objectMapper = new ObjectMapper();
		List<TrendEntity> trendEntityList = new ArrayList<>();
		try (BufferedReader bufferedReader = Files.newBufferedReader(Paths.get(fileName))) {
			String line = bufferedReader.readLine();
			while (line != null) {
				TrendEntity trendEntity = objectMapper.readValue(line, TrendEntity.class);
				boolean flag = filterForTrendEntity(filterMap, trendEntity);
				if (flag)
					trendEntityList.add(trendEntity);
				line = bufferedReader.readLine();
			}
		} catch (IOException ie) {
			log.error(ie.getMessage());
			throw new IOException(ie.getMessage());
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
		return trendEntityList;
	}

	/**
	 * Picks a test by which keys are present after endDate is defaulted. startDate alone gives a
	 * date-range check, masterServer alone gives a case-insensitive server match, both keys give
	 * both checks, and neither keeps the record. The default endDate is the current time in
	 * dateFormat's pattern and is written into the caller's map.
	 */
	private synchronized boolean filterForTrendEntity(Map<String, String> filterMap, TrendEntity trendEntity) throws ParseException {
		try {
			if (filterMap.isEmpty())
				return true;
			if (null == trendEntity)
				return true;
			if (!filterMap.containsKey("endDate")) {
				filterMap.put("endDate", dateFormat.format(new java.util.Date()));
			}
			if (filterMap.containsKey("startDate") && !filterMap.containsKey("masterServer"))
				return filterForStartEndDate(filterMap, trendEntity);
			if (!filterMap.containsKey("startDate") && filterMap.containsKey("masterServer"))
				return (trendEntity.getMasterServerName().equalsIgnoreCase(filterMap.get("masterServer")));
			if (!filterMap.containsKey("startDate") || !filterMap.containsKey("masterServer"))
				return true;
			return filterForDateAndMaster(filterMap, trendEntity);
		} catch (ParseException pe) {
			log.error(pe.getMessage());
			throw pe;
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}

	private boolean filterForStartEndDate(Map<String, String> filterMap, TrendEntity trendEntity)
			throws ParseException {
		// The bounds are reparsed from the map for every record. A string not matching the
		// yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern raises ParseException.
		Date startDate = dateFormat.parse(filterMap.get("startDate"));
		Date endDate = dateFormat.parse(filterMap.get("endDate"));
		// reportTime holds epoch seconds, so "1700000000" becomes 1700000000000 ms. Formatting and
		// reparsing it through the same formatter gives a Date comparable with the bounds. A
		// non-numeric value throws NumberFormatException.
		String reportTimeDate = dateFormat
				.format(new java.util.Date(Long.parseLong(trendEntity.getReportTime()) * 1000L));
		calendar.setTimeInMillis(Long.parseLong(trendEntity.getReportTime()) * 1000L);
		java.util.Date reportTime = dateFormat.parse(reportTimeDate);
		// Both bounds are inclusive, so a report exactly at startDate or endDate is kept.
		return (reportTime.compareTo(endDate) <= 0 && reportTime.compareTo(startDate) >= 0) ? true : false;
	}

	/**
	 * Uses the same inclusive range test as filterForStartEndDate, combined with a
	 * case-insensitive master server match.
	 */
	private boolean filterForDateAndMaster(Map<String, String> filterMap, TrendEntity trendEntity)
			throws ParseException {
		Date startDate = dateFormat.parse(filterMap.get("startDate"));
		Date endDate = dateFormat.parse(filterMap.get("endDate"));
		String reportTimeDate = dateFormat
				.format(new java.util.Date(Long.parseLong(trendEntity.getReportTime()) * 1000L));
		calendar.setTimeInMillis(Long.parseLong(trendEntity.getReportTime()) * 1000L);
		java.util.Date reportTime = dateFormat.parse(reportTimeDate);
		return ((reportTime.compareTo(endDate) <= 0 && reportTime.compareTo(startDate) >= 0)
				&& trendEntity.getMasterServerName().equalsIgnoreCase(filterMap.get("masterServer")));
	}

	/**
	 * A null or empty path counts as missing. This covers the empty name that getUsageFileName
	 * returns for an unhandled usage type, which then surfaces as FileNotFoundException.
	 */
	private boolean isUsageDataFileAvailable(String strUsageFile) {
		if (strUsageFile == null || strUsageFile.isEmpty()) {
			return false;
		}
		return Files.exists(Paths.get(strUsageFile));
	}

	/**
	 * Joins the freshly resolved directory with a fixed file name, e.g. dir gives
	 * dir/Capacity_Trend.out for TREND.
	 */
	private String getUsageFileName(CapacityAPIConstants.UsageType usageType) {
		String capcityOutDirPath = capacityJsonPathResolver.getOutFileDir();
		log.debug("UsageType:" + usageType + " , Path = " + capcityOutDirPath);
		String strFileName = "";
		switch (usageType) {
		case ITEMIZATION:
			strFileName = capcityOutDirPath.concat("/").concat("Capacity_Itemization.out");
			break;
		case TREND:
			strFileName = capcityOutDirPath.concat("/").concat("Capacity_Trend.out");
			break;
		default:
			break;
		}
		return strFileName;
	}
}
