package com.bea.core.datasource.internal;

import com.bea.core.datasource.DataSourceActivator;
import com.bea.core.datasource.DataSourceExternalService;
import com.bea.core.datasource.DataSourceFactory;

/**
 *  Creates the activator and the datasource service for this data source module.
 *  
 */

public class DataSourceFactoryImpl extends DataSourceFactory {
  /**
   * Each call returns a new Activator. Its managers live in static fields, so each initialized
   * activator replaces the shared pair.
   */
  @Override
  public DataSourceActivator createActivator() {
    return new com.bea.core.datasource.internal.Activator();
  }
  
  @Override
  public DataSourceExternalService createDataSourceService() {
    return new com.bea.core.datasource.internal.DataSourceServiceImpl();
  }
}
