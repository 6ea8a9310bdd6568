package com.cyvira.accesscontrol.kernel.rules.engine;

import com.cyvira.accesscontrol.converter.RuleConverter;
import com.cyvira.accesscontrol.domain.Rule;
import com.cyvira.accesscontrol.expression.AttributeResolver;
import com.cyvira.accesscontrol.expression.ExpressionEngine;
import com.cyvira.accesscontrol.expression.exception.ExpressionWalkException;
import com.cyvira.accesscontrol.service.RuleService;
import com.cyvira.accesscontrolclient.dto.RuleDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.Validate;
import org.kie.api.KieServices;
import org.kie.api.builder.KieBuilder;
import org.kie.api.builder.KieFileSystem;
import org.kie.api.builder.Message;
import org.kie.api.io.ResourceType;
import org.kie.api.runtime.KieContainer;
import org.kie.api.runtime.KieSession;
import org.kie.internal.io.ResourceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class that initializes the Drools rule engine using drl rules generated from the stored rules.
 * This class is used to create a new rule engine session every time it needs to be executed.
 */
@Component
public class KieSessionFactory {

    private static final ILogger LOGGER = LoggerFactory.getLogger(KieSessionFactory.class);

    private static final String RULE_RESOURCE_PREFIX = "src/main/resources/accesscontrol-rules/rule";

    @Autowired
    private AttributeResolver attributeResolver;

    @Autowired
    private KieServices kieServices;

    @Autowired
    private KieFileSystem kieFileSystem;

    private KieContainer kieContainer;
    private DisposableKieSession disposableKieSession;

    @Autowired
    private RuleGenerator ruleGenerator;
    
    @Autowired
    private RuleService ruleService;
    
    @Autowired
    private RuleConverter ruleConverter;
    
    @Autowired
    private RuleAccessDefinitionFactory ruleAccessDefinitionFactory;
    
    @Autowired
    private ExpressionEngine expressionEngine;

    /**
     * Get a new rule engine session to execute rules against. This session must be closed when
     * done so resources can be freed up.
     * 
     * @return The rule engine session.
     */
    public synchronized DisposableKieSession createRuleEngine() {
        return disposableKieSession.open();
    }

    @PostConstruct
    public void initializeRuleEngine() {
        // The injected file system is replaced here, so every rule written later, including by
        // addRule, goes into this fresh one.
        kieFileSystem = kieServices.newKieFileSystem();

        // Generate resources from the stored rules
        List<RuleDto> rules = ruleService.getRules();
        // A rule whose condition cannot be converted is logged and skipped, so one bad rule does
        // not stop the engine from starting with the rest.
        for (RuleDto rule : rules) {
                try {
                        writeDRLRule(rule);
                } catch (ExpressionWalkException e) {
                        LOGGER.error("Failed to load rule into rule engine [" + rule.getId() + "].", e);
                }
        }

        // Load the Kie session using the generated resources
        loadKieSession();
    }

    /**
     * Removes the rule from the live session and drops its DRL resource, so the next rebuild after
     * addRule does not bring it back; the session is not rebuilt here.
     */
    public synchronized void deleteRule(Rule rule) {
        Validate.isTrue(rule != null, "Rule is required.");

        try {
            disposableKieSession.removeRule(RuleDeclaration.RULE_PACKAGE, rule.getName());

            String resourceName = getDRLResourceName(rule.getName());
            kieFileSystem.delete(resourceName);
        } catch (Exception ex) {
            LOGGER.error("Error deleting rule [" + rule.getName() + "].", ex);
            throw new RuleException("Error deleting rule [" + rule.getName() + "].", ex);
        } 
    }

    /**
     * Add a new rule into the rule engine and reload the Kie session.
     *
     * @param rule Rule to add.
     * @throws ExpressionWalkException if the rule condition cannot be converted to DRL.
     */
    public synchronized void addRule(Rule rule) throws ExpressionWalkException {
        // Writes first and then rebuilds; if the rebuild fails, the new resource stays in the file
        // system and fails every later rebuild too.
        writeDRLRule(ruleConverter.ruleToDto(rule));
        reloadKieSession();
    }

