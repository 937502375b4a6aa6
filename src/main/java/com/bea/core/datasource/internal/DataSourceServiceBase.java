/*
 * Turns a datasource bean, filled in by setName and setDriverProperties before startup, into a
 * running pool and datasource, and publishes that datasource as an OSGi service.
 * managedLifecycleInitialize takes the shared managers from Activator and decrypts password
 * properties in place. It then optionally finds a driver service whose class loader loads the
 * driver, creates the pool and datasource as the boot user, and registers the result under the
 * configured name. managedLifecycleDispose reverses this: it unregisters, destroys the datasource
 * and then the pool, and releases the driver service. The injected services and bundle context
 * must be set before initialization.
 */
package com.bea.core.datasource.internal;

import com.bea.core.datasource.DataSourceExternalService;
import com.bea.core.datasource.config.JDBCDataSourceBeanImpl;
import com.bea.core.encryption.EncryptionService;
import com.bea.core.encryption.EncryptionServiceException;
import com.bea.core.jndi.context.JNDIContextService;
import com.bea.core.security.privileged.PrivilegedService;
import com.bea.core.transaction.TransactionManagerService;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;
import java.util.Map;

import javax.sql.DataSource;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

import weblogic.common.ResourceException;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;
import weblogic.j2ee.descriptor.wl.JDBCPropertiesBean;
import weblogic.j2ee.descriptor.wl.JDBCPropertyBean;
import weblogic.jdbc.common.internal.ConnectionPoolManager;
import weblogic.jdbc.common.internal.DataSourceManager;
import weblogic.jdbc.common.internal.JDBCHelper;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

@SuppressWarnings("static-access")
public class DataSourceServiceBase implements DataSourceExternalService {

  /**
   * Null until initialization reaches the datasource lookup by bean name.
   */
  protected DataSource datasource;
  protected DataSourceManager dsm;
  protected ConnectionPoolManager cpm;

  // argument dependencies

  protected String name;
  /**
   * Each service instance owns its own bean. setName and setDriverProperties write into it, and
   * the managers build the pool and datasource from it.
   */
  protected JDBCDataSourceBean dataSourceBean = new JDBCDataSourceBeanImpl();
  
  // dependencies injected by dependency injection platform

  protected TransactionManagerService transactionManagerService;
  protected EncryptionService encryptionService;
  protected BundleContext bc;
  protected AuthenticatedSubject kernelId;
  
  /**
   * Get the datasource.
   * 
   * @return The datasource, or null before initialization.
   */
  public DataSource getDataSource() {
    return this.datasource;
  }
  
  public void setBundleContext(BundleContext bc) {
    this.bc=bc;
  }

  public void managedLifecycleInitialize() throws Exception {
    kernelId = AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
    // Requires Activator.managedLifecycleInitialize to have run first; otherwise both managers are
    // null.
    this.dsm = Activator.getDataSourceManager();
    this.cpm = Activator.getConnectionPoolManager();
    assert this.dsm != null && this.cpm != null;

    // When a JNDI context service is injected, the shared helper is marked JNDI-enabled, but only
    // if it is the fallback CEJDBCHelperImpl. The server helper is left as it is.
    if (this.jndiContextService != null) {
        JDBCHelper helper = JDBCHelper.getHelper();
        if (helper instanceof CEJDBCHelperImpl)
            ((CEJDBCHelperImpl)helper).setJNDIEnabled(true);
    }
    
    try {
      JDBCPropertyBean[] properties = dataSourceBean.getJDBCDriverParams().getProperties()
            .getProperties();
      // Decryption happens before the pool is created, so the pool is built from plain passwords.
      // An EncryptionServiceException is rethrown below as a RuntimeException.
      decryptPasswords();

      String serviceName = null;
      String serviceVersion = null;
      String serviceObjectClass = null;

      // driver properties used to look up the driver's OSGi service
      for (int i = 0; i < properties.length; i++) {
        // Properties with null names are skipped. If a key appears more than once, the last value
        // wins.
        if (properties[i].getName() != null) {
          if (properties[i].getName()
                .equals("com.bea.core.datasource.serviceName")) {
            serviceName = properties[i].getValue();
          }
          if (properties[i].getName()
                .equals("com.bea.core.datasource.serviceVersion")) {
            serviceVersion = properties[i].getValue();
          }
          if (properties[i].getName()
                .equals("com.bea.core.datasource.serviceObjectClass")) {
            serviceObjectClass = properties[i].getValue();
          }
        }
      }

      ServiceReference [] serviceReferences;
      Object driverService=null;
      
      // Without a serviceName, no driver service is looked up, and a null class loader is passed
      // to both managers.
      if (serviceName != null) {
	    	Object driver=null;
	    	try {
	    		// With serviceVersion "1.0" and serviceName "x" the filter is
	    		// "(&(version=1.0)(name=x))"; without a version it is "(&(name=x))". The object class
	    		// defaults to javax.sql.DataSource.
	    		Filter filter = bc.createFilter("(&" + (serviceVersion != null ? "(version=" + serviceVersion + ")" : "") + "(name=" + serviceName + "))");
	    		serviceReferences=bc.getServiceReferences(serviceObjectClass != null ? serviceObjectClass : DataSource.class.getName(), filter.toString());
	    	} catch (InvalidSyntaxException ise) {
	    		// A service name or version containing filter syntax characters such as
	    		// parentheses can make the filter invalid. The resulting InvalidSyntaxException
	    		// aborts initialization.
	    		ise.printStackTrace();
	    		throw new RuntimeException(ise);
	    	}
	    	
	    	if (serviceReferences == null || serviceReferences.length == 0)
		    	throw new RuntimeException("managedLifecyleInitialize() failed:  couldn't find datasource service");
	    	
	    	// When several services match, the first element is used. Its reference is kept so
	    	// that dispose can release the service obtained here.
	    	driverServiceReference=serviceReferences[0];
	    	driverService=bc.getService(driverServiceReference);
      }
      
      // the driver service's class loader is used to load the driver classes
      final ClassLoader driverBundleClassLoader=driverService != null ? driverService.getClass().getClassLoader() : null;
      
      // The pool is created before the datasource, the reverse of the order dispose destroys them
      // in. A PrivilegedActionException is not caught here and propagates out of this method,
      // which declares throws Exception.
      privilegedService.doAsBootUser(new PrivilegedExceptionAction() {

        public Object run() throws Exception {
          cpm.createAndStartPool(dataSourceBean, null, null, driverBundleClassLoader);
          dsm.createAndStartDataSource(dataSourceBean, null, null, null, driverBundleClassLoader);
    
          return null;
        }
      });

      // The lookup uses the bean's name, which setName keeps equal to this.name.
      this.datasource=this.dsm.getDataSource(dataSourceBean.getName());
    } catch (ResourceException e) {
      throw new RuntimeException(e);
    } catch (EncryptionServiceException e) {
      throw new RuntimeException(e);
    }
    
    // Registration sits outside the try block, so it runs only after the datasource has been
    // obtained. The Name property lets OSGi consumers filter for this datasource by name.
    Hashtable<String, Object> properties=new Hashtable<String, Object>();
    properties.put("Name", this.name);
    this.dataSourceServiceRegistration=bc.registerService(DataSource.class.getName(), this.datasource, properties);
  }

