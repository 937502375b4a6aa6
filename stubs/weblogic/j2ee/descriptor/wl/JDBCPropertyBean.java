// Stand-in for the server's descriptor API: one driver property.
package weblogic.j2ee.descriptor.wl;

public interface JDBCPropertyBean {
  String getName();
  String getValue();
  void setValue(String value);
}
