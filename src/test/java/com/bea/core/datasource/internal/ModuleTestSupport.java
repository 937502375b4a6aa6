package com.bea.core.datasource.internal;

import com.bea.core.configuration.manager.ConfigurationManagerDatabaseService;
import com.bea.core.datasource.DataSourceActivator;
import com.bea.core.datasource.DataSourceFactory;

import example.ExampleServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * An embedded Felix framework for the test class and a started Activator for each test, as the
 * host gives them to the module.
 */
abstract class ModuleTestSupport {
  /**
   * Shared by all tests of the class; started once and stopped once.
   */
  static Framework framework;
  static BundleContext context;
  /**
   * JUnit makes a new instance per test, so configured instances added in one test do not reach
   * the next.
   */
  final ConfigurationManagerDatabaseService configuration = new ConfigurationManagerDatabaseService();
  DataSourceActivator activator;

  @BeforeAll
  static void startFramework() throws Exception {
    framework = ExampleServer.startFramework();
    context = framework.getBundleContext();
  }

  @AfterAll
  static void stopFramework() throws Exception {
    framework.stop();
    // 0 waits without a time limit.
    framework.waitForStop(0);
  }

  @BeforeEach
  void startActivator() {
    activator = DataSourceFactory.getInstance().createActivator();
    // Set before initialize.
    activator.setConfigurationManagerDatabase(configuration);
    activator.managedLifecycleInitialize();
  }

  @AfterEach
  void disposeActivator() {
    activator.managedLifecycleDispose(false);
  }

  /**
   * A data source service on its own H2 database in memory, not yet initialized.
   */
  static DataSourceServiceImpl newDataSource(String name, String... properties) {
    // Each name gets its own in-memory H2 database; two data sources with the same name would
    // share one.
    return (DataSourceServiceImpl)ExampleServer.createDataSource(context, name, "jdbc:h2:mem:" + name, "org.h2.Driver",
        properties);
  }
}
