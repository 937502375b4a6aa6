// Stand-in for the server's JDBC engine: the pools and multi pools of this JVM, by name.
package weblogic.jdbc.common.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import weblogic.common.ResourceException;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;

public class ConnectionPoolManager {
  private static final Map<String, ConnectionPool> pools = new ConcurrentHashMap<String, ConnectionPool>();
  private static final Map<String, MultiPool> multiPools = new ConcurrentHashMap<String, MultiPool>();

  /**
   * Builds and starts a multi pool when the bean's data-source-list is set, else a pool.
   */
  public static void createAndStartPool(JDBCDataSourceBean bean, String app, String module,
                                        ClassLoader classLoader) throws ResourceException {
    if (bean.getJDBCDataSourceParams().getDataSourceList() != null) {
      multiPools.put(bean.getName(), new MultiPool(bean));
    } else {
      pools.put(bean.getName(), new ConnectionPool(bean, classLoader));
    }
  }

  /**
   * Destroys the pool or multi pool of the bean's name; a multi pool's members keep running.
   */
  public static void shutdownAndDestroyPool(JDBCDataSourceBean bean, String app, String module) {
    ConnectionPool pool = pools.remove(bean.getName());
    if (pool != null) {
      pool.destroy();
    }
    multiPools.remove(bean.getName());
  }

  public static ConnectionPool getPool(String name) throws ResourceException {
    ConnectionPool pool = pools.get(name);
    if (pool == null) {
      throw new ResourceException("No connection pool named " + name);
    }
    return pool;
  }

  public static MultiPool getMultiPool(String name, String app, String module) throws ResourceException {
    MultiPool multiPool = multiPools.get(name);
    if (multiPool == null) {
      throw new ResourceException("No multi pool named " + name);
    }
    return multiPool;
  }

  /**
   * Destroys every pool and multi pool.
   */
  public static void shutdown() throws ResourceException {
    multiPools.clear();
    for (String name : pools.keySet()) {
      pools.remove(name).destroy();
    }
  }
}
