/*
 * Wraps another input stream and counts the bytes consumed through it, so available() reports the
 * declared length minus that count instead of asking the source. Reads, skips, mark and reset all
 * go to the source, and each one adjusts the counter so it follows the source's position.
 */
package com.syvovio.downloadtool.progress;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {

  private final InputStream source;
  private final long length;
  private long bytesRead;
  private long markedBytesRead;

  public ProgressInputStream(InputStream source, long length) {
    this.source = source;
    this.length = length;
  }

  @Override
  public synchronized int available() {
    // Computed only from the counter, so with a declared length of 100 and 40 bytes read it
    // returns 60, whatever the source itself holds.
    return (int) (this.length - this.bytesRead);
  }

  @Override
  public void close() throws IOException {
    this.source.close();
  }

  @Override
  public void mark(int readlimit) {
    this.markedBytesRead = this.bytesRead;
    this.source.mark(readlimit);
  }

  @Override
  public int read() throws IOException {
    int b = this.source.read();
    if (b != -1) {
      this.bytesRead += 1;
    }
    return b;
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int count = this.source.read(b, off, len);
    // End of stream returns -1 and a zero-length read returns 0, so only positive counts move the
    // counter.
    if (count > 0) {
      this.bytesRead += count;
    }
    return count;
  }

  @Override
  public synchronized void reset() throws IOException {
    // Restores the count saved by mark so it matches the rewound source position.
    this.bytesRead = this.markedBytesRead;
    this.source.reset();
  }

  @Override
  public long skip(long n) throws IOException {
    long skipped = this.source.skip(n);
    // Adds what the source reports as skipped, which may be less than n.
    this.bytesRead += skipped;
    return skipped;
  }

  @Override
  public String toString() {
    return this.source.toString();
  }
}
