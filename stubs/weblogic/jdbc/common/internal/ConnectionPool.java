// Stand-in for the server's JDBC engine: a pool of physical connections on commons-pool2, with the
// statistics and control operations that the data-source module reads and calls.
package weblogic.jdbc.common.internal;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import weblogic.common.ResourceException;
import weblogic.j2ee.descriptor.wl.JDBCConnectionPoolParamsBean;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;
import weblogic.j2ee.descriptor.wl.JDBCDriverParamsBean;
import weblogic.j2ee.descriptor.wl.JDBCPropertyBean;
import weblogic.security.acl.internal.AuthenticatedSubject;

public class ConnectionPool {
  final String name;
  final JDBCConnectionPoolParamsBean params;
  private final Driver driver;
  private final String url;
  private final Properties driverProperties = new Properties();
  private final GenericObjectPool<ConnectionEnv> pool;
  // guarded by this
  private final Set<ConnectionEnv> reserved = new HashSet<ConnectionEnv>();
  private final Set<ConnectionEnv> all = new HashSet<ConnectionEnv>();
  private String state;

  private long reserveRequests, failedReserveRequests, reservedSum, waits, waitSuccesses, waitFailures;
  private int waiters, highestWaiters, highestWaitSeconds, highestReserved, highestCapacity;
  private int highestAvailable, highestUnavailable, allocated, creationFailures, leaked;
  private long creationMillis;
  private String driverVersion;
  long cacheAccesses, cacheAdds, cacheDeletes;
  int cacheHits, cacheMisses;

  /**
   * Loads the bean's driver through the class loader (the default one when null) and opens
   * initial-capacity connections with the driver properties.
   */
  ConnectionPool(JDBCDataSourceBean bean, ClassLoader classLoader) throws ResourceException {
    name = bean.getName();
    params = bean.getJDBCConnectionPoolParams();
    JDBCDriverParamsBean driverParams = bean.getJDBCDriverParams();
    url = driverParams.getUrl();
    for (JDBCPropertyBean property : driverParams.getProperties().getProperties()) {
      // the module's own keys name the driver's OSGi service and are not for the driver
      if (property.getName() != null && property.getValue() != null
          && !property.getName().startsWith("com.bea.core.datasource.")) {
        driverProperties.setProperty(property.getName(), property.getValue());
      }
    }
    try {
      driver = (Driver)Class.forName(driverParams.getDriverName(), true,
          classLoader != null ? classLoader : ConnectionPool.class.getClassLoader())
          .getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | RuntimeException e) {
      throw new ResourceException("Cannot load driver " + driverParams.getDriverName(), e);
    }
    GenericObjectPoolConfig<ConnectionEnv> config = new GenericObjectPoolConfig<ConnectionEnv>();
    config.setMaxTotal(params.getMaxCapacity());
    config.setMaxIdle(params.getMaxCapacity());
    config.setTestOnBorrow(params.isTestConnectionsOnReserve());
    config.setJmxEnabled(false);
    pool = new GenericObjectPool<ConnectionEnv>(new Factory(), config);
    startExternal();
  }

  private class Factory extends BasePooledObjectFactory<ConnectionEnv> {
    @Override
    public ConnectionEnv create() throws SQLException {
      long start = System.currentTimeMillis();
      Connection connection;
      try {
        connection = driver.connect(url, driverProperties);
        if (connection == null) {
          throw new SQLException("Driver " + driver.getClass().getName() + " does not take " + url);
        }
      } catch (SQLException e) {
        synchronized (ConnectionPool.this) {
          creationFailures++;
        }
        throw e;
      }
      ConnectionEnv env = new ConnectionEnv(ConnectionPool.this, connection);
      synchronized (ConnectionPool.this) {
        allocated++;
        creationMillis += System.currentTimeMillis() - start;
        all.add(env);
        if (driverVersion == null) {
          driverVersion = connection.getMetaData().getDriverVersion();
        }
      }
      return env;
    }

    @Override
    public PooledObject<ConnectionEnv> wrap(ConnectionEnv env) {
      return new DefaultPooledObject<ConnectionEnv>(env);
    }

    @Override
    public void destroyObject(PooledObject<ConnectionEnv> pooled) {
      synchronized (ConnectionPool.this) {
        all.remove(pooled.getObject());
      }
      pooled.getObject().destroy();
    }

