package crypto.aes;

import exception.ZipCryptoException;

/**
 * Decrypts length bytes of buffer in place, starting at start, and returns the count handled.
 */
public abstract interface Decryptor
{
  public abstract int decrypt(byte[] buffer, int start, int length)
    throws ZipCryptoException;
}
