/*
 * Context handed to a FloatSampler along with the value to sample.
 */
package env;

public interface SampleEnvironment {
}
