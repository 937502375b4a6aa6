/*
 * Builds multi data sources by hand over members made with newDataSource and tells which member
 * served a connection by its URL. With Failover, a suspended first member sends connections to the
 * second. With Load-Balancing, reserves alternate over the list. Disposing the multi leaves its
 * members running. A second test fills the in-memory configuration with multi data source entries
 * and checks the XA multi pool name the global JDBCHelper gives for a member, and its JNDI flag.
 */
package com.bea.core.datasource.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.core.datasource.MultiDataSourceExternalService;
import com.bea.core.datasource.MultiDataSourceFactory;
import com.bea.core.datasource.config.JDBCDataSourceBeanImpl;
import com.bea.core.encryption.EncryptionService;
import com.bea.core.jndi.context.JNDIContextService;
import com.bea.core.security.privileged.PrivilegedService;
import com.bea.core.transaction.TransactionManagerService;

import example.ExampleServer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;
import weblogic.jdbc.common.internal.JDBCHelper;

class MultiDataSourceServiceImplTest extends ModuleTestSupport {

  /**
   * Every collaborator is set before managedLifecycleInitialize. The member list and algorithm are
   * read from the bean's data source parameters.
   */
  static MultiDataSourceExternalService startMulti(String name, String dataSourceList, String algorithmType)
      throws Exception {
    MultiDataSourceExternalService service = MultiDataSourceFactory.getInstance().createMultiDataSourceService();
    service.setName(name);
    service.getDataSourceBean().getJDBCDataSourceParams().setDataSourceList(dataSourceList);
    service.getDataSourceBean().getJDBCDataSourceParams().setAlgorithmType(algorithmType);
    service.setBundleContext(context);
    service.setEncryptionService(new EncryptionService(ExampleServer.KEY));
    service.setPrivilegedService(new PrivilegedService());
    service.setTransactionManagerService(new TransactionManagerService());
    service.managedLifecycleInitialize();
    return service;
  }

  static String memberOf(DataSource dataSource) throws SQLException {
    try (Connection connection = dataSource.getConnection()) {
      // The connection's URL tells which member served it. Closing the connection returns it to
      // the member's pool.
      return connection.getMetaData().getURL();
    }
  }

  @Test
  void multiDataSourceFailsOverAndBalancesOverItsMembers() throws Exception {
    DataSourceServiceImpl first = newDataSource("memberA");
    first.managedLifecycleInitialize();
    newDataSource("memberB").managedLifecycleInitialize();

    // This list has a space after the comma, unlike the Load-Balancing list below, and both forms
    // must resolve to the two members.
    MultiDataSourceExternalService failover = startMulti("failoverDS", "memberA, memberB", "Failover");
    assertEquals("jdbc:h2:mem:memberA", memberOf(failover.getDataSource()));
    // With memberA suspended, the next reserve fails over to memberB. memberA is resumed so the
    // balancing check has both members.
    first.suspend();
    assertEquals("jdbc:h2:mem:memberB", memberOf(failover.getDataSource()));
    first.resume();

    MultiDataSourceExternalService balancing = startMulti("balancingDS", "memberA,memberB", "Load-Balancing");
    // Reserves alternate A, B, A, starting from the first member in the list.
    assertEquals("jdbc:h2:mem:memberA", memberOf(balancing.getDataSource()));
    assertEquals("jdbc:h2:mem:memberB", memberOf(balancing.getDataSource()));
    assertEquals("jdbc:h2:mem:memberA", memberOf(balancing.getDataSource()));
    assertEquals(30, ((MultiDataSourceServiceImpl)balancing).getMaxCapacity());
    // Each memberOf closes its connection, so nothing stays reserved on memberA.
    assertEquals(0, first.getActiveConnectionsCurrentCount());

    failover.managedLifecycleDispose(false);
    assertEquals("Running", first.getState());
    assertEquals("jdbc:h2:mem:memberA", memberOf(first.getDataSource()));
  }

  @Test
  void helperAnswersTheXAMultiPoolNameAndTheJNDIFlag() throws Exception {
    // Configuration objects are nested maps. xaMulti uses TwoPhaseCommit and lists memberB, so the
    // helper returns xaMulti for memberB.
    configuration.getActiveDatabase().getConfiguredType("com.bea.core.datasource.DataSource").addConfiguredInstance(
        Map.of("Name", "xaMulti", "DataSourceParams",
            Map.of("DataSourceList", "memberA,memberB", "GlobalTransactionsProtocol", "TwoPhaseCommit")));
    configuration.getActiveDatabase().getConfiguredType("com.bea.core.datasource.DataSource").addConfiguredInstance(
        Map.of("Name", "localMulti", "DataSourceParams",
            Map.of("DataSourceList", "memberC", "GlobalTransactionsProtocol", "None")));
    JDBCDataSourceBean listed = new JDBCDataSourceBeanImpl();
    listed.setName("memberB");
    assertEquals("xaMulti", JDBCHelper.getHelper().getXAMultiPoolName(listed));
    listed.setName("memberC");
    // memberC is listed only by a multi whose protocol is None, so it has no XA multi pool name.
    assertNull(JDBCHelper.getHelper().getXAMultiPoolName(listed));

    // The flag is false until a data source that has been given a JNDIContextService is
    // initialized, and true after that.
    assertFalse(JDBCHelper.getHelper().isJNDIEnabled());
    DataSourceServiceImpl service = newDataSource("jndiDS");
    service.setJNDIContextService(new JNDIContextService());
    service.managedLifecycleInitialize();
    assertTrue(JDBCHelper.getHelper().isJNDIEnabled());
  }
}
