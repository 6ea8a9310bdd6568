/*
 * Builds a fixed lookup from an integer operation id to an OperationCategory made from two short
 * values, and answers queries against it. The static initializer fills a HashMap once, during
 * class initialization, by calling addToMap for each id. getOperationCategory then only reads that
 * map. No method shown here adds entries after initialization, so the set of known ids is exactly
 * the list in the static block. An id that is not in the list yields null, not a default category.
 */
package com.cyvira.auditing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so all callers share one table; creating an instance of this class adds
 * no state or behaviour.
 */
public class OperationCategoryRegistrar {
	/**
	 * Keys are boxed Integers and values are the OperationCategory objects built in addToMap. This
	 * declaration must stay above the static block, because Java runs static initializers in
	 * textual order. If the block came first, addToMap would find this field still null, and class
	 * initialization would fail with an ExceptionInInitializerError caused by a
	 * NullPointerException.
	 */
	private static Map<Integer, OperationCategory> mapOpCategoryByOpId = new HashMap<Integer, OperationCategory>();
	
	static {
		// Each call passes the id, the first short value and the second short value, in that
		// order. The (short) casts are required because Java does not narrow an int literal to
		// short when passing a method argument, so the line would not compile without them. For
		// example, getOperationCategory(1) returns the object built here from (1, 1).
		addToMap(1, (short)1, (short)1);
		addToMap(2, (short)1, (short)3);
		addToMap(3, (short)1, (short)2);
		addToMap(6, (short)1, (short)2);
	    addToMap(7, (short)1, (short)2);
		addToMap(8, (short)1, (short)2);
		addToMap(9, (short)1, (short)2);
		// Id 11 is registered before 10. The order of lines does not change what a lookup returns,
		// because the map is keyed by id. Order matters only when the same id appears twice, and
		// then the earlier line wins.
		addToMap(11, (short)1, (short)2);
		addToMap(10, (short)1, (short)2);
		addToMap(12, (short)1, (short)2);
		addToMap(45, (short)1, (short)2);
		// Ids need not be contiguous or grouped by size. 700 sits among the one- and two-digit ids
		// and still resolves to (1, 2), while ids 4 and 5 are never registered, so
		// getOperationCategory(5) returns null.
		addToMap(700, (short)1, (short)2);
		// From here on the first value is 3 while the ids keep rising. Ids that share a first
		// value do not have to be adjacent in the list, as later runs show.
		addToMap(51, (short)3, (short)2);
		addToMap(52, (short)3, (short)2);
		addToMap(53, (short)3, (short)2);
		addToMap(54, (short)3, (short)3);
		addToMap(697, (short)3, (short)4);
		addToMap(16, (short)3, (short)4);
		addToMap(58, (short)3, (short)4);
		// getOperationCategory(901) yields (14, 1). The related ids 902 to 904 appear much further
		// down, and that placement has no effect on their results.
		addToMap(901, (short)14, (short)1);
		addToMap(913, (short)14, (short)1);
		addToMap(709, (short)22, (short)1);
		addToMap(710, (short)22, (short)1);
		addToMap(719, (short)22, (short)1);
		addToMap(715, (short)22, (short)2);
		addToMap(716, (short)22, (short)2);
		// 753 is placed among the 715–721 entries with second value 8. Its neighbours 715 and 716
		// get second value 2, so even close ids can map to different pairs.
		addToMap(753, (short)22, (short)8);
		addToMap(720, (short)22, (short)2);
		addToMap(721, (short)22, (short)2);
		addToMap(724, (short)22, (short)1);
		addToMap(725, (short)22, (short)2);
		addToMap(726, (short)22, (short)3);
		addToMap(727, (short)22, (short)1);
		addToMap(728, (short)22, (short)2);
		addToMap(729, (short)22, (short)3);
		addToMap(730, (short)22, (short)1);
		addToMap(731, (short)22, (short)2);
		addToMap(732, (short)22, (short)3);
		addToMap(733, (short)22, (short)1);
		addToMap(734, (short)22, (short)1);
		addToMap(745, (short)22, (short)1);
		addToMap(744, (short)22, (short)3);
		addToMap(748, (short)22, (short)1);
		addToMap(746, (short)22, (short)2);
		addToMap(717, (short)22, (short)3);
		addToMap(718, (short)22, (short)3);
		addToMap(722, (short)22, (short)3);
		addToMap(735, (short)22, (short)8);
		addToMap(736, (short)22, (short)8);
		addToMap(754, (short)22, (short)8);
		addToMap(755, (short)22, (short)1);
		addToMap(756, (short)22, (short)8);
		addToMap(757, (short)22, (short)2);
		addToMap(758, (short)22, (short)3);
		addToMap(902, (short)14, (short)3);
		// 4553–4557 are mixed in among the 9xx ids. The last two take first value 20 rather than
		// 22, which shows the first value is set per line and not per block.
		addToMap(4553, (short)22, (short)3);
		addToMap(4554, (short)22, (short)1);
		addToMap(4555, (short)22, (short)2);
		addToMap(4556, (short)20, (short)8);
		addToMap(4557, (short)20, (short)8);
		addToMap(904, (short)14, (short)3);
		addToMap(914, (short)14, (short)3);
		addToMap(915, (short)14, (short)3);
		addToMap(903, (short)14, (short)2);
		// This long run gives every id from 1001 to 1083 the first value 15. The second values 1,
		// 2, 9, 8 and 3 are grouped by second value rather than by id order.
		addToMap(1001, (short)15, (short)1);
		addToMap(1002, (short)15, (short)1);
		addToMap(1006, (short)15, (short)1);
		addToMap(1032, (short)15, (short)1);
		addToMap(1033, (short)15, (short)1);
		addToMap(1034, (short)15, (short)1);
		addToMap(1024, (short)15, (short)1);
		addToMap(1025, (short)15, (short)1);
		addToMap(1026, (short)15, (short)1);
		addToMap(1027, (short)15, (short)1);
		addToMap(1028, (short)15, (short)1);
		addToMap(1019, (short)15, (short)1);
		addToMap(1041, (short)15, (short)1);
		addToMap(1042, (short)15, (short)1);
		addToMap(1036, (short)15, (short)1);
		addToMap(1037, (short)15, (short)1);
		addToMap(1038, (short)15, (short)1);
		addToMap(1039, (short)15, (short)1);
		addToMap(1080, (short)15, (short)1);
		addToMap(1072, (short)15, (short)1);
		addToMap(1073, (short)15, (short)1);
		addToMap(1035, (short)15, (short)2);
		addToMap(1003, (short)15, (short)2);
		addToMap(1004, (short)15, (short)2);
		addToMap(1005, (short)15, (short)2);
		addToMap(1043, (short)15, (short)2);
		addToMap(1007, (short)15, (short)2);
		addToMap(1021, (short)15, (short)2);
		addToMap(1030, (short)15, (short)2);
		addToMap(1029, (short)15, (short)2);
		addToMap(1044, (short)15, (short)2);
		addToMap(1008, (short)15, (short)2);
		addToMap(1009, (short)15, (short)2);
		addToMap(1031, (short)15, (short)2);
		addToMap(1022, (short)15, (short)2);
		addToMap(1023, (short)15, (short)2);
		addToMap(1020, (short)15, (short)2);
		addToMap(1051, (short)15, (short)2);
		addToMap(1064, (short)15, (short)2);
		addToMap(1065, (short)15, (short)2);
		// For example, getOperationCategory(1052) yields (15, 9), while the next-lower id 1051,
		// registered just above, yields (15, 2).
		addToMap(1052, (short)15, (short)9);
		addToMap(1053, (short)15, (short)9);
		addToMap(1054, (short)15, (short)9);
		addToMap(1055, (short)15, (short)9);
		addToMap(1056, (short)15, (short)9);
		addToMap(1059, (short)15, (short)9);
		addToMap(1060, (short)15, (short)9);
		addToMap(1075, (short)15, (short)9);
		addToMap(1071, (short)15, (short)9);
		addToMap(1077, (short)15, (short)9);
		addToMap(1082, (short)15, (short)9);
		addToMap(1045, (short)15, (short)8);
		addToMap(1046, (short)15, (short)8);
		addToMap(1047, (short)15, (short)8);
		addToMap(1048, (short)15, (short)8);
		addToMap(1049, (short)15, (short)8);
		addToMap(1050, (short)15, (short)8);
		addToMap(1066, (short)15, (short)8);
		addToMap(1067, (short)15, (short)8);
		addToMap(1068, (short)15, (short)8);
		addToMap(1069, (short)15, (short)8);
		addToMap(1070, (short)15, (short)8);
		addToMap(1074, (short)15, (short)8);
		addToMap(1076, (short)15, (short)8);
		addToMap(1078, (short)15, (short)8);
		addToMap(1083, (short)15, (short)8);
		addToMap(1040, (short)15, (short)3);
		addToMap(1062, (short)15, (short)3);
		addToMap(1063, (short)15, (short)3);
		addToMap(1081, (short)15, (short)3);
		addToMap(1201, (short)17, (short)2);
		addToMap(1206, (short)17, (short)2);
		addToMap(1207, (short)17, (short)2);
		addToMap(1095, (short)17, (short)2);
		addToMap(1090, (short)17, (short)2);
		addToMap(1208, (short)17, (short)1);
		addToMap(1091, (short)17, (short)1);
		addToMap(1209, (short)17, (short)3);
		addToMap(1092, (short)17, (short)3);
		// 3708–3718 take (15, 1) even though they sit among the 12xx ids. 3712 and 3717 are
		// skipped, so looking either of them up returns null.
		addToMap(3708, (short)15, (short)1);
		addToMap(3709, (short)15, (short)1);
		addToMap(3710, (short)15, (short)1);
		addToMap(3711, (short)15, (short)1);
		addToMap(3713, (short)15, (short)1);
		addToMap(3714, (short)15, (short)1);
		addToMap(3715, (short)15, (short)1);
		addToMap(3716, (short)15, (short)1);
		addToMap(3718, (short)15, (short)1);
		addToMap(1210, (short)17, (short)2);
		addToMap(1230, (short)17, (short)2);
		addToMap(1229, (short)17, (short)2);
		// getOperationCategory(1302) yields (12, 2), while 1303–1305 below it all yield (12, 8).
		addToMap(1301, (short)12, (short)1);
		addToMap(1302, (short)12, (short)2);
		addToMap(1403, (short)12, (short)8);
		addToMap(1305, (short)12, (short)8);
		addToMap(1304, (short)12, (short)8);
		addToMap(1303, (short)12, (short)8);
		addToMap(3652, (short)12, (short)8);
		addToMap(1307, (short)18, (short)1);
		addToMap(1317, (short)18, (short)1);
		addToMap(1318, (short)18, (short)1);
		addToMap(1319, (short)18, (short)1);
		addToMap(1320, (short)18, (short)1);
		addToMap(1337, (short)18, (short)1);
		addToMap(1338, (short)18, (short)1);
		addToMap(1306, (short)18, (short)2);
		addToMap(1309, (short)18, (short)2);
		addToMap(1321, (short)18, (short)2);
		addToMap(1322, (short)18, (short)2);
		addToMap(1323, (short)18, (short)2);
		addToMap(1324, (short)18, (short)2);
		addToMap(1329, (short)18, (short)2);
		addToMap(1334, (short)18, (short)2);
		addToMap(1310, (short)18, (short)3);
		addToMap(1325, (short)18, (short)3);
		addToMap(1326, (short)18, (short)3);
		addToMap(1327, (short)18, (short)3);
		addToMap(1328, (short)18, (short)3);
		// 1109, 1111 and 1112 take first value 13, but 1110 on a later line takes 16. A maintainer
		// should not assume neighbouring ids share a category.
		addToMap(1109, (short)13, (short)8);
		addToMap(1112, (short)13, (short)8);
		addToMap(1111, (short)13, (short)8);
		addToMap(1401, (short)16, (short)8);
		addToMap(1402, (short)16, (short)8);
		addToMap(1110, (short)16, (short)8);
		addToMap(1114, (short)16, (short)8);
		addToMap(1101, (short)16, (short)8);
		addToMap(1404, (short)16, (short)8);
		addToMap(1405, (short)16, (short)8);
		addToMap(1233, (short)16, (short)8);
		addToMap(1408, (short)16, (short)8);
		addToMap(1409, (short)16, (short)8);
		addToMap(1410, (short)16, (short)8);
		addToMap(1411, (short)16, (short)8);
		addToMap(3650, (short)16, (short)8);
		addToMap(3651, (short)16, (short)8);
		addToMap(1407, (short)16, (short)3);
		// 1501–1517 all map to (19, 8), except that 1510 is absent and looks up as null.
		addToMap(1501, (short)19, (short)8);
		addToMap(1502, (short)19, (short)8);
		addToMap(1503, (short)19, (short)8);
		addToMap(1504, (short)19, (short)8);
		addToMap(1505, (short)19, (short)8);
		addToMap(1506, (short)19, (short)8);
		addToMap(1507, (short)19, (short)8);
		addToMap(1508, (short)19, (short)8);
		addToMap(1509, (short)19, (short)8);
		addToMap(1511, (short)19, (short)8);
		addToMap(1512, (short)19, (short)8);
		addToMap(1513, (short)19, (short)8);
		addToMap(1514, (short)19, (short)8);
		addToMap(1515, (short)19, (short)8);
		addToMap(1516, (short)19, (short)8);
		addToMap(1517, (short)19, (short)8);
		addToMap(1818, (short)20, (short)1);
		addToMap(1820, (short)20, (short)1);
		addToMap(1751, (short)20, (short)8);
		addToMap(1801, (short)20, (short)8);
		addToMap(1802, (short)20, (short)8);
		addToMap(1803, (short)20, (short)8);
		addToMap(1804, (short)20, (short)8);
		addToMap(2005, (short)20, (short)8);
		addToMap(2006, (short)20, (short)8);
		addToMap(1805, (short)20, (short)8);
		addToMap(1806, (short)20, (short)8);
		addToMap(1807, (short)20, (short)8);
		addToMap(1808, (short)20, (short)8);
		addToMap(1809, (short)20, (short)8);
		addToMap(1810, (short)20, (short)8);
		addToMap(1811, (short)20, (short)8);
		addToMap(1812, (short)20, (short)8);
		// 1813–1817 take first value 1 in the middle of a run of 20s. Their second values are 8,
		// 8, 2, 1, 3 respectively.
		addToMap(1813, (short)1, (short)8);
		addToMap(1814, (short)1, (short)8);
		addToMap(1815, (short)1, (short)2);
		addToMap(1816, (short)1, (short)1);
		addToMap(1817, (short)1, (short)3);
		addToMap(1901, (short)20, (short)8);
		addToMap(1902, (short)20, (short)8);
		addToMap(1903, (short)20, (short)8);
		addToMap(1904, (short)20, (short)8);
		addToMap(1905, (short)20, (short)8);
		addToMap(1906, (short)20, (short)8);
		addToMap(1907, (short)20, (short)8);
		addToMap(1908, (short)20, (short)8);
		addToMap(1909, (short)20, (short)8);
		addToMap(1910, (short)20, (short)8);
		addToMap(1911, (short)20, (short)8);
		addToMap(1912, (short)20, (short)8);
		addToMap(1918, (short)20, (short)8);
		addToMap(1919, (short)20, (short)8);
		addToMap(1920, (short)20, (short)8);
		addToMap(1921, (short)20, (short)8);
		addToMap(1922, (short)20, (short)8);
		addToMap(1923, (short)20, (short)8);
		addToMap(1924, (short)20, (short)8);
		addToMap(1925, (short)20, (short)8);
		addToMap(1926, (short)20, (short)8);
		addToMap(1927, (short)20, (short)8);
		addToMap(1928, (short)20, (short)8);
		addToMap(1822, (short)20, (short)8);
		addToMap(1823, (short)20, (short)8);
		// 1913–1917 repeat the same pattern of first value 1 with second values 8, 8, 2, 1, 3, one
		// hundred ids higher.
		addToMap(1913, (short)1, (short)8);
		addToMap(1914, (short)1, (short)8);
		addToMap(1915, (short)1, (short)2);
		addToMap(1916, (short)1, (short)1);
		addToMap(1917, (short)1, (short)3);
		addToMap(2004, (short)20, (short)8);
		addToMap(1819, (short)20, (short)3);
		addToMap(1821, (short)20, (short)3);
		addToMap(4518, (short)20, (short)8);
		addToMap(4519, (short)20, (short)8);
		addToMap(4520, (short)20, (short)8);
		addToMap(2101, (short)21, (short)1);
		addToMap(2102, (short)21, (short)1);
		addToMap(2107, (short)21, (short)1);
		addToMap(2108, (short)21, (short)1);
		addToMap(2116, (short)21, (short)1);
		addToMap(2117, (short)21, (short)1);
		addToMap(2122, (short)21, (short)1);
		addToMap(2123, (short)21, (short)1);
		addToMap(2103, (short)21, (short)2);
		addToMap(2104, (short)21, (short)2);
		addToMap(2118, (short)21, (short)2);
		addToMap(2119, (short)21, (short)2);
		addToMap(2120, (short)21, (short)2);
		addToMap(2121, (short)21, (short)2);
		addToMap(2124, (short)21, (short)2);
		addToMap(2125, (short)21, (short)2);
		addToMap(2105, (short)21, (short)3);
		addToMap(2106, (short)21, (short)3);
		addToMap(2109, (short)21, (short)3);
		addToMap(2110, (short)21, (short)3);
		addToMap(2111, (short)21, (short)8);
		addToMap(2130, (short)21, (short)8);
		// 3030 and 3031 are registered next to 3000 and 3001 rather than in numeric order. A
		// lookup of 3031 still finds (25, 3).
		addToMap(3000, (short)25, (short)1);
		addToMap(3030, (short)25, (short)1);
		addToMap(3001, (short)25, (short)3);
		addToMap(3002, (short)25, (short)3);
		addToMap(3031, (short)25, (short)3);
		addToMap(3003, (short)25, (short)2);
		addToMap(3004, (short)25, (short)2);
		addToMap(3005, (short)25, (short)2);
		addToMap(3006, (short)25, (short)2);
		addToMap(3007, (short)25, (short)2);
		addToMap(3032, (short)25, (short)2);
		// 2151 is the only id in its range and takes (5, 8). A lookup of 2150 or 2152 returns
		// null.
		addToMap(2151, (short)5, (short)8);
		addToMap(2201, (short)22, (short)1);
		addToMap(2204, (short)22, (short)1);
		addToMap(2202, (short)22, (short)2);
		addToMap(2205, (short)22, (short)2);
		addToMap(2203, (short)22, (short)2);
		addToMap(2206, (short)22, (short)2);
		addToMap(2230, (short)22, (short)2);
		addToMap(2231, (short)22, (short)2);
		addToMap(2299, (short)24, (short)2);
		addToMap(2601, (short)26, (short)8);
		addToMap(2602, (short)26, (short)8);
		addToMap(2603, (short)26, (short)8);
		addToMap(2604, (short)26, (short)8);
		addToMap(2605, (short)26, (short)2);
		addToMap(2606, (short)26, (short)2);
		addToMap(2609, (short)26, (short)2);
		addToMap(2610, (short)26, (short)2);
		addToMap(2607, (short)26, (short)2);
		addToMap(2608, (short)26, (short)2);
		addToMap(2611, (short)26, (short)2);
		addToMap(2612, (short)26, (short)2);
		addToMap(2613, (short)22, (short)1);
		addToMap(2614, (short)22, (short)3);
		addToMap(2220, (short)23, (short)1);
		addToMap(2221, (short)23, (short)1);
		addToMap(2501, (short)22, (short)1);
		addToMap(2502, (short)22, (short)2);
		addToMap(2507, (short)22, (short)1);
		addToMap(2508, (short)22, (short)2);
		addToMap(2509, (short)22, (short)3);
		addToMap(2514, (short)22, (short)1);
		addToMap(2515, (short)22, (short)1);
		addToMap(2516, (short)22, (short)2);
		// 2519–2522 take (3, 4) in the middle of the 22-valued 25xx entries. 2517 follows them and
		// 2518 is never registered.
		addToMap(2519, (short)3, (short)4);
		addToMap(2520, (short)3, (short)4);
		addToMap(2521, (short)3, (short)4);
		addToMap(2522, (short)3, (short)4);
		addToMap(2517, (short)22, (short)2);
		// getOperationCategory(3214) yields (28, 1), the same pair as 3200 and 3203, even though
		// 3207–3213 are unregistered.
		addToMap(3200, (short)28, (short)1);
		addToMap(3203, (short)28, (short)1);
		addToMap(3201, (short)28, (short)2);
		addToMap(3204, (short)28, (short)2);
		addToMap(3202, (short)28, (short)3);
		addToMap(3205, (short)28, (short)3);
		addToMap(3206, (short)28, (short)8);
		addToMap(3214, (short)28, (short)1);
		addToMap(3300, (short)27, (short)3);
		addToMap(3301, (short)27, (short)3);
		addToMap(3308, (short)27, (short)3);
		addToMap(3306, (short)27, (short)1);
		addToMap(3309, (short)27, (short)1);
		addToMap(3310, (short)27, (short)2);
		addToMap(3307, (short)27, (short)2);
		addToMap(3311, (short)27, (short)8);
		addToMap(3313, (short)27, (short)3);
		addToMap(3312, (short)27, (short)3);
		addToMap(3315, (short)27, (short)3);
		addToMap(3500, (short)7, (short)2);
		addToMap(3501, (short)7, (short)2);
		addToMap(3502, (short)7, (short)8);
		addToMap(3505, (short)7, (short)8);
		addToMap(3506, (short)7, (short)8);
		addToMap(3507, (short)7, (short)8);
		addToMap(3503, (short)7, (short)3);
		addToMap(3504, (short)7, (short)3);
		addToMap(3532, (short)7, (short)2);
		addToMap(3535, (short)7, (short)2);
		addToMap(3533, (short)7, (short)3);
		addToMap(3536, (short)7, (short)3);
		addToMap(3534, (short)7, (short)1);
		addToMap(3537, (short)7, (short)1);
		// All four ids 3550–3553 share (29, 4). Each still gets its own OperationCategory object,
		// because addToMap constructs one per new id.
		addToMap(3550, (short)29, (short)4);
		addToMap(3551, (short)29, (short)4);
		addToMap(3552, (short)29, (short)4);
		addToMap(3553, (short)29, (short)4);
		addToMap(3600, (short)30, (short)1);
		addToMap(3601, (short)30, (short)1);
		addToMap(3602, (short)30, (short)2);
		addToMap(3603, (short)30, (short)2);
		addToMap(3604, (short)30, (short)3);
		addToMap(3605, (short)30, (short)3);
		addToMap(3606, (short)30, (short)8);
		addToMap(3607, (short)30, (short)8);
		addToMap(3608, (short)30, (short)8);
		addToMap(3609, (short)30, (short)8);
		addToMap(3610, (short)30, (short)8);
		// 3611–3613 take first value 32, between entries whose first value is 30. 3614 and 3615
		// then return to 30.
		addToMap(3611, (short)32, (short)1);
		addToMap(3612, (short)32, (short)1);
		addToMap(3613, (short)32, (short)8);
		addToMap(3614, (short)30, (short)1);
		addToMap(3615, (short)30, (short)1);
		// 1412 and 1084–1086 are placed far from their numeric neighbours. That is harmless only
		// because none of these ids appears earlier in the list; a repeat would leave its earlier
		// pair in force.
		addToMap(1412, (short)16, (short)2);
		addToMap(1084, (short)15, (short)2);
		addToMap(1085, (short)15, (short)2);
		addToMap(1086, (short)15, (short)2);
		addToMap(3730, (short)31, (short)3);
		addToMap(3731, (short)31, (short)1);
		addToMap(3732, (short)31, (short)2);
		addToMap(3733, (short)31, (short)3);
		// The 1824–1861 ids move between first values 7, 6 and 5 every few ids. 1861 is registered
		// right after 1841.
		addToMap(1824, (short)7, (short)1);
		addToMap(1825, (short)7, (short)3);
		addToMap(1826, (short)7, (short)2);
		addToMap(1827, (short)7, (short)1);
		addToMap(1828, (short)7, (short)3);
		addToMap(1829, (short)7, (short)2);
		addToMap(1830, (short)7, (short)8);
		addToMap(1831, (short)6, (short)1);
		addToMap(1832, (short)6, (short)3);
		addToMap(1833, (short)6, (short)1);
		addToMap(1834, (short)6, (short)3);
		addToMap(1835, (short)6, (short)8);
		addToMap(1836, (short)6, (short)2);
		addToMap(1837, (short)6, (short)2);
		addToMap(1838, (short)6, (short)2);
		addToMap(1839, (short)6, (short)8);
		addToMap(1840, (short)6, (short)8);
		addToMap(1841, (short)6, (short)1);
		addToMap(1861, (short)6, (short)1);
		addToMap(1842, (short)7, (short)3);
		addToMap(1843, (short)7, (short)1);
		addToMap(1844, (short)7, (short)8);
		addToMap(1845, (short)7, (short)1);
		addToMap(1846, (short)7, (short)8);
		addToMap(1847, (short)7, (short)2);
		addToMap(1848, (short)7, (short)3);
		addToMap(1849, (short)5, (short)1);
		addToMap(1850, (short)5, (short)8);
		addToMap(1851, (short)5, (short)2);
		addToMap(1852, (short)5, (short)3);
		addToMap(1853, (short)6, (short)1);
		addToMap(1854, (short)6, (short)8);
		addToMap(1855, (short)6, (short)2);
		addToMap(1856, (short)6, (short)3);
		addToMap(1857, (short)22, (short)8);
		addToMap(1858, (short)22, (short)8);
		addToMap(1859, (short)7, (short)8);
		addToMap(1860, (short)7, (short)8);
		addToMap(1891, (short)22, (short)8);
		addToMap(1892, (short)22, (short)2);
		addToMap(1893, (short)22, (short)2);
		addToMap(1894, (short)22, (short)2);
		addToMap(1895, (short)22, (short)8);
		addToMap(1896, (short)22, (short)8);
		// 4002 is registered before 4001, and 4004 is skipped. getOperationCategory(4004)
		// therefore returns null, while getOperationCategory(4001) yields (22, 3).
		addToMap(4002, (short)22, (short)1);
		addToMap(4001, (short)22, (short)3);
		addToMap(4003, (short)22, (short)2);
		addToMap(4005, (short)22, (short)1);
		addToMap(4007, (short)22, (short)1);
		addToMap(4006, (short)22, (short)1);
		addToMap(4008, (short)22, (short)1);
		addToMap(4009, (short)22, (short)3);
		addToMap(4011, (short)22, (short)3);
		addToMap(4010, (short)22, (short)3);
		addToMap(4012, (short)22, (short)3);
		addToMap(4013, (short)22, (short)2);
		addToMap(4014, (short)22, (short)2);
		addToMap(3754, (short)17, (short)8);
		addToMap(3755, (short)17, (short)8);
		addToMap(3756, (short)17, (short)8);
		addToMap(3757, (short)17, (short)8);
		// The 45xx ids in this run use first value 27. 4518–4520 were already registered earlier
		// with first value 20, and 4521 continues the 27 run after the gap.
		addToMap(4500, (short)27, (short)1);
		addToMap(4501, (short)27, (short)2);
		addToMap(4502, (short)27, (short)3);
		addToMap(4503, (short)27, (short)2);
		addToMap(4504, (short)27, (short)1);
		addToMap(4505, (short)27, (short)2);
		addToMap(4506, (short)27, (short)1);
		addToMap(4507, (short)27, (short)3);
		addToMap(4508, (short)27, (short)1);
		addToMap(4509, (short)27, (short)1);
		addToMap(4510, (short)27, (short)1);
		addToMap(4511, (short)27, (short)1);
		addToMap(4512, (short)27, (short)1);
		addToMap(4513, (short)27, (short)3);
		addToMap(4514, (short)27, (short)3);
		addToMap(4515, (short)27, (short)2);
		addToMap(4516, (short)27, (short)2);
		addToMap(4517, (short)27, (short)2);
		addToMap(4521, (short)27, (short)2);
		addToMap(4530, (short)17, (short)2);
		addToMap(4540, (short)16, (short)8);
		addToMap(4541, (short)16, (short)8);
		addToMap(4542, (short)15, (short)2);
		addToMap(4543, (short)15, (short)2);
		addToMap(4600, (short)27, (short)1);
		addToMap(4601, (short)27, (short)1);
		addToMap(4602, (short)27, (short)2);
		addToMap(4603, (short)27, (short)2);
		addToMap(4604, (short)27, (short)3);
		addToMap(4605, (short)27, (short)3);
		addToMap(4606, (short)27, (short)1);
		addToMap(4607, (short)27, (short)1);
		addToMap(4608, (short)27, (short)2);
		addToMap(4609, (short)27, (short)2);
		addToMap(4610, (short)27, (short)3);
		addToMap(4611, (short)27, (short)3);
		addToMap(4614, (short)20, (short)8);
		addToMap(4615, (short)20, (short)8);
		addToMap(4616, (short)20, (short)8);
		addToMap(4546, (short)17, (short)2);
		addToMap(4547, (short)17, (short)2);
		addToMap(4548, (short)17, (short)2);
		addToMap(4549, (short)17, (short)2);
		addToMap(4550, (short)17, (short)2);
		addToMap(4551, (short)17, (short)2);
		addToMap(4558, (short)17, (short)2);
		addToMap(4559, (short)17, (short)2);
		// The list ends here. An appended id takes effect only if it is not already registered
		// above; to change an existing id's pair, edit its original line.
		addToMap(4565, (short)33, (short)2);
		addToMap(4566, (short)33, (short)2);
	}
	
