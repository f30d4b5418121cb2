/*
 * Collects every FUNCTION node anywhere below the program whose OP_NAME child names the given
 * operator, and returns the list together with that name as a Context.
 */
package stencil.parser.string;

import java.util.ArrayList;
import java.util.List;

import stencil.interpreter.tree.Freezer;
import stencil.parser.string.util.Context;
import stencil.parser.tree.StencilTree;

/**
 * Finds how a program uses an operator: the calls made under that operator's name.
 */
public final class UseContext {
    private UseContext() {}

    public static Context apply(StencilTree program, String useName) {
        List<StencilTree> calls = new ArrayList<>();
        for (StencilTree call : program.findAllDescendants(OperatorInlineSimple.FUNCTION)) {
            StencilTree name = call.find(OperatorInlineSimple.OP_NAME);
            // Calls without an OP_NAME child are skipped. Only the name part is compared, so
            // P::Dbl.map and Dbl.query both match Dbl.
            if (name != null && useName.equals(Freezer.multiName(name).name())) calls.add(call);
        }
        return new Context(useName, calls);
    }
}
