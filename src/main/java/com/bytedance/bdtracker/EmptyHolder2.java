/*
 * Declares an empty final class with no members or behaviour.
 */
package com.bytedance.bdtracker;

public final class EmptyHolder2 {
}
