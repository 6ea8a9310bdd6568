package com.cyvira.admin.jobs.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.admin.jobs.dao.repository.JobdJobEntityRepository;
import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.admin.jobs.service.listener.JobNode;
import com.cyvira.admin.jobs.service.listener.JobProcessor;
import com.cyvira.adminclient.jobs.common.Constants;
import com.cyvira.adminclient.jobs.dto.JobDtoV5;
import com.cyvira.adminclient.jobs.service.JobHierarchyService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbpagination.cursor.CursorPage;
import com.cyvira.nbpagination.cursor.CursorPageRequest;
import com.cyvira.nbpagination.cursor.SimpleCursorPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.Validate;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Serves cursor-paged descendants of a job, ordered by hierarchy path; cursors hold one JobNode
 * each, compared with JobNode's natural order.
 */
@Service
public class JobHierarchyServiceImpl implements JobHierarchyService {
    @Autowired
    private JobProcessor            jobProcessor;
    @Autowired
    private JobdJobEntityRepository jobEntityRepository;
    private ModelMapper             modelMapper = new ModelMapper();

    /**
     * @see com.cyvira.adminclient.jobs.service.JobHierarchyService#getDescendantJobs(java.lang.Integer,
     *      com.cyvira.nbpagination.cursor.CursorPageRequest)
     */
    @Override
    public CursorPage<JobDtoV5> getDescendantJobs(Integer parentJobId, CursorPageRequest pageRequest)
            throws InvalidInputException, NotInRepositoryException {
        // Validation has to come first, because getSortDirection below assumes a hierarchyPath
        // order exists.
        validPageRequest(parentJobId, pageRequest);
        Stream<JobNode> descendants = jobProcessor.getDescendants(parentJobId);
        // Sorting ascending first means a descending request only has to reverse the list.
        List<JobNode> allDescendants = descendants.sorted().collect(Collectors.toList());
        SimpleCursorPage page = null;

        // A parent with no descendants is reported as not found, not as an empty page.
        if (CollectionUtils.isEmpty(allDescendants)) {
            throw new NotInRepositoryException();
        }
        if (getSortDirection(pageRequest).isDescending()) {
            allDescendants.sort(Collections.reverseOrder());
        }

        if (pageRequest.isOnlyAfter()) {
            page = filterAfter(pageRequest, allDescendants);
        } else if (pageRequest.isOnlyBefore()) {
            page = filterBefore(pageRequest, allDescendants);
        } else if (pageRequest.isBeforeAndAfter()) {
            page = filterBeforeAndAfter(pageRequest, allDescendants);
        }else if(page==null){
            page = handleNoCursorParameters(pageRequest, allDescendants);
        }

        return page;
    }

    /**
     * If no cursors are provided this is the first page, so only a next cursor is
     * calculated.
     * 
     * @param pageRequest
     * @param allDescendants
     * @return
     */
    private SimpleCursorPage handleNoCursorParameters(CursorPageRequest pageRequest, List<JobNode> allDescendants) {
        // Taking one more than the page size tells us whether a next page exists without counting
        // the rest. Example: size 10 fetches up to 11; if 11 come back, the next cursor is the
        // 10th node.
        List<JobNode> nodes = allDescendants.stream().limit(pageRequest.getSize() + 1).collect(Collectors.toList());
        String nextCursor = null;

        if (nodes.size() > pageRequest.getSize()) {
            nextCursor = nodes.get(nodes.size() - 2).getPathHierarchy(); //Subtract 2 because the last element is only used to check for a next page
        }

        List<JobDtoV5> responsePayload = getResponsePayload(nodes.subList(0, Math.min(nodes.size(), pageRequest.getSize())));
        return new SimpleCursorPage(nextCursor, null, pageRequest.getSize(), responsePayload);
    }

