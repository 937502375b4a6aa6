// Stand-in for the server's JDBC engine: the DataSource it hands out over a pool or multi pool.
package weblogic.jdbc.common.internal;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class PoolDataSource implements DataSource {
  private final String name;
  private final Callable<ConnectionEnv> reserve;
  private PrintWriter logWriter;
  private int loginTimeout;
  volatile boolean enabled = true;

  PoolDataSource(String name, Callable<ConnectionEnv> reserve) {
    this.name = name;
    this.reserve = reserve;
  }

  /**
   * Reserves a pooled connection; closing the connection gives it back to its pool.
   */
  public Connection getConnection() throws SQLException {
    if (!enabled) {
      throw new SQLException("Data source " + name + " is not running");
    }
    try {
      return reserve.call().handOut();
    } catch (Exception e) {
      throw new SQLException(e.getMessage(), e);
    }
  }

  public Connection getConnection(String user, String password) throws SQLException {
    throw new SQLFeatureNotSupportedException("Data source " + name + " uses the credentials it was configured with");
  }

  public PrintWriter getLogWriter() {
    return logWriter;
  }

  public void setLogWriter(PrintWriter out) {
    logWriter = out;
  }

  public void setLoginTimeout(int seconds) {
    loginTimeout = seconds;
  }

  public int getLoginTimeout() {
    return loginTimeout;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this)) {
      return iface.cast(this);
    }
    throw new SQLException("Not a wrapper for " + iface);
  }

  public boolean isWrapperFor(Class<?> iface) {
    return iface.isInstance(this);
  }
}
