// Stand-in for the server's outside code: the checked exception of its resource layer.
package weblogic.common;

public class ResourceException extends Exception {
  public ResourceException(String message) {
    super(message);
  }

  public ResourceException(String message, Throwable cause) {
    super(message, cause);
  }
}