    /**
     * With only a before parameter we will need to iterate backwards from there until we
     * find the amount we need. When only a before cursor is provided, next and prev pages
     * need to be calculated.
     *
     * allDescendantJobs is already sorted in the order being requested, so it is
     * reversed to iterate backwards.
     *
     * @param pageRequest
     * @param allDescendants
     * @return
     */
    private SimpleCursorPage filterBefore(CursorPageRequest pageRequest, List<JobNode> allDescendants) { 
        // This reverses the caller's list in place; once it runs, allDescendants is in the
        // opposite of the requested order.
        Collections.reverse(allDescendants);
        // Since the list is reversed, these are the nodes just before the cursor, nearest first,
        // with one extra fetched to detect a previous page.
        List<JobNode> nodes = allDescendants.stream().filter(j -> isBefore(pageRequest.getBefore(),getSortDirection(pageRequest).isDescending(), j)) 
                    .limit(pageRequest.getSize() + 1).collect(Collectors.toList()); 
       
        String prevCursor = null; 
        if (nodes.size() > pageRequest.getSize()) {
            prevCursor = nodes.get(nodes.size() - 2).getPathHierarchy(); //Subtract 2 because the last element is only used to check for a prev page
            nodes = nodes.subList(0, pageRequest.getSize());
        }

        // Any node at or after the before cursor means a next page exists.
        List<JobNode> afterNodes = allDescendants.stream().filter(j -> !isBefore(pageRequest.getBefore(),getSortDirection(pageRequest).isDescending(), j))
                .limit(1).collect(Collectors.toList());

        List<JobNode> pageNodes = new ArrayList<>(nodes);
        Collections.reverse(pageNodes);
        List<JobDtoV5> responsePayload = getResponsePayload(pageNodes);
        String nextCursor = null;

        if(afterNodes.size()>0 && !nodes.isEmpty()){
            // Here nodes are nearest-first, so nodes.get(0) is the node next to the cursor. If no
            // node lies before the cursor, nodes is empty and no next cursor is set.
            nextCursor = nodes.get(0).getPathHierarchy();
        }

        return new SimpleCursorPage(nextCursor, prevCursor, pageRequest.getSize(), responsePayload);
    }

    /**
     * With only an after parameter we will need to iterate forward from there until we
     * find the amount we need. When only an after cursor is provided, next and prev pages
     * need to be calculated.
     *
     * @param pageRequest
     * @param allDescendants
     * @return
     */
    private SimpleCursorPage filterAfter(CursorPageRequest pageRequest, List<JobNode> allDescendants) {
        
        // Nodes strictly after the cursor in the requested order, with one extra fetched to detect
        // a next page.
        List<JobNode> nodes = allDescendants.stream().filter(j ->  isAfter(pageRequest.getAfter(),getSortDirection(pageRequest).isDescending() ,j))
                .limit(pageRequest.getSize() + 1).collect(Collectors.toList());

        String nextCursor = null;

        if (nodes.size() > pageRequest.getSize()) {
            nextCursor = nodes.get(nodes.size() - 2).getPathHierarchy(); //Subtract 2 because the last element is only used to check for a next page
            nodes = nodes.subList(0, pageRequest.getSize());
        }
        
        List<JobDtoV5> responsePayload = getResponsePayload(nodes);
        // Any node preceding the cursor means a previous page exists; only emptiness is checked
        // here.
        List<JobNode> beforeNodes = allDescendants.stream().sorted(Collections.reverseOrder()).filter(j -> isBefore(pageRequest.getAfter(),getSortDirection(pageRequest).isDescending(), j))
                .limit(pageRequest.getSize() + 1).collect(Collectors.toList());

        String prevCursor = null;
        if (beforeNodes.size()>0 && !nodes.isEmpty()){
            // Skipped when nothing lies after the cursor but something lies before it, because
            // nodes is then empty.
            prevCursor = nodes.get(0).getPathHierarchy();
        }

        return new SimpleCursorPage(nextCursor, prevCursor, pageRequest.getSize(), responsePayload);
    }

