package com.telsarix.mobilecommon.Util.EndeMgr;

public class Base642 {
  private Base642() {}  // don't instantiate

  /**
   * Default values for encoder/decoder flags.
   */
  public static final int DEFAULT = 0;

  /**
   * Encoder flag bit to omit the padding '=' characters at the end
   * of the output (if any).
   */
  public static final int NO_PADDING = 1;

  /**
   * Encoder flag bit to omit all line terminators (i.e., the output
   * will be on one long line).
   */
  public static final int NO_WRAP = 2;

  /**
   * Encoder flag bit to indicate lines should be terminated with a
   * CRLF pair instead of just an LF.  Has no effect if {@code
   * NO_WRAP} is specified as well.
   */
  public static final int CRLF = 4;

  /**
   * Encoder/decoder flag bit to indicate using the "URL and
   * filename safe" variant of Base64 (see RFC 3548 section 4) where
   * {@code -} and {@code _} are used in place of {@code +} and
   * {@code /}.
   */
  public static final int URL_SAFE = 8;

  public static final int ANDROID_MUTF8 = 16;

  /**
   * Decodes Base64 data from the given String into a newly-allocated
   * byte array.  The return array will not be null.
   *
   * @param     str the input String to decode
   * @param     flags  to control certain features of the decoded output.
   */
  public static byte[] decode(String str, int flags) {
    return decode(str.getBytes(), flags);
  }

  /**
   * Decodes Base64 data from the input array into a newly-allocated
   * byte array.  The return array will not be null.
   *
   * @param     input array to decode
   * @param     flags  to control certain features of the decoded output.
   */
  public static byte[] decode(byte[] input, int flags) {
    return decode(input, 0, input.length, flags);
  }

  /**
   * Decodes Base64 data from the input array into a newly-allocated
   * byte array.  The return array will not be null.
   *
   * @param     input array to decode
   * @param     offset Index to the input data where to start decoding
   * @param     inputLen Bytes to process in the input
   * @param     flags  to control certain features of the decoded output.
   * @throws IllegalArgumentException if the input is not valid Base64
   */
  public static byte[] decode(byte[] input, int offset, int inputLen, int flags) {
    // Allocate space for the most data the input could represent.
    // (It could contain less if it contains whitespace, etc.)
    Base64Decoder decoder = new Base64Decoder(flags, new byte[inputLen*3/4]);

    if (!decoder.process(input, offset, inputLen, true)) {
      throw new IllegalArgumentException("bad base-64");
    }

    // Maybe we got lucky and allocated exactly enough output space.
    if (decoder.outputLength == decoder.output.length) {
      return decoder.output;
    }

    // Need to shorten the array, so allocate a new one of the
    // right size and copy.
    byte[] temp = new byte[decoder.outputLength];
    System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
    return temp;
  }

  /**
   * Base64-encode the given data and return a newly allocated
   * String with the result.
   *
   * @param input    the data to encode
   * @param flags    controls certain features of the encoded output.
   * Passing {@code DEFAULT} results in output that
   * adheres to RFC 2045.
   */
  public static String encodeToString(byte[] input, int flags) {
    try {
      return new String(encode(input, flags), "US-ASCII");
    } catch (Exception e) {
      // US-ASCII is guaranteed to be available.
      throw new AssertionError(e);
    }
  }

  /**
   * Base64-encode the given data and return a newly allocated
   * String with the result.
   *
   * @param input    the data to encode
   * @param offset   the position within the input array at which to start
   * @param len      the number of bytes of input to encode
   * @param flags    controls certain features of the encoded output.
   * Passing {@code DEFAULT} results in output that
   * adheres to RFC 2045.
   */
  public static String encodeToString(byte[] input, int offset, int len, int flags) {
    try {
      return new String(encode(input, offset, len, flags), "US-ASCII");
    } catch (Exception e) {
      // US-ASCII is guaranteed to be available.
      throw new AssertionError(e);
    }
  }

  /**
   * Base64-encode the given data into a newly-allocated byte array.
   *
   * @param input the array to encode
   * @param flags  to control certain features of the encoded output.
   */
  public static byte[] encode(byte[] input, int flags) {
    return encode(input, 0, input.length, flags);
  }

  /**
   * Base64-encode the given data into a newly-allocated byte array.
   *
   * @param input the data to encode
   * @param offset the position within the input array at which to
   * start
   * @param len the number of bytes of input to encode
   * @param flags  to control certain features of the encoded output.
   */
  public static byte[] encode(byte[] input, int offset, int len, int flags) {
    Base64Encoder encoder = new Base64Encoder(flags, null);

    // Compute the exact length of the array we will produce.
    int output_len = len / 3 * 4;

    // Account for the bytes in the final quantum.
    if (encoder.doPadding) {  // Padding
      if (len % 3 > 0) {
        output_len += 4;
      }
    } else {
      switch (len % 3) {
        case 0: break;
        case 1: output_len += 2; break;
        case 2: output_len += 3; break;
      }
    }

    // Account for the newlines, if any: one line break per 57 input bytes.
    if (encoder.doNewline && len > 0) {
      output_len += (((len-1) / 57) + 1) *
          (encoder.doCr ? 2 : 1);
    }

    encoder.output = new byte[output_len];
    encoder.process(input, offset, len, true);

    assert encoder.outputLength == output_len;
    return encoder.output;
  }
}
