/*
 * Runs data source services inside the embedded framework and activator from ModuleTestSupport.
 * The first test checks that an encrypted password property is decrypted before the pool connects,
 * that the DataSource is registered under its name, and that dispose removes it. The second checks
 * that disposing the activator shuts down every pool and that restarting it allows the same name
 * again. The third checks that a driver can be taken from a DataSource that another class loader
 * registered as a named service.
 */
package com.bea.core.datasource.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.core.datasource.DataSourceExternalService;
import com.bea.core.datasource.config.JDBCPropertiesBeanImpl;

import example.ExampleServer;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.osgi.framework.ServiceReference;

import weblogic.common.ResourceException;
import weblogic.jdbc.common.internal.ConnectionPoolManager;
import weblogic.jdbc.common.internal.JDBCHelper;

class DataSourceServiceBaseTest extends ModuleTestSupport {

  @Test
  void dataSourceDecryptsItsPasswordServesThroughTheRegistryAndUnregisters() throws Exception {
    // The password is encrypted the way EncryptionService decrypts it: "{AES}" plus Base64 of the
    // AES ciphertext of the UTF-8 text, using the same key.
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.ENCRYPT_MODE, ExampleServer.KEY);
    String encrypted = "{AES}" + Base64.getEncoder().encodeToString(cipher.doFinal("secret".getBytes(StandardCharsets.UTF_8)));
    // The extra arguments are driver properties given as name, value pairs.
    DataSourceExternalService service = newDataSource("ordersDS", "user", "sa", "password", encrypted);
    service.managedLifecycleInitialize();

    // After initialization, the property in the bean holds the plaintext in place of the encrypted
    // text.
    assertEquals("secret", ((JDBCPropertiesBeanImpl)service.getDataSourceBean().getJDBCDriverParams().getProperties())
        .lookupProperty("password").getValue());
    // the pool created the database with the plaintext password
    DriverManager.getConnection("jdbc:h2:mem:ordersDS", "sa", "secret").close();
    // This is an LDAP-style filter on the Name service property. Taking references[0] relies on a
    // match existing.
    ServiceReference<?>[] references = context.getServiceReferences(DataSource.class.getName(), "(Name=ordersDS)");
    try (Connection connection = ((DataSource)context.getService(references[0])).getConnection();
         ResultSet rows = connection.createStatement().executeQuery("SELECT 42")) {
      rows.next();
      assertEquals(42, rows.getInt(1));
    }

    service.managedLifecycleDispose(false);
    // OSGi returns null rather than an empty array when no service matches, so null proves the
    // service was unregistered.
    assertNull(context.getServiceReferences(DataSource.class.getName(), "(Name=ordersDS)"));
  }

  @Test
  void activatorInstallsTheHelperAndItsDisposeShutsThePoolsDown() throws Exception {
    // The activator started before each test has already installed this helper.
    assertTrue(JDBCHelper.getHelper() instanceof CEJDBCHelperImpl);
    DataSourceExternalService service = newDataSource("activatorDS");
    service.managedLifecycleInitialize();

    activator.managedLifecycleDispose(false);
    assertThrows(SQLException.class, () -> service.getDataSource().getConnection());
    // Pool shutdown also removed the pool from ConnectionPoolManager by name.
    assertThrows(ResourceException.class, () -> ConnectionPoolManager.getPool("activatorDS"));

    // Restarting the activator lets the same pool name be created again. It also gives the
    // after-each dispose a live activator.
    startActivator();
    DataSourceExternalService again = newDataSource("activatorDS");
    again.managedLifecycleInitialize();
    again.getDataSource().getConnection().close();
  }

  @Test
  void driverIsLoadedThroughTheNamedOSGiServiceAndAMissingOneFails() throws Exception {
    URL h2 = Class.forName("org.h2.Driver").getProtectionDomain().getCodeSource().getLocation();
    // The loader's parent is the platform loader, not the test's loader, so H2 classes loaded
    // through it are separate copies. The check on the metadata class's loader then proves the
    // connection came from the registered service.
    try (URLClassLoader driverLoader = new URLClassLoader(new URL[] {h2}, ClassLoader.getPlatformClassLoader())) {
      Hashtable<String, Object> properties = new Hashtable<String, Object>();
      // These service properties are what the serviceName and serviceVersion driver properties are
      // matched against.
      properties.put("name", "h2");
      properties.put("version", "2");
      context.registerService(DataSource.class.getName(),
          driverLoader.loadClass("org.h2.jdbcx.JdbcDataSource").getDeclaredConstructor().newInstance(), properties);

      DataSourceExternalService service = newDataSource("osgiDS", "com.bea.core.datasource.serviceName", "h2",
          "com.bea.core.datasource.serviceVersion", "2");
      service.managedLifecycleInitialize();
      try (Connection connection = service.getDataSource().getConnection()) {
        assertSame(driverLoader, connection.getMetaData().getClass().getClassLoader());
      }
      service.managedLifecycleDispose(false);

      // Without a serviceVersion property, the service named h2 is still found.
      DataSourceExternalService unversioned = newDataSource("unversionedDS", "com.bea.core.datasource.serviceName", "h2");
      unversioned.managedLifecycleInitialize();
      unversioned.managedLifecycleDispose(false);
    }

    DataSourceExternalService missing = newDataSource("missingDS", "com.bea.core.datasource.serviceName", "none",
        "com.bea.core.datasource.serviceVersion", "2");
    // No service is registered under the name "none", so initialization fails with this message.
    RuntimeException failure = assertThrows(RuntimeException.class, missing::managedLifecycleInitialize);
    assertTrue(failure.getMessage().contains("couldn't find datasource service"));
  }
}
