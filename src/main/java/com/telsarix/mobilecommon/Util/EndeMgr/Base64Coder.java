package com.telsarix.mobilecommon.Util.EndeMgr;

abstract class Base64Coder {
  ///////////////////////////////////////////////////////////////////////////
  //                              INSTANCE MEMBERS
  ///////////////////////////////////////////////////////////////////////////

  /** Encoded data is written (beginning at output[0]) */
  public byte[] output;

  /** The number of bytes written to the output array so far */
  public int outputLength;

  /** Compute the number of bytes required to encode/decode a certain
      number of bytes */
  abstract public int getOutputSize(int inputLength);

  /**
   * Encode/decode another block of input data.  The output is written to
   * the 'output' instance variable, and the number of bytes
   * written is stored in 'outputLength' to avoid extra copy operations.
   *
   * @param input      bytes to process
   * @param offset     index into the input array to start processing at
   * @param len        the number of bytes to process
   * @param finish     true if the final bytes should be processed; e.g., add
   *                   padding characters for encoding, or validate the entire
   *                   input block for decoding
   *
   * @return false if an error is detected
   */
  abstract public boolean process(byte[] input, int offset, int len,
      boolean finish);
}
