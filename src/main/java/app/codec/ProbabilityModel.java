/*
 * Sets up the starting state of an adaptive model over the range of data given by offset and
 * length, read with a bit position. There are 256 contexts, each with a four-entry probability
 * row, a count and a total.
 */
package app.codec;

public class ProbabilityModel {

    public int offset = 0;

    public int length = 0;

    public int bitPos = 0;

    public int[] weights =  new int[256];
    public int[] counts =  new int[256];
    public int[] totals =  new int[256];

    // 256 contexts with four entries each
    public int[][] probTable;
    public int[] slots =  new int[32];

    public byte[] data;

    public ProbabilityModel(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;        
        probTable = new int[256][];

        for (int j = 0; j < 256; j++) {
            probTable[j] = new int[4];
            // the first three entries start in proportion to the context index
            int initial = (j << 12) / 256;
            // For example, context 128 starts at (128 << 12) / 256 = 2048; the fourth entry stays
            // 0.
            probTable[j][2] = initial;
            probTable[j][1] = initial;
            probTable[j][0] = initial;
            counts[j] = 0;
        }

        for (int i = 0; i < 256; i++)
            totals[i] =  256;
    }
}
