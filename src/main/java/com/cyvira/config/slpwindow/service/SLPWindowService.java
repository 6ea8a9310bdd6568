/*
 * Manages SLP windows, which are kept as schedules inside the policy named SLP_Internal_Policy
 * through PolicyDao, and builds impact reports from SLPs read through SLPDao. Reads map the stored
 * policy through injected mappers into SLPWindowDto lists, which listAllWindows pages and
 * fetchSpecificWindow filters by name. Create rejects a name that is already taken, builds a fresh
 * ScheduleDto and writes it with updateSchedule. Patch loads the stored ScheduleDto, overwrites
 * its exclude dates and start windows from the request, and writes it back the same way, while
 * delete sends only the policy and schedule names to deleteSchedule. viewImpactReport scans every
 * SLP's operations for those that name the window, and convert wraps that list for the response.
 */
package com.cyvira.config.slpwindow.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.cyvira.config.common.Mapper;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.PolicyAlreadyExistsException;
import com.cyvira.config.exception.PolicyGenerationMismatchException;
import com.cyvira.config.exception.ScheduleNotFoundException;
import com.cyvira.config.policies.dao.PolicyDao;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.sloengine.beans.policy.ExcludeDates;
import com.cyvira.config.policies.dto.ScheduleDto;
import com.cyvira.config.policies.dto.StartWindow;
import com.cyvira.config.policies.model.ServiceContext;
import com.cyvira.config.slps.dao.SLPDao;
import com.cyvira.config.slps.domain.OperationList;
import com.cyvira.config.slps.domain.SLP;
import com.cyvira.config.slps.dto.OperationListDto;
import com.cyvira.config.slpwindow.dto.ExcludeDatesDto;
import com.cyvira.config.slpwindow.dto.ImpactReportDto;
import com.cyvira.config.slpwindow.dto.SLPWindowDto;
import com.cyvira.config.slpwindow.dto.SlpWindowImpactReport;
import com.cyvira.config.slpwindow.dto.StartWindowDto;
import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

@Service
public class SLPWindowService {

	@Autowired
	private SLPDao dao;

	private static final ILogger LOGGER = LoggerFactory.getLogger(SLPWindowService.class);

	/**
	 * Marker text that viewImpactReport treats like a missing target master server or target
	 * import SLP when it picks the destination storage.
	 */
	private static final String NULL_POINTER = "*NULL*";
	/**
	 * Destination label reported for IMPORT and INDEXFROMSNAPSHOT operations instead of a storage
	 * unit name.
	 */
	private static final String LBC_CATALOG = "Catalog";
	/**
	 * Compared case-insensitively against the operation type's string form.
	 */
	private static final String IMPORT = "IMPORT";
	private static final String DUPLICATION = "DUPLICATE";
	
	/**
	 * Policy whose schedules are the SLP windows; fetchSpecificWindow, create, patch and delete
	 * all work inside it.
	 */
	public static final String SLP_INTERNAL_POLICY = "SLP_Internal_Policy";
	/**
	 * Backup type stamped on every schedule written by create and by patch, whatever the request
	 * or stored value held.
	 */
	public static final String BACKUP_TYPE_FOR_INTERNAL_POLICY = "User Backup";

	@Autowired
	private PolicyDao policyDao;

	/**
	 * Maps a Policy straight to window DTOs; used by fetchFromDao for listing, single lookup and
	 * the create name check.
	 */
	@Autowired
	private Mapper<Policy, List<SLPWindowDto>> scheduleDtoMapper;

	/**
	 * Maps a Policy to full ScheduleDto objects, so a patch starts from the stored schedule and
	 * writes back the fields it does not touch.
	 */
	@Autowired
	private Mapper<Policy, List<ScheduleDto>> policyToscheduleDtoMapper;

	/**
	 * Turns the ScheduleDto just written into the SLPWindowDto returned to the caller, so
	 * responses reflect the written object rather than a fresh read.
	 */
	@Autowired
	private Mapper<ScheduleDto, SLPWindowDto> scheduleToSLPWindowDto;

