// Stand-in for the server's JDBC engine: the data sources of this JVM, by name.
package weblogic.jdbc.common.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import weblogic.common.ResourceException;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;

public class DataSourceManager {
  private static final DataSourceManager INSTANCE = new DataSourceManager();

  private final Map<String, PoolDataSource> dataSources = new ConcurrentHashMap<String, PoolDataSource>();

  public static DataSourceManager getInstance() {
    return INSTANCE;
  }

  /**
   * Makes a DataSource over the multi pool or the pool of the bean's name.
   */
  public void createAndStartDataSource(JDBCDataSourceBean bean, String app, String module, String component,
                                       ClassLoader classLoader) throws ResourceException {
    String name = bean.getName();
    if (bean.getJDBCDataSourceParams().getDataSourceList() != null) {
      MultiPool multiPool = ConnectionPoolManager.getMultiPool(name, app, module);
      dataSources.put(name, new PoolDataSource(name, () -> multiPool.reserve(null, -1)));
    } else {
      ConnectionPool pool = ConnectionPoolManager.getPool(name);
      dataSources.put(name, new PoolDataSource(name, () -> pool.reserve(null, -1)));
    }
  }

  public DataSource getDataSource(String name) throws ResourceException {
    DataSource dataSource = dataSources.get(name);
    if (dataSource == null) {
      throw new ResourceException("No data source named " + name);
    }
    return dataSource;
  }

  public void shutdownAndDestroyDataSource(JDBCDataSourceBean bean, String app, String module) {
    PoolDataSource dataSource = dataSources.remove(bean.getName());
    if (dataSource != null) {
      dataSource.enabled = false;
    }
  }

  /**
   * Makes every data source refuse connections.
   */
  public void suspend(boolean force) {
    for (PoolDataSource dataSource : dataSources.values()) {
      dataSource.enabled = false;
    }
  }

  /**
   * Drops every data source; the manager takes new ones afterwards.
   */
  public void shutdown() {
    suspend(true);
    dataSources.clear();
  }
}
