package MeldaRex;

/** A range of sizes in bits: minimum to maximum in steps of step (0 when there is one size). */
public class CipherKeySize {
    final int minimum;
    final int maximum;
    final int step;

    public CipherKeySize(int minimum, int maximum, int step) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
    }

    boolean allows(int bits) {
        return bits >= minimum && bits <= maximum && (step == 0 || (bits - minimum) % step == 0);
    }
}
