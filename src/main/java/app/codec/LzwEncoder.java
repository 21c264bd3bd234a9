/*
 * Packs variable-width LZW codes into bytes and writes them to a stream in blocks of up to 254
 * bytes, each preceded by its count. Pixels are read one at a time through nextPixel, which
 * advances the shared pos and remaining fields. Each code passed to encode is added at the current
 * code width, and that width grows once freeEnt passes maxCode or resets when clearFlag is set.
 * Passing eofCode flushes every pending bit and byte, so it has to be the last call.
 */
package app.codec;

import java.io.IOException;
import java.io.OutputStream;

public class LzwEncoder {
  public int width;
  public int height;
  public int initCodeSize;
  public int remaining;
  public byte[] pixels;
  public int pos;
  public int[] hashKeys = new int[5003];
  public int[] hashCodes = new int[5003];
  public int freeEnt = 0;
  public int maxCode;
  public int clearCode;
  public int eofCode;
  public int curAccum = 0;
  public int curBits = 0;
  public int bufLength;
  public byte[] accumBuf = new byte[256];

  /**
   * Gives the largest value that fits in the given number of bits; for example, bitMask(9) is 511.
   */
  public final int bitMask(int bits) {
    return (1 << bits) - 1;
  }

  /**
   * Returns each pixel as 0..255, or -1 once remaining reaches zero.
   */
  public final int nextPixel() {
    if (remaining == 0)
      return -1;
    else {
      --remaining;
      byte pixel = pixels[pos++];
      return pixel & 0xFF;
    }
  }
  public int minCodeSize;
  public int codeSize;
  public boolean clearFlag = false;
  public int masks[] =
  {
      0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047,
      4095, 8191, 16383, 32767, 65535
  };
  /**
   * Flushing at 254 keeps bufLength inside the 256-byte accumBuf.
   */
  public void storeByte(byte b, OutputStream stream) throws IOException {
    accumBuf[bufLength++] = b;
    if (bufLength >= 254) {
      if (bufLength > 0) {
        stream.write(bufLength);
        stream.write(accumBuf, 0, bufLength);
        bufLength = 0;
      }
    }
  }

  public void encode(int code, OutputStream stream) throws IOException {
    // Keeps only the curBits pending bits and puts the new code above them. For example, 3 pending
    // bits plus a 9-bit code make 12 bits, so one byte goes out and 4 bits stay.
    curAccum &= masks[curBits];
    if (curBits > 0) {
      curAccum |= (code << curBits);
    } else {
      curAccum = code;
    }
    curBits += codeSize;
    while (curBits >= 8) {
      storeByte((byte)(curAccum & 0xFF), stream);
      curAccum >>= 8;
      curBits -= 8;
    }
    // The width changes only after this code is packed, so it applies from the next code on. A
    // clear goes back to initCodeSize; otherwise the width grows by one and maxCode becomes its
    // mask, or 4096 at 12 bits.
    if ((freeEnt > maxCode) || clearFlag) {
      if (clearFlag) {
        maxCode = bitMask(initCodeSize);
        codeSize = initCodeSize;
        clearFlag = false;
      } else {
        codeSize++;
        if (codeSize == 12) {
          maxCode = 4096;
        } else {
          maxCode = bitMask(codeSize);
        }
      }
    }

    if (code == eofCode) {
      // Writes the last partial byte with its unused high bits set to zero, then sends the partly
      // filled block.
      while (curBits > 0) {
        storeByte((byte)(curAccum & 0xFF), stream);
        curAccum >>= 8;
        curBits -= 8;
      }
      if (bufLength > 0) {
        stream.write(bufLength);
        stream.write(accumBuf, 0, bufLength);
        bufLength = 0;
      }
    }
  }

  public LzwEncoder(int width, int height, byte[] pixels, int dataSize) {
    this.width = width;
    this.height = height;
    this.pixels = pixels;
    // A dataSize below 2 is raised to 2; for example, 1 becomes 2.
    this.minCodeSize = Math.max(2, dataSize);
  }
}
