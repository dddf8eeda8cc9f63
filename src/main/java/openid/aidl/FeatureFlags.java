/*
 * Two global switches, both off until some code sets them.
 */
package openid.aidl;

public abstract class FeatureFlags {
    public static boolean enabledFirst = false;
    public static boolean enabledSecond = false;
}
