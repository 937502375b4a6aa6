package com.bea.core.datasource;

import com.bea.core.datasource.internal.DataSourceFactoryImpl;

/**
 * Singleton factory for creating activators or data source services. 
 */
public abstract class DataSourceFactory {

  /**
   * The static instance of the factory
   */
  private static final DataSourceFactory INSTANCE = new DataSourceFactoryImpl();
  
  /**
   * Get the instance of the DataSourceFactory
   * 
   * @return The DataSourceFactory
   */
  public static DataSourceFactory getInstance() {
      // The instance is created once, when the class initializes, so every caller shares the same
      // DataSourceFactoryImpl and no locking is needed here.
      return INSTANCE;
  }
  
  /**
   * Create a new instance of the data source activator
   * 
   * @return The data source activator
   */
  public abstract DataSourceActivator createActivator ();


  /**
   * Create a new instance of a data source service
   * 
   * @return The data source service
   */
  public abstract DataSourceExternalService createDataSourceService ();

}