    @Override
    public boolean validateObject(PooledObject<ConnectionEnv> pooled) {
      return pooled.getObject().test() != -1;
    }
  }

  /**
   * Reserves a connection, growing the pool by capacity-increment when none is free, and waits up
   * to waitSeconds (the bean's reserve timeout when negative) for one to be released.
   */
  public ConnectionEnv reserve(AuthenticatedSubject user, int waitSeconds) throws ResourceException {
    long start = System.currentTimeMillis();
    boolean waiting;
    synchronized (this) {
      reserveRequests++;
      reclaimLeaked();
      try {
        if (!isEnabled()) {
          throw new ResourceException("Connection pool " + name + " is " + state);
        }
        int room = params.getMaxCapacity() - getCurrCapacity();
        if (pool.getNumIdle() == 0 && room > 0) {
          addConnections(Math.min(params.getCapacityIncrement(), room));
        }
      } catch (ResourceException e) {
        failedReserveRequests++;
        throw e;
      }
      waiting = pool.getNumIdle() == 0;
      if (waiting) {
        waits++;
        highestWaiters = Math.max(highestWaiters, ++waiters);
      }
    }
    ConnectionEnv env = null;
    try {
      env = pool.borrowObject(1000L * (waitSeconds < 0 ? params.getConnectionReserveTimeoutSeconds() : waitSeconds));
      return env;
    } catch (Exception e) {
      throw new ResourceException("No connection available in pool " + name + ": " + e.getMessage(), e);
    } finally {
      synchronized (this) {
        if (waiting) {
          waiters--;
          if (env != null) {
            waitSuccesses++;
          } else {
            waitFailures++;
          }
          highestWaitSeconds = Math.max(highestWaitSeconds, (int)((System.currentTimeMillis() - start) / 1000));
        }
        if (env == null) {
          failedReserveRequests++;
        } else {
          reserved.add(env);
          env.lastUsed = System.currentTimeMillis();
          reservedSum += reserved.size();
          updateHighs();
        }
      }
    }
  }

  /**
   * Takes a reserved connection back; one that was taken away meanwhile is ignored.
   */
  public synchronized void release(ConnectionEnv env) {
    if (reserved.remove(env)) {
      pool.returnObject(env);
      updateHighs();
    }
  }

  /**
   * Reserved connections unused for longer than inactive-connection-timeout are leaks: they are
   * taken away from their users.
   */
  private void reclaimLeaked() {
    long timeout = params.getInactiveConnectionTimeoutSeconds() * 1000L;
    for (ConnectionEnv env : new ArrayList<ConnectionEnv>(reserved)) {
      if (timeout > 0 && System.currentTimeMillis() - env.lastUsed > timeout) {
        takeAway(env);
        leaked++;
      }
    }
  }

  private void takeAway(ConnectionEnv env) {
    reserved.remove(env);
    try {
      pool.invalidateObject(env);
    } catch (Exception e) {
      // destroying it never fails: ConnectionEnv.destroy closes quietly
    }
  }

  private void takeAwayReserved() {
    for (ConnectionEnv env : new ArrayList<ConnectionEnv>(reserved)) {
      takeAway(env);
    }
  }

  private void addConnections(int count) throws ResourceException {
    try {
      pool.addObjects(count);
    } catch (Exception e) {
      throw new ResourceException("Cannot create a connection for pool " + name + ": " + e.getMessage(), e);
    }
    updateHighs();
  }

  private void updateHighs() {
    highestReserved = Math.max(highestReserved, reserved.size());
    highestCapacity = Math.max(highestCapacity, getCurrCapacity());
    highestAvailable = Math.max(highestAvailable, getNumAvailable());
    highestUnavailable = Math.max(highestUnavailable, getNumUnavailable());
  }

  /**
   * Closes idle connections until the pool is down to initial-capacity.
   */
  public synchronized void shrink() throws ResourceException {
    try {
      while (getCurrCapacity() > params.getInitialCapacity() && pool.getNumIdle() > 0) {
        pool.invalidateObject(pool.borrowObject(0));
      }
    } catch (Exception e) {
      throw new ResourceException("Cannot shrink pool " + name, e);
    }
  }