    private void writeDRLRule(RuleDto rule) throws ExpressionWalkException {
        String drlRule = ruleGenerator.generateDRLFromDomain(rule);
        LOGGER.debug("DRL RULE=" + drlRule);
        
        InputStream is = new ByteArrayInputStream(drlRule.getBytes(StandardCharsets.UTF_8));        
        String resourceName = getDRLResourceName(rule.getName());

        try {
            kieFileSystem.write(resourceName,
                    ResourceFactory.newInputStreamResource(is).setResourceType(ResourceType.DRL));
        } catch (Exception ex) {
            LOGGER.error("Error adding DRL rule [" + drlRule + "].", ex);
            // The resource name is derived from the rule name, so a failed write cannot leave a
            // partial resource behind under that name.
            kieFileSystem.delete(resourceName);
            throw new RuleException("Error adding DRL rule to rule engine [" + rule.getName() + "].", ex);
        }
    }

    /**
     * Close the current disposable kie session and load a new one with the contents of the
     * rule engine.
     *  
     * @throws RuleException An exception is thrown if an error occurs while reloading the kie session.
     */
    private synchronized void reloadKieSession() throws RuleException {
        // The old session is closed only after the new one is built, so if the build fails the
        // old session stays in use.
        DisposableKieSession oldSession = disposableKieSession;
        loadKieSession();
        oldSession.close();
    }

    /**
     * Create a new disposable kie session.
     * 
     * @throws RuleException An exception is thrown if an error occurs while loading the kie
     * session.
     */
    private synchronized void loadKieSession() throws RuleException {
        try {
            // Compile the generated rules into the container
            KieBuilder kieBuilder = loadKieBuilder();
    
            // Each build makes a new container from the module just compiled, so the container
            // always reflects the current file system contents.
            kieContainer = kieServices.newKieContainer(kieBuilder.getKieModule().getReleaseId());
            KieSession kieSession = kieContainer.newKieSession();
    
            // Add globals to the rule engine session
            if (!kieSession.getKieBase().getKiePackages().isEmpty()) {
                kieSession.setGlobal(RuleDeclaration.EXPRESSION_ENGINE_GLOBAL, expressionEngine);
                kieSession.setGlobal(RuleDeclaration.ATTRIBUTE_RESOLVER_GLOBAL, attributeResolver);
                kieSession.setGlobal(RuleDeclaration.RULE_ACCESS_DEFINITION_FACTORY_GLOBAL,
                        ruleAccessDefinitionFactory);
            }
    
            disposableKieSession = new DisposableKieSession(kieSession);
        } catch (Exception ex) {
            LOGGER.error("Error loading rule engine.", ex);
            throw new RuleException("Error loading KieSession.", ex);
        }
    }

    /**
     * Any ERROR message rejects the whole build, so a single rule that does not compile blocks
     * every reload until it is removed.
     */
    private KieBuilder loadKieBuilder() throws RuleException {
        KieBuilder kieBuilder = kieServices.newKieBuilder(kieFileSystem);
        kieBuilder.buildAll();
    
        List<Message> errorMessages = kieBuilder.getResults().getMessages(Message.Level.ERROR);
        if (!errorMessages.isEmpty()) {
            // Log the error messages and throw an exception
            for (Message message : errorMessages) {
                LOGGER.error("Error loading KieBuilder - " + message.getText());
            }
    
            throw new RuleException("Error loading KieBuilder.");
        }
    
        return kieBuilder;
    }

    private String getDRLResourceName(String ruleName) {
        // One resource per rule name, so two rules with the same name overwrite each other, and
        // deleting by name removes whichever was written last.
        return RULE_RESOURCE_PREFIX + ruleName + "." + ResourceType.DRL.getDefaultExtension();
    }
}