	/**
	 * Gives createSLPWindow its base ScheduleDto; any field that createSLPWindow does not set
	 * keeps the value the supplier provides.
	 */
	@Autowired
	private Supplier<ScheduleDto> scheduleDtoSupplier;

	/**
	 * Convert the SlpWindowImpactReport list to ImpactReportDto
	 * 
	 * @param list List of SlpWindowImpactReport
	 * @param slpWindowName   SLP Window name for which impact report should provide
	 * @return converted ImpactReportDto object
	 */
	public ImpactReportDto convert(List<SlpWindowImpactReport> list, String slpWindowName) {

		ImpactReportDto impactReportDto = new ImpactReportDto();
		// A null list yields an empty DTO with no id, type or attributes, while an empty list
		// still gets the window name and type set.
		if (null != list) {
			impactReportDto.setPrefId(slpWindowName);
			impactReportDto.setType("slpWindowImpactReport");
			impactReportDto.setAttributes(list);
		}
		return impactReportDto;
	}

	/**
	 * Forms the list of impact report for the slp window name in the request
	 * 
	 * @param slpWindowName SLP Window name for which impact report should provide
	 * @return List of SlpWindowImpactReport objects
	 * @throws Exception
	 */
	public List<SlpWindowImpactReport> viewImpactReport(String slpWindowName) throws Exception {
		// Returns an empty list when fetchAll gives null; otherwise it adds one row per matching
		// operation, so an SLP with two operations in the window shows up twice.
		List<SLP> slpList = dao.fetchAll();
		ArrayList<SlpWindowImpactReport> tableData = new ArrayList<SlpWindowImpactReport>();
		if (slpList != null) {
			for (int i = 0; i < slpList.size(); i++) {
				List<OperationList> operationList = slpList.get(i).getOperationList();
				for (int j = 0; j < operationList.size(); j++) {

					OperationListDto.OpType operation = operationList.get(j).getOperationType();
					// Match on window name is exact and case-sensitive, and operations with no
					// window name are skipped.
					if (null != operationList.get(j).getSlpWindowName()
							&& operationList.get(j).getSlpWindowName().equals(slpWindowName)) {
						SlpWindowImpactReport info = new SlpWindowImpactReport();
						info.setSlpName(slpList.get(i).getSlpName());
						info.setOperation(operation.toString());
						
						// An IMPORT operation reports its own storage as the source, because it
						// has no earlier step to read from.
						if (operation.toString().equalsIgnoreCase(IMPORT)) {
							info.setSourceStorage(operationList.get(j).getStorage().getStorageUnitName());
						} else {
						    // Any other operation takes the storage of the operation just before
						    // it as its source; the first operation (j == 0) falls back to its own
						    // storage. Example: operations [su1, su2] with the window on index 1
						    // give source su1.
						    OperationList parentDestInfo = operationList.get(j != 0 ? j-1 : j); 
						    info.setSourceStorage(parentDestInfo.getStorage().getStorageUnitName());
						}
						
						//If the operation is neither IMPORT nor INDEXFROMSNAPSHOT then set the destination storage
						if (!operation.toString().equalsIgnoreCase(IMPORT)
								&& !operation.toString().equalsIgnoreCase("INDEXFROMSNAPSHOT")) {
							// Both targets must be non-null, not the marker and not empty.
							// Example: target master server m1 and target import SLP s1 report
							// destination m1:s1, while s1 with an empty server falls back to the
							// operation's own storage unit.
							if (operationList.get(j).getTargetMasterServer() != null
									&& operationList.get(j).getTargetImportSLP() != null
									&& !NULL_POINTER.equals(operationList.get(j).getTargetMasterServer())
									&& !NULL_POINTER.equals(operationList.get(j).getTargetImportSLP())
									&& !"".equals(operationList.get(j).getTargetMasterServer())
									&& !"".equals(operationList.get(j).getTargetImportSLP())) {
							    /*
								   Show `targetMasterServer:targetImportSLP` as
								   destination storage if both target values are set
								 */
								info.setDestinationStorage(operationList.get(j).getTargetMasterServer() + ":"
										+ operationList.get(j).getTargetImportSLP());
							} else {
								/*
								 Set operation type destination storage as destination storage
								 */
								info.setDestinationStorage(operationList.get(j).getStorage().getStorageUnitName());
							}
						} else {
							// IMPORT and INDEXFROMSNAPSHOT operations always report the catalog
							// label as their destination.
							info.setDestinationStorage(LBC_CATALOG);
						}
						tableData.add(info);
					}
				}
			}
		}
		return tableData;
	}

