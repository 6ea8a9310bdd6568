package com.cyvira.common.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public class DisplayOrderUtil {

	
	/**
	 * Orders ascending by display order; ties compare equal, and because the sort is stable, tied
	 * constants keep their declaration order.
	 */
	private static class SortOrderComparator<E extends IDisplayOrderBase> implements Comparator<IDisplayOrderBase>{
		@Override
		public int compare(IDisplayOrderBase e1, IDisplayOrderBase e2) {
			if (e1.getDisplayOrder() < e2.getDisplayOrder()) {
				return -1;
			} else if (e1.getDisplayOrder() == e2.getDisplayOrder()) {
				return 0;
			} else {
				return 1;
			}
		}
		
	}

	/**
	 *
	 * @param enumClass The enum class to return the values of
	 * @param dummy  here it is to make the compiler to fix the return type, any object of enumClass will do
	 * @return A list of enum objects ordered according to their display order
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <E extends IDisplayOrderBase> List<E> getDisplayOrderedList(Class enumClass, E dummy) {
		List<E> list = new LinkedList<>();
		// Raw casts let any enum class through at compile time; a constant that does not implement
		// IDisplayOrderBase fails at the cast or during sorting.
		for (Object e : EnumSet.allOf(enumClass)) {
		    ((List) list).add((IDisplayOrderBase)e);
		}
		Comparator<? super E> comparator = new SortOrderComparator<>();
		Collections.sort(list, comparator);
		return list;
	}
}
