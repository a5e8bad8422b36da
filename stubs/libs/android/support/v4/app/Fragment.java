// Compile-only stand-in: Ion 2.2.1 has an Ion.with(android.support.v4.app.Fragment) overload, and javac needs the type.
package android.support.v4.app;

public class Fragment {
}
