/*
 * Checks a pooled data source's statistics, its leak and reconnect counters, its control
 * operations and its test-table checks. Each test builds its services with newDataSource or start
 * and initializes them against the framework and activator from ModuleTestSupport. The control
 * test depends on order: each step begins from the pool state the step before it left behind.
 */
package com.bea.core.datasource.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleServer;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import weblogic.j2ee.descriptor.wl.JDBCConnectionPoolParamsBean;

class DataSourceServiceImplTest extends ModuleTestSupport {

  /**
   * A started data source of initial capacity 1 and at most maxCapacity connections, that waits
   * one second for a connection.
   */
  static DataSourceServiceImpl start(String name, int maxCapacity) throws Exception {
    DataSourceServiceImpl service = newDataSource(name);
    JDBCConnectionPoolParamsBean params = service.getDataSourceBean().getJDBCConnectionPoolParams();
    params.setMaxCapacity(maxCapacity);
    // The one-second reserve timeout keeps the failing reserve short, and that wait is what the
    // wait-seconds high count records.
    params.setConnectionReserveTimeoutSeconds(1);
    service.managedLifecycleInitialize();
    return service;
  }

  @Test
  void statisticsCountWhatThePoolDid() throws Exception {
    DataSourceServiceImpl service = start("statsDS", 2);
    DataSource dataSource = service.getDataSource();
    Connection first = dataSource.getConnection();
    Connection second = dataSource.getConnection();
    // With maxCapacity 2 and both connections out, this third reserve waits up to one second and
    // then fails. That gives the one failed reserve and the one failed waiter counted below.
    assertThrows(SQLException.class, dataSource::getConnection);
    first.prepareStatement("SELECT 1").close();
    first.prepareStatement("SELECT 1").executeQuery().close();

    // Three requests were made: two succeeded and one failed.
    assertEquals(3, service.getReserveRequestCount());
    assertEquals(1, service.getFailedReserveRequestCount());
    assertEquals(2, service.getActiveConnectionsCurrentCount());
    assertEquals(2, service.getActiveConnectionsHighCount());
    assertEquals(1, service.getActiveConnectionsAverageCount());
    assertEquals(0, service.getWaitingForConnectionCurrentCount());
    assertEquals(1, service.getWaitingForConnectionHighCount());
    // The single waiter ended in failure, so the total is 1, successes 0 and failures 1.
    assertEquals(1, service.getWaitingForConnectionTotal());
    assertEquals(0, service.getWaitingForConnectionSuccessTotal());
    assertEquals(1, service.getWaitingForConnectionFailureTotal());
    assertEquals(1, service.getWaitSecondsHighCount());
    assertEquals(2, service.getConnectionsTotalCount());
    assertEquals(2, service.getCurrCapacity());
    assertEquals(0, service.getNumAvailable());
    assertEquals(2, service.getNumUnavailable());
    // Preparing the same SQL twice on one connection gives a miss that adds it to the cache, then
    // a hit. That makes 2 accesses, 1 add and a cache size of 1.
    assertEquals(2, service.getPrepStmtCacheAccessCount());
    assertEquals(1, service.getPrepStmtCacheAddCount());
    assertEquals(1, service.getPrepStmtCacheCurrentSize());
    assertEquals(1, service.getPrepStmtCacheHitCount());
    assertEquals(1, service.getPrepStmtCacheMissCount());
    assertTrue(service.getVersionJDBCDriver().startsWith("2."));

    first.close();
    second.close();
    // Both connections are back in the pool, and the high counts keep the peak of 2.
    assertEquals(0, service.getActiveConnectionsCurrentCount());
    assertEquals(2, service.getNumAvailable());
    assertEquals(2, service.getHighestNumAvailable());
    assertEquals(2, service.getHighestNumUnavailable());
    assertEquals(2, service.getCurrCapacityHighCount());
    assertEquals(0, service.getLeakedConnectionCount());
    assertEquals(0, service.getFailuresToReconnectCount());
  }

  @Test
  void leakedAndUncreatableConnectionsAreCounted() throws Exception {
    DataSourceServiceImpl service = newDataSource("leakDS");
    service.getDataSourceBean().getJDBCConnectionPoolParams().setInactiveConnectionTimeoutSeconds(1);
    service.managedLifecycleInitialize();
    Connection leaked = service.getDataSource().getConnection();
    // The sleep goes past the one-second inactive timeout. The next reserve then finds the held
    // connection counted as leaked, and that connection can no longer be used.
    Thread.sleep(1100);
    service.getDataSource().getConnection().close();
    assertEquals(1, service.getLeakedConnectionCount());
    assertThrows(SQLException.class, () -> leaked.createStatement());

    DataSourceServiceImpl unreachable = (DataSourceServiceImpl)ExampleServer.createDataSource(context, "badDS",
        "jdbc:h2:mem:badDS;IFEXISTS=TRUE", "org.h2.Driver");
    // An initial capacity of 0 lets initialization succeed without a connection, so the first
    // failure comes on the first reserve. It is counted as one reconnect failure and one failed
    // reserve.
    unreachable.getDataSourceBean().getJDBCConnectionPoolParams().setInitialCapacity(0);
    unreachable.managedLifecycleInitialize();
    assertThrows(SQLException.class, () -> unreachable.getDataSource().getConnection());
    assertEquals(1, unreachable.getFailuresToReconnectCount());
    assertEquals(1, unreachable.getFailedReserveRequestCount());
  }

