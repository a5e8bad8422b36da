// Stand-in: Ion 2.2.1's Ion.with(android.support.v4.app.Fragment) names this type, and the JVM's verifier loads
// it (as a Context) when Ion is first used.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
