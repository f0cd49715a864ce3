package com.google.zxing.qrcode.a;

/**
 * The byte matrix that d_2 scores: bytes[y][x], 0 light, 1 dark.
 */
final class b_2 {
  private final byte[][] bytes;
  private final int width;
  private final int height;

  b_2(int width, int height) {
    this.bytes = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  // Height
  int a() {
    return height;
  }

  // Width
  int b() {
    return width;
  }

  // The cells, indexed [y][x]
  byte[][] c() {
    return bytes;
  }
}
