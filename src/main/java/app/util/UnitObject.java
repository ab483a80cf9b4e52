/*
 * Singleton whose only behaviour is printing as "kotlin.Unit"; the private constructor keeps
 * INSTANCE the only instance.
 */
package app.util;

public final class UnitObject {
    public static final UnitObject INSTANCE = new UnitObject();

    private UnitObject() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