	/**
	 * Loads the policy whose name is the windowName argument, maps it to window DTOs, then
	 * validates the offset and cuts one page.
	 */
	public Page<SLPWindowDto> listAllWindows(String windowName, LimitOffsetPageRequest pageRequest)
			throws PolicyNotFoundException, NBDaoException, InvalidParameterException {
		List<SLPWindowDto> slpWindows = fetchFromDao(windowName);
		return applyPaginationAndReturn(pageRequest, slpWindows);
	}

	private Page<SLPWindowDto> applyPaginationAndReturn(LimitOffsetPageRequest pageRequest,
			List<SLPWindowDto> slpWindows) throws InvalidParameterException {
		int offset;
		try {
			// Offset arrives as a long; values above Integer.MAX_VALUE make toIntExact throw,
			// which is reported as an InvalidParameterException carrying that maximum as its
			// message argument.
			offset = Math.toIntExact(pageRequest.getOffset());
		} catch (ArithmeticException e) {
			throw new InvalidParameterException(new LocalizableMessage("catalog.error.recoveryPoint.OffsetTooBig",
					new String[] { Integer.toString(Integer.MAX_VALUE) }));
		}
		
		/*
		 * Validation for verifying the request offset is less than the actual available
		 * slp windows.
		 */
		if (offset != 0 && offset >= slpWindows.size()) {
			throw new InvalidArgumentException(8961,
					new LocalizableMessage("config.error.pageoffset.Invalid"));
		}
		return formPage(slpWindows, pageRequest);
	}

	/**
	 * Skips offset items and keeps at most page size items, while the total stays the full list
	 * size. Example: 12 windows, offset 10, page size 5 gives windows 10 and 11 with total 12.
	 */
	private Page<SLPWindowDto> formPage(List<SLPWindowDto> slpWindows, LimitOffsetPageRequest pageRequest) {
		int actualSize = slpWindows.size();
		// Slicing is skipped only when offset is not below the size, which after the earlier
		// validation happens only for an empty list at offset 0.
		if (slpWindows.size() > pageRequest.getOffset()) {
			slpWindows = slpWindows.stream().skip(pageRequest.getOffset()).limit(pageRequest.getPageSize())
					.collect(Collectors.toList());
		}
		// Writes the total into the caller's request object as a side effect, in addition to
		// passing it to PageImpl.
		pageRequest.setTotalCount(actualSize);
		return new PageImpl<>(slpWindows, pageRequest, actualSize);

	}

	/**
	 * Gets the window details in SLP_Internal_Policy for
	 * the name specified in request.
	 * 
	 * @param windowName Name of the window details to get.
	 * @return If found, window details
	 * @throws PolicyNotFoundException if the SLP_Internal_Policy or the window is not found
	 * @throws NBDaoException if the DAO encounters an error
	 */
	public SLPWindowDto fetchSpecificWindow(String windowName) throws PolicyNotFoundException, NBDaoException {
		// Looks only inside SLP_Internal_Policy, unlike listAllWindows, which uses the name it is
		// given as the policy name.
		List<SLPWindowDto> schedulesDto = fetchFromDao(SLP_INTERNAL_POLICY);
		return getSpecificWindow(windowName, schedulesDto);
	}

	private List<SLPWindowDto> fetchFromDao(String policyName) throws PolicyNotFoundException, NBDaoException {
		Policy policy = policyDao.getByName(policyName);
		return scheduleDtoMapper.map(policy);
	}

