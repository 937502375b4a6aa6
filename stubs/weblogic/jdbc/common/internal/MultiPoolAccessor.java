// Stand-in for the server's JDBC engine: reports on a multi pool.
package weblogic.jdbc.common.internal;

public class MultiPoolAccessor {
  private final MultiPool multiPool;

  public MultiPoolAccessor(MultiPool multiPool) {
    this.multiPool = multiPool;
  }

  /**
   * The sum of the members' max capacities.
   */
  public int getMaxCapacity() {
    int maxCapacity = 0;
    for (ConnectionPool member : multiPool.members) {
      maxCapacity += member.params.getMaxCapacity();
    }
    return maxCapacity;
  }
}