    /**
     * With both before and after, the after cursor has to come before the before cursor
     * in the requested sort direction; other combinations are rejected by
     * validPageRequest. The range between the cursors is truncated to the page size.
     *
     * @param pageRequest
     * @param allDescendants
     * @return
     */
    private SimpleCursorPage filterBeforeAndAfter(CursorPageRequest pageRequest, List<JobNode> allDescendants) {

        // The bounds are exclusive, so neither cursor node is returned.
        List<JobNode> filteredNodes = allDescendants.stream()
                .filter(j -> isAfter(pageRequest.getAfter(),getSortDirection(pageRequest).isDescending(), j))
                .filter(j -> isBefore(pageRequest.getBefore(),getSortDirection(pageRequest).isDescending(), j))
                .collect(Collectors.toList());

        boolean rangeTruncated = false;
        // Keeps the first size nodes next to the after cursor and flags the page so the caller
        // knows the range was cut.
        if (filteredNodes.size() > pageRequest.getSize()) {
            rangeTruncated=true; 
            filteredNodes = filteredNodes.subList(0, pageRequest.getSize());
        }
        List<JobDtoV5> responsePayload = getResponsePayload(filteredNodes);

        String nextCursor = null;
        String prevCursor = null;
        if (filteredNodes.size()>0) 
        {
            List<JobNode> resultNodes = filteredNodes;
            // resultNodes is a final alias, so the lambdas can capture the list that was
            // reassigned above.
            List<JobNode> afterNodes = allDescendants.stream().filter(j -> isAfterNode(Optional.of(resultNodes.get(resultNodes.size() - 1)), getSortDirection(pageRequest).isDescending(), j)).limit(1).collect(Collectors.toList());
            if (!afterNodes.isEmpty()) {
                nextCursor = filteredNodes.get(filteredNodes.size() - 1).getPathHierarchy();
            }

            List<JobNode> beforeNodes = allDescendants.stream().filter(j -> isBeforeNode(Optional.of(resultNodes.get(0)), getSortDirection(pageRequest).isDescending(), j)).limit(1).collect(Collectors.toList());
            if (!beforeNodes.isEmpty()) {
                prevCursor = filteredNodes.get(0).getPathHierarchy();
            }
        }

        return new SimpleCursorPage(nextCursor, prevCursor, pageRequest.getSize(), responsePayload, rangeTruncated);
    }

    /**
     * Determines if a cursor page request is legal.
     * 
     * @param parentJobId
     * @param pageRequest
     * @throws InvalidInputException
     */
    private void validPageRequest(Integer parentJobId, CursorPageRequest pageRequest) throws InvalidInputException {
        Validate.notNull(parentJobId, "Parent job id is required to fetch descendant jobs");
        Validate.notNull(pageRequest, "A cursor page request is required to fetch descendant jobs");

        Optional<JobNode> afterNode = buildCursorComparisonNode(pageRequest.getAfter());
        Optional<JobNode> beforeNode = buildCursorComparisonNode(pageRequest.getBefore());

        // Only a hierarchyPath sort is accepted; every direction lookup below relies on this.
        if (pageRequest.getSort().getOrderFor("hierarchyPath") == null) {
            throw new InvalidInputException(new LocalizableMessage("admin.error.InvalidSortOption"));
        }

        Sort.Direction sortDirection = getSortDirection(pageRequest);

        // In ascending order, before must be strictly greater than after, so an equal or inverted
        // pair is rejected; in descending order the rule is reversed.
        if (sortDirection.isAscending() && pageRequest.isBeforeAndAfter()
                && beforeNode.get().compareTo(afterNode.get()) <= 0) {
            throw new InvalidInputException(new LocalizableMessage("admin.error.InvalidPageCursor"));
        }

        if (sortDirection.isDescending() && pageRequest.isBeforeAndAfter()
                && afterNode.get().compareTo(beforeNode.get()) <= 0) {
            throw new InvalidInputException(new LocalizableMessage("admin.error.InvalidPageCursor"));
        }
    }

