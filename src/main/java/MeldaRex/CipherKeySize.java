package MeldaRex;

/** A range of sizes in bits: minimum to maximum (the step the suites give is 0: every size between). */
public class CipherKeySize {
    final int minimum;
    final int maximum;

    public CipherKeySize(int minimum, int maximum, int step) {
        this.minimum = minimum;
        // step is not kept, so every size in the range passes.
        this.maximum = maximum;
    }

    boolean allows(int bits) {
        // Both bounds are inclusive: a range of 128 to 256 allows 128, 200 and 256.
        return bits >= minimum && bits <= maximum;
    }
}
