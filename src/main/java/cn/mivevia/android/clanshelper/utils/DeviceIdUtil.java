/*
 * Declares an empty class with no fields or methods.
 */
package cn.mivevia.android.clanshelper.utils;

public class DeviceIdUtil {
}