  /**
   * Replaces the idle connections with new ones.
   */
  public synchronized void reset() throws ResourceException {
    int idle = pool.getNumIdle();
    pool.clear();
    addConnections(idle);
  }

  public synchronized void suspendExternal() throws ResourceException {
    state = "Suspended";
  }

  /**
   * Suspends, and takes the reserved connections away from their users.
   */
  public synchronized void forceSuspendExternal() throws ResourceException {
    takeAwayReserved();
    state = "Suspended";
  }

  public synchronized void resumeExternal() throws ResourceException {
    state = "Running";
  }

  /**
   * Closes the pool's connections; refused while any is reserved.
   */
  public synchronized void shutdownExternal() throws ResourceException {
    if (!reserved.isEmpty()) {
      throw new ResourceException("Connection pool " + name + " has " + reserved.size() + " connections in use");
    }
    state = "Shutdown";
    pool.clear();
  }

  public synchronized void forceShutdownExternal() throws ResourceException {
    takeAwayReserved();
    state = "Shutdown";
    pool.clear();
  }

  /**
   * Runs the pool again, with at least initial-capacity connections.
   */
  public synchronized void startExternal() throws ResourceException {
    state = "Running";
    addConnections(params.getInitialCapacity() - getCurrCapacity());
  }

  public synchronized void clearStatementCache() {
    for (ConnectionEnv env : all) {
      env.trimStatements(0);
    }
  }

  synchronized void destroy() {
    takeAwayReserved();
    state = "Shutdown";
    pool.close();
  }

  public synchronized boolean isEnabled() {
    return state.equals("Running");
  }

  public synchronized String getDerivedState() {
    return state;
  }

  public synchronized int getNumLeaked() {
    return leaked;
  }

  public synchronized int getNumFailuresToRefresh() {
    return creationFailures;
  }

  /**
   * The average time in milliseconds that opening a connection took.
   */
  public synchronized int getCreationDelayTime() {
    return allocated == 0 ? 0 : (int)(creationMillis / allocated);
  }

  public synchronized long getPrepStmtCacheAccessCount() {
    return cacheAccesses;
  }

  public synchronized long getPrepStmtCacheAddCount() {
    return cacheAdds;
  }

  public synchronized long getPrepStmtCacheDeleteCount() {
    return cacheDeletes;
  }

  public synchronized int getPrepStmtCacheCurrentSize() {
    return (int)(cacheAdds - cacheDeletes);
  }

  public synchronized int getPrepStmtCacheHitCount() {
    return cacheHits;
  }

  public synchronized int getPrepStmtCacheMissCount() {
    return cacheMisses;
  }

  public synchronized int getNumReserved() {
    return reserved.size();
  }

  public synchronized int getNumWaiters() {
    return waiters;
  }

  public synchronized String getDriverVersion() {
    return driverVersion;
  }

  public synchronized int getHighestNumReserved() {
    return highestReserved;
  }

  public synchronized int getHighestNumWaiters() {
    return highestWaiters;
  }

  public synchronized long getTotalWaitingForConnection() {
    return waits;
  }

  public synchronized long getTotalWaitingForConnectionSuccess() {
    return waitSuccesses;
  }

  public synchronized long getTotalWaitingForConnectionFailure() {
    return waitFailures;
  }

  public synchronized int getHighestWaitSeconds() {
    return highestWaitSeconds;
  }

  public synchronized int getTotalNumAllocated() {
    return allocated;
  }

  public int getCurrCapacity() {
    return pool.getNumIdle() + pool.getNumActive();
  }

  public synchronized int getHighestCurrCapacity() {
    return highestCapacity;
  }

  public int getNumAvailable() {
    return pool.getNumIdle();
  }

  public synchronized int getHighestNumAvailable() {
    return highestAvailable;
  }

  public int getNumUnavailable() {
    return pool.getNumActive();
  }

  public synchronized int getHighestNumUnavailable() {
    return highestUnavailable;
  }

  /**
   * The number of connections reserved, averaged over the reserves that were granted.
   */
  public synchronized int getAverageReserved() {
    long granted = reserveRequests - failedReserveRequests;
    return granted <= 0 ? 0 : (int)(reservedSum / granted);
  }

  public synchronized long getNumReserveRequests() {
    return reserveRequests;
  }

  public synchronized long getNumFailedReserveRequests() {
    return failedReserveRequests;
  }
}
