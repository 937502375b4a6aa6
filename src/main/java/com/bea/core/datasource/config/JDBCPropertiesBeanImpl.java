/*
 * Holds driver properties in a HashMap keyed by property name; properties are created, looked up
 * and removed through that key.
 */
package com.bea.core.datasource.config;

import java.util.Collection;
import java.util.HashMap;

import weblogic.j2ee.descriptor.wl.JDBCPropertiesBean;
import weblogic.j2ee.descriptor.wl.JDBCPropertyBean;

public class JDBCPropertiesBeanImpl implements JDBCPropertiesBean {
   /**
    * There is one entry per name: creating a property under an existing name replaces the old
    * entry, and a null name is a legal key.
    */
   HashMap properties = new HashMap();

    public JDBCPropertiesBeanImpl() {
    }

    /**
     * The array follows HashMap iteration order, not creation or document order.
     */
    public JDBCPropertyBean[] getProperties() {
      Collection values = properties.values();
      return (JDBCPropertyBean[])values.toArray( new JDBCPropertyBean[values.size()] );
    }

    public JDBCPropertyBean createProperty(String name) {
        JDBCPropertyBeanImpl property = new JDBCPropertyBeanImpl( name );
        properties.put(name,property);
        return property;
    }

    public JDBCPropertyBean createProperty(String name, String val) {
        JDBCPropertyBeanImpl property = new JDBCPropertyBeanImpl( name, val );
        properties.put(name, property );
        return property;
    }

    public JDBCPropertyBean lookupProperty(String name) {
      return (JDBCPropertyBean) properties.get( name );
    }

    public void destroyProperty(JDBCPropertyBean prop) {
      properties.remove(prop.getName());
    }

    /**
     * Always false for any name, and unSet changes nothing, so no property is tracked as
     * explicitly set.
     */
    public boolean isSet(String attributeName) throws IllegalArgumentException {
      return false;
    }
    public void unSet(String attributeName) throws IllegalArgumentException {
    }

}
