/*
 * Static helpers that turn a password into AES key material. A single PBKDF2 run yields one buffer
 * laid out as cipher key, then MAC key, then 2 verifier bytes, and the other helpers slice that
 * buffer using the key and MAC lengths of the chosen strength. setCounter builds the per-block
 * counter input for the cipher.
 */
package crypto.aes;

import net.lingala.zip4j.crypto.engine.AESEngine;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF;
import net.lingala.zip4j.crypto.PBKDF2.PBKDF2Engine;
import net.lingala.zip4j.crypto.PBKDF2.PBKDF2Parameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;

public class AesKeyUtils
{
  public static AESEngine createCipher(byte[] derivedKey, AesKeyStrength params)
    throws ZipException
  {
    int keyLength = params.getKeyLength();
    byte[] keyBytes = new byte[keyLength];
    // The cipher key is the first keyLength bytes of the derived buffer.
    System.arraycopy(derivedKey, 0, keyBytes, 0, keyLength);
    return new AESEngine(keyBytes);
  }
  
  public static MacBasedPRF createMac(byte[] derivedKey, AesKeyStrength params)
  {
    int macLength = params.getMacLength();
    byte[] macKey = new byte[macLength];
    // The MAC key starts right after the cipher key, e.g. bytes 32 to 63 when both lengths are 32.
    System.arraycopy(derivedKey, params.getKeyLength(), macKey, 0, macLength);
    MacBasedPRF mac = new MacBasedPRF("HmacSHA1");
    mac.init(macKey);
    return mac;
  }
  
  // Derives key, MAC key and the 2-byte password verifier in one PBKDF2 run
  public static byte[] deriveKey(byte[] salt, char[] password, AesKeyStrength params)
    throws ZipException
  {
    // Password chars are encoded as ISO-8859-1 and run through HmacSHA1-based PBKDF2 with 1000
    // iterations.
    PBKDF2Engine keyDeriver = new PBKDF2Engine(new PBKDF2Parameters("HmacSHA1", "ISO-8859-1", salt, 1000));
    int keyLength = params.getKeyLength();
    int macLength = params.getMacLength();
    byte[] derivedKey = keyDeriver.deriveKey(password, keyLength + macLength + 2, false);
    // With key and MAC lengths of 32, the buffer must be exactly 66 bytes; any other result
    // throws.
    if ((derivedKey != null) && (derivedKey.length == macLength + keyLength + 2)) {
      return derivedKey;
    }
    throw new ZipException(String.format("Derived Key invalid for Key Length [%d] MAC Length [%d]", new Object[] { Integer.valueOf(keyLength), Integer.valueOf(macLength) }));
  }
  
  public static byte[] extractVerifier(byte[] derivedKey, AesKeyStrength params)
  {
    byte[] verifier = new byte[2];
    // The verifier is the two bytes after both keys, e.g. bytes 64 and 65 when both lengths are
    // 32.
    System.arraycopy(derivedKey, params.getKeyLength() + params.getMacLength(), verifier, 0, 2);
    return verifier;
  }
  
  // Writes the counter little-endian into the first four bytes and zeroes the rest of the block
  public static void setCounter(byte[] block, int counter)
  {
    // For example, counter 258 gives bytes 02 01 00 00, then twelve zeros.
    block[0] = ((byte)counter);
    block[1] = ((byte)(counter >> 8));
    block[2] = ((byte)(counter >> 16));
    block[3] = ((byte)(counter >> 24));
    for (int i = 4; i <= 15; i++) {
      block[i] = 0;
    }
  }
}
