/*
 * A final class with no fields, constructors or methods, so it holds no state.
 */
package com.bytedance.bdtracker;

public final class EmptyHolder {

}
