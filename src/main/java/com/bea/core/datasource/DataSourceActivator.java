package com.bea.core.datasource;

import com.bea.core.configuration.manager.ConfigurationManagerDatabaseService;

/**
 * Handles the lifecycle of a data source.
 */
public interface DataSourceActivator {
  /**
   * Set the configuration manager database service.
   * 
   * @param service The configuration manager database service
   */
  void setConfigurationManagerDatabase(ConfigurationManagerDatabaseService service);

  /**
   * Initialize the data source.
   */
  void managedLifecycleInitialize();

  /**
   * Dispose of the data source.
   * 
   * @param flush Should the connections be flushed
   */
  void managedLifecycleDispose(boolean flush);
}
