/*
 * Keeps a cache of unique clients, one per hostname, each carrying links to the policies that list
 * it. getUniqueClients rebuilds the whole cache on first use or when asked, then returns a page of
 * it, optionally narrowed to one policy type taken from an OData filter by the nested visitor.
 * deletePolicy and refreshPolicy update the cache for a single policy without a full rebuild. The
 * dbInitialized flag is shared between calls and is read and written only inside the synchronized
 * methods. setPolicyLiteService must be called before the first rebuild, because initializeDb
 * calls that service without a null check.
 */
package com.cyvira.config.policies.service;

import com.cyvira.config.policies.ClientInfoType;
import com.cyvira.config.policies.dao.PolicyDao;
import com.cyvira.config.policies.domain.Client;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.UniqueClientDto;
import com.cyvira.config.policies.h2.dao.PolicyCacheDao;
import com.cyvira.config.policies.h2.model.PolicyLink;
import com.cyvira.config.policies.h2.model.UniqueClient;
import com.cyvira.config.policies.mapper.UniqueClientsMapper;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.olingo.server.api.uri.UriInfoResource;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceLambdaAny;
import org.apache.olingo.server.api.uri.queryoption.expression.Binary;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.Expression;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

@Service
public class PolicyUniqueClientsService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyUniqueClientsService.class);
    private static final UniqueClientsMapper UNIQUE_CLIENTS_MAPPER = new UniqueClientsMapper();

    /**
     * Cache store for unique clients; every read and write of the cached data goes through it.
     */
    PolicyCacheDao policyCacheDao;
    private final PolicyDao policyDao;
    /**
     * Set through the setter rather than the constructor; it stays null until setPolicyLiteService
     * is called.
     */
    private PolicyLiteService policyLiteService = null;
    /**
     * True once a full rebuild has finished; it is reset when a caller asks for a cache refresh.
     */
    boolean dbInitialized = false;

    @Autowired
    public PolicyUniqueClientsService(PolicyCacheDao inputPolicyCacheDao, PolicyDao inputPolicyDao) {
        policyCacheDao = inputPolicyCacheDao;
        policyDao = inputPolicyDao;
    }

    void setPolicyLiteService(PolicyLiteService inputPolicyLiteService) {
        policyLiteService = inputPolicyLiteService;
    }

    /**
     * Ensures the cache is built, then reads one page from it: all clients when the filter yields
     * no policy type, or only clients linked to that type otherwise. The repository page's total
     * is kept, so paging metadata reflects the whole result and not just this page.
     */
    public Page<UniqueClientDto> getUniqueClients(
            LimitOffsetPageRequest pageRequest, boolean cacheRefresh, String filter)
        throws NBDaoException, NBExpressionVisitException, IOException {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getting page of unique clients: " + pageRequest + ", cacheRefresh: " + cacheRefresh +
                ", filter: " + filter);

        initializeDb(cacheRefresh);

        // Null here means no filter was given; a filter that names no recognized type gives
        // UNKNOWN_TYPE instead, so the query runs against that type rather than returning
        // everything.
        PolicyType policyType = getPolicyType(filter);

        long startTime = System.currentTimeMillis();

        Page<UniqueClient> repositoryPage = null;
        if (policyType == null) {
            repositoryPage = policyCacheDao.findAllUniqueClients(pageRequest);
        } else {
            repositoryPage = policyCacheDao.findAllUniqueClientsByPolicyType(pageRequest, policyType);
        }

        if (LOGGER.isDebugEnabled()) {
            long endTime = System.currentTimeMillis();
            LOGGER.debug("retrieving unique clients data took: " + (endTime - startTime) + " ms.");
        }

        return convertToDtoPage(pageRequest, repositoryPage);
    }

    /**
     * Parses the filter against UniqueClientDto and runs the policy-type visitor over it. Any
     * result that is not a PolicyType, including null, becomes UNKNOWN_TYPE. An operator or method
     * call at the top of the filter makes the visitor throw, so only a bare member path, such as a
     * lambda any(), gets through.
     */
    private PolicyType getPolicyType(String filter) throws NBExpressionVisitException {
        PolicyType policyType;

        if (filter == null || filter.isEmpty()) {
            policyType = null;
        } else {
            FilterConverter filterConverter = new FilterConverter(UniqueClientDto.class);

            NBExpression expression = filterConverter.convertFilterToExpression(filter, UniqueClientDto.class);

            PolicyTypeFilterExpressionVisitor policyTypeFilterExpressionVisitor = new PolicyTypeFilterExpressionVisitor();

            Object accept = expression.accept(policyTypeFilterExpressionVisitor);
            if (accept instanceof PolicyType) {
                policyType = (PolicyType) accept;
            } else {
                policyType = PolicyType.UNKNOWN_TYPE;
            }
        }

        return policyType;
    }

    /**
     * Wraps the mapped DTOs in a page with the repository's total count. A null repository page
     * becomes an empty page with total 0. For example, 10 clients out of 37 give a page of 10 DTOs
     * reporting 37 in total.
     */
    Page<UniqueClientDto> convertToDtoPage(LimitOffsetPageRequest pageRequest, Page<UniqueClient> repositoryPage) {
        long totalClients;
        List<UniqueClient> uniqueClients;

        if (repositoryPage == null) {
            uniqueClients = Collections.emptyList();
            totalClients = 0;
        } else {
            uniqueClients = repositoryPage.getContent();
            totalClients = repositoryPage.getTotalElements();
        }

        List<UniqueClientDto> dtos = mapToDtos(uniqueClients);

        return new PageImpl<>(dtos, pageRequest, totalClients);
    }

    /**
     * Maps each cached client to a DTO in the same order. A null list gives an immutable empty
     * list.
     */
    List<UniqueClientDto> mapToDtos(List<UniqueClient> uniqueClients) {
        final List<UniqueClientDto> dtos;
        if (uniqueClients == null) {
            dtos = Collections.emptyList();
        } else {
            dtos = new ArrayList<>(uniqueClients.size());
            for (UniqueClient aUniqueClient : uniqueClients) {
                dtos.add(UNIQUE_CLIENTS_MAPPER.map(aUniqueClient));
            }
        }
        return dtos;
    }

    /**
     * Full rebuild: initialize the lite policy cache, clear all unique clients, fetch every policy
     * name, load each full policy, merge its clients, then save them. The method is synchronized,
     * so concurrent callers cannot rebuild at the same time; the nested isDbInitialized call takes
     * the same monitor again, which is allowed because it is reentrant.
     */
    private synchronized void initializeDb(boolean cacheRefresh) throws NBDaoException, IOException {
        if (isDbInitialized(cacheRefresh)) {
            LOGGER.debug("db initialized");
        } else {
            // Runs before the unique clients are cleared and rebuilt.
            policyLiteService.initializeDb(false);

            // Stays 0 when debug logging is off; it is only read inside the matching debug block.
            long deleteStartTime = 0;
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("db not initialzed");
                LOGGER.debug("clearing the unique clients data...");
                deleteStartTime = System.currentTimeMillis();
            }

            // Clearing first means clients of policies that no longer exist do not survive the
            // rebuild.
            policyCacheDao.deleteAllUniqueClients();

            if (LOGGER.isDebugEnabled()) {
                long endTime = System.currentTimeMillis();
                LOGGER.debug("clearing unique clients data took: " + (endTime - deleteStartTime) + " ms.");
            }

            long retrieveNamesStartTime = 0;
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("retrieving policy names...");
                retrieveNamesStartTime = System.currentTimeMillis();
            }

            List<PolicyResourceDto> policyNameDtos = policyDao.fetchAll();

            if (LOGGER.isDebugEnabled()) {
                long retrieveNamesEndTime = System.currentTimeMillis();
                LOGGER.debug("retrieving " + policyNameDtos.size() + " policy names took: " + (retrieveNamesEndTime - retrieveNamesStartTime) + " ms.");
            }

            long retrieveClientsStartTime = 0;
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("retrieving/map clients info...");
                retrieveClientsStartTime = System.currentTimeMillis();
            }

            // Makes one getByName call per policy name, so the cost grows with the number of
            // policies.
            Collection<UniqueClient> clients = convertToUniqueClients(policyNameDtos);

            if (LOGGER.isDebugEnabled()) {
                long retrieveClientsEndTime = System.currentTimeMillis();
                LOGGER.debug("retrieving/map " + policyNameDtos.size() + " policy(s) took: " + (retrieveClientsEndTime - retrieveClientsStartTime) + " ms.");
            }

            long saveStartTime = 0;
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("saving policies/clients...");
                saveStartTime = System.currentTimeMillis();
            }

            policyCacheDao.saveAllUniqueClients(clients);

            if (LOGGER.isDebugEnabled()) {
                long saveEndTime = System.currentTimeMillis();
                LOGGER.debug("saving policies/clients took " + (saveEndTime - saveStartTime) + " ms.");
            }

            // Set only after the save succeeds; an exception earlier leaves the flag false, so the
            // next call tries the rebuild again.
            dbInitialized = true;
        }
    }

    /**
     * Merges the clients of all policies by hostname. The first policy that lists a host supplies
     * its attributes; later policies only add a link. For example, P1 with hosts a and b, plus P2
     * with host b, gives a linked to P1 and b linked to P1 and P2. A policy that cannot be found
     * is logged and skipped; any other exception ends the rebuild.
     */
    private Collection<UniqueClient> convertToUniqueClients(List<PolicyResourceDto> policyNameDtos) throws NBDaoException {
        Map<String, UniqueClient> clients = new HashMap<>();

        for (PolicyResourceDto aPolicy : policyNameDtos) {
            try {
                String policyName = aPolicy.getPolicyName();
                Policy fullPolicy = policyDao.getByName(policyName);

                String policyTypeText = fullPolicy.getPolicyAttributes().getPolicyTypeText();
                // The type text is upper-cased before lookup.
                PolicyType policyType = PolicyType.fromTypeValue(policyTypeText.toUpperCase());
                PolicyLink policyLink = new PolicyLink(policyName, policyType);

                List<Client> fullClients = fullPolicy.getClients();

                for (Client aClient : fullClients) {
                    // Clients without a hostname all map to "?", so they merge into a single
                    // entry.
                    String clientName = getValue(aClient.getHostname());

                    if (clients.containsKey(clientName)) {
                        UniqueClient uniqueClient = clients.get(clientName);
                        uniqueClient.addPolicyLinks(policyLink);
                    } else {
                        UniqueClient uniqueClient = convertToUniqueClient(aClient, clientName, policyLink);

                        clients.put(uniqueClient.getUniqueClientName(), uniqueClient);
                    }
                }
            } catch (PolicyNotFoundException e) {
                LOGGER.error("error retrieving details of policy: " + aPolicy.getPolicyName(), e);
            }
        }

        return clients.values();
    }

    /**
     * Replaces null with "?"; any other value, including an empty string, is returned unchanged.
     */
    private String getValue(String inputValue) {
        final String outputValue;
        if (inputValue == null) {
            outputValue = "?";
        } else {
            outputValue = inputValue;
        }
        return outputValue;
    }

    /**
     * A refresh request clears the flag and forces a rebuild. The method shares the instance
     * monitor with initializeDb, so the flag is never read or written halfway through a rebuild.
     */
    private synchronized boolean isDbInitialized(boolean cacheRefresh) {
        if (cacheRefresh) {
            dbInitialized = false;
        }

        return dbInitialized;
    }

    /**
     * Removes this policy's link from every cached client that has it. Clients left with no links
     * are deleted, and the rest are saved with their reduced link lists. For example, a client
     * linked to P1 and P2 keeps only P2 when P1 is deleted, while a client linked only to P1 is
     * removed. The method does not touch dbInitialized and works on whatever the cache holds.
     */
    public void deletePolicy(String policyName) {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("deleting unique clients for policy: " + policyName);
        Collection<UniqueClient> uniqueClients = policyCacheDao.findUniqueClientsByPolicyName(policyName);

        Collection<UniqueClient> uniqueClientsToDelete = new HashSet<>();
        Collection<UniqueClient> uniqueClientsToSave = new HashSet<>();

        for (UniqueClient aClient: uniqueClients) {
            if (LOGGER.isDebugEnabled()) LOGGER.debug("removing unique client: " + aClient.getUniqueClientName());
            aClient.removePolicyLink(policyName);

            if (aClient.getPolicyLinks().isEmpty()) {
                uniqueClientsToDelete.add(aClient);
            } else {
                uniqueClientsToSave.add(aClient);
            }
        }

        // The two sets do not overlap, so the order of saving and deleting here does not matter.
        policyCacheDao.saveAllUniqueClients(uniqueClientsToSave);
        policyCacheDao.deleteAllUniqueClients(uniqueClientsToDelete);
    }

    /**
     * Re-links a policy's current clients after dropping its old links. That way, hosts removed
     * from the policy lose the link, and hosts that were only in this policy are rebuilt from
     * fresh client data. Hosts still linked to other policies keep their cached attributes and
     * only gain the link.
     */
    public void refreshPolicy(Policy fullPolicy) {
        String policyName = fullPolicy.getPolicyName();
        if (LOGGER.isDebugEnabled()) LOGGER.debug("refreshing policy: " + policyName);

        deletePolicy(policyName); // removing the existing policy link

        String policyTypeText = fullPolicy.getPolicyAttributes().getPolicyTypeText();
        PolicyType policyType = PolicyType.fromTypeValue(policyTypeText.toUpperCase());
        PolicyLink policyLink = new PolicyLink(policyName, policyType);

        Map<String, UniqueClient> clients = new HashMap<>();

        List<Client> fullClients = fullPolicy.getClients();

        for (Client aClient : fullClients) {
            String clientName = getValue(aClient.getHostname());

            if (LOGGER.isDebugEnabled()) LOGGER.debug("adding client: " + clientName);

            // Looks up the client after deletePolicy has run, so a client that was linked only to
            // this policy is not found and is created anew.
            UniqueClient uniqueClient = policyCacheDao.findUniqueClientByClientName(clientName);
            if (uniqueClient == null) { // creating a new unique client
                uniqueClient = convertToUniqueClient(aClient, clientName, policyLink);
            } else { // appending policy link to existing unique client
                uniqueClient.addPolicyLinks(policyLink);
            }

            // Keyed by name, so a hostname repeated in the policy ends up as one saved entry: the
            // last one built.
            clients.put(uniqueClient.getUniqueClientName(), uniqueClient);
        }

        policyCacheDao.saveAllUniqueClients(clients.values());
    }

    /**
     * Builds a new cached client with one link. A null client info type leaves that field unset. A
     * missing hardware or OS value becomes "?". The first reserved value is stored as text only
     * when it is present.
     */
    private UniqueClient convertToUniqueClient(Client fullClient, String clientId, PolicyLink policyLink) {
        UniqueClient uniqueClient = new UniqueClient();
        uniqueClient.setUniqueClientName(clientId);
        uniqueClient.addPolicyLinks(policyLink);

        if (fullClient.getClientInfoType() != null) {
            uniqueClient.setClientInfoType(ClientInfoType.getForValue(fullClient.getClientInfoType()));
        }
        uniqueClient.setHardware(getValue(fullClient.getExtInfo()));
        uniqueClient.setOperatingSystem(getValue(fullClient.getOs()));
        uniqueClient.setPriority(fullClient.getPriority());
        if (fullClient.getClUnused1() != null) {
            uniqueClient.setReserved1(fullClient.getClUnused1().toString());
        }
        uniqueClient.setReserved2(fullClient.getClUnused2());

        return uniqueClient;
    }

    /**
     * Pulls a single policy type out of a filter. Only member expressions yield a value; binary
     * operators, unary operators and method calls at the top of the filter throw.
     */
    private static class PolicyTypeFilterExpressionVisitor extends BaseExpressionVisitor<Object> {
        public Object visitBinaryOperator(final BinaryOperatorKind operator, final Object left, final Object right)
                throws UnsupportedODataOperatorException {
            throw new UnsupportedODataOperatorException(operator);
        }

        public Object visitUnaryOperator(final UnaryOperatorKind operator, final Object operand)
                throws UnsupportedODataOperatorException {
            throw new UnsupportedODataOperatorException(operator);
        }

        public Object visitMethodCall(final MethodKind methodCall, final List<Object> parameters)
                throws UnsupportedODataMethodException {
            throw new UnsupportedODataMethodException(methodCall);
        }

        /**
         * Finds the first any() lambda in the member's path and takes the quoted literal on the
         * right-hand side of its comparison. That text is looked up as a PolicyType. For any(x:
         * x/f eq 'ABC'), the text ABC is looked up. A missing path, a missing lambda or an unknown
         * name gives UNKNOWN_TYPE.
         */
        @Override
        public PolicyType visitMember(Member member) {
            PolicyType policyType;

            if (member == null || member.getResourcePath() == null) {
                policyType = PolicyType.UNKNOWN_TYPE;
            } else {
                UriResourceLambdaAny lambdaAny = findLambdaResource(member.getResourcePath());
                if (lambdaAny == null) {
                    policyType = PolicyType.UNKNOWN_TYPE;
                } else {
                    String policyTypeStr;
                    policyTypeStr = getLiteralString(lambdaAny);
                    try {
                        policyType = PolicyType.fromTypeValue(policyTypeStr);
                    } catch (EnumConstantNotPresentException e) {
                        LOGGER.debug(e, e);
                        policyType = PolicyType.UNKNOWN_TYPE;
                    }
                }
            }

            return policyType;
        }

        /**
         * Returns null unless the lambda body is a binary expression whose right operand is a
         * literal. The operator and the left operand are not inspected.
         */
        private String getLiteralString(UriResourceLambdaAny lambdaAny) {
            String literalString;

            if (lambdaAny.getExpression() instanceof Binary) {
                Binary lambdaExpr = (Binary) lambdaAny.getExpression();
                Expression rightOperand = lambdaExpr.getRightOperand();
                if (rightOperand instanceof Literal) {
                    literalString = parseLiteralString(((Literal) rightOperand).getText());
                } else {
                    literalString = null;
                }
            } else {
                literalString = null;
            }

            return literalString;
        }

        /**
         * Strips one leading and one trailing single quote, so "'ABC'" becomes "ABC". Null or text
         * without quotes at both ends gives null.
         */
        private String parseLiteralString(String literalString) {
            String result;
            if (literalString==null || !literalString.startsWith("'") || !literalString.endsWith("'")) {
                result = null;
            } else {
                result = literalString.substring(1, literalString.length() - 1);
            }
            return result;
        }

        /**
         * Scans the path parts in order and returns the first any() lambda, or null when there is
         * none or the part list is null.
         */
        private UriResourceLambdaAny findLambdaResource(UriInfoResource resource) {
            UriResourceLambdaAny lambdaAny = null;

            List<UriResource> uriResourceParts = resource.getUriResourceParts();
            if (uriResourceParts != null) {
                for (UriResource aResourcePart: uriResourceParts) {
                    if (aResourcePart instanceof UriResourceLambdaAny) {
                        lambdaAny = (UriResourceLambdaAny) aResourcePart;
                        break;
                    }
                }
            }

            return lambdaAny;
        }
    }
}
