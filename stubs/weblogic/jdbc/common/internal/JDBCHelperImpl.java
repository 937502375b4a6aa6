// Stand-in for the server's JDBC engine: the base of the helpers that a host supplies.
package weblogic.jdbc.common.internal;

public abstract class JDBCHelperImpl extends JDBCHelper {
}
