package com.zalrotix.smartdoor;

/**
 * Exponential smoothing: output moves ALPHA of the way toward each input, e.g. ALPHA 0.2, last
 * 100, input 150 gives 110.
 */
public class LowPassFilter {

    // Constant ALPHA
    float ALPHA = 0;

    // Output of the last call to lowPass method
    float lastOutput = 0;

    public LowPassFilter(float alpha) {
        this.ALPHA = alpha;
    }

    /**
     * Low-Pass filter. Jumps larger than 170 reset the output to the input.
     * @param input new sample
     * @return filtered output
     */
    public float lowPass( float input ) {

        // Also applies to the first sample, since lastOutput starts at 0: an input of 200 is
        // returned unchanged.
        if (Math.abs(input-lastOutput)>170) {
            return (lastOutput=input);
        } else
        return (lastOutput += ALPHA * (input - lastOutput));
    }
}
