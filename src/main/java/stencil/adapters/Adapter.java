package stencil.adapters;

import stencil.display.DisplayLayer;
import stencil.interpreter.tree.Specializer;

/**
 * A display adapter: builds the views, canvases and layers a program declares. It is handed in by
 * whoever compiles the program.
 */
public interface Adapter {
    Object makeView(Specializer spec);

    Object makeCanvas(Specializer spec);

    /**
     * The returned layer's getName becomes the name of the operator that reaches it.
     */
    DisplayLayer makeLayer(String name, Specializer spec);
}
