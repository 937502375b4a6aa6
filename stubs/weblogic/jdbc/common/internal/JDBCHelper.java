// Stand-in for the server's JDBC engine: the helper it asks about its host, installed by the host.
package weblogic.jdbc.common.internal;

import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;

public abstract class JDBCHelper {
  private static volatile JDBCHelper helper;

  public static void setHelper(JDBCHelper newHelper) {
    helper = newHelper;
  }

  public static JDBCHelper getHelper() {
    return helper;
  }

  /**
   * Returns the name of the XA multi data source that lists this data source, or null.
   */
  public abstract String getXAMultiPoolName(JDBCDataSourceBean bean);

  public abstract boolean isJNDIEnabled();
}
