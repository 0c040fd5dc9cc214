// Stand-in for Fabric's Kit (Fabric/Crashlytics are not served here): a kit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