  /**
   * An IllegalStateException from unregister is ignored, so destruction of the datasource and pool
   * still runs.
   */
  public void managedLifecycleDispose(boolean restart) {
    try {
      if (this.dataSourceServiceRegistration != null) {
        this.dataSourceServiceRegistration.unregister();
      }
    } catch (IllegalStateException ise) {
      // ignore, we're going down anyway
    }
    
    try {
      // The datasource is destroyed before its pool. A failure is rethrown with the underlying
      // cause rather than the privileged-action wrapper.
      privilegedService.doAsBootUser(new PrivilegedExceptionAction() {

        public Object run() throws Exception {
          dsm.shutdownAndDestroyDataSource(dataSourceBean, null, null);
          cpm.shutdownAndDestroyPool(dataSourceBean, null, null);

          return null;
        }
      });
    } catch (PrivilegedActionException e) {
      throw new RuntimeException(e.getCause());
    }
    // the driver service is released once the pool that loaded its classes is gone
    if (this.driverServiceReference != null) {
      bc.ungetService(this.driverServiceReference);
      // Clearing the reference makes a second dispose skip ungetService.
      this.driverServiceReference=null;
    }
  }

  /**
   * Both fields are set during initialization and read by managedLifecycleDispose.
   */
  private ServiceRegistration dataSourceServiceRegistration;
  private ServiceReference driverServiceReference;

  public void setTransactionManagerService(TransactionManagerService transactionManagerService) {
    this.transactionManagerService=transactionManagerService;
  }

  public void setEncryptionService(EncryptionService encryptionService) {
    this.encryptionService=encryptionService;
  }

  public void setPrivilegedService(PrivilegedService privilegedService) {
    this.privilegedService=privilegedService;
  }

  public String getName() {
    return this.name;
  }

  public JDBCDataSourceBean getDataSourceBean() {
    return this.dataSourceBean;
  }
  
  /**
   * Each property named exactly "password" has its value replaced by the encryption service's
   * decryption of that value. Other properties, including those with null names, are untouched.
   */
  private void decryptPasswords() throws EncryptionServiceException {
    assert this.encryptionService != null;
    
    JDBCPropertyBean []properties=dataSourceBean.getJDBCDriverParams().getProperties()
          .getProperties();
    for (int i=0; i<properties.length; i++) {
      String name=properties[i].getName();
      String value=properties[i].getValue();
 
      if (name != null && name.equals("password")) {
        String decryptedPassword=this.encryptionService.decryptString(value);
      
        // NOTE: This assumes we actually want to modify the configuration
        
        properties[i].setValue(decryptedPassword);
      }
    }
  }

  /**
   * Keeps the service name and the bean name identical, because the pool and datasource are later
   * looked up by the bean's name.
   */
  public void setName(String name) {
    this.name=name;
    this.dataSourceBean.setName(name);
  }
  
  /**
   * Each map contributes one property, taken from its "name" and "value" entries. Null or empty
   * input adds nothing. Non-String values fail the cast with ClassCastException.
   */
  public void setDriverProperties(Map[] properties) {
    if (properties == null || properties.length == 0) {
      return;
    }

    JDBCPropertiesBean propertiesBean = this.dataSourceBean
            .getJDBCDriverParams().getProperties();
    
    for (int i=0; i<properties.length; i++) {
      propertiesBean.createProperty((String)properties[i].get("name"), (String)properties[i].get("value"));
    }
  }

  private JNDIContextService jndiContextService;
  private PrivilegedService privilegedService;

  
  /**
   * When a non-null service is set here before managedLifecycleInitialize, initialization marks
   * the fallback helper as JNDI-enabled.
   */
  public void setJNDIContextService(JNDIContextService jndiContextService) {
    this.jndiContextService=jndiContextService;
  }
}