	private SLPWindowDto getSpecificWindow(String requestScheduleName, List<SLPWindowDto> windows)
			throws PolicyNotFoundException {
		// The requested name is the receiver of equals, so a null request name throws
		// NullPointerException; with duplicate names findAny may return either one, and no match
		// throws PolicyNotFoundException without a message.
		return windows.stream().filter(window -> requestScheduleName.equals(window.getScheduleName())).findAny()
				.orElseThrow(PolicyNotFoundException::new);
	}

	/**
	 * 
	 * Patching the properties of SLPWindow schedule.
	 * 
	 * @param schedule details of the schedule to update.
	 * @return schedule after updating values in it.
	 * @throws PolicyNotFoundException If the SLP_Internal_Policy or the schedule named
	 *                                 in the request is not found.
	 * @throws BadRequestException
	 * @throws PolicyGenerationMismatchException
	 * @throws NBDaoException
	 */
	public SLPWindowDto patchSLPWindow(SLPWindowDto schedule) throws PolicyNotFoundException,
			BadRequestException, PolicyGenerationMismatchException, NBDaoException {

		// Order matters: load the full stored schedule, patch it in place, wrap it in a context,
		// write it, then map the same object for the response.
		String requestScheduleName = schedule.getScheduleName();
		LOGGER.debug("Updating SLP Window for the schedule : " + requestScheduleName);
		// Throws PolicyNotFoundException before anything is written when the named window is not
		// in the policy.
		ScheduleDto origScheduleDto = fetchOrgFromDao(requestScheduleName);
		ScheduleDto patchedScheduleDto = patchOrgFromRequest(schedule, origScheduleDto);
		ServiceContext requestContext = getUpdateScheduleRequestContext(SLP_INTERNAL_POLICY, patchedScheduleDto);
		policyDao.updateSchedule(requestContext);
		return scheduleToSLPWindowDto.map(patchedScheduleDto);
	}

	private ScheduleDto patchOrgFromRequest(SLPWindowDto requestDto, ScheduleDto originalScheduleDto) {
		// Backup type is reset on every patch, so a stored value other than User Backup is
		// overwritten.
		originalScheduleDto.setBackupType(BACKUP_TYPE_FOR_INTERNAL_POLICY);
		patchExcludeDates(requestDto, originalScheduleDto);
		patchStartWindow(requestDto, originalScheduleDto);
		return originalScheduleDto;
	}

	/**
	 * Start windows are always replaced: a null or empty request list clears every stored start
	 * window, unlike exclude dates, which a null request leaves untouched.
	 */
	private void patchStartWindow(SLPWindowDto requestScheduleDto, ScheduleDto originalScheduleDto) {
		List<StartWindow> startWindows = new ArrayList<>();
		if(requestScheduleDto.getStartWindow()!=null && !requestScheduleDto.getStartWindow().isEmpty()) {
			List<StartWindowDto> startWinDtos = requestScheduleDto.getStartWindow();
			for(StartWindowDto startWindowDto : startWinDtos ) {
				StartWindow win = new StartWindow();
				win.setDayOfWeek(startWindowDto.getDayOfWeek());
				win.setEndSeconds(startWindowDto.getEndSeconds());
				win.setStartSeconds(startWindowDto.getStartSeconds());
				startWindows.add(win);
			}
		}
		originalScheduleDto.setStartWindow(startWindows);
	}

	/**
	 * A null excludeDates block keeps every stored exclude date; otherwise lastDayOfMonth is kept
	 * when the request value is null, and each list is cleared when the request list is null or
	 * empty.
	 */
	private void patchExcludeDates(SLPWindowDto requestScheduleDto, ScheduleDto originalScheduleDto) {
		if (requestScheduleDto.getExcludeDates() != null) {
			patchLatDaysOfMonth(requestScheduleDto, originalScheduleDto);
			patchRecurringDaysOfMonth(requestScheduleDto, originalScheduleDto);
			patchRecurringDaysOfWeek(requestScheduleDto, originalScheduleDto);
			patchSpecificDates(requestScheduleDto, originalScheduleDto);
		}
	}

