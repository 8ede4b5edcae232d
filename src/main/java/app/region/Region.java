/*
 * Enumerates three region values: mainland China, other, and unknown.
 */
package app.region;

public enum Region {
    MAINLAND_CHINA,
    OTHER,
    UNKNOWN;

    Region() {
    }
}
