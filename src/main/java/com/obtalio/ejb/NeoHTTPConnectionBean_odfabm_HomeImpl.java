/*
 * Acts as the stateless-session home for NeoHTTPConnectionBean on WebLogic's EJB runtime. Loading
 * the class resolves the bean's no-argument ejbCreate by reflection. The constructor hands the
 * StatelessEJBHome superclass the bean's EOImpl class. create and both remove overloads pass their
 * work to the superclass, each with its own MethodDescriptor field. Class objects are looked up
 * lazily through loadClass and cached in static fields.
 */
package com.obtalio.ejb;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import weblogic.ejb20.internal.MethodDescriptor;
import weblogic.ejb20.internal.StatelessEJBHome;
import weblogic.utils.PlatformConstants;

public final class NeoHTTPConnectionBean_odfabm_HomeImpl extends StatelessEJBHome implements NeoHTTPConnectionHome, PlatformConstants {

	/**
	 * One public descriptor per remote method; the suffix after the method name keeps overloads
	 * apart, as with the three startTransaction variants.
	 */
	public MethodDescriptor md_eo_getLocale;
	public MethodDescriptor md_eo_queryFlatXMLBinary_SAy;
	public MethodDescriptor md_eo_flushTXLogs_S;
	public MethodDescriptor md_eo_queryXMLBinary_SAyNeoResultProfile;
	public MethodDescriptor md_eo_modifyXMLBinary_SAyAy;
	public MethodDescriptor md_eo_modifyXML_SSS;
	public MethodDescriptor md_eo_getCharset;
	public MethodDescriptor md_eo_queryXMLUpdateIntent_SS;
	public MethodDescriptor md_eo_storeXMLBinary_SAyAyAy;
	public MethodDescriptor md_eo_startTransaction_S;
	public MethodDescriptor md_eo_clearServerStatistics_S;
	public MethodDescriptor md_eo_setLocale_Locale;
	public MethodDescriptor md_eo_insertXML_SSS;
	public MethodDescriptor md_eo_queryTreeXMLBinary_SAy;
	public MethodDescriptor md_eo_queryFlatXMLUpdateIntentBinary_SAy;
	public MethodDescriptor md_eo_isLoggedIn_S;
	public MethodDescriptor md_eo_setIsolationLevel_SS;
	public MethodDescriptor md_eo_queryXMLBinary_SAy;
	public MethodDescriptor md_eo_setCharset_S;
	public MethodDescriptor md_eo_queryCountXML_SSb;
	public MethodDescriptor md_eo_storeXML_SURLSS;
	public MethodDescriptor md_eo_storeFileXML_SSSS;
	public MethodDescriptor md_eo_queryXMLUpdateIntentBinary_SAy;
	public MethodDescriptor md_eo_rollbackTransaction_S;
	public MethodDescriptor md_eo_queryFlatXMLUpdateIntent_SS;
	public MethodDescriptor md_eo_insertXMLBinary_SAyAy;
	public MethodDescriptor md_eo_queryDataContextXMLBinary_SAy;
	public MethodDescriptor md_eo_queryCountXMLBinary_SAyb;
	public MethodDescriptor md_eo_copyXML_SS;
	public MethodDescriptor md_eo_setPasswordMD5_SSS;
	public MethodDescriptor md_eo_deleteXML_SS;
	public MethodDescriptor md_eo_copyXMLBinary_SAy;
	public MethodDescriptor md_eo_activateAccessControl_S;
	public MethodDescriptor md_eo_deleteXMLBinary_SAy;
	public MethodDescriptor md_eo_commitTransaction_S;
	public MethodDescriptor md_eo_queryXML_SS;
	public MethodDescriptor md_eo_queryXMLUpdateIntentBinary_SAyNeoResultProfile;
	public MethodDescriptor md_eo_loginMD5_SS;
	public MethodDescriptor md_eo_storeXML_SInputStreamSS;
	public MethodDescriptor md_eo_login_SS;
	public MethodDescriptor md_eo_storeXML_SSSS;
	public MethodDescriptor md_eo_setTraceLevels_SS;
	public MethodDescriptor md_eo_queryTreeXML_SS;
	public MethodDescriptor md_eo_globalLock_SS;
	public MethodDescriptor md_eo_getTraceLevels_S;
	public MethodDescriptor md_eo_queryXML_SSNeoResultProfile;
	public MethodDescriptor md_eo_queryXMLUpdateIntent_SSNeoResultProfile;
	public MethodDescriptor md_eo_queryFlatXML_SS;
	public MethodDescriptor md_eo_storeLargeFileXML_SSSS;
	public MethodDescriptor md_eo_setPassword_SSS;
	public MethodDescriptor md_eo_getServerVersion_S;
	public MethodDescriptor md_eo_startTransaction_Siib;
	public MethodDescriptor md_eo_startTransaction_Sb;
	public MethodDescriptor md_eo_logout_S;
	public MethodDescriptor md_eo_queryDataContextXML_SS;
	public MethodDescriptor md_eo_getServerStatistics_Si;

