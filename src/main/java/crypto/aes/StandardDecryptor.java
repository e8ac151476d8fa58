package crypto.aes;

import engine.ZipCryptoKeys;
import exception.ZipCryptoException;

public class StandardDecryptor
  implements Decryptor
{
  private ZipCryptoKeys keys = new ZipCryptoKeys();
  
  public StandardDecryptor(char[] password, long crc, long lastModifiedTime, byte[] header)
    throws ZipCryptoException
  {
    init(header, password, lastModifiedTime, crc);
  }
  
  // Feeds the 12-byte encryption header through the keys; its last byte checks the password
  private void init(byte[] header, char[] password, long lastModifiedTime, long crc)
    throws ZipCryptoException
  {
    if ((password != null) && (password.length > 0))
    {
      this.keys.initKeys(password);
      int index = 0;
      // Each header byte is decrypted and fed back into the keys. The check runs on the last byte,
      // header[11], before that byte updates them.
      byte current = header[0];
      while (index < 12)
      {
        index++;
        if (index == 12)
        {
          byte check = (byte)(this.keys.decryptByte() ^ current);
          // A match with either the high byte of the CRC or the second byte of the time is
          // accepted.
          if ((check != (byte)(int)(crc >> 24)) && (check != (byte)(int)(lastModifiedTime >> 8))) {
            throw new ZipCryptoException("Wrong password!", ZipCryptoException.ExceptionReason.WRONG_PASSWORD);
          }
        }
        ZipCryptoKeys localKeys = this.keys;
        localKeys.updateKeys((byte)(localKeys.decryptByte() ^ current));
        if (index != 12) {
          current = header[index];
        }
      }
      return;
    }
    // A null or empty password throws the same wrong-password error as a failed check.
    throw new ZipCryptoException("Wrong password!", ZipCryptoException.ExceptionReason.WRONG_PASSWORD);
  }
  
  @Override
  public int decrypt(byte[] buffer, int start, int length)
    throws ZipCryptoException
  {
    // A negative start or length is rejected. Zero length returns 0 and leaves the keys unchanged.
    if ((start >= 0) && (length >= 0))
    {
      for (int i = start; i < start + length; i++)
      {
        int keyByte = this.keys.decryptByte();
        // The plaintext byte, not the ciphertext, updates the keys, so bytes must arrive in stream
        // order with no gaps.
        byte plain = (byte)((buffer[i] & 0xFF ^ keyByte) & 0xFF);
        this.keys.updateKeys(plain);
        buffer[i] = plain;
      }
      return length;
    }
    throw new ZipCryptoException("one of the input parameters were null in standard decrypt data");
  }
}
