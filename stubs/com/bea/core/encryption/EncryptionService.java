// Stand-in for the server's encryption service: decrypts with the AES key it is given.
package com.bea.core.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class EncryptionService {
  private static final String PREFIX = "{AES}";

  private final SecretKey key;

  public EncryptionService(SecretKey key) {
    this.key = key;
  }

  /**
   * Text "{AES}" + Base64 of AES-encrypted UTF-8 is decrypted; other text is returned as it is.
   */
  public String decryptString(String text) throws EncryptionServiceException {
    if (text == null || !text.startsWith(PREFIX)) {
      return text;
    }
    try {
      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.DECRYPT_MODE, key);
      byte[] plain = cipher.doFinal(Base64.getDecoder().decode(text.substring(PREFIX.length())));
      return new String(plain, StandardCharsets.UTF_8);
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      throw new EncryptionServiceException("Cannot decrypt " + text, e);
    }
  }
}
