/*
 * Checks the descriptor parser against the sample file in two ways. First it runs main and
 * captures what it prints to standard output. Then it calls parse and checks each part of the
 * returned bean field by field. A second test writes small descriptors into a temporary directory
 * to cover three cases: a rejected protocol value, a missing JNDI name, and an empty encrypted
 * password.
 */
package com.bea.core.datasource.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.j2ee.descriptor.wl.JDBCConnectionPoolParamsBean;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceParamsBean;

class JDBCModuleParserTest {
  /**
   * JUnit creates a fresh directory for each test and deletes it afterwards.
   */
  @TempDir
  Path dir;

  @Test
  void mainPrintsTheBeanReadFromTheSampleDescriptor() throws Exception {
    // The real stream is kept and restored in finally, so a failing main doesn't leave System.out
    // redirected for later tests.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush pushes each printed line into the buffer before the buffer is read.
    System.setOut(new PrintStream(printed, true));
    try {
      JDBCModuleParser.main(new String[] {"examples/datasource.xml"});
    } finally {
      System.setOut(out);
    }
    // These lines follow the bean's toString format: the property name without its get or is
    // prefix, then " = ", then the value. Driver properties appear as one sorted map.
    for (String line : new String[] {"name: ordersDS", "Url = jdbc:h2:mem:orders", "Properties = {password=secret, user=sa}",
        "StatementTimeout = 30", "DataSourceList = ordersA,ordersB", "XaTransactionTimeout = 120",
        "KeepXaConnTillTxComplete = false"}) {
      // The expected line is passed as the failure message, so a failure shows which line was
      // missing.
      assertTrue(printed.toString().contains(line), line);
    }

    JDBCDataSourceBean bean = new JDBCModuleParser().parse("examples/datasource.xml");
    assertEquals("ordersDS", bean.getName());
    assertEquals("jdbc:h2:mem:orders", bean.getJDBCDriverParams().getUrl());
    assertEquals("org.h2.Driver", bean.getJDBCDriverParams().getDriverName());
    assertEquals("secret", ((JDBCPropertiesBeanImpl)bean.getJDBCDriverParams().getProperties()).lookupProperty("password").getValue());
    JDBCConnectionPoolParamsBean pool = bean.getJDBCConnectionPoolParams();
    assertEquals(30, pool.getStatementTimeout());
    assertEquals("com.example.Interceptor", pool.getDriverInterceptor());
    assertTrue(pool.isPinnedToThread());
    JDBCDataSourceParamsBean params = bean.getJDBCDataSourceParams();
    String[] jndiNames = params.getJNDINames();
    // The names are sorted first, so the check doesn't depend on the order in which the parser
    // stores them.
    Arrays.sort(jndiNames);
    assertArrayEquals(new String[] {"jdbc/orders", "jdbc/ordersAlias"}, jndiNames);
    assertEquals("ordersA,ordersB", params.getDataSourceList());
    assertEquals("Load-Balancing", params.getAlgorithmType());
    assertEquals("TwoPhaseCommit", params.getGlobalTransactionsProtocol());
    assertEquals(120, ((JDBCXAParamsBeanImpl)bean.getJDBCXAParams()).getXaTransactionTimeout());
  }

  @Test
  void invalidProtocolFailsMissingJNDINameFallsBackToTheNameAndEmptyPasswordParses() throws Exception {
    Path invalid = Files.writeString(dir.resolve("invalid.xml"), "<jdbc-data-source><jdbc-data-source-params>"
        + "<global-transactions-protocol>Bogus</global-transactions-protocol></jdbc-data-source-params></jdbc-data-source>");
    // An unknown value for the global transactions protocol makes parse throw
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> new JDBCModuleParser().parse(invalid.toString()));

    Path plain = Files.writeString(dir.resolve("plain.xml"), "<jdbc-data-source><name>plainDS</name>"
        + "<jdbc-data-source-params><scope>Global</scope></jdbc-data-source-params></jdbc-data-source>");
    JDBCDataSourceBean bean = new JDBCModuleParser().parse(plain.toString());
    // With no JNDI name given, the data source's own name becomes its only JNDI name.
    assertArrayEquals(new String[] {"plainDS"}, bean.getJDBCDataSourceParams().getJNDINames());

    Path emptyPassword = Files.writeString(dir.resolve("empty.xml"), "<jdbc-data-source><jdbc-driver-params>"
        + "<password-encrypted/><url>jdbc:h2:mem:empty</url></jdbc-driver-params></jdbc-data-source>");
    // An empty password-encrypted element must not stop parsing, so the url that follows it is
    // still read.
    assertEquals("jdbc:h2:mem:empty", new JDBCModuleParser().parse(emptyPassword.toString()).getJDBCDriverParams().getUrl());
  }
}
