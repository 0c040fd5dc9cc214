// Stand-in for the Crashlytics kit (not served here); see io.fabric.sdk.android.Fabric.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
