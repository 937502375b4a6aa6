// Stand-in for the server's descriptor API: a data source's descriptor, by its parts.
package weblogic.j2ee.descriptor.wl;

public interface JDBCDataSourceBean {
  String getName();
  void setName(String name);
  JDBCDriverParamsBean getJDBCDriverParams();
  JDBCConnectionPoolParamsBean getJDBCConnectionPoolParams();
  JDBCDataSourceParamsBean getJDBCDataSourceParams();
  JDBCXAParamsBean getJDBCXAParams();
}
