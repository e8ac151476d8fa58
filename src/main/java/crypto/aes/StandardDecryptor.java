/*
 * Decrypts the classic ZIP stream cipher. Keys are seeded from the password, advanced through the
 * 12-byte encryption header and then advanced by each plaintext byte. Because the key state
 * carries over, the header must be processed first, which the constructor does, and decrypt calls
 * must follow the data order.
 */
package crypto.aes;

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;
import net.lingala.zip4j.exception.ZipException;

public class StandardDecryptor
  implements Decryptor
{
  private ZipCryptoEngine keys = new ZipCryptoEngine();
  
  public StandardDecryptor(char[] password, long crc, long lastModifiedTime, byte[] header)
    throws ZipException
  {
    init(header, password, lastModifiedTime, crc);
  }
  
  // Feeds the 12-byte encryption header through the keys; its last byte checks the password
  private void init(byte[] header, char[] password, long lastModifiedTime, long crc)
    throws ZipException
  {
    if ((password != null) && (password.length > 0))
    {
      this.keys.initKeys(password, false);
      int index = 0;
      // The loop takes each of the 12 header bytes in turn, decrypts it with the current keys and
      // updates the keys with the result; current holds the byte for the next round.
      byte current = header[0];
      while (index < 12)
      {
        index++;
        if (index == 12)
        {
          byte check = (byte)(this.keys.decryptByte() ^ current);
          // The password is accepted if the 12th decrypted byte equals the top byte of the CRC or
          // byte 1 of the modification time: for crc 0xA1B2C3D4 that is 0xA1, and for time
          // 0x12345678 it is 0x56.
          if ((check != (byte)(int)(crc >> 24)) && (check != (byte)(int)(lastModifiedTime >> 8))) {
            throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
          }
        }
        ZipCryptoEngine localKeys = this.keys;
        localKeys.updateKeys((byte)(localKeys.decryptByte() ^ current));
        // Stops the loop from reading header[12], which lies past the 12 header bytes.
        if (index != 12) {
          current = header[index];
        }
      }
      return;
    }
    throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
  }
  
  @Override
  public int decrypt(byte[] buffer, int start, int length)
    throws ZipException
  {
    // A negative start or length throws; a zero length returns 0 without touching the keys.
    if ((start >= 0) && (length >= 0))
    {
      for (int i = start; i < start + length; i++)
      {
        int keyByte = this.keys.decryptByte();
        byte plain = (byte)((buffer[i] & 0xFF ^ keyByte) & 0xFF);
        // Keys advance with each plaintext byte, so one instance cannot decrypt the same bytes
        // twice.
        this.keys.updateKeys(plain);
        buffer[i] = plain;
      }
      return length;
    }
    throw new ZipException("one of the input parameters were null in standard decrypt data");
  }
}