	/**
	 * The stored exclude dates and their lists must be non-null here, since their sizes are read
	 * directly. Example: request [b, a] against stored [a, b] has equal size, compare sorts both
	 * to [a, b] and finds them equal, so the stored list stays, though both lists are now
	 * reordered.
	 */
	private void patchSpecificDates(SLPWindowDto requestScheduleDto, ScheduleDto originalScheduleDto) {
		if (requestScheduleDto.getExcludeDates().getSpecificDates() != null
				&& !requestScheduleDto.getExcludeDates().getSpecificDates().isEmpty()) {
			// On a size mismatch the request list is installed, so the equal-size check below then
			// compares that list with itself and only sorts it.
			if (requestScheduleDto.getExcludeDates().getSpecificDates()
					.size() != originalScheduleDto.getExcludeDates().getSpecificDates().size()) {
				originalScheduleDto.getExcludeDates()
						.setSpecificDates(requestScheduleDto.getExcludeDates().getSpecificDates());
			}
			if (requestScheduleDto.getExcludeDates().getSpecificDates()
					.size() == originalScheduleDto.getExcludeDates().getSpecificDates().size()) {
				List<String> l1 = requestScheduleDto.getExcludeDates().getSpecificDates();
				List<String> l2 = originalScheduleDto.getExcludeDates().getSpecificDates();
				if (!compare(l1, l2)) {
					originalScheduleDto.getExcludeDates()
							.setSpecificDates(requestScheduleDto.getExcludeDates().getSpecificDates());
				}
			}
		} else {
			// An empty or missing request list clears the stored specific dates.
			originalScheduleDto.getExcludeDates().setSpecificDates(Collections.emptyList());
		}
	}

	/**
	 * Same replace-or-compare steps as patchSpecificDates, applied to recurring days of week as
	 * strings.
	 */
	private void patchRecurringDaysOfWeek(SLPWindowDto requestScheduleDto, ScheduleDto originalScheduleDto) {
		if (requestScheduleDto.getExcludeDates().getRecurringDaysOfWeek() != null
				&& !requestScheduleDto.getExcludeDates().getRecurringDaysOfWeek().isEmpty()) {
			if (requestScheduleDto.getExcludeDates().getRecurringDaysOfWeek()
					.size() != originalScheduleDto.getExcludeDates().getRecurringDaysOfWeek().size()) {
				originalScheduleDto.getExcludeDates()
						.setRecurringDaysOfWeek(requestScheduleDto.getExcludeDates().getRecurringDaysOfWeek());
			}
			if (requestScheduleDto.getExcludeDates().getRecurringDaysOfWeek()
					.size() == originalScheduleDto.getExcludeDates().getRecurringDaysOfWeek().size()) {
				List<String> l1 = requestScheduleDto.getExcludeDates().getRecurringDaysOfWeek();
				List<String> l2 = originalScheduleDto.getExcludeDates().getRecurringDaysOfWeek();
				if (!compare(l1, l2)) {
					originalScheduleDto.getExcludeDates()
							.setRecurringDaysOfWeek(requestScheduleDto.getExcludeDates().getRecurringDaysOfWeek());
				}
			}
		} else {
			originalScheduleDto.getExcludeDates().setRecurringDaysOfWeek(Collections.emptyList());
		}
	}

	/**
	 * Same replace-or-compare steps as patchSpecificDates, applied to recurring days of month as
	 * integers.
	 */
	private void patchRecurringDaysOfMonth(SLPWindowDto requestScheduleDto, ScheduleDto originalScheduleDto) {
		if (requestScheduleDto.getExcludeDates().getRecurringDaysOfMonth() != null
				&& !requestScheduleDto.getExcludeDates().getRecurringDaysOfMonth().isEmpty()) {
			if (requestScheduleDto.getExcludeDates().getRecurringDaysOfMonth()
					.size() != originalScheduleDto.getExcludeDates().getRecurringDaysOfMonth().size()) {
				originalScheduleDto.getExcludeDates()
						.setRecurringDaysOfMonth(requestScheduleDto.getExcludeDates().getRecurringDaysOfMonth());
			}
			if (requestScheduleDto.getExcludeDates().getRecurringDaysOfMonth()
					.size() == originalScheduleDto.getExcludeDates().getRecurringDaysOfMonth().size()) {
				List<Integer> l1 = requestScheduleDto.getExcludeDates().getRecurringDaysOfMonth();
				List<Integer> l2 = originalScheduleDto.getExcludeDates().getRecurringDaysOfMonth();
				if (!compare(l1, l2)) {
					originalScheduleDto.getExcludeDates()
							.setRecurringDaysOfMonth(requestScheduleDto.getExcludeDates().getRecurringDaysOfMonth());
				}
			}
		} else {
			originalScheduleDto.getExcludeDates().setRecurringDaysOfMonth(Collections.emptyList());
		}
	}

