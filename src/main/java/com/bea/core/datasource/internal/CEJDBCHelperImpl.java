/*
 * Supplies a JDBC helper that answers from the configuration manager's active database. It also
 * carries a JNDI flag that DataSourceServiceBase switches on during its initialization. The
 * activator builds it reflectively through the single-argument constructor.
 */
package com.bea.core.datasource.internal;

import com.bea.core.configuration.manager.ConfigurationManagerDatabaseService;
import com.bea.core.configuration.manager.ConfiguredInstance;

import java.util.Arrays;
import java.util.Map;

import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;
import weblogic.jdbc.common.internal.JDBCHelperImpl;

public class CEJDBCHelperImpl extends JDBCHelperImpl {

  private ConfigurationManagerDatabaseService cmdbs;
  /**
   * Defaults to false; only the package-private setJNDIEnabled changes it.
   */
  private boolean jndiEnabled;
  
  public CEJDBCHelperImpl(ConfigurationManagerDatabaseService cmdbs) {
    this.cmdbs=cmdbs;
  }

  /**
   * Returns the Name of the first configured DataSource instance whose comma-separated
   * DataSourceList names the bean and whose GlobalTransactionsProtocol, "None" when absent, is not
   * "None". Null dsb or no match gives null.
   */
  @SuppressWarnings("unchecked")
  public String getXAMultiPoolName(JDBCDataSourceBean dsb) {
    if (dsb == null) {
      return null;
    }
    else {
      // The active database is re-read on every call, so each lookup reflects the configuration
      // current at that moment. Instances are checked in the order the configured type returns
      // them.
      for (ConfiguredInstance mps : this.cmdbs.getActiveDatabase().getConfiguredType("com.bea.core.datasource.DataSource").getConfiguredInstances()) {
        if (mps == null) {
          continue;
        }
        
        Map<String, Object> m=(Map)mps.getConfigurationObject();
        
        if (m == null) {
          continue;
        }
        
        Map<String, Object> dsp=(Map)m.get("DataSourceParams");
        
        if (dsp == null) {
          continue;
        }
        
        String dsl=(String)dsp.get("DataSourceList");
        
        if (dsl == null) {
          continue;
        }
        
        // Splitting on commas with any surrounding whitespace turns "a , b,c" into a, b and c, so
        // a bean named b matches. Names are then compared exactly, case included.
        if (!Arrays.asList(dsl.split("\\s*,\\s*")).contains(dsb.getName()) || "None".equals(dsp.getOrDefault("GlobalTransactionsProtocol", "None"))) {
          continue;
        }
        
        // The Name entry is returned as stored and may itself be null.
        return (String)m.get("Name");
      }
      
      return null;
    }
  }

  public boolean isJNDIEnabled() {
    return this.jndiEnabled;
  }
  
  void setJNDIEnabled(boolean jndiEnabled) {
    this.jndiEnabled=jndiEnabled;
  }
}
