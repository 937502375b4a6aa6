// Stand-in for the server's descriptor API: the driver properties of a data source.
package weblogic.j2ee.descriptor.wl;

public interface JDBCPropertiesBean {
  JDBCPropertyBean[] getProperties();
  JDBCPropertyBean createProperty(String name, String value);
}
