package com.cyvira.sloengine.delegation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.dto.ScheduleDto;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.dto.SloDto;
import com.cyvira.sloengine.dto.SubscriptionDto;
import com.cyvira.sloengine.exception.DelegationValidationException;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.policymanagement.PolicyJsonUtil;
import com.cyvira.sloengine.rbac.SloRbacEvaluator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DelegationRuleUtil {
    private final static ILogger LOGGER = LoggerFactory.getLogger(DelegationRuleUtil.class);
    
    @Autowired
    private FeatureToggle featureToggle;
    
    private static final String ROOT = "/";
    
    @Autowired
    private SloRbacEvaluator sloRbacEvaluator;

    public enum Inheritance {
        SELF("SELF", 0.0),
        SELF_AND_CHILDREN("SELF_AND_CHILDREN", 1.0);

        private final double type;
        private String name;
 
        Inheritance(String nm, double tp) {
            name = nm;
            type = tp;
        }
 
        public String getName() {
            return name;
        }
 
        public double getType() {
            return type;
        }
    };

    public enum ValidationType {
        EXISTENCE("existence", 0.0),
        STRING_COMPARE("string_compare", 1.0),
        INHERITED("inherited", 2.0);

        private String name;
        private final double type;

        ValidationType(String nm, double tp) {
            name = nm;
            type = tp;
        }

        public String getName() {
            return name;
        }

        public double getType() {
            return type;
        }
    };


    /**
     * Class represents an individual delegation rule.
     *
     */
    @JsonPropertyOrder({ "exclude_paths", "inheritance", "path", "rel_path", "validation", "validation_type" })
    public static class RuleValidation {
        public static final String EXCLUDES = "exclude_paths";
        public static final String INHERITANCE_STR = "inheritance";
        public static final String PATH_STR = "path";
        public static final String REL_PATH_STR = "rel_path";
        public static final String VALIDATION_STR = "validation";
        public static final String VALIDATION_TYPE_STR = "validation_type";

        @JsonProperty(PATH_STR)
        String path;
        
        @JsonProperty(REL_PATH_STR)
        String relPath;
        
        @JsonProperty(VALIDATION_STR)
        List<String> validationCriteria;
        
        @JsonProperty(VALIDATION_TYPE_STR)
        ValidationType validationType;
         
        @JsonProperty(INHERITANCE_STR)
        Inheritance inheritanceType;
        
        @JsonProperty(EXCLUDES)
        List<String> excludePaths = new ArrayList<String>();

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getRelPath() {
            return relPath;
        }

        public void setRelPath(String relPath) {
            this.relPath = relPath;
        }

        public List<String> getValidationCriteria() {
            return validationCriteria;
        }

        public void setValidationCriteria(List<String> validationCriteria) {
            this.validationCriteria = validationCriteria;
        }

        public ValidationType getValidationType() {
            return validationType;
        }

        public void setValidationType(ValidationType validationType) {
            this.validationType = validationType;
        }

        public Inheritance getInheritanceType() {
            return inheritanceType;
        }

        public void setInheritanceType(Inheritance inheritanceType) {
            this.inheritanceType = inheritanceType;
        }

        public List<String> getExcludePaths() {
            return excludePaths;
        }

        public void setExcludePaths(List<String> excludePaths) {
            if (excludePaths == null) {
                this.excludePaths.clear();
            } else {
                this.excludePaths = excludePaths;
            }
        }
        
        /**
         * Because arrays add extra complexity without any real value,  we will prevent users from editing
         * values inside of them.  They can still edit the whole array contents, but they cannot
         * edit individual array elements.
         * 
         * @param path
         * @return
         */
        boolean canValidate(ValidationPath path) {
            return !path.getAssociatedJson().isArray();
        }

        /**
         * Function identifies if this rule allows the given path.
         * 
         * Array paths are never allowed directly; they are ignored.
         * 
         * Arrays in the data structure come from multiple sources (backup windows, etc)
         * 
         * @param path
         * @return True if the rule allows the path, false otherwise
         */
        boolean applies(ValidationPath path) {
            // Arrays are rejected before any type check, so even EXISTENCE and INHERITED rules
            // never allow an array node itself.
            if (!canValidate(path)) {
                LOGGER.debug("Ignoring path: " + path.getFlattenedPath() + ", is array");
                return false;
            }
            
            if (validationType == ValidationType.EXISTENCE) {
                LOGGER.debug("Allowing path: " + path.getFlattenedPath() + " by EXISTENCE rule");
                return true;
            }

            if (validationType == ValidationType.INHERITED) {
                LOGGER.debug("Allowing path: " + path.getFlattenedPath() + " by INHERITED rule");
                return true;
            }

            // The criteria are compared with the text of the node found at relPath below this
            // node. For schedules this is "/scheduleType", so the rule matches whole schedule
            // elements of the listed types.
            if (validationType == ValidationType.STRING_COMPARE && null != validationCriteria) {
                // rel_path also contains a leading '/', so we don't need to join it
                JsonNode validationNode = (null == relPath) ? path.getAssociatedJson() : path.getAssociatedJson().at(relPath);
                if (null != validationNode && validationCriteria.contains(validationNode.asText())) {
                    LOGGER.debug("Allowing path: " + path.getFlattenedPath() + " by STRING_COMPARE rule");
                    return true;
                }
            }
                
            return false;
        }
        
        /*
         * Function drops every path that is one of the rule's excluded paths or lies beneath one.
         * 
         * With:
         * Rule:   /path/thing
         *   Exclude:  childItem
         * these are excluded:
         *   /path/thing/childItem
         *   /path/thing/childItem/remainder/path
         */
        List<ValidationPath> filterExcludes(List<ValidationPath> vPaths) {
            List<ValidationPath> filteredRules = new ArrayList<ValidationPath>();

            for (ValidationPath vPath: vPaths) {
                boolean excluded = false;
                
                for (String exclusion: excludePaths) {

                    // vPath comes from buildPathsList on the sub-tree, so its originalPath is
                    // relative to the rule root; normPath joins the two, giving "/schedules" +
                    // "/retention/level" = "/schedules/retention/level".
                    String fullPath = DelegationRuleUtil.normPath(getPath(), vPath.getOriginalPath());
                    String fullPathExclude = DelegationRuleUtil.normPath(getPath(), exclusion);

                    // fullPath must start with the excluded path and end in either the exclusion exactly,
                    // or the exclusion and a sub-path
                    if (fullPath.startsWith(fullPathExclude) && fullPath.matches(".*/" + exclusion + "(/.*|$)")) {
                        LOGGER.debug("filterExcludes: Path was excluded from DelegationRule recursive allow "
                            + vPath.getFlattenedPath() + " by match with excluded path " + exclusion);
                        excluded = true;
                        break;
                    }
                }

                if (!excluded) {
                    filteredRules.add(vPath);
                }
            }

            return filteredRules;
        }

        /**
         * Function uses rules to generate a list of rules "unrolling" recursive scopes.
         * 
         * @param path
         * @return
         */
        List<RuleValidation> buildChildRules(ValidationPath path) {
            // A SELF rule expands only to itself, rekeyed to the flattened path, so it keeps its
            // validation type and criteria for the second pass. It carries no relPath.
            if (!inheritanceType.equals(Inheritance.SELF_AND_CHILDREN)) {
                RuleValidation expandedRule = new RuleValidation();
                expandedRule.setInheritanceType(Inheritance.SELF);
                expandedRule.setPath(path.getFlattenedPath());
                expandedRule.setValidationType(validationType);
                expandedRule.setValidationCriteria(validationCriteria);
                return Arrays.asList(expandedRule);
            }
            
            List<RuleValidation> generatedRules = new ArrayList<RuleValidation>();
            // The sub-tree is walked from ROOT, so its first entry is "/" itself, and every entry
            // is then prefixed with the flattened path of the node that matched. For a root match
            // the prefix is dropped so paths do not start with "//".
            List<ValidationPath> subPaths = buildPathsList(path.getAssociatedJson());
            subPaths = filterExcludes(subPaths);
            for (ValidationPath subPath: subPaths) {
                RuleValidation expandedRule = new RuleValidation();
                expandedRule.setInheritanceType(Inheritance.SELF);
                if (!path.getFlattenedPath().equals(ROOT)) {
                    expandedRule.setPath(path.getFlattenedPath() + subPath.getFlattenedPath());
                } else {
                    expandedRule.setPath(subPath.getFlattenedPath());
                }
                // Children are marked INHERITED, which always applies to non-array nodes, so every
                // leaf under the matched node that is not excluded is allowed whatever its value.
                expandedRule.setValidationType(ValidationType.INHERITED);
                generatedRules.add(expandedRule);
            }

            generatedRules.forEach(rule -> {
                LOGGER.debug("buildChildRules: Expansion for path: " + path.getOriginalPath() + ": " + rule.getPath());
            });

            return generatedRules;
        }

        @Override
        public String toString() {
            return "RuleValidation [path=" + path + ", relPath=" + relPath + ", validationCriteria=" + validationCriteria
                + ", validationType=" + validationType + ", inheritanceType=" + inheritanceType + "]";
        }

    }
    
    static List<RuleValidation> buildFullIncScheduleMask() {
        List<RuleValidation> rules = new ArrayList<RuleValidation>();

        RuleValidation rule = new RuleValidation();
        rule.setPath("/schedules");
        rule.setRelPath("/scheduleType");
        rule.setValidationCriteria(Arrays.asList(
                ScheduleType.FULL.toString(),
                ScheduleType.CUMULATIVE_INCREMENTAL.toString(),
                ScheduleType.DIFFERENTIAL_INCREMENTAL.toString()));
        rule.setInheritanceType(Inheritance.SELF_AND_CHILDREN);
        rule.setValidationType(ValidationType.STRING_COMPARE);
        // Schedules of these types may have their other fields changed, but the excluded fields,
        // including type and name, stay locked.
        String[] excludes = new String[]{
            "backupStorageUnit",
            "cloudReplication",
            "cloudSnapshotIndex",
            "cloudSnapshotReplication",
            "duplication",
            "frequencySeconds",
            "replication",
            "retention",
            "scheduleName",
            "scheduleType"};
        rule.setExcludePaths(Arrays.asList(excludes));
        rules.add(rule);
        return rules;
    }
    
    /**
     * Function creates a mask that allows modification of transaction log schedules and enabling of
     * the transaction log attrs in the policy attributes.
     *
     * @return
     */
    static List<RuleValidation> buildTLOGScheduleMask() {
        List<RuleValidation> rules = new ArrayList<RuleValidation>();

        RuleValidation tlogSchedRule = new RuleValidation();
        tlogSchedRule.setPath("/schedules");
        tlogSchedRule.setRelPath("/scheduleType");
        tlogSchedRule.setValidationCriteria(Arrays.asList(ScheduleType.TRANSACTION_LOG.toString()));
        tlogSchedRule.setInheritanceType(Inheritance.SELF_AND_CHILDREN);
        tlogSchedRule.setValidationType(ValidationType.STRING_COMPARE);
        tlogSchedRule.setExcludePaths(Arrays.asList(
                "cloudReplication",
                "cloudSnapshotIndex",
                normPath("duplication", "storageUnit"),
                normPath("replication", "replicationTarget"),
                "backupStorageUnit",
                "scheduleName",
                "scheduleType"));

        RuleValidation tlogPolAttrsRule = new RuleValidation();
        tlogPolAttrsRule.setPath("/policyDefinition/policy/policyAttributes/transactionLogOptions");
        tlogPolAttrsRule.setInheritanceType(Inheritance.SELF_AND_CHILDREN);
        // EXISTENCE allows every transaction log option leaf, whatever its value.
        tlogPolAttrsRule.setValidationType(ValidationType.EXISTENCE);

        rules.add(tlogSchedRule);
        rules.add(tlogPolAttrsRule);
        return rules;
    }

    enum ValidationAssociationType {
        MISSING("MISSING", 0.0),
        MISMATCH("MISMATCH", 1.0),
        SKIPPED_CONTAINER("SKIPPED_CONTAINER", 2.0),
        ALLOWED_BY_RULE("ALLOWED_BY_RULE", 3.0);

        private final double type;
        private String name;
 
        ValidationAssociationType(String nm, double tp) {
            name = nm;
            type = tp;
        }
 
        public String getName() {
            return name;
        }
 
        public double getType() {
            return type;
        }

        /**
         * Only MISSING and MISMATCH count as failures.
         */
        static boolean failure(ValidationAssociationType tp) {
            switch(tp) {
            case SKIPPED_CONTAINER:
            case ALLOWED_BY_RULE:
                return false;
            default:
                return true;
            }
        }
    };

    /**
     * Function returns rules that allow customization of the policy attributes,
     * except for the attributes listed as excluded paths.
     * 
     * @return
     */
    public static List<RuleValidation> buildAllowAllPolicyAttrs() {
        List<RuleValidation> rules = new ArrayList<RuleValidation>();

        RuleValidation appProtRule = new RuleValidation();
        appProtRule.setPath("/policyDefinition/policy/policyAttributes");
        appProtRule.setInheritanceType(Inheritance.SELF_AND_CHILDREN);
        appProtRule.setValidationType(ValidationType.EXISTENCE);
        String[] excludes = new String[]{
                "backupSelectionType",
                "backupSetIdentifier",
                "clientType",
                "dataClassification",
                "effectiveDateUTC",
                "exchangeDatabaseBackupSource",
                "jobLimit",
                "snapshotBackup",
                "snapshotMethod",
                "storage",
                "storageIsSLP",
                "transactionLogOptions",
                "volumePool",
                "autoManagedLabel",
                "autoManagedType",
                "cloudProvider"
                };
        appProtRule.setExcludePaths(Arrays.asList(excludes));
        rules.add(appProtRule);

        return rules;
    }

    /**
     * Function builds rules to use for a given SLO.  The actual return list is built based
     * off an access check at the given SLO level.
     * 
     * @param sloId The ID of the protection plan to fetch rules for
     * @return
     */
    public List<RuleValidation> fetchDelegationRulesForUser(String sloId) {
        List<RuleValidation> rules = new ArrayList<RuleValidation>();

        // The checks are independent, and rules from every granted operation are combined in one
        // list.
        if (sloRbacEvaluator.checkAccessReturnBoolean(SloConstants.SLO_DELEGATE_POLICY_OPERATION, sloId)) {
            LOGGER.debug("User has operation " + SloConstants.SLO_DELEGATE_POLICY_OPERATION + " on Protection Plan " + sloId);
            rules.addAll(buildAllowAllPolicyAttrs());
        }
        if (sloRbacEvaluator.checkAccessReturnBoolean(SloConstants.SLO_DELEGATE_SCHEDULE_FULL_INCR_OPERATION, sloId)) {
            LOGGER.debug("User has operation " + SloConstants.SLO_DELEGATE_SCHEDULE_FULL_INCR_OPERATION + " on Protection Plan " + sloId);
            rules.addAll(buildFullIncScheduleMask());
        }
        if (sloRbacEvaluator.checkAccessReturnBoolean(SloConstants.SLO_DELEGATE_SCHEDULE_TLOG_OPERATION, sloId)) {
            LOGGER.debug("User has operation " + SloConstants.SLO_DELEGATE_SCHEDULE_TLOG_OPERATION + " on Protection Plan " + sloId);
            rules.addAll(buildTLOGScheduleMask());
        }

        return rules;
    }
    
    public static class ValidationAssociation {
        ValidationPath path;
        RuleValidation rule;
        ValidationAssociationType type;
        
        public ValidationAssociation(ValidationPath path, RuleValidation rule, ValidationAssociationType type) {
            this.path = path;
            this.rule = rule;
            this.type = type;
        }
        
        public ValidationPath getPath() {
            return path;
        }
        
        public void setPath(ValidationPath path) {
            this.path = path;
        }
        
        public RuleValidation getRule() {
            return rule;
        }
        
        public void setRule(RuleValidation rule) {
            this.rule = rule;
        }
        
        public ValidationAssociationType getType() {
            return type;
        }
        
        public void setType(ValidationAssociationType type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ValidationAssociation [\n\tpath=" + path + ",\n\trule=" + rule + ",\n\ttype="
                + type + "]";
        }
        
        public static void buildValidationException(List<ValidationAssociation> valids) {
            if (!valids.isEmpty()) {
                throw new DelegationValidationException(9744,
                    "No delegation rule allows customization of attributes found in the payload.",
                    valids);
            }
        }
    }

    static ObjectMapper mapper = new ObjectMapper();
    static {
        // Serializes using declared field types, so the JSON paths follow the DTO declarations
        // rather than runtime subclasses.
        mapper.configure(MapperFeature.USE_STATIC_TYPING, true);
    }

    /**
     * Function checks whether a subscription differs from its protection plan in any leaf value.
     * @param sloDto
     * @param subscriptionDto
     * @param isExistingSubscription
     * @return True if the subscription has customized values, false otherwise
     */
    public boolean validateCustomizedSubscription(SloDto sloDto, SubscriptionDto subscriptionDto, boolean isExistingSubscription) {
        List<RuleValidation> rules = new ArrayList<>();

        JsonNode subJson = filterPathsFromDto(mapper.valueToTree(subscriptionDto), isExistingSubscription);
        List<ValidationPath> subPaths = buildPathsList(subJson);
        List<ValidationAssociation> validations = applyDelegationRules(subPaths, rules);

        JsonNode sloJson = filterPathsFromDto(mapper.valueToTree(sloDto), false);
        List<ValidationPath> sloPaths = buildPathsList(sloJson);

        // if we set a value through a sub, but that value still sits equal in the plan, then we didn't modify it,
        // and don't care about "skipped" values
        validations.removeIf(val -> sloPaths.stream().anyMatch(path -> path.equals(val.getPath())));

        // Container nodes are not customizations by themselves
        validations.removeIf(val -> val.getPath().getAssociatedJson().isContainerNode());

        return !validations.isEmpty();
    }

    /**
     * Function builds the fully-expanded list of paths to validate on the subscriptionDto and runs them against
     * the delegation rules of the user.
     * @param sloDto
     * @param subscriptionDto
     * @param isExistingSubscription
     * @throws DelegationValidationException
     */
    public void applyDelegationRules(SloDto sloDto, SubscriptionDto subscriptionDto,
        boolean isExistingSubscription)
    {
        if (!featureToggle.isFeatureEnabled(1)) {
            // Delegation rules only apply when the feature is enabled
            return;
        }

        // Runs first, so a changed schedule count or unknown schedule names are rejected with
        // InvalidRequestException before any rule is evaluated.
        verifyScheduleEditsOnly(sloDto.getSchedules(), subscriptionDto.getSchedules());
        // The rules are chosen by the caller's RBAC rights on this plan. A user with no delegate
        // operation gets an empty list, so every leaf that differs from the plan fails.
        List<RuleValidation> rules = fetchDelegationRulesForUser(sloDto.getId());

        JsonNode subJson = filterPathsFromDto(mapper.valueToTree(subscriptionDto), isExistingSubscription);
        List<ValidationPath> subPaths = buildPathsList(subJson);
        List<ValidationAssociation> validations = applyDelegationRules(subPaths, rules);

        JsonNode sloJson = filterPathsFromDto(mapper.valueToTree(sloDto), false);
        List<ValidationPath> sloPaths = buildPathsList(sloJson);

        // if we set a value through a sub, but that value still sits equal in the plan, then we didn't modify it,
        // and don't care about "skipped" values
        validations.removeIf(val -> sloPaths.stream().anyMatch(path -> path.equals(val.getPath())));
        
        validations.forEach(assoc -> {
            if (ValidationAssociationType.failure(assoc.getType())) {
                LOGGER.debug("Failed validation: " + assoc.toString());
            }
        });

        // Throws only when at least one MISSING or MISMATCH association is left; an empty list
        // returns normally.
        ValidationAssociation.buildValidationException(validations.stream()
                                                                  .filter(assoc -> { return ValidationAssociationType.failure(assoc.getType());})
                                                                  .collect(Collectors.toList()));
    }
    
    /**
     * Given a tree of protection plan JSON data, returns a List of all JSON paths residing
     * in the tree.  Arrays get their own "metapath" value which is just
     * <complete path to array> + "_%hash%"
     * 
     * Arrays that have name attributes associated with them (likes schedule's schedule name attribute)
     * will replace the %hash% with the name attr to define a canonical ordering.
     * 
     * Every path has an originalPath (without the array metapaths) and a flattenedPath.
     * 
     * @param input Root level of a JSON protection plan that needs paths built
     * @return List of all paths in the tree.
     */
    public static List<ValidationPath> buildPathsList(JsonNode input) {
        // The result includes the root itself as path "/" and every container and leaf below it,
        // in depth-first order.
        return buildPathsList(input, ROOT, ROOT);
    }

    /**
     * Function generates a name attribute for naming paths that will be used recursively for arrays.
     * This name can be something like the name itself, or what day of the week maps to, or the hashCode.
     * 
     * @param nodeName
     * @param node
     * @return
     */
    static String buildUniqueNodeName(String nodeName, JsonNode node) {
        // Naming schedule elements by scheduleName and backup windows by dayOfWeek makes their
        // flattened paths independent of array order, so the same element lines up between plan
        // and subscription.
        if (nodeName.endsWith("/schedules") && node.has("scheduleName")) {
            return node.get("scheduleName").asText();
        }
        if (nodeName.endsWith("/backupWindows") && node.has("dayOfWeek")) {
            return node.get("dayOfWeek").asText();
        }
        // Any other array element is named by its content hash, so a change to its content also
        // changes its path, and it no longer equals the plan entry.
        return "" + node.hashCode();
    }

    /**
     * Given a URL base path and the next element path name, constructs a canonical URL from them
     *
     * @param base Left-side of our URL
     * @param addend Adds onto the URL
     * @return
     */
    static String normPath(String base, String addend) {
        String localBase = base;
        String localAddend = addend;

        // Example: normPath("/a/", "/b") gives "/a/b". All slashes at the join are collapsed to
        // exactly one.
        while (localBase.endsWith(ROOT)) {
            localBase = localBase.substring(0, localBase.length() - 1);
        }

        while (localAddend.startsWith(ROOT)) {
            localAddend = localAddend.substring(1);
        }

        return localBase + ROOT + localAddend;
    }

    /**
     * Extracts the last element from a URL path.
     *
     * @param base Path to extract tail from
     * @return
     */
    static String getTail(String base) {
        String localBase = base;

        // Example: getTail("/x/y/") gives "y". A path with no '/' is returned whole.
        while (localBase.endsWith(ROOT)) {
            localBase = localBase.substring(0, localBase.length() - 1);
        }

        return localBase.substring(localBase.lastIndexOf('/') + 1);
    }


    /**
     * Some paths need special parsing.  Parsing will add/remove attributes as needed
     * 
     * @param basePath
     * @return
     */
    public static boolean pathRequiresSpecialParsing(String basePath) {
        String tail = getTail(basePath);
        if (tail.equals("snapshotMethodArgs")) {
            return true;
        }
        return false;
    }

    /**
     * Function parses special properties based on the basePath and returns an ObjectNode
     * representing the data.
     * 
     * @param basePath
     * @param input
     * @return
     */
    public static JsonNode parseSpecialNode(String basePath, JsonNode input) {
        String value = input.asText();
        return parseSpecialNode(basePath, value);
    }

    /**
     * Function parses special properties based on the basePath and returns an ObjectNode
     * representing the data, or null if the path has no special parsing.
     * 
     * @param basePath
     * @param value
     * @return
     */
    public static JsonNode parseSpecialNode(String basePath, String value) {
        String tail = getTail(basePath);
        if (tail.equals("snapshotMethodArgs") && Objects.nonNull(value)) {
            // This looks like name=value,name2=value2,
            ObjectNode node = mapper.createObjectNode();
            // Example: "a=1,b=x=y" gives a:"1" and b:"xy", because everything after the first '='
            // is joined without separators. Each key is parsed again, so a "trantype" entry
            // becomes a nested object.
            List<String> elems = Arrays.asList(value.split(","));
            for (String elem : elems) {
                List<String> keyValList = Arrays.asList(elem.split("="));
                String key = keyValList.get(0);
                String newVal = String.join("", keyValList.subList(1, keyValList.size()));
                JsonNode resultNode = parseSpecialNode(key, newVal);
                if (Objects.nonNull(resultNode)) {
                    node.set(key, resultNode);
                } else {
                    node.put(key, newVal);
                }
            }
            return node;
        } else if ("trantype".equals(tail) && Objects.nonNull(value)) {
            // This looks like value1:value2, converted into one boolean flag per known transport type
            ObjectNode node = mapper.createObjectNode();
            // Example: "san:nbd" gives san:true, hotadd:false, nbd:true, nbdssl:false. The four
            // known types are always present as false first, and unknown tokens are added as true.
            List<String> elems = Arrays.asList(value.split(":"));

            String[] trantypes = {"san", "hotadd", "nbd", "nbdssl"};

            for (String trantype: trantypes) {
                node.put(trantype, false);
            }
            for (String elem: elems) {
                node.put(elem, true);
            }

            return node;
        }
        return null;
    }

    /**
     * 
     * This function builds a list of paths that associates the paths existing in the
     * data DTO with the raw JSON data of the policy.
     * 
     * @param inputArg
     * @param basePath
     * @param basePathUnmodded
     * @return
     */
    public static List<ValidationPath> buildPathsList(JsonNode inputArg, String basePath, String basePathUnmodded) {
        List<ValidationPath> outputs = new ArrayList<>();
        JsonNode input = inputArg;
        
        // A special node that parses successfully adds no path for itself; only its parsed
        // children are listed. When parsing returns null, the raw value is listed.
        if (!pathRequiresSpecialParsing(basePath)) {
            outputs.add(new ValidationPath(basePathUnmodded, basePath, input));
        } else {
            JsonNode parsedNode = parseSpecialNode(basePath, input);
            if (Objects.nonNull(parsedNode)) {
                input = parsedNode;
            } else {
                // If special parsing gives nothing, the value itself is put in the output to be validated.
                outputs.add(new ValidationPath(basePathUnmodded, basePath, input));
            }
        }

        // Processing is different depending on if the JSON element under inspection is part of an
        // array, or part of an object.  We have to work some of the same magic on "modded" base paths
        // that we do for normal sub-paths.
        if (input.isArray()) {
            for (JsonNode node : input) {
                // Array elements keep the array's unmodded path while the flattened path gains "_"
                // plus the element name, for example "/schedules" becomes "/schedules_Weekly".
                String generatedArrayName = basePath + "_" + buildUniqueNodeName(basePath, node);
                outputs.addAll(buildPathsList(node, generatedArrayName, basePathUnmodded));
            }
        } else if (input.isObject()) {
            Iterator<String> field = input.fieldNames();

            // A single trailing '/' is kept on both bases so that field names join without
            // doubling it; the root "/" already ends with one.
            if (!basePath.endsWith(ROOT)) {
                basePath += ROOT;
            }
            if (!basePathUnmodded.endsWith(ROOT)) {
                basePathUnmodded += ROOT;
            }

            while (field.hasNext())
            {
                final String fieldName = field.next();
                String fullPath = basePath + fieldName;
                String fullPathUnmodded = basePathUnmodded + fieldName;
                JsonNode thisVal = input.get(fieldName);
                List<ValidationPath> relativeOutputs = buildPathsList(thisVal, fullPath, fullPathUnmodded);
                outputs.addAll(relativeOutputs);
            }
        }
        
        return outputs;
    }


    /**
     * Function takes in a DTO object and keeps only the schedules and the policy definition.
     *
     * @param source
     * @param isExistingSubscription Flag denoting that the input is an existing subscription and not a new subscription
     *
     * @return
     */
    static JsonNode filterPathsFromDto(JsonNode source, boolean isExistingSubscription) {
        List<String> retainPaths = new ArrayList<>();

        retainPaths.add("schedules");
        retainPaths.add("policyDefinition");

        // The copy is cast to ObjectNode, so the source must serialize to a JSON object. Only
        // "schedules" and "policyDefinition" survive, so changes elsewhere are never validated.
        ObjectNode node = source.deepCopy();
        node.retain(retainPaths);

        // Existing subscriptions carry read-only policy fields that must not count as customizations.
        if (isExistingSubscription) {
            // Read-only fields are cleared only on the subscription side; the plan is always
            // passed with false.
            PolicyJsonUtil.clearReadOnlyPolicyFieldsAndAttrs(node.at("/policyDefinition"));
        }

        return node;
    }

    public static class ValidationPath {
        String originalPath;
        String flattenedPath;
        JsonNode associatedJson;

        public ValidationPath(String originalPath, String flattenedPath, JsonNode  associatedJson) {
            this.originalPath = originalPath;
            this.flattenedPath = flattenedPath;
            this.associatedJson = associatedJson;
        }

        public String getOriginalPath() {
            return originalPath;
        }

        public void setOriginalPath(String originalPath) {
            this.originalPath = originalPath;
        }

        public String getFlattenedPath() {
            return flattenedPath;
        }

        public void setFlattenedPath(String flattenedPath) {
            this.flattenedPath = flattenedPath;
        }

        public JsonNode getAssociatedJson() {
            return associatedJson;
        }

        public void setAssociatedJson(JsonNode associatedJson) {
            this.associatedJson = associatedJson;
        }

        @Override
        public String toString() {
            return "ValidationPath [originalPath=" + originalPath + ", flattenedPath=" + flattenedPath
                    + ", associatedJson=" + associatedJson + "]";
        }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((flattenedPath == null) ? 0 : flattenedPath.hashCode());
            result = prime * result + ((associatedJson == null) ? 0 : associatedJson.hashCode());
            result = prime * result + ((originalPath == null) ? 0 : originalPath.hashCode());
            return result;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ValidationPath other = (ValidationPath) obj;
            if (flattenedPath == null) {
                if (other.flattenedPath != null)
                    return false;
            } else if (!flattenedPath.equals(other.flattenedPath))
                return false;
            if (associatedJson == null) {
                if (other.associatedJson != null)
                    return false;
            } else if (!associatedJson.equals(other.associatedJson))
                return false;
            if (originalPath == null) {
                if (other.originalPath != null)
                    return false;
            } else if (!originalPath.equals(other.originalPath))
                return false;
            return true;
        }
    }

    /**
     * Function iterates through a list of rules and paths to build association objects.
     * Returns one association per path, recording the last rule checked and the outcome.
     * 
     * @param unvalidatedPaths List of paths
     * @param rules List of delegation rules
     * @return
     */
    public static List<ValidationAssociation> applyDelegationRules(List<ValidationPath> unvalidatedPaths,
        List<RuleValidation> rules)
    {
        List<RuleValidation> expandedRules = new ArrayList<RuleValidation>();
        List<ValidationAssociation> validatedNodes = new ArrayList<ValidationAssociation>();

        // Validate "standard" rules with the paths, building the list of validated paths.
        // Also builds up an expanded list of rules for "recursive" validation rules.
        Map<String, List<RuleValidation>> validationMap = new HashMap<>();
        // Every rule key is created first so that the second loop can append without a null check.
        // Rules that share a path are kept in insertion order.
        rules.forEach((rule) -> {
            validationMap.putIfAbsent(rule.getPath(), new ArrayList<RuleValidation>());
        });

        rules.forEach((rule) -> {
            validationMap.get(rule.getPath()).add(rule);
        });

        // First pass: a rule that applies to its own path is unrolled into SELF rules, one per
        // sub-path that is not excluded. A path matched by no rule adds nothing here.
        for (ValidationPath path: unvalidatedPaths) {
            List<RuleValidation> ruleList = validationMap.get(path.getOriginalPath());

            // no associated rule in list at all?
            if (null != ruleList) {
                for (RuleValidation rule: ruleList) {
                    if (rule.applies(path)) {
                        LOGGER.debug("Expanding rules for path: " + path.getOriginalPath() + " to " + path.getFlattenedPath());
                        expandedRules.addAll(rule.buildChildRules(path));
                    }
                }
            }
        }

        // Add the expanded rules to the validation map
        expandedRules.forEach((rule) -> {
            validationMap.putIfAbsent(rule.getPath(), new ArrayList<RuleValidation>());
        });

        expandedRules.forEach((rule) -> {
            validationMap.get(rule.getPath()).add(rule);
        });

        validationMap.forEach( (key, valList) -> {
            valList.forEach((val) -> {
                LOGGER.debug("Rules list: key=" + key + ", val=" + val);
            });
        });

        // Second pass: each path gets exactly one association. A leaf with no rule at its
        // flattened path stays MISSING with a null rule. A leaf whose rules all fail to apply is
        // MISMATCH and records the last rule tried. The first rule that applies wins and stops the
        // loop.
        for (ValidationPath path: unvalidatedPaths) {
            List<RuleValidation> ruleList = validationMap.get(path.getFlattenedPath());
            ValidationAssociationType lastType = ValidationAssociationType.MISSING;
            RuleValidation lastRule = null;

            // Container nodes are skipped; only leaf values are checked against the rules.
            if (path.getAssociatedJson().isContainerNode()) {
                lastType = ValidationAssociationType.SKIPPED_CONTAINER;
            } else {
                if (ruleList != null) {
                    for (RuleValidation rule: ruleList) {
                        lastRule = rule;                    
                        if (rule.applies(path)) {
                            lastType = ValidationAssociationType.ALLOWED_BY_RULE;
                            break;
                        }
                        lastType = ValidationAssociationType.MISMATCH;
                    }
                }
            }
            
            validatedNodes.add(new ValidationAssociation(path, lastRule, lastType));
        }

        return validatedNodes;
    }
    
    /**
     * Verifies that a subscription neither adds, deletes nor renames schedules
     * 
     * @param sloScheds
     * @param subScheds
     */
    public void verifyScheduleEditsOnly(List<ScheduleDto> sloScheds, List<ScheduleDto> subScheds) {

        // Null on both sides returns normally; null on one side only is treated as a delete or an
        // add.
        if (subScheds == null && sloScheds != null) {
            LOGGER.error("Subscriptions cannot delete sloScheds");
            throw new InvalidRequestException(9745);
        } else if (sloScheds == null && subScheds != null) {
            LOGGER.error("Subscriptions cannot add sloScheds");
            throw new InvalidRequestException(9746);
        } else if (sloScheds == null) {
            return;
        }
        // The counts must match exactly, so a subscription can neither add nor remove a schedule.
        if (subScheds.size() < sloScheds.size()) {
            LOGGER.error("Subscriptions cannot delete sloScheds");
            throw new InvalidRequestException(9745);
        }
        if (subScheds.size() > sloScheds.size()) {
            LOGGER.error("Subscriptions cannot add sloScheds");
            throw new InvalidRequestException(9746);
        }
        
        List<String> sloSchedNames = sloScheds.stream().map(ScheduleDto::getScheduleName).collect(Collectors.toList());
        List<String> subSchedNames = subScheds.stream().map(ScheduleDto::getScheduleName).collect(Collectors.toList());
        
        // removeAll removes every occurrence, so only names absent from the plan remain. A null
        // name is logged and leads to 9747; a non-null unknown name throws 9746 at once.
        subSchedNames.removeAll(sloSchedNames);
        if (!subSchedNames.isEmpty()) {
            LOGGER.error("Subscription schedule name list does not match protection plan list");
            for (String schedName : subSchedNames) {
                if (schedName == null) {
                    LOGGER.error("Subscription schedule name is empty, cannot map to protection plan schedule");
                } else {
                    LOGGER.error("Subscription schedule " + schedName + " was not an existing protection plan schedule name");
                    throw new InvalidRequestException(9746);
                }
            }
            throw new InvalidRequestException(9747);
        }
        if (!subScheds.stream().map(ScheduleDto::getScheduleName).collect(Collectors.toList()).containsAll(sloSchedNames)) {
            LOGGER.error("Subscriptions cannot delete sloScheds");
            throw new InvalidRequestException(9745);
        }
    }
}
