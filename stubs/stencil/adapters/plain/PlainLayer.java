/*
 * Stand-in, not a real display layer: the layer PlainAdapter makes. It draws nothing; it keeps
 * its name and the settings it was made with.
 */
package stencil.adapters.plain;

import stencil.display.DisplayLayer;
import stencil.interpreter.tree.Specializer;

public class PlainLayer implements DisplayLayer {
    public final Specializer spec;
    private final String name;

    public PlainLayer(String name, Specializer spec) {
        this.name = name;
        this.spec = spec;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "layer " + name + spec;
    }
}