	/**
	 * Stores one entry per distinct id. For a new id it builds a fresh OperationCategory from the
	 * two shorts. It is private and reached only from the static block, so entries can be added
	 * only during class initialization.
	 */
	private static void addToMap(int operationId, short category, short opType) {
		// an id that is already registered keeps its first category
		OperationCategory opCat = mapOpCategoryByOpId.get(operationId);
		// A null result here means the id is new. Values are always non-null objects, so null
		// cannot also mean an id that is stored with no category.
		if (opCat == null) {
			opCat = new OperationCategory(category, opType);
		}
		// For a repeated id this stores back the same object already in the map, so the map's
		// contents do not change. For example, a second call for 901 with (14, 3) would leave (14,
		// 1) in place.
		mapOpCategoryByOpId.put(operationId, opCat);
	}
	
	/**
	 * Returns the stored instance itself, not a copy, so two calls with the same id return the
	 * same object. Ids with equal pairs still get distinct objects, so comparing results for
	 * different ids with == is false. Any id not in the list yields null, and callers must handle
	 * that case.
	 */
	public static OperationCategory getOperationCategory(int operationId) {
		// The int key is boxed before the lookup. HashMap matches keys with equals, so a lookup
		// such as 4566 finds its entry even though that value is outside the range of small
		// Integers that Java caches.
		return mapOpCategoryByOpId.get(operationId);
	}
}