  @Test
  void controlOperationsChangeThePoolAndItsState() throws Exception {
    DataSourceServiceImpl service = start("controlDS", 3);
    DataSource dataSource = service.getDataSource();
    Connection reserved = dataSource.getConnection();
    // Reserving and returning a second connection grows the pool to 2 while one connection stays
    // reserved.
    dataSource.getConnection().close();
    assertEquals(2, service.getCurrCapacity());

    // Reset raises the total created count by one, from 2 to 3, while the capacity stays 2.
    service.reset();
    assertEquals(3, service.getConnectionsTotalCount());
    assertEquals(2, service.getCurrCapacity());
    // Shrink removes the idle connection and keeps the reserved one, so capacity drops from 2 to
    // 1.
    service.shrink();
    assertEquals(1, service.getCurrCapacity());

    service.suspend();
    assertEquals("Suspended", service.getState());
    assertFalse(service.isEnabled());
    // A suspended pool refuses reserves until resume.
    assertThrows(SQLException.class, dataSource::getConnection);
    service.resume();
    assertEquals("Running", service.getState());
    dataSource.getConnection().close();

    // A plain shutdown fails while a connection is still reserved and leaves the state Running.
    // forceSuspend succeeds anyway and takes back the reserved connection.
    assertThrows(RuntimeException.class, service::shutdown);
    assertEquals("Running", service.getState());
    service.forceSuspend();
    assertEquals("Suspended", service.getState());
    assertEquals(0, service.getActiveConnectionsCurrentCount());
    assertThrows(SQLException.class, reserved::createStatement);

    service.resume();
    Connection taken = dataSource.getConnection();
    // forceShutdown invalidates the connection that was still taken and refuses new reserves.
    service.forceShutdown();
    assertEquals("Shutdown", service.getState());
    assertThrows(SQLException.class, taken::createStatement);
    assertThrows(SQLException.class, dataSource::getConnection);
    service.start();
    assertEquals("Running", service.getState());
    // After start, the pool comes back at its initial capacity of 1.
    assertEquals(1, service.getCurrCapacity());
    try (Connection connection = dataSource.getConnection()) {
      connection.prepareStatement("SELECT 1").close();
    }
    service.shutdown();
    assertEquals("Shutdown", service.getState());
    // With nothing reserved, a plain shutdown succeeds and closes every connection.
    assertEquals(0, service.getCurrCapacity());

    service.start();
    try (Connection connection = dataSource.getConnection()) {
      connection.prepareStatement("SELECT 2").close();
    }
    // The size is 1 after the restart and one new statement, so the statement cached before
    // shutdown isn't counted here.
    assertEquals(1, service.getPrepStmtCacheCurrentSize());
    service.clearStatementCache();
    assertEquals(0, service.getPrepStmtCacheCurrentSize());
  }

  @Test
  void testPoolRunsTheTestTable() throws Exception {
    DataSourceServiceImpl service = newDataSource("testedDS");
    service.managedLifecycleInitialize();
    JDBCConnectionPoolParamsBean params = service.getDataSourceBean().getJDBCConnectionPoolParams();
    // This message appears when no test table is set.
    assertEquals("No test query configured.", service.testPool());
    params.setTestTableName("SQL SELECT 1");
    // Changing the test table after initialization affects the next testPool call. A name of a
    // table that doesn't exist makes it report failure.
    assertEquals("Test succeeded.", service.testPool());
    params.setTestTableName("MISSING_TABLE");
    assertEquals("Test failed. Refer to server log for additional information.", service.testPool());

    DataSourceServiceImpl testedOnReserve = newDataSource("testedOnReserveDS");
    testedOnReserve.getDataSourceBean().getJDBCConnectionPoolParams().setTestConnectionsOnReserve(true);
    testedOnReserve.getDataSourceBean().getJDBCConnectionPoolParams().setTestTableName("MISSING_TABLE");
    testedOnReserve.managedLifecycleInitialize();
    // With testing on reserve, a failing test makes getConnection throw instead of handing out the
    // connection.
    assertThrows(SQLException.class, () -> testedOnReserve.getDataSource().getConnection());
  }
}
