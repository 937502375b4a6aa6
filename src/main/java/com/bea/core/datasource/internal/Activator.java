/*
 * Sets up the JDBC helper and the module-wide datasource and connection pool managers when the
 * module starts, and shuts them down when it is disposed. managedLifecycleInitialize must run
 * before any service reads the static managers, because the getters return null until then.
 * DataSourceServiceBase reads both getters during its own initialization. The same class serves as
 * both the single and the multi datasource activator.
 */
package com.bea.core.datasource.internal;

import com.bea.core.configuration.manager.ConfigurationManagerDatabaseService;
import com.bea.core.datasource.DataSourceActivator;
import com.bea.core.datasource.MultiDataSourceActivator;
import com.bea.core.jndi.context.JNDIContextService;

import weblogic.common.ResourceException;
import weblogic.jdbc.common.internal.ConnectionPoolManager;
import weblogic.jdbc.common.internal.DataSourceManager;
import weblogic.jdbc.common.internal.JDBCHelper;

@SuppressWarnings("static-access")
public class Activator implements DataSourceActivator, MultiDataSourceActivator {
  
  // these are shared datasource-module-wide.
  private static DataSourceManager dataSourceManager;
  /**
   * Both managers are static, so an activator instance that initializes replaces the values seen
   * by every service in the module.
   */
  private static ConnectionPoolManager connectionPoolManager;

  /**
   * Get the datasource manager.
   * 
   * @return The [possibly null] datasource manager
   */
  public static DataSourceManager getDataSourceManager() {
    return dataSourceManager;
  }
  
  /**
   * Get the connection pool manager.
   * 
   * @return The [possibly null] connection pool manager.
   */
  public static ConnectionPoolManager getConnectionPoolManager() {
    return connectionPoolManager;
  }
  
  private ConfigurationManagerDatabaseService cmds;
  private JNDIContextService jndiContextService;
  
  //
  // DataSourceActivator
  //
  
  public void managedLifecycleInitialize() {
    // The helper is installed before the managers are created. createHelper either returns a
    // helper or throws IllegalArgumentException, so a failure here stops initialization before any
    // manager exists.
    JDBCHelper.setHelper(this.createHelper(this.cmds, this.jndiContextService != null));
    
    dataSourceManager=DataSourceManager.getInstance();
    connectionPoolManager=new ConnectionPoolManager();
  }

  /**
   * The pool manager is shut down first, then the datasource manager is suspended and shut down. A
   * ResourceException from any step ends the remaining steps without being rethrown.
   */
  public void managedLifecycleDispose(boolean restart) {
    try {
      connectionPoolManager.shutdown();
      dataSourceManager.suspend(true);
      dataSourceManager.shutdown();
    } catch (ResourceException e) {
      // FIXME: log this and continue
    }
  }
  
  /**
   * Prefers the server helper class when it can be loaded and instantiated by name. Any exception
   * from that attempt selects CEJDBCHelperImpl, built with cmds. If that also fails, the error is
   * rethrown as IllegalArgumentException carrying only the exception's toString text.
   */
  private JDBCHelper createHelper(ConfigurationManagerDatabaseService cmds, boolean jndiEnabled) {
    try {
      return (JDBCHelper)Class.forName("weblogic.jdbc.common.internal.JDBCServerHelperImpl").newInstance();
    } catch (Exception cnf) {
      // fall back to the helper backed by the configuration manager database
      try {
        return (JDBCHelper)Class.forName("com.bea.core.datasource.internal.CEJDBCHelperImpl").getConstructor(ConfigurationManagerDatabaseService.class).newInstance(cmds);
      } catch (Exception e) {
        throw new IllegalArgumentException(e.toString());
      }
    }
  }
  
  /**
   * Must be set before managedLifecycleInitialize for the fallback helper to receive a database
   * service.
   */
  public void setConfigurationManagerDatabase(ConfigurationManagerDatabaseService cmds) {
    this.cmds=cmds;
  }
}
