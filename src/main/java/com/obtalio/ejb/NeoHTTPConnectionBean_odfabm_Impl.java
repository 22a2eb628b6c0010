/*
 * Subclasses NeoHTTPConnectionBean to carry per-instance container state: a busy flag, the
 * EJBContext, a bean-managed Transaction and a method-state code, each with a plain getter and
 * setter. Every lifecycle callback saves the current method state and sets its own code. It then
 * calls the bean's version and restores the saved value in finally, so the state reverts even when
 * the bean throws.
 */
package com.obtalio.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBContext;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;
import javax.transaction.Transaction;

import weblogic.ejb20.interfaces.WLEnterpriseBean;

public final class NeoHTTPConnectionBean_odfabm_Impl extends NeoHTTPConnectionBean implements WLEnterpriseBean {
	private int __WL_method_state;
	private boolean __WL_busy;
	private EJBContext __WL_EJBContext;
	private javax.transaction.Transaction __WL_bmtx;

	{
		// An instance starts not busy until the container calls __WL_setBusy.
		__WL_busy = false;
	}

	public NeoHTTPConnectionBean_odfabm_Impl() {
	}

	public boolean __WL_isBusy() {
		return this.__WL_busy ;
	}

	public void __WL_setBusy(boolean set) {
		this.__WL_busy = set;
	}

	public javax.transaction.Transaction __WL_getBeanManagedTransaction() {
		return this.__WL_bmtx;
	}

	public void __WL_setBeanManagedTransaction(javax.transaction.Transaction tx) {
		this.__WL_bmtx =  tx;
	}

	public EJBContext __WL_getEJBContext() {
		return  this.__WL_EJBContext;
	}

	public void __WL_setEJBContext(EJBContext ctx) {
		this.__WL_EJBContext = ctx ;
	}

	public int __WL_getMethodState() {
		return __WL_method_state;
	}

	public void __WL_setMethodState(int _ms) {
		__WL_method_state = _ms;
	}

	public void ejbActivate()  throws EJBException, RemoteException {
		int ms = this.__WL_method_state;
		try {
			// Codes set by the callbacks: setSessionContext 1, ejbCreate 4, ejbRemove 16,
			// ejbActivate 32, ejbPassivate 64.
			this.__WL_method_state = 32;
			super.ejbActivate();
		} finally {
			// Restoring rather than zeroing keeps the outer state correct if a callback runs while
			// another is in progress.
			this.__WL_method_state = ms;
		}
	}

	public void ejbPassivate()  throws EJBException, RemoteException {
		int ms = this.__WL_method_state;
		try {
			this.__WL_method_state = 64;
			super.ejbPassivate();
		} finally {
			this.__WL_method_state = ms;
		}
	}

	public void ejbRemove()  throws EJBException, RemoteException {
		int ms = this.__WL_method_state;
		try {
			this.__WL_method_state = 16;
			super.ejbRemove();
		} finally {
			this.__WL_method_state = ms;
		}
	}

	public void setSessionContext(javax.ejb.SessionContext context)  throws EJBException, RemoteException {
		int ms = this.__WL_method_state;
		try {
			this.__WL_method_state = 1;
			super.setSessionContext(context);
		} finally {
			this.__WL_method_state = ms;
		}
	}

	public void ejbCreate()  {
		int ms = this.__WL_method_state;
		try {
			this.__WL_method_state = 4;
			super.ejbCreate();
		} finally {
			this.__WL_method_state = ms;
		}
	}
}
