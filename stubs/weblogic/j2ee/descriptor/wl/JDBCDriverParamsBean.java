// Stand-in for the server's descriptor API: the driver part of a data source's descriptor.
package weblogic.j2ee.descriptor.wl;

public interface JDBCDriverParamsBean {
  String getUrl();
  void setUrl(String url);
  String getDriverName();
  void setDriverName(String driverName);
  JDBCPropertiesBean getProperties();
  void setPassword(String password);
  void setPasswordEncrypted(byte[] passwordEncrypted);
  void setUseXaDataSourceInterface(boolean useXaDataSourceInterface);
}
