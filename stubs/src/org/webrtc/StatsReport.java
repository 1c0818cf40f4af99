// Stand-in for org.webrtc (native, not usable on a JVM): a legacy stats report; only named as a type.
package org.webrtc;

public class StatsReport {
}
