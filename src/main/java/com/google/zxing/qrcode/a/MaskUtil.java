/*
 * Scores a QR matrix under four mask penalty rules and tells which modules each of the eight mask
 * patterns flips. Each rule reads getArray() as [y][x], treats a cell equal to 1 as dark and
 * returns a weighted count, so the four results can be summed to compare masks. Rule 1 runs one
 * scanner over rows and then over columns, and no state is kept between calls.
 */
package com.google.zxing.qrcode.a;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class MaskUtil {
  /**
   * Weights for rules 1 to 4: N1 is added for each long run, N2 multiplies the 2x2 count, N3 the
   * finder-like count and N4 the ten-percent steps of rule 4.
   */
  private static final int N1 = 3;
  private static final int N2 = 3;
  private static final int N3 = 40;
  private static final int N4 = 10;

  private MaskUtil() {}

  // Penalty for runs of same-coloured modules, in rows and in columns
  static int applyMaskPenaltyRule1(ByteMatrix matrix) {
    return applyMaskPenaltyRule1Internal(matrix, true) + applyMaskPenaltyRule1Internal(matrix, false);
  }

  // Penalty for 2x2 blocks of the same colour
  static int applyMaskPenaltyRule2(ByteMatrix matrix) {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalty = 0;

    // Blocks overlap, so a uniform 3x3 area holds four 2x2 blocks and scores 4 * 3 = 12; the loops
    // stop one short of each edge so x + 1 and y + 1 stay inside.
    for(int y = 0; y < height - 1; ++y) {
      for(int x = 0; x < width - 1; ++x) {
        int value = array[y][x];
        if (value == array[y][x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
          ++penalty;
        }
      }
    }

    return N2 * penalty;
  }

  // Penalty for finder-like 1:1:3:1:1 patterns next to a light area
  static int applyMaskPenaltyRule3(ByteMatrix matrix) {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalty = 0;

    for(int y = 0; y < height; ++y) {
      for(int x = 0; x < width; ++x) {
        byte[] arrayY = array[y];
        // Matches dark-light-dark-dark-dark-light-dark starting at x, then needs four light cells
        // just before it (x-4..x-1) or just after it (x+7..x+10); a match with light space on both
        // sides still adds only one.
        if (x + 6 < width && arrayY[x] == 1 && arrayY[x + 1] == 0 && arrayY[x + 2] == 1 && arrayY[x + 3] == 1 && arrayY[x + 4] == 1 && arrayY[x + 5] == 0 && arrayY[x + 6] == 1 && (isWhiteHorizontal(arrayY, x - 4, x) || isWhiteHorizontal(arrayY, x + 7, x + 11))) {
          ++penalty;
        }

        // Same test down column x, reading rows y to y+6 and the four rows on either side.
        if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1 && (isWhiteVertical(array, x, y - 4, y) || isWhiteVertical(array, x, y + 7, y + 11))) {
          ++penalty;
        }
      }
    }

    return penalty * N3;
  }

  /**
   * True when every cell in [from, end) is other than 1; both bounds are clamped to the row, so
   * cells past the edge count as light, and a range wholly outside, such as -4 to 0, returns true.
   */
  private static boolean isWhiteHorizontal(byte[] array, int from, int end) {
    from = Math.max(from, 0);

    for(end = Math.min(end, array.length);from < end;++from) {
      if (array[from] == 1) {
        return false;
      }
    }

    return true;
  }

  /**
   * Column twin of isWhiteHorizontal: clamps [start, end) to the row count and checks cell col of
   * each row.
   */
  private static boolean isWhiteVertical(byte[][] array, int col, int start, int end) {
    start = Math.max(start, 0);

    for(end = Math.min(end, array.length);start < end;++start) {
      if (array[start][col] == 1) {
        return false;
      }
    }

    return true;
  }

  // Penalty for the deviation of the dark-module ratio from one half
  static int applyMaskPenaltyRule4(ByteMatrix matrix) {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int black = 0;

    for(int y = 0; y < height; ++y) {
      byte[] arrayY = array[y];

      for(int x = 0; x < width; ++x) {
        if (arrayY[x] == 1) {
          ++black;
        }
      }
    }

    int total = matrix.getHeight() * matrix.getWidth();
    // Integer division floors the deviation to whole ten-percent steps: in a 21x21 matrix (441
    // cells) with 150 dark, |300 - 441| * 10 / 441 = 3, giving 30, while 200 dark gives 410 / 441
    // = 0.
    return Math.abs(2 * black - total) * 10 / total * N4;
  }

  /**
   * Returns true where the pattern flips the module at column x, row y; pattern 4 at x = 3, y = 2
   * gives 2/2 + 3/3 = 2, even, so true. Patterns outside 0 to 7 throw IllegalArgumentException.
   */
  static boolean getDataMaskBit(int pattern, int x, int y) {
    switch(pattern) {
      case 0:
        return ((y + x) & 1) == 0;
      case 1:
        return (y & 1) == 0;
      case 2:
        return x % 3 == 0;
      case 3:
        return (y + x) % 3 == 0;
      case 4:
        return ((y / 2 + x / 3) & 1) == 0;
      case 5: {
        int temp = y * x;
        return temp % 3 + (temp & 1) == 0;
      }
      case 6: {
        int temp = y * x;
        return ((temp % 3 + (temp & 1)) & 1) == 0;
      }
      case 7:
        return ((y * x % 3 + ((y + x) & 1)) & 1) == 0;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + pattern);
    }
  }

  private static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean isHorizontal) {
    // Horizontal scans walk rows with i and columns with j; vertical scans swap them and read
    // array[j][i].
    int iLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
    int jLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
    byte[][] array = matrix.getArray();
    int penalty = 0;

    for(int i = 0; i < iLimit; ++i) {
      // last starts at -1, so a first cell of 0 or 1 opens a fresh run of length 1.
      byte last = -1;
      int total = 0;

      for(int j = 0; j < jLimit; ++j) {
        byte value = isHorizontal ? array[i][j] : array[j][i];
        if (value == last) {
          ++total;
        } else {
          // A run closes on a colour change and scores N1 plus one for each module beyond five: a
          // run of 5 adds 3, a run of 7 adds 5.
          if (total >= 5) {
            penalty += total - 5 + N1;
          }

          total = 1;
          last = value;
        }
      }

      // A run that reaches the end of the line is never closed by a change, so it is scored here.
      if (total >= 5) {
        penalty += total - 5 + N1;
      }
    }

    return penalty;
  }
}
