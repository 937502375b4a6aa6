// Stand-in for the server's JDBC engine: a multi pool over the pools named in data-source-list.
package weblogic.jdbc.common.internal;

import java.util.ArrayList;
import java.util.List;

import weblogic.common.ResourceException;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;
import weblogic.security.acl.internal.AuthenticatedSubject;

public class MultiPool {
  final List<ConnectionPool> members = new ArrayList<ConnectionPool>();
  private final boolean loadBalancing;
  private int next;

  MultiPool(JDBCDataSourceBean bean) throws ResourceException {
    for (String member : bean.getJDBCDataSourceParams().getDataSourceList().split(",")) {
      members.add(ConnectionPoolManager.getPool(member.trim()));
    }
    loadBalancing = "Load-Balancing".equals(bean.getJDBCDataSourceParams().getAlgorithmType());
  }

  /**
   * "Failover" reserves from the first member that can; "Load-Balancing" starts at the member
   * after the one it started at last time.
   */
  public ConnectionEnv reserve(AuthenticatedSubject user, int waitSeconds) throws ResourceException {
    int start;
    synchronized (this) {
      start = loadBalancing ? next++ % members.size() : 0;
    }
    ResourceException failure = null;
    for (int i = 0; i < members.size(); i++) {
      try {
        return members.get((start + i) % members.size()).reserve(user, waitSeconds);
      } catch (ResourceException e) {
        failure = e;
      }
    }
    throw failure;
  }
}
