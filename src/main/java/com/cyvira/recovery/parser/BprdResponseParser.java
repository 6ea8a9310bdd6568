/*
 * Splits raw text responses into lists of strings: parseFileList breaks each line of a file
 * listing into fields and separates a file name that may itself contain spaces from the three
 * fields after it, while parseVMList returns one entry per non-empty line. Null or empty input is
 * rejected with InvalidBprdResponseException.
 */
package com.cyvira.recovery.parser;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.InvalidBprdResponseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.springframework.stereotype.Component;

/**
 * To parse the Bprd response.
 */
@Component
public class BprdResponseParser {

	private static final ILogger LOGGER = LoggerFactory.getLogger(BprdResponseParser.class);

	/**
	 * Parse the file list
	 *
	 * @param fileList The newline separated file list response.
	 * @return The fields of every line, with the file name separated from the
	 *         last three fields.
	 * @throws InvalidBprdResponseException
	 */
	public List<String> parseFileList(String fileList) throws InvalidBprdResponseException {
		LOGGER.info("Parse the VM File list");
		List<String> parsedFileListOut = new ArrayList<>();
		String[] splitString = null;
		List<String> tempList = null;
		String lastPart = null;
		final int fileNameIndex = 21;
		final int length = 3;

		if (null != fileList && 0 != fileList.length()) {

			String[] tokens = fileList.split("\n");
			for (String value : tokens) {
				// Each line needs at least 25 space-separated tokens: 21 leading fields, at least
				// one file-name word and 3 trailing fields.
				if (value.split(" ").length < 25) {
					throw new InvalidBprdResponseException(9924);
				}
				// With limit 22, the first 21 fields are split off and index 21 keeps the rest of
				// the line with its spaces, e.g. "my file.txt a b c".
				splitString = value.split(" ", 22);
				/*
				 * A valid response will contain 22 elements. Any other number
				 * would indicate an error.
				 */
				if (splitString.length != 22) {
					throw new InvalidBprdResponseException(9924);
				}
				lastPart = splitString[21];
				List<String> values = new ArrayList<>(Arrays.asList(splitString));
				if (null != lastPart) {
					String[] lastPartSplit = lastPart.split(" ");
					int len = lastPartSplit.length;
					int count = 0;
					// Takes the last three tokens of that remainder from the end backwards, then
					// reverses them back to line order: "a", "b", "c".
					tempList = new ArrayList<>(length);
					while (count < 3)
						tempList.add(lastPartSplit[len - 1 - count++]);
					Collections.reverse(tempList);
					values.addAll(tempList);
				} else {
					throw new InvalidBprdResponseException(9924);
				}

				// Cuts the remainder at the last occurrence of " a b c", leaving "my file.txt".
				// Using lastIndexOf keeps any spaces inside the name, and each line adds 25
				// entries to the flat output list.
				int lastIndexOf = values.get(fileNameIndex).lastIndexOf(" " + values.get(fileNameIndex + 1) + " "
						+ values.get(fileNameIndex + 2) + " " + values.get(fileNameIndex + 3));
				values.set(fileNameIndex, values.get(fileNameIndex).substring(0, lastIndexOf));

				parsedFileListOut.addAll(values);
			}

		} else {
			throw new InvalidBprdResponseException(9924);
		}

		return parsedFileListOut;

	}

	/**
	 * Parse the VM list
	 *
	 * @throws InvalidBprdResponseException
	 */
	public List<String> parseVMList(String vmList) throws InvalidBprdResponseException {
		LOGGER.info("Parse the VM list");
		List<String> values = new ArrayList<>();

		if (null != vmList && 0 != vmList.length()) {
			String newVmList = vmList.trim().replace("\0", "");
			// StringTokenizer skips empty tokens, so blank lines give no entries and
			// whitespace-only input returns an empty list.
			StringTokenizer tokenizer = new StringTokenizer(newVmList, "\n");
			while (tokenizer.hasMoreTokens()) {
				String value = tokenizer.nextToken();
				value = value.replace("\n", "");
				values.add(value);
			}

		} else {
			throw new InvalidBprdResponseException(9925);
		}

		return values;

	}
}
