package com.cyvira.accesscontrol.kernel.rules.engine;

import org.kie.api.runtime.KieSession;
import org.kie.api.runtime.rule.FactHandle;

/*
 * Wraps a KieSession with reference counting.
 *  - The creator uses the close method to dispose.
 *  - Threads that want to retain access call open and call close when they are
 *    done.
 */
public class DisposableKieSession implements AutoCloseable {

	/**
	 * Starts at 1 for the creator, and the session is disposed when the count reaches zero.
	 */
	private int refCount;
	private KieSession kieSession;

	public DisposableKieSession(KieSession kieSession) {
		this.refCount++;
		this.kieSession = kieSession;
	}

	public synchronized DisposableKieSession open() {
		this.refCount++;
		return this;
	}

	@Override
	public synchronized void close() {
		this.refCount--;
		if (this.refCount <= 0) {
			kieSession.dispose();
		}
	}

	/**
	 * Calls that pass through after disposal reach a disposed session, so holders must call open
	 * before close can drop the count to zero.
	 */
	public int fireAllRules() {
        return kieSession.fireAllRules();
	}

	public FactHandle insert(Object object) {
		return kieSession.insert(object);
	}

	public void delete(FactHandle factHandle) {
		kieSession.delete(factHandle);
	}

	public void removeRule(String rulePackage, String ruleName) {
		kieSession.getKieBase().removeRule(rulePackage, ruleName);
	}
}
