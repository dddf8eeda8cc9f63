/*
 * Single-method contract that produces a float sample for a long value within a given
 * SampleEnvironment.
 */
package app.audio.sampling;

import env.SampleEnvironment;

public interface FloatSampler {
    float sampleAt(long value, SampleEnvironment environment);
}
