/*
 * Holds the driver settings as plain fields with get and set pairs. The properties collection is
 * created with the bean, has no setter, and is always returned as the same object, so callers add
 * driver properties through it. The password, encrypted password and XA flag getters are public
 * and start with get or is, so the reflective rendering of the data source bean lists them too.
 */
package com.bea.core.datasource.config;

import weblogic.j2ee.descriptor.wl.JDBCDriverParamsBean;
import weblogic.j2ee.descriptor.wl.JDBCPropertiesBean;

/**
 * Basic implementation of the driver parameters. Everything starts null or false until set.
 */
public class JDBCDriverParamsBeanImpl implements JDBCDriverParamsBean {
  String url;
  String driverName;
  JDBCPropertiesBean properties = new JDBCPropertiesBeanImpl();
  String password;
  /**
   * The setter stores the caller's array itself, so later changes to that array show through this
   * getter.
   */
  byte[] passwordEncrypted;
  boolean useXaDataSourceInterface = false;

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String getDriverName() {
    return driverName;
  }

  @Override
  public void setDriverName(String driverName) {
    this.driverName = driverName;
  }

  @Override
  public JDBCPropertiesBean getProperties() {
    return properties;
  }

  public String getPassword() {
    return password;
  }

  @Override
  public void setPassword(String password) {
    this.password = password;
  }

  public byte[] getPasswordEncrypted() {
    return passwordEncrypted;
  }

  @Override
  public void setPasswordEncrypted(byte[] passwordEncrypted) {
    this.passwordEncrypted = passwordEncrypted;
  }

  public boolean isUseXaDataSourceInterface() {
    return useXaDataSourceInterface;
  }

  @Override
  public void setUseXaDataSourceInterface(boolean useXaDataSourceInterface) {
    this.useXaDataSourceInterface = useXaDataSourceInterface;
  }
}