	/**
	 * create passes md_ejbCreate to the superclass; md_ejbRemove_O goes with the primary-key
	 * overload of remove and md_ejbRemove_Handle with the handle overload.
	 */
	public MethodDescriptor md_ejbCreate;
	/**
	 * Set once by the static initializer to the bean's public no-argument ejbCreate.
	 */
	private static Method ejbCreateMethod;
	private static Method postEjbCreateMethod;
	public MethodDescriptor md_eo_remove;
	public MethodDescriptor md_ejbRemove_Handle;
	public MethodDescriptor md_ejbRemove_O;

	/**
	 * Each is filled on first use by a null-check-then-assign expression, so loadClass runs only
	 * while the field is still null.
	 */
	static Class neoHTTPConnectionBeanClass;
	static Class neoHTTPConnectionBeanEOImplClass;
	static {  
		try {		 
			// getMethod with an empty parameter array matches only a public ejbCreate that takes
			// no arguments.
			ejbCreateMethod = (neoHTTPConnectionBeanClass==null?(neoHTTPConnectionBeanClass = loadClass("com.obtalio.ejb.NeoHTTPConnectionBean")):neoHTTPConnectionBeanClass).getMethod("ejbCreate", new Class[]{});
		} catch (Exception mnfEx) {
			// Only Exceptions land here, such as NoSuchMethodException when that method is absent.
			// The NoClassDefFoundError that loadClass throws is an Error, so it passes through
			// uncaught.
			throw new weblogic.utils.AssertionError("Unable to find expected methods.  Please check your classpath for stale versions of your ejb classes and re-run weblogic.ejbc");
		}
	}

	public NeoHTTPConnectionBean_odfabm_HomeImpl() {
		// The superclass receives the class loaded from NeoHTTPConnectionBean_odfabm_EOImpl,
		// caching it in the static field for later instances.
		super((neoHTTPConnectionBeanEOImplClass==null?(neoHTTPConnectionBeanEOImplClass = loadClass("com.obtalio.ejb.NeoHTTPConnectionBean_odfabm_EOImpl")):neoHTTPConnectionBeanEOImplClass));
	}

	public NeoHTTPConnection create()  throws CreateException, RemoteException {
		try {
			// The superclass does the creation; the cast fixes the return type this home declares.
			return (NeoHTTPConnection) super.create(md_ejbCreate);
		} catch (Exception wlEx4) {
			// RemoteException and CreateException are rethrown unchanged because the method
			// declares both.
			if (wlEx4 instanceof java.rmi.RemoteException)
				throw (java.rmi.RemoteException) wlEx4;
			if (wlEx4 instanceof javax.ejb.CreateException)
				throw (javax.ejb.CreateException) wlEx4;
			// Any other Exception is wrapped with only its toString text. For example, a
			// ClassCastException yields "Error while creating bean:
			// java.lang.ClassCastException…", and the original stack trace is not attached.
			throw new javax.ejb.CreateException("Error while creating bean: " + wlEx4.toString());
		}
	}

	public void remove( Object primaryKey )  throws RemoteException, RemoveException {
		// Removal by primary key is left entirely to the superclass, tagged with the
		// Object-overload descriptor.
		super.remove(md_ejbRemove_O, primaryKey);
	}

	public void remove( Handle handle )  throws RemoteException, RemoveException {
		super.remove(md_ejbRemove_Handle, handle);
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked Error so it can be called from
	 * the static initializer and the super(...) argument, where no checked exception can be
	 * declared.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
