/*
 * Adds multi pool access on top of the base datasource startup. After the base class has created
 * and registered the datasource, the multi pool with the bean's name is fetched from the shared
 * pool manager. It is then wrapped in a MultiPoolAccessor for capacity queries.
 */
package com.bea.core.datasource.internal;

import com.bea.core.datasource.MultiDataSourceExternalService;

import weblogic.common.ResourceException;
import weblogic.jdbc.common.internal.MultiPoolAccessor;

@SuppressWarnings("static-access")
public class MultiDataSourceServiceImpl extends DataSourceServiceBase implements MultiDataSourceExternalService {
  
  private MultiPoolAccessor pool;

  public void managedLifecycleInitialize() throws Exception {
    super.managedLifecycleInitialize();

    try {
      this.pool=new MultiPoolAccessor(this.cpm.getMultiPool(dataSourceBean.getName(), null, null));
    } catch (ResourceException e) {
      throw new RuntimeException(e);
    }
  }
 
  public int getMaxCapacity() {
    return this.pool.getMaxCapacity();
  }
 }
