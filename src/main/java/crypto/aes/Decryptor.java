/*
 * Contract for decrypting length bytes from start of a buffer in place and returning the count
 * handled.
 */
package crypto.aes;

import net.lingala.zip4j.exception.ZipException;

public abstract interface Decryptor
{
  public abstract int decrypt(byte[] buffer, int start, int length)
    throws ZipException;
}
