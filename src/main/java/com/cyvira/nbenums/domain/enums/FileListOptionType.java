/*
 * Lists file-list option flags as single bits. The FLOP_ constants fill one 32-bit word, and the
 * FLOP_EXT_ constants restart at 0x01 for a second word. Values from the two groups therefore
 * overlap and must go in separate ints. getValue gives a constant's bit, and valueOf(Integer), an
 * overload beside the built-in name lookup, maps a bit back.
 */
package com.cyvira.nbenums.domain.enums;

public enum FileListOptionType {

	FLOP_NONE(0x0),
	FLOP_ONE_PASS(0x01),
	FLOP_NO_HSHAKE(0x02),
	FLOP_GET_ALL_FILES(0x04),
	FLOP_INCLUDE_TIR(0x08),
	FLOP_ONLY_TIR(0x10),
	FLOP_ONLY_DIRS(0x20),
	FLOP_FILESYSTEM_ONLY(0x40),
	FLOP_ONE_CONNECT(0x80),
	FLOP_INCLUDE_RAW_INCR(0x100),
	FLOP_INCLUDE_BITMAP(0x200),
	FLOP_INCLUDE_EDI(0x400),
	FLOP_INCLUDE_FSMAP(0x800),
	FLOP_INCLUDE_RAWP(0x1000),
	FLOP_NDMP_RAW_ONLY(0x2000),
	FLOP_NDMP_ENV_ONLY(0x4000),
	FLOP_IGNORE_CASE(0x8000),
	FLOP_INCLUDE_EFI(0x10000),
	FLOP_GET_CBLK_FILES(0x20000),
	FLOP_INCLUDE_FCB(0x40000),
	FLOP_ONLY_BE_FILES(0x80000),
	FLOP_BE_NB_FILES(0x100000),
	FLOP_INCLUDE_NO_DISP(0x200000),
	FLOP_ONLY_SPEC_OBJ(0x400000),
	FLOP_INCUDE_DEPENDENT_NODE(0x800000),
	FLOP_NO_VIRTUAL_BROWSE(0x1000000),
	FLOP_ONLY_VM_FILES(0x2000000),
	FLOP_IGNORE_GRANULAR_FILES(0x4000000),
	FLOP_SET_SYNTHETICS_TIR(0x8000000),
	FLOP_ONLY_INPROGRESS_IMAGES(0x10000000),
	FLOP_GET_EXTENTS(0x20000000),
	FLOP_ADD_CHECK_POINT(0x40000000),
	/**
	 * 0x80000000 is negative as an int (-2147483648), so test this flag with & and != 0 rather
	 * than a comparison.
	 */
	FLOP_LIST_FILES_BROWSING_MODE(0x80000000),
	FLOP_EXT_STR2FILE_ENTRY_FORMAT(0x01),
	FLOP_EXT_ONLY_SC_CLIENT_TYPES(0x02),
	FLOP_EXT_GET_PRIMARY_COPY_NUM_BLOCKS(0x04),
	FLOP_EXT_INCLUDE_HIDDEN_IMAGES(0x08),
	FLOP_EXT_LIST_FILES_BACKUP_ORDER(0x10),
	FLOP_EXT_EXCLUDE_II_YES(0x20),
	FLOP_EXT_EXCLUDE_OPTIMIZED(0x40),
	FLOP_EXT_FIRST_FRAGMENT(0x80),
	FLOP_EXT_XBSA_MODE(0x100),
	FLOP_EXT_INCLUDE_ONLY_OPTIMIZED(0x200),
	FLOP_EXT_DELETE_TMP_DOTFFILE(0x400),
	FLOP_EXT_COPILOT_IR_MULTIPLE_STREAMS(0x800);

	private Integer optionType;

	FileListOptionType(Integer type) {
		this.optionType = type;
	}

	/**
	 * Looks up the first constant whose value equals the given flag value, and throws
	 * IllegalArgumentException if there is none.
	 */
	public static FileListOptionType valueOf(Integer type) {
		// Because values() follows declaration order, a bit shared by both groups resolves to the
		// FLOP_ constant. For example, valueOf(0x01) returns FLOP_ONE_PASS and never
		// FLOP_EXT_STR2FILE_ENTRY_FORMAT. A combined mask such as 0x03 matches no constant and
		// throws.
		for (FileListOptionType t : values()) {
			// Calling equals on the boxed value lets a null argument match nothing and reach the
			// exception rather than failing on unboxing.
			if (t.optionType.equals(type)) {
				return t;
			}
		}
		throw new IllegalArgumentException("No FileListOptionType with value " + type);
	}

	public Integer getValue()
	{
		return optionType;
	}

}
