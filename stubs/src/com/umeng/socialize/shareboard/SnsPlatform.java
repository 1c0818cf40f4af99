// Plain stand-in for the Umeng share SDK (not served): a share board entry; the app reads nothing of it.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
