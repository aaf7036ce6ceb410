// Stand-in for Xaero's World Map's SlowingAnimation: a value that slows as it nears its destination, covering
// half of the way left each frame.
package xaero.map.animation;

public class SlowingAnimation {
    private double value;
    private final double destination;

    public SlowingAnimation(double from, double destination) {
        this.value = from;
        this.destination = destination;
    }

    /** The value for the next frame; it arrives once less than a block is left. */
    public double getNext() {
        value += (destination - value) / 2;
        if (Math.abs(destination - value) < 1) value = destination;
        return value;
    }

    public double getDestination() {
        return destination;
    }
}
