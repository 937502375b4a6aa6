// Stand-in for the server that loads the data-source module: it does the host's part and no more.
// It starts an embedded Felix framework and the module's Activator, creates one data source, runs
// the SQL given on the command line through the DataSource that the OSGi registry holds, prints
// the rows, the pool test and a few statistics, then disposes it all.
package example;

import com.bea.core.configuration.manager.ConfigurationManagerDatabaseService;
import com.bea.core.datasource.DataSourceActivator;
import com.bea.core.datasource.DataSourceExternalService;
import com.bea.core.datasource.DataSourceFactory;
import com.bea.core.datasource.internal.DataSourceServiceImpl;
import com.bea.core.encryption.EncryptionService;
import com.bea.core.security.privileged.PrivilegedService;
import com.bea.core.transaction.TransactionManagerService;

import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.sql.DataSource;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

public class ExampleServer {
  /**
   * The key that the host's encryption service decrypts with, made anew for each run.
   */
  public static final SecretKey KEY;

  static {
    try {
      KEY = KeyGenerator.getInstance("AES").generateKey();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Arguments: SQL [url [driver [user [password]]]]; H2 in memory unless they say otherwise.
   */
  public static void main(String[] args) throws Exception {
    String sql = args.length > 0 ? args[0] : "SELECT 1";
    String url = args.length > 1 ? args[1] : "jdbc:h2:mem:example";
    String driver = args.length > 2 ? args[2] : "org.h2.Driver";
    String user = args.length > 3 ? args[3] : "sa";
    String password = args.length > 4 ? args[4] : "";

    Framework framework = startFramework();
    BundleContext context = framework.getBundleContext();
    DataSourceActivator activator = DataSourceFactory.getInstance().createActivator();
    activator.setConfigurationManagerDatabase(new ConfigurationManagerDatabaseService());
    activator.managedLifecycleInitialize();
    DataSourceServiceImpl service = (DataSourceServiceImpl)createDataSource(context, "exampleDS", url, driver,
        "user", user, "password", password);
    try {
      service.managedLifecycleInitialize();
      ServiceReference<?> reference = context.getServiceReferences(DataSource.class.getName(), "(Name=exampleDS)")[0];
      DataSource dataSource = (DataSource)context.getService(reference);
      try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
        if (statement.execute(sql)) {
          ResultSet rows = statement.getResultSet();
          int columns = rows.getMetaData().getColumnCount();
          StringJoiner header = new StringJoiner("\t");
          for (int i = 1; i <= columns; i++) {
            header.add(rows.getMetaData().getColumnLabel(i));
          }
          System.out.println(header);
          while (rows.next()) {
            StringJoiner row = new StringJoiner("\t");
            for (int i = 1; i <= columns; i++) {
              row.add(String.valueOf(rows.getObject(i)));
            }
            System.out.println(row);
          }
        } else {
          System.out.println(statement.getUpdateCount() + " rows updated");
        }
      }
      System.out.println(service.testPool());
      System.out.println("state " + service.getState() + ", capacity " + service.getCurrCapacity()
          + ", reserve requests " + service.getReserveRequestCount() + ", connections created "
          + service.getConnectionsTotalCount() + ", driver version " + service.getVersionJDBCDriver());
    } finally {
      service.managedLifecycleDispose(false);
      activator.managedLifecycleDispose(false);
      framework.stop();
      framework.waitForStop(0);
    }
  }

  /**
   * Starts an embedded Felix framework whose cache lies under target/.
   */
  public static Framework startFramework() throws Exception {
    Map<String, String> config = new HashMap<String, String>();
    config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
    config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
    Framework framework = new FrameworkFactory().newFramework(config);
    framework.start();
    return framework;
  }

  /**
   * Creates a data source service as the server does: named, given its url, driver and driver
   * properties (name, value, name, value...) and handed the bundle context and the services it
   * needs. Initializing it is left to the caller.
   */
  public static DataSourceExternalService createDataSource(BundleContext context, String name, String url,
                                                           String driver, String... properties) {
    DataSourceExternalService service = DataSourceFactory.getInstance().createDataSourceService();
    service.setName(name);
    service.getDataSourceBean().getJDBCDriverParams().setUrl(url);
    service.getDataSourceBean().getJDBCDriverParams().setDriverName(driver);
    Map[] maps = new Map[properties.length / 2];
    for (int i = 0; i < maps.length; i++) {
      maps[i] = new HashMap<String, String>();
      maps[i].put("name", properties[2 * i]);
      maps[i].put("value", properties[2 * i + 1]);
    }
    service.setDriverProperties(maps);
    service.setBundleContext(context);
    service.setEncryptionService(new EncryptionService(KEY));
    service.setPrivilegedService(new PrivilegedService());
    service.setTransactionManagerService(new TransactionManagerService());
    return service;
  }
}
