// Stand-in for the server's outside code: thrown when text can't be decrypted.
package com.bea.core.encryption;

public class EncryptionServiceException extends Exception {
  public EncryptionServiceException(String message, Throwable cause) {
    super(message, cause);
  }
}
