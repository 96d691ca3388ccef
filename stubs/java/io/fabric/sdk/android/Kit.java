// Stand-in for Fabric's Kit (io.fabric.sdk.android, not served): the type Fabric.with takes.
// It has no members; Crashlytics is the only kit the app hands over.
package io.fabric.sdk.android;

public abstract class Kit {
}
