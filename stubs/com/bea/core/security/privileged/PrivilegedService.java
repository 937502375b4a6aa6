// Stand-in for the server's privileged service: runs actions as the boot user.
package com.bea.core.security.privileged;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class PrivilegedService {
  /**
   * Runs the action; a checked exception from it comes back as PrivilegedActionException.
   */
  public Object doAsBootUser(PrivilegedExceptionAction action) throws PrivilegedActionException {
    try {
      return action.run();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new PrivilegedActionException(e);
    }
  }
}
