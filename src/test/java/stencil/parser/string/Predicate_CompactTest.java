/*
 * Checks that Predicate_Compact undoes the expanded predicate form: each PREDICATE holding a
 * one-call rule becomes a node for the called operator, carrying its invokeable and argument list,
 * and these nodes move up into LIST_FILTERS in place of LIST_PREDICATES.
 */
package stencil.parser.string;

import static org.junit.Assert.assertEquals;
import static stencil.parser.string.Trees.tree;

import org.junit.Test;

public class Predicate_CompactTest {
    private static final String EXPANDED = "(PREDICATE (RULE (RESULT (TARGET_TUPLE (TUPLE_FIELD ID[RESULT]))) (CALL_CHAIN (FUNCTION AST_INVOKEABLE[%1$s] "
            + "(OP_NAME DEFAULT ID[%1$s] ID[query]) (SPECIALIZER DEFAULT) (LIST_ARGS ID[%2$s]) DIRECT_YIELD[f] (PACK DEFAULT)))))";

    @Test
    public void predicatesAreFlattenedAndLiftedIntoTheirFilter() {
        String result = Predicate_Compact.apply(tree("(FILTER (LIST_FILTERS (LIST_PREDICATES "
                + String.format(EXPANDED, "GT", "a") + " " + String.format(EXPANDED, "EQ", "b") + ")))")).toStringTree();

        assertEquals("(FILTER (LIST_FILTERS (GT GT (LIST_ARGS a)) (EQ EQ (LIST_ARGS b))))", result);
    }
}