    /**
     * Returns whether a descendantJob is After a compositeKey using natural or reverse
     * JobNode lexicographical ordering depending on whether a sort direction of Ascending
     * or Descending was specified.
     *
     * @param compositeKey
     * @param isDesc
     * @param descendant
     * @return
     */
    private boolean isAfter(Optional<List<Object>> compositeKey, boolean isDesc, JobNode descendant) {
        // With no cursor there is no lower bound, so every node qualifies.
        if (!compositeKey.isPresent()) {
            return true;
        }
        Optional<JobNode> afterNode = buildCursorComparisonNode(compositeKey);
        return isAfterNode(afterNode, isDesc, descendant);
    }

    private boolean isAfterNode(Optional<JobNode> afterNode, boolean isDesc, JobNode descendant){
        if (!afterNode.isPresent()) {
            return true;
        }
        if (isDesc) {
            // In descending order, "after" means smaller in natural order.
            return afterNode.get().compareTo(descendant) > 0;
        } else {
            return descendant.compareTo(afterNode.get()) > 0;
        }
    }

    /**
     * Returns whether a descendantJob is Before a compositeKey using natural or reverse
     * JobNode lexicographical ordering depending on whether a sort direction of Ascending
     * or Descending was specified.
     *
     * @param compositeKey
     * @param isDesc
     * @param descendant
     * @return
     */
    private boolean isBefore(Optional<List<Object>> compositeKey, boolean isDesc, JobNode descendant) {
        if (!compositeKey.isPresent()) {
            return true;
        }

        Optional<JobNode> beforeNode = buildCursorComparisonNode(compositeKey);
        return isBeforeNode(beforeNode, isDesc, descendant);
    }

    private  boolean isBeforeNode(Optional<JobNode> beforeNode, boolean isDesc, JobNode descendant){
        if(!beforeNode.isPresent()){
            return true;
        }
        if (isDesc) {
            // In descending order, "before" means greater in natural order.
            return beforeNode.get().compareTo(descendant) < 0;
        } else {
            return descendant.compareTo(beforeNode.get()) < 0;
        }
    }

    /**
     * Retrieves the sortDirection from the code-level defined sort option, assumes that a
     * generated cursor page request will always have a valid sort option so will not
     * verify the list being sorted for hierarchyPath.
     * 
     * @param pageRequest
     * @return Direction
     */
    private Sort.Direction getSortDirection(CursorPageRequest pageRequest) {
        return pageRequest.getSort().getOrderFor("hierarchyPath").getDirection();
    }

    private Optional<JobNode> buildCursorComparisonNode(Optional<List<Object>> compositeKey) {
        if (!compositeKey.isPresent()) {
            return Optional.empty();
        }

        // A well-formed JobHierarchy compositeKey holds exactly one JobNode.
        Validate.isTrue(compositeKey.get().size() == 1);
        Validate.isInstanceOf(JobNode.class, compositeKey.get().get(0));

        return Optional.of((JobNode) compositeKey.get().get(0));
    }

    private List<JobDtoV5> getResponsePayload(List<JobNode> jobs) {
        if (CollectionUtils.isEmpty(jobs)) {
            return Collections.emptyList();
        }

        // toMap throws on a repeated job id, so each node in the page must have a unique job id.
        Map<Integer, JobNode> jobIds = jobs.stream()
                .collect(Collectors.toMap(JobNode::getJobId, jobNode -> jobNode));
        // The records are put in the order of nodes, so the response keeps the requested order.
        Map<Integer, JobdJobEntity> jobRecords = jobEntityRepository.findByJobIdIn(new HashSet<>(jobIds.keySet()))
                .stream().collect(Collectors.toMap(JobdJobEntity::getJobId, job -> job));
        return jobs.stream().map(jobNode -> jobRecords.get(jobNode.getJobId())).filter(Objects::nonNull).map(job -> {
            return modelMapper.map(job, JobDtoV5.class);
        }).collect(Collectors.toList());
    }

    AccessControlClient getAccessControlClient() {
        return AccessControlFacade.getInstance().getAccessControlClient(Constants.BASE_NAMESPACE);
    }

}
