/*
 * Rebuilds the JobNode that a pagination cursor, its hierarchy path string, points at, and returns
 * it as the only list element. The Sort argument is not used.
 */
package com.cyvira.admin.jobs.service.listener;

import com.cyvira.nbpagination.cursor.CursorDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Sort;

public class JobNodeCursorDecoder implements CursorDecoder {

	@Override
	public List<Object> decode(String cursor, Sort sort) {
		List<Object> result = new ArrayList<>();
		try
		{
			JobNode value;
			String[] segments = cursor.split("\\.");
			
			// With no dot, "7" becomes job 7 under parent path "0", giving path "0.7". "1.3.7"
			// becomes job 7 under "1.3".
			if(segments.length < 2) {
				value = new JobNode(Integer.parseInt(cursor));
				value.setParentPath(Optional.of("0"));
				result.add(value);
			}
			else {
				value = new JobNode(Integer.parseInt(segments[segments.length - 1]));
				value.setParentPath(Optional.of(cursor.substring(0, cursor.lastIndexOf("."))));
				result.add(value);
			}
			
		}
		catch (NumberFormatException e) {
			// A non-numeric id surfaces as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		
		return result;
	}

}
