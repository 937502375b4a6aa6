// Stand-in for the server's JDBC engine: one pooled physical connection and its statement cache.
package weblogic.jdbc.common.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectionEnv {
  final ConnectionPool pool;
  final Connection connection;
  volatile long lastUsed = System.currentTimeMillis();
  // least recently used first; guarded by the pool
  private final LinkedHashMap<String, PreparedStatement> statements =
      new LinkedHashMap<String, PreparedStatement>(16, 0.75f, true);

  ConnectionEnv(ConnectionPool pool, Connection connection) {
    this.pool = pool;
    this.connection = connection;
  }

  /**
   * Runs the pool's test-table-name: "SQL ..." runs the statement after "SQL ", a plain name counts
   * that table's rows. Gives 1 on success, -1 on failure and 0 when no test is configured.
   */
  public int test() {
    String table = pool.params.getTestTableName();
    if (table == null) {
      return 0;
    }
    String sql = table.startsWith("SQL ") ? table.substring(4) : "SELECT COUNT(*) FROM " + table;
    try (Statement statement = connection.createStatement()) {
      statement.execute(sql);
      return 1;
    } catch (SQLException e) {
      return -1;
    }
  }

  /**
   * The connection a user gets: close() gives it back to the pool, and one-argument
   * prepareStatement calls go through the statement cache.
   */
  Connection handOut() {
    AtomicBoolean closed = new AtomicBoolean();
    return (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
        (proxy, method, args) -> {
          if (method.getName().equals("close")) {
            if (closed.compareAndSet(false, true)) {
              pool.release(this);
            }
            return null;
          }
          if (method.getName().equals("isClosed")) {
            return closed.get() || connection.isClosed();
          }
          if (closed.get()) {
            throw new SQLException("Connection is closed");
          }
          lastUsed = System.currentTimeMillis();
          if (method.getName().equals("prepareStatement") && args.length == 1) {
            return prepareStatement((String)args[0]);
          }
          return call(connection, method, args);
        });
  }

  private PreparedStatement prepareStatement(String sql) throws SQLException {
    synchronized (pool) {
      pool.cacheAccesses++;
      PreparedStatement statement = statements.get(sql);
      if (statement == null) {
        pool.cacheMisses++;
        statement = connection.prepareStatement(sql);
        if (pool.params.getStatementCacheSize() <= 0) {
          return statement;
        }
        statements.put(sql, statement);
        pool.cacheAdds++;
        trimStatements(pool.params.getStatementCacheSize());
      } else {
        pool.cacheHits++;
      }
      // a cached statement stays open when its user closes it
      PreparedStatement cached = statement;
      return (PreparedStatement)Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(),
          new Class<?>[] {PreparedStatement.class},
          (proxy, method, args) -> method.getName().equals("close") ? null : call(cached, method, args));
    }
  }

  /**
   * Closes and drops the least recently used cached statements until no more than keep remain.
   */
  void trimStatements(int keep) {
    synchronized (pool) {
      Iterator<PreparedStatement> eldest = statements.values().iterator();
      while (statements.size() > keep) {
        try {
          eldest.next().close();
        } catch (SQLException e) {
          // dropped from the cache all the same
        }
        eldest.remove();
        pool.cacheDeletes++;
      }
    }
  }

  /**
   * Closes the cached statements and the physical connection.
   */
  void destroy() {
    trimStatements(0);
    try {
      connection.close();
    } catch (SQLException e) {
      // the connection is gone either way
    }
  }

  private static Object call(Object target, Method method, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