	/**
	 * Replaces the stored last-day-of-month value only when the request gives a non-null value
	 * that differs from it; a null in the request keeps the stored value.
	 */
	private void patchLatDaysOfMonth(SLPWindowDto requestScheduleDto, ScheduleDto originalScheduleDto) {
		if (requestScheduleDto.getExcludeDates().getLastDayOfMonth() != null
				&& !requestScheduleDto.getExcludeDates().getLastDayOfMonth()
						.equals(originalScheduleDto.getExcludeDates().getLastDayOfMonth())) {
			originalScheduleDto.getExcludeDates()
					.setLastDayOfMonth(requestScheduleDto.getExcludeDates().getLastDayOfMonth());

		}
	}

	/**
	 * This is common method to compare two lists!!
	 * Lists should be of Comparable type.
	 * 
	 * @apiNote do not pass Lists whose datatypes do not implement Comparable interface.
	 */
	private <T extends Comparable<T>> boolean compare(List<T> l1, List<T> l2) {
		// Sorts both lists in place, so the caller's lists are reordered, which makes the check
		// ignore order. It reads l2 at every index of l1, so callers only pass lists of equal
		// size.
		l1.sort(Comparator.naturalOrder());
		l2.sort(Comparator.naturalOrder());
		int size = l1.size();
		for (int index = 0; index < size; index++) {
			if (!l1.get(index).equals(l2.get(index)))
				return false;
		}
		return true;
	}

	/**
	 * Creates the new slp window from the exclude dates and start windows
	 * given in the request.
	 * 
	 * @param schedule details of the window to create.
	 * @return window with the schedule details in SLP_Internal_Policy
	 *             if successfully added otherwise throws the error.
	 * @throws PolicyNotFoundException 
	 * @throws BadRequestException
	 * @throws PolicyGenerationMismatchException
	 * @throws NBDaoException
	 */
	public SLPWindowDto createSLPWindow(SLPWindowDto schedule) throws PolicyNotFoundException,
			BadRequestException, PolicyGenerationMismatchException, NBDaoException {

		// Unlike patch, creation starts from the supplier's ScheduleDto rather than a stored one,
		// after making sure the name is free.
		String requestScheduleName = schedule.getScheduleName();
		
		List<SLPWindowDto> dtos = fetchFromDao(SLP_INTERNAL_POLICY);
		// Clash check is an exact, case-sensitive name match; a matching name throws
		// PolicyAlreadyExistsException with the requested name as its message argument.
		if (dtos != null && !dtos.isEmpty()) {
			Optional<SLPWindowDto> dto = dtos.stream().filter(sch -> sch.getScheduleName().equals(requestScheduleName))
					.findAny();
			if (dto.isPresent())
				throw new PolicyAlreadyExistsException(
						new LocalizableMessage("config.policies.already.exists", new String[] { schedule.getScheduleName() }));
		}

		LOGGER.debug("Creating SLP Window for the schedule : " + requestScheduleName);
		ScheduleDto scheduleDto = scheduleDtoSupplier.get();
		scheduleDto.setScheduleName(schedule.getScheduleName());
		// A null exclude-dates block becomes an empty ExcludeDates object rather than null.
		scheduleDto.setExcludeDates(mapExcludeDates(schedule.getExcludeDates()));
		scheduleDto.setStartWindow(mapStartWindow(schedule.getStartWindow()));
		scheduleDto.setBackupType(BACKUP_TYPE_FOR_INTERNAL_POLICY);
		// Creation uses the same updateSchedule context as patch; the name check above is what
		// tells the two paths apart.
		ServiceContext requestContext = getUpdateScheduleRequestContext(SLP_INTERNAL_POLICY, scheduleDto);
		policyDao.updateSchedule(requestContext);
		return scheduleToSLPWindowDto.map(scheduleDto);
	}

