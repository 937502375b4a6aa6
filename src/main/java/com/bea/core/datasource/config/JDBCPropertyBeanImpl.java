/*
 * Holds one named property. The name is fixed when the object is built, and the value can change
 * through setValue. With the one-argument constructor, the value stays null until setValue is
 * called.
 */
package com.bea.core.datasource.config;

import weblogic.j2ee.descriptor.wl.JDBCPropertyBean;

/**
 * Basic implementation of one driver property: a name and its value.
 */
public class JDBCPropertyBeanImpl implements JDBCPropertyBean {
  String name;
  String value;

  public JDBCPropertyBeanImpl(String name) {
    this.name = name;
  }

  public JDBCPropertyBeanImpl(String name, String value) {
    this.name = name;
    this.value = value;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public void setValue(String value) {
    this.value = value;
  }
}
