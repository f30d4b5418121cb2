/*
 * Stand-in, not a real display adapter. The real adapters are renderers and are not rebuilt here:
 * this one only records what a program asks for, so the passes can be run by the tests and the
 * example.
 */
package stencil.adapters.plain;

import stencil.adapters.Adapter;
import stencil.display.DisplayLayer;
import stencil.interpreter.tree.Specializer;

public class PlainAdapter implements Adapter {
    /** A view or canvas: what kind it is and the settings it was made with. */
    public static final class Surface {
        public final String kind;
        public final Specializer spec;

        Surface(String kind, Specializer spec) {
            this.kind = kind;
            this.spec = spec;
        }

        @Override
        public String toString() {
            return kind + spec;
        }
    }

    @Override
    public Object makeView(Specializer spec) {
        return new Surface("view", spec);
    }

    @Override
    public Object makeCanvas(Specializer spec) {
        return new Surface("canvas", spec);
    }

    @Override
    public DisplayLayer makeLayer(String name, Specializer spec) {
        return new PlainLayer(name, spec);
    }
}
