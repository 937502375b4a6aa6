/*
 * Exposes the single connection pool behind a started datasource: runtime statistics,
 * administrative operations and a connection test, each delegated to the pool. The pool is looked
 * up by bean name after the base initialization has created it. Every method here therefore needs
 * managedLifecycleInitialize to have completed, since pool is null before then. ResourceExceptions
 * from pool operations are rethrown unchecked.
 */
package com.bea.core.datasource.internal;

import weblogic.common.ResourceException;
import weblogic.jdbc.common.internal.ConnectionEnv;
import weblogic.jdbc.common.internal.ConnectionPool;
import weblogic.utils.StackTraceUtils;

@SuppressWarnings("static-access")
public class DataSourceServiceImpl extends DataSourceServiceBase {
  
  /**
   * Obtained from the shared pool manager rather than created here. The base class dispose
   * destroys the pool but leaves this field set.
   */
  protected ConnectionPool pool;
  
  public void managedLifecycleInitialize() throws Exception {
    super.managedLifecycleInitialize();

    try {
      // Runs after super, so a pool under the same bean name has already been created.
      this.pool=this.cpm.getPool(dataSourceBean.getName());
    } catch (ResourceException e) {
      throw new RuntimeException(e);
    }
  }

  public int getLeakedConnectionCount() {
    return pool.getNumLeaked();
  }
  
  public boolean isEnabled() {
    return pool.isEnabled();
  }
  
  public String getState() {
    return pool.getDerivedState();
    
  }

  public int getFailuresToReconnectCount() {
    return pool.getNumFailuresToRefresh();
  }

  public int getConnectionDelayTime() {
    return pool.getCreationDelayTime();
  }

     /* The following are prepared statement cache runtime statistics */
  public long getPrepStmtCacheAccessCount() {
    return pool.getPrepStmtCacheAccessCount();
    
  }

  public long getPrepStmtCacheAddCount() {
    return pool.getPrepStmtCacheAddCount();
    
  }

  public long getPrepStmtCacheDeleteCount() {
    return pool.getPrepStmtCacheDeleteCount();
    
  }

  public int getPrepStmtCacheCurrentSize() {
    return pool.getPrepStmtCacheCurrentSize();
    
  }

  public int getPrepStmtCacheHitCount() {
    return pool.getPrepStmtCacheHitCount();
    
  }

  public int getPrepStmtCacheMissCount() {
    return pool.getPrepStmtCacheMissCount();
    
  }

  
  public int getActiveConnectionsCurrentCount() {
    return pool.getNumReserved();
  }
  
  public int getWaitingForConnectionCurrentCount() {
    int numWaiters = pool.getNumWaiters();
    // negative counts are reported as 0
    if (numWaiters < 0)
      numWaiters = 0;
    // For example, a count of -2 is reported as 0.
    return numWaiters;
  }

  public String getVersionJDBCDriver() {
    return pool.getDriverVersion();
    }
  
  public int getActiveConnectionsHighCount() {
    return pool.getHighestNumReserved();
  }
  
  public int getWaitingForConnectionHighCount() {
    return pool.getHighestNumWaiters();
  }
  
  public long getWaitingForConnectionTotal() {
    return pool.getTotalWaitingForConnection();
  }
  
  public long getWaitingForConnectionSuccessTotal() {
    return pool.getTotalWaitingForConnectionSuccess();
  }
  
  public long getWaitingForConnectionFailureTotal() {
    return pool.getTotalWaitingForConnectionFailure();
  }
  
  public int getWaitSecondsHighCount() {
    return pool.getHighestWaitSeconds();
  }
  
  public int getConnectionsTotalCount() {
    return pool.getTotalNumAllocated();
  }
  
  public int getCurrCapacity() {
    return pool.getCurrCapacity();
  }
  
  public int getCurrCapacityHighCount() {
    return pool.getHighestCurrCapacity();
  }
  
  public int getNumAvailable() {
    return pool.getNumAvailable();
  }
  
  public int getHighestNumAvailable() {
    return pool.getHighestNumAvailable();
  }
  
  public int getNumUnavailable() {
    return pool.getNumUnavailable();
  }
  
  public int getHighestNumUnavailable() {
    return pool.getHighestNumUnavailable();
  }
  
  public int getActiveConnectionsAverageCount() {
    return pool.getAverageReserved();
  }
  
  public long getReserveRequestCount() {
    return pool.getNumReserveRequests();
  }
  
  public long getFailedReserveRequestCount() {
    return pool.getNumFailedReserveRequests();
  }
  
  /**
   * Each administrative operation below forwards to the pool and wraps a ResourceException in a
   * RuntimeException, since these methods declare no checked exceptions.
   */
  public void shrink() {
    try {
      pool.shrink();
    } catch (ResourceException e) {
      throw new RuntimeException(e);
    }
  }

  public void reset() {
    try {
      pool.reset();
    } catch (ResourceException e) {
      throw new RuntimeException(e);
    }
  }

  public void suspend() {
    try {
      pool.suspendExternal();
    } catch (ResourceException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Differs from suspend only in calling the pool's forced variant.
   */
  public void forceSuspend() {
    try {
      pool.forceSuspendExternal();
    } catch (ResourceException e) {
      throw new RuntimeException(e);
    }
  }

  public void resume() {
    try {
      pool.resumeExternal();
    } catch (ResourceException e) {
      throw new RuntimeException(e);
    }
  }

  public void shutdown() {
    try {
      pool.shutdownExternal();
    } catch (ResourceException e) {
      throw new RuntimeException(e);
    }
  }
  
  public void forceShutdown() {
    try {
      pool.forceShutdownExternal();
    } catch (ResourceException e) {
      throw new RuntimeException(e);
    }
  }

  public void start() {
    try {
      pool.startExternal();
    } catch (ResourceException e) {
      throw new RuntimeException(e);
    }
  }

  public void clearStatementCache() {
    try {
      // Unlike the other operations, any Exception is wrapped here, not only ResourceException.
      pool.clearStatementCache();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns a readable result instead of throwing: either a status message or the stack trace text
   * of a failure.
   */
  public String testPool() {
    // test the connection pool
    
    String testResult=null;
    ConnectionEnv connectionEnv=null;
    
    try {
      // Reserves with a null first argument and -1 as the second. A null result leaves testResult
      // null, which is then returned.
      connectionEnv=pool.reserve(null, -1);
      
      if (connectionEnv != null) {
        int testStatus=connectionEnv.test();
        // For example, a test returning 1 yields "Test succeeded.", while any value outside -1 to
        // 1 gets the generic message.
        switch (testStatus) {
        case -1: testResult="Test failed. Refer to server log for additional information."; break;
        case 0: testResult="No test query configured."; break;
        case 1: testResult="Test succeeded."; break;
        default: testResult="Unknown test status."; break;
        }
      }
    } catch (Exception e) {
      testResult=StackTraceUtils.throwable2StackTrace(e);
    } finally {
      // A reserved connection is always released. A release failure overwrites whatever result
      // came before, including an earlier exception's trace.
      try {
        if (connectionEnv != null) {
          pool.release(connectionEnv);
        }
      } catch (Exception e) {
        testResult=StackTraceUtils.throwable2StackTrace(e);
      }
    }
    
    return testResult;
  }
}
