// Stand-in for Crashlytics, which is not served here: records nothing.
package com.crashlytics.android;

public class Crashlytics {
}
