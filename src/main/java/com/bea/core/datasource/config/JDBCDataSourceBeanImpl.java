/*
 * Holds a data source descriptor's name and its four parameter parts. Each part is built with the
 * bean and is never replaced, so the getters always return the same objects, and callers change
 * settings through them in place. toString reads each part through reflection: it calls every
 * public no-argument getter whose name starts with get or is, sorts the values by property name,
 * and prints them under a title. render turns arrays and property collections into readable text
 * instead of their identity strings.
 */
package com.bea.core.datasource.config;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import weblogic.j2ee.descriptor.wl.JDBCConnectionPoolParamsBean;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceParamsBean;
import weblogic.j2ee.descriptor.wl.JDBCDriverParamsBean;
import weblogic.j2ee.descriptor.wl.JDBCPropertiesBean;
import weblogic.j2ee.descriptor.wl.JDBCPropertyBean;
import weblogic.j2ee.descriptor.wl.JDBCXAParamsBean;

/**
 * Basic implementation of a data source descriptor: its name and one each of the driver,
 * connection pool, data source and XA parameters, created with their defaults.
 */
public class JDBCDataSourceBeanImpl implements JDBCDataSourceBean {
  /**
   * Starts null until setName is called, so toString then begins with "name: null".
   */
  String name;
  JDBCDriverParamsBean driverParams = new JDBCDriverParamsBeanImpl();
  JDBCConnectionPoolParamsBean connectionPoolParams = new JDBCConnectionPoolParamsBeanImpl();
  /**
   * Only the data source part is handed a reference to the bean that owns it.
   */
  JDBCDataSourceParamsBean dataSourceParams = new JDBCDataSourceParamsBeanImpl(this);
  JDBCXAParamsBean xaParams = new JDBCXAParamsBeanImpl();

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public JDBCDriverParamsBean getJDBCDriverParams() {
    return driverParams;
  }

  @Override
  public JDBCConnectionPoolParamsBean getJDBCConnectionPoolParams() {
    return connectionPoolParams;
  }

  @Override
  public JDBCDataSourceParamsBean getJDBCDataSourceParams() {
    return dataSourceParams;
  }

  @Override
  public JDBCXAParamsBean getJDBCXAParams() {
    return xaParams;
  }

  /**
   * Renders the name, then each part with every value its getters return, one per line and sorted
   * by name; driver properties are shown as name=value pairs.
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder("name: " + name);
    appendPart(result, "jdbc-driver-params", driverParams);
    appendPart(result, "jdbc-connection-pool-params", connectionPoolParams);
    appendPart(result, "jdbc-data-source-params", dataSourceParams);
    appendPart(result, "jdbc-xa-params", xaParams);
    return result.toString();
  }

  private static void appendPart(StringBuilder result, String title, Object part) {
    Map<String, String> values = new TreeMap<String, String>();
    // The property name is the method name without its prefix. For example, getUrl with prefix 3
    // gives "Url", and isPinnedToThread with prefix 2 gives "PinnedToThread".
    for (Method method : part.getClass().getMethods()) {
      String name = method.getName();
      int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
      // Methods declared on Object are skipped, so getClass adds no "Class" line. Methods with
      // parameters are skipped too, because they can't be invoked with no arguments.
      if (prefix == 0 || method.getParameterCount() > 0 || method.getDeclaringClass() == Object.class) {
        continue;
      }
      try {
        // If a part has both getX and isX, both write the key X, and only the one getMethods lists
        // later remains.
        values.put(name.substring(prefix), render(method.invoke(part)));
      } catch (ReflectiveOperationException e) {
        // An exception thrown by a getter arrives wrapped as a ReflectiveOperationException. Its
        // text is stored as the value, so one failing getter does not stop the rest of the
        // rendering.
        values.put(name.substring(prefix), e.toString());
      }
    }
    result.append('\n').append(title).append(':');
    for (Map.Entry<String, String> value : values.entrySet()) {
      // Each value goes on its own line, indented two spaces, as in "  Url = jdbc:h2:mem:orders".
      result.append("\n  ").append(value.getKey()).append(" = ").append(value.getValue());
    }
  }

  private static String render(Object value) {
    if (value instanceof byte[]) {
      // Byte arrays are decoded with the platform default charset rather than printed as an array
      // reference.
      return new String((byte[])value);
    }
    if (value instanceof Object[]) {
      // An object array such as the JNDI names prints as "[jdbc/orders, jdbc/ordersAlias]". A null
      // array fails every instanceof test and prints "null".
      return Arrays.toString((Object[])value);
    }
    if (value instanceof JDBCPropertiesBean) {
      Map<String, String> properties = new TreeMap<String, String>();
      for (JDBCPropertyBean property : ((JDBCPropertiesBean)value).getProperties()) {
        // String.valueOf turns a null property name into the key "null", because a TreeMap throws
        // on a null key. The sorted map prints as "{password=secret, user=sa}".
        properties.put(String.valueOf(property.getName()), property.getValue());
      }
      return properties.toString();
    }
    // Primitive results arrive boxed: an int 30 prints as "30", and a null value prints as "null".
    return String.valueOf(value);
  }
}
