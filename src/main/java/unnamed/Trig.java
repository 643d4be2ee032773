package unnamed;

import java.util.Random;

/**
 * Fixed-point trigonometry: a full turn is 2 * getPi() and results are scaled by scale. It also
 * owns the shared random source.
 */
public class Trig {

    private int scale = 1024;
    private Random random;
    /**
     * A fixed seed makes every run, and every resetRandom, replay the same random sequence.
     */
    private long seed = 1020858076;
    private static final int[] SINE_TABLE = {
        0, 17, 35, 53, 71, 89, 107, 125, 142, 160, 178, 195, 213,
        230, 248, 265, 283, 300, 317, 334, 351, 367, 384, 401, 417, 433,
        450, 466, 481, 497, 513, 528, 543, 559, 574, 588, 603, 617, 631,
        645, 659, 673, 686, 699, 712, 725, 738, 750, 762, 774, 786, 797,
        808, 819, 830, 840, 850, 860, 869, 879, 888, 897, 905, 913, 921,
        929, 936, 943, 950, 957, 963, 969, 974, 980, 985, 990, 994, 998,
        1002, 1005, 1009, 1012, 1014, 1016, 1018, 1020, 1021, 1022, 1023, 1023,
        1023, 1023, 1023, 1022, 1021, 1019, 1017, 1015, 1013, 1010, 1007, 1004,
        1000, 996, 992, 987, 982, 977, 972, 966, 960, 953, 947, 940,
        933, 925, 917, 909, 901, 892, 883, 874, 865, 855, 845, 835,
        824, 813, 802, 791, 780, 768, 756, 744, 731, 719, 706, 693,
        680, 666, 652, 638, 624, 610, 596, 581, 566, 551, 536, 521,
        505, 489, 474, 458, 441, 425, 409, 392, 376, 359, 342, 325,
        308, 291, 274, 257, 239, 222, 204, 187, 169, 151, 134, 116,
        98, 80, 62, 44, 26, 8, 0, -26, -44, -62, -80, -98, -116, -134,
        -151, -169, -187, -204, -222, -239, -257, -274, -291, -308, -325, -342,
        -359, -376, -392, -409, -425, -441, -458, -474, -489, -505, -521, -536,
        -551, -566, -581, -596, -610, -624, -638, -652, -666, -680, -693, -706,
        -719, -731, -744, -756, -768, -780, -791, -802, -813, -824, -835, -845,
        -855, -865, -874, -883, -892, -901, -909, -917, -925, -933, -940, -947,
        -953, -960, -966, -972, -977, -982, -987, -992, -996, -1000, -1004, -1007,
        -1010, -1013, -1015, -1017, -1019, -1021, -1022, -1023, -1023, -1023, -1023, -1023,
        -1022, -1021, -1020, -1018, -1016, -1014, -1012, -1009, -1005, -1002, -998, -994,
        -990, -985, -980, -974, -969, -963, -957, -950, -943, -936,
        -929, -921, -913, -905, -897, -888, -879, -869, -860, -850,
        -840, -830, -819, -808, -797, -786, -774, -762, -750, -738,
        -725, -712, -699, -686, -673, -659, -645, -631, -617, -603,
        -588, -574, -559, -543, -528, -513, -497, -481, -466, -450,
        -433, -417, -401, -384, -367, -351, -334, -317, -300, -283,
        -265, -248, -230, -213, -195, -178, -160, -142, -125, -107,
        -89, -71, -53, -35, -17, 0
    };

    public Trig() {
        this(1024);
    }//Trig()

    public Trig(int scale) {
        this.setScale(scale);
        this.resetRandom();
    }//Trig()

    /**
     * Returns sine wave value for angle specified by index, where each index
     * represents an angle at the correct fraction of PI to be spaced evenly
     * around a circle.
     *
     * @param index angle represented by the specified index in the sine
     * table
     * @return value of sine wave as a fixed-point value multiplied by the
     * current scale and shifted 10 bits to the right
     */
    public int sinFromIndex(int index) {
        // Table entries are at scale 1024. Multiplying by scale and shifting by 10 rescales them,
        // so with scale 2048 an entry of 512 becomes 1024.
        return (SINE_TABLE[index] * this.scale) >> 10;
    }//end sinFromIndex()

    public void setScale(int scale) {
        this.scale = scale;
    }//end setScale()

    public int getScale() {
        return this.scale;
    }//end getScale()

    public int getPi() {
        // π times scale, rounded down. With scale 1024 this gives 3217.
        return ((3142 * this.scale) / 1000);
    }//end getPi()

    public int sin(int angle) {
        return this.sinFromIndex(this.toIndex(angle));
    }//end sin()

    public int cos(int angle) {
        // Cosine is sine shifted a quarter turn ahead.
        return this.sinFromIndex(this.toIndex((angle + (this.getPi() / 2))));
    }//end cos()

    public void resetRandom() {
        this.random = new Random(this.seed);
    }//end resetRandom()

    public void setSeed(long seed) {
        this.seed = seed;
        this.resetRandom();
    }//end setSeed()

    public int nextBounded(int bound) {
        if (bound == 0) {
            return 0;
        }
        // Negative values map through -(v + 1), which keeps Integer.MIN_VALUE from overflowing.
        // The result is in [0, bound) for a positive bound, and a bound of 0 gives 0.
        int value = this.random.nextInt();
        if (value < 0) {
            value = -(value + 1);
        }
        return value % bound;
    }//end nextBounded()

    public int toIndex(int value) {
        int sampleCount = Trig.SINE_TABLE.length;
        // Maps an angle proportionally onto the table, so 0 to 2π covers every index once.
        // Negative angles are brought back into range by adding the table length.
        int sampleIndex = (value
                * sampleCount / (2 * this.getPi())) % sampleCount;
        if (sampleIndex < 0) {
            sampleIndex += sampleCount;
        }
        return sampleIndex;
    }//end toIndex()

}//Trig