	public void deleteSLPWindow(String scheduleName) throws PolicyNotFoundException, BadRequestException,
			PolicyGenerationMismatchException, NBDaoException, ScheduleNotFoundException, JsonProcessingException {

		LOGGER.debug("Deleting SLP Window for the schedule : " + scheduleName);
		// No existence check is done here; the schedule name goes straight into the delete
		// context.
		ServiceContext requestContext = getScheduleRequestContext(SLP_INTERNAL_POLICY, scheduleName);
		policyDao.deleteSchedule(requestContext);
	}

	/**
	 * Same keys as the update context, except that it carries the schedule name instead of the
	 * schedule object.
	 */
	private ServiceContext getScheduleRequestContext(String slpInternalPolicy, String scheduleName) {
		ServiceContext requestContext = new ServiceContext();
		requestContext.put("policyName", slpInternalPolicy);
		requestContext.put("scheduleName", scheduleName);
		requestContext.put("useTemplate", 2);
		return requestContext;
	}
	
	/**
	 * Copies the four exclude-date fields from the request; a null request gives an ExcludeDates
	 * with none of them set.
	 */
	private ExcludeDates mapExcludeDates(ExcludeDatesDto excludeDates) {
		ExcludeDates exDates = new ExcludeDates();
		if (excludeDates != null) {
			exDates.setLastDayOfMonth(excludeDates.getLastDayOfMonth());
			exDates.setRecurringDaysOfMonth(excludeDates.getRecurringDaysOfMonth());
			exDates.setRecurringDaysOfWeek(excludeDates.getRecurringDaysOfWeek());
			exDates.setSpecificDates(excludeDates.getSpecificDates());
		}
		return exDates;
	}

	/**
	 * Builds one StartWindow per request entry with day of week, start and end seconds; a null or
	 * empty input yields an empty list.
	 */
	private List<StartWindow> mapStartWindow(List<StartWindowDto> startWindow) {
		List<StartWindow> windows = new ArrayList<>();
		if(startWindow!=null && !startWindow.isEmpty()) {
			startWindow.stream().forEach(win->{
				StartWindow window = new StartWindow();
				window.setDayOfWeek(win.getDayOfWeek());
				window.setEndSeconds(win.getEndSeconds());
				window.setStartSeconds(win.getStartSeconds());
				windows.add(window);
			});
		}
		return windows;
	}

	/**
	 * Context for updateSchedule carrying the target policy name and the whole schedule to write.
	 */
	private ServiceContext getUpdateScheduleRequestContext(String policyName, ScheduleDto schedule) {
		ServiceContext requestContext = new ServiceContext();
		requestContext.put("policyName", policyName);
		requestContext.put("schedule", schedule);
		requestContext.put("useTemplate", 2);
		return requestContext;
	}

	/**
	 * Reads SLP_Internal_Policy through the full ScheduleDto mapper, then picks the schedule with
	 * the requested name.
	 */
	private ScheduleDto fetchOrgFromDao(String requestScheduleName) throws PolicyNotFoundException, NBDaoException {
		Policy policy = policyDao.getByName(SLP_INTERNAL_POLICY);
		return getSpecificWindowForPatch(requestScheduleName, policyToscheduleDtoMapper.map(policy));
	}

	private ScheduleDto getSpecificWindowForPatch(String requestScheduleName, List<ScheduleDto> schedules)
			throws PolicyNotFoundException {
		// Same lookup rules as getSpecificWindow, but over full ScheduleDto objects so the patched
		// result keeps every stored field.
		return schedules.stream().filter(window -> requestScheduleName.equals(window.getScheduleName())).findAny()
				.orElseThrow(PolicyNotFoundException::new);
	}

}
