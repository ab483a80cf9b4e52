// Stand-in for the language runtime's marker type that tells generated constructors apart.
package runtime;

public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
