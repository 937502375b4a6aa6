/*
 * Builds a new Activator and a new MultiDataSourceServiceImpl on each call, so the multi
 * datasource module uses the same activator class, and the same static managers, as the single
 * datasource module.
 */
package com.bea.core.datasource.internal;

import com.bea.core.datasource.MultiDataSourceActivator;
import com.bea.core.datasource.MultiDataSourceExternalService;
import com.bea.core.datasource.MultiDataSourceFactory;

public class MultiDataSourceFactoryImpl extends MultiDataSourceFactory {
  @Override
  public MultiDataSourceActivator createActivator() {
    return new com.bea.core.datasource.internal.Activator();
  }

  @Override
  public MultiDataSourceExternalService createMultiDataSourceService() {
    return new com.bea.core.datasource.internal.MultiDataSourceServiceImpl();
  }
}
