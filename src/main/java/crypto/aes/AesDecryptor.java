/*
 * Decrypts AES-encrypted data in place. The cipher and HMAC-SHA1 keys are derived from the
 * password and salt once, and a wrong password is rejected by its 2-byte verifier before any data
 * is touched. Each decrypt call folds its ciphertext into the MAC and XORs it with a keystream
 * made by encrypting a little-endian block counter, so calls must come in stream order.
 * getCalculatedMac gives the code over all ciphertext fed so far, so it is read after the last
 * chunk.
 */
package crypto.aes;

import java.util.Arrays;

import net.lingala.zip4j.crypto.engine.AESEngine;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.AESExtraDataRecord;
import net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF;
import net.lingala.zip4j.model.enums.AesKeyStrength;

public class AesDecryptor
  implements Decryptor
{
  /**
   * Starts at 1, so the first block uses the encryption of counter 1; it grows by one per 16-byte
   * block and carries over between calls.
   */
  private int counter = 1;
  private AESEngine aesKey;
  /**
   * Scratch buffers reused for every block: the counter input and its encrypted keystream.
   */
  private byte[] counterBlock;
  private MacBasedPRF mac;
  private byte[] keystream;
  
  public AesDecryptor(AESExtraDataRecord header, char[] password, byte[] salt, byte[] passwordVerifier)
    throws ZipException
  {
    this.counterBlock = new byte[16];
    this.keystream = new byte[16];
    init(salt, passwordVerifier, password, header);
  }
  
  private void init(byte[] salt, byte[] passwordVerifier, char[] password, AESExtraDataRecord header)
    throws ZipException
  {
    // A null or empty password fails before any key derivation.
    if ((password == null) || (password.length <= 0)) {
      throw new ZipException("empty or null password provided for AES decryption");
    }
    AesKeyStrength params = header.getAesKeyStrength();
    byte[] derivedKey = AesKeyUtils.deriveKey(salt, password, params);
    // Compares the last two derived bytes with the stored verifier; on a mismatch no cipher or MAC
    // is created.
    if (!Arrays.equals(passwordVerifier, AesKeyUtils.extractVerifier(derivedKey, params))) {
      throw new ZipException("Wrong Password", ZipException.Type.WRONG_PASSWORD);
    }
    this.aesKey = AesKeyUtils.createCipher(derivedKey, params);
    this.mac = AesKeyUtils.createMac(derivedKey, params);
  }
  
  public byte[] getCalculatedMac()
  {
    return this.mac.doFinal();
  }
  
  // AES in counter mode: the MAC runs over the ciphertext before each 16-byte block is decrypted
  @Override
  public int decrypt(byte[] buffer, int start, int length)
    throws ZipException
  {
    int position = start;
    while (position < start + length)
    {
      int blockLength;
      if (position + 16 <= start + length) {
        blockLength = 16;
      } else {
        // Handles a short last block: start 0 with length 40 gives blocks of 16, 16 and 8 bytes,
        // and the 8 unused keystream bytes are dropped because the next call starts a new counter
        // block.
        blockLength = start + length - position;
      }
      // The MAC is updated before the XOR, so it covers the ciphertext, not the plaintext.
      this.mac.update(buffer, position, blockLength);
      AesKeyUtils.setCounter(this.counterBlock, this.counter);
      this.aesKey.processBlock(this.counterBlock, this.keystream);
      for (int i = 0; i < blockLength; i++) {
        buffer[(position + i)] = (byte)(buffer[(position + i)] ^ this.keystream[i]);
      }
      this.counter += 1;
      position += 16;
    }
    return length;
  }
}
