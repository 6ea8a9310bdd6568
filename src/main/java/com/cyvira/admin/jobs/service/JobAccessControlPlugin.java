/*
 * Supplies the access-control registration data for jobs: the root jobs namespace with its
 * operations, operation names and descriptions, a default grant, and an operation migration.
 * Feature toggle 1 selects between two permission models. When it is enabled, the namespace lists
 * cancel, restart, resume and suspend instead of update, getOperations returns those four plus
 * view, and getOperationMigrations maps update onto the four. When it is disabled, update is
 * registered and the operation and migration lists are empty. Each call builds new lists.
 */
package com.cyvira.admin.jobs.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationMigrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.adminclient.jobs.common.Constants;
import com.cyvira.common.featuretoggle.FeatureToggle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class JobAccessControlPlugin implements AccessControlledService{

	/**
	 * Version stamped on the single migration record built in getOperationMigrations.
	 */
	private static final Integer UPDATE_VERSION_FOR_OPERATION_MIGRATIONS = 2;
	private FeatureToggle       featureToggle;

    /**
     * The toggle is read on every call, so each list reflects the toggle's state at call time, not
     * at construction.
     */
    public JobAccessControlPlugin(FeatureToggle featureToggle) {
        this.featureToggle = featureToggle;
    }

	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		// Define operations
		List<Namespace> jobsOperations = new ArrayList<>();
		jobsOperations.add(RootNamespaces.DELETE);
		jobsOperations.add(RootNamespaces.VIEW);
		jobsOperations.add(RootNamespaces.MANAGE_ACCESS);
		// Delete, view and manage-access are registered in both branches; only the update
		// operations differ.
		if (featureToggle.isFeatureEnabled(1)) {
			jobsOperations.add(Constants.CANCEL_OPERATION);
			jobsOperations.add(Constants.RESTART_OPERATION);
			jobsOperations.add(Constants.RESUME_OPERATION);
			jobsOperations.add(Constants.SUSPEND_OPERATION);
		} else {
			jobsOperations.add(RootNamespaces.UPDATE);
		}
		
		// Define root NS for Jobs Provider
		NamespaceRegistrationData jobsNamespace = 
				new NamespaceRegistrationData(Constants.BASE_NAMESPACE, "jobs.namespace", jobsOperations, true);
		
		List<NamespaceRegistrationData> jobsNamespaceData = new ArrayList<>();
		// The jobs provider registers one root namespace, returned as a one-element list.
		jobsNamespaceData.add(jobsNamespace);
		
		return jobsNamespaceData;
	}

	public List<OperationRegistrationData> getOperations() {
		// Capacity 5 matches the five operations added when the toggle is on; with it off the list
		// stays empty.
		ArrayList<OperationRegistrationData> operations = new ArrayList<>(5);
		OperationRegistrationData cancel = new OperationRegistrationData(Constants.CANCEL_OPERATION,"operations.jobs.cancel.Name","operations.jobs.cancel.Description");
		OperationRegistrationData resume = new OperationRegistrationData(Constants.RESUME_OPERATION,"operations.jobs.resume.Name","operations.jobs.resume.Description");
		OperationRegistrationData restart = new OperationRegistrationData(Constants.RESTART_OPERATION,"operations.jobs.restart.Name","operations.jobs.restart.Description");
		OperationRegistrationData suspend = new OperationRegistrationData(Constants.SUSPEND_OPERATION,"operations.jobs.suspend.Name","operations.jobs.suspend.Description");
		OperationRegistrationData view = new OperationRegistrationData(Constants.VIEW_OPERATION,"operations.jobs.view.Name","operations.jobs.view.Description");
		
		if (featureToggle.isFeatureEnabled(1)) {
			operations.add(cancel);
			operations.add(resume);
			operations.add(restart);
			operations.add(suspend);
			operations.add(view);
		}
				
		return operations;
	}

	public List<ObjectTypeRegistrationData> getObjectTypes() {
		// No object types are registered; the returned list is immutable.
		return Collections.emptyList();
	}

	public List<AccessDefinitionRegistrationData> getGrants() {
		List<AccessDefinitionRegistrationData> grants = new ArrayList<>();
		
		// Grant view on jobs to anyServer
		AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(Constants.BASE_NAMESPACE,
				"accesscontrol.data.role.anyServer.name", Arrays.asList(new Namespace[]{RootNamespaces.VIEW}), Propagation.OBJECT_AND_CHILDREN);
		// The only grant gives the anyServer role view on the jobs namespace, propagated to the
		// namespace and its children.
		grants.add(grant);
		
		return grants;
	}

	public List<OperationMigrationData> getOperationMigrations() {
		List<OperationMigrationData> operationMigrations = new ArrayList<>();
		// With the toggle on, one record at version 2 states that update on the base namespace is
		// replaced by cancel, restart, suspend and resume; with it off, no migration is returned.
		if (featureToggle.isFeatureEnabled(1)) {
			OperationMigrationData migrationData = new OperationMigrationData();
			migrationData.setVersion(UPDATE_VERSION_FOR_OPERATION_MIGRATIONS);
			migrationData.setOperationId(RootNamespaces.UPDATE);
			List<Namespace> newOperationIds = new ArrayList<>();
			newOperationIds.add(Constants.CANCEL_OPERATION);
			newOperationIds.add(Constants.RESTART_OPERATION);
			newOperationIds.add(Constants.SUSPEND_OPERATION);
			newOperationIds.add(Constants.RESUME_OPERATION);
			migrationData.setNewOperationIds(newOperationIds);
			migrationData.setObjectId(Constants.BASE_NAMESPACE);
			
			operationMigrations.add(migrationData);
		}
		return operationMigrations;
	}

}
