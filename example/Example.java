/*
 * Builds a program tree from bracketed text and threads it through a fixed sequence of compiler
 * passes, each one taking the tree the pass before it returned. After each step, show prints the
 * root's children and returns the same tree, so a single call both reports and keeps a pass's
 * result. Besides the tree, the only state carried between passes is the ModuleCache:
 * AdHocOperators fills it, and main then reads it.
 */
import org.antlr.runtime.tree.TreeWizard;

import stencil.adapters.plain.PlainAdapter;
import stencil.module.ModuleCache;
import stencil.parser.string.AdHocOperators;
import stencil.parser.string.GuideClean;
import stencil.parser.string.OperatorInlineSimple;
import stencil.parser.string.Predicate_Compact;
import stencil.parser.string.Predicate_Expand;
import stencil.parser.string.RenameFrames;
import stencil.parser.string.SimplifyViewCanvas;
import stencil.parser.string.validators.ViewCanvasSingleDef;
import stencil.parser.tree.StencilTree;
import stencil.parser.tree.StencilTreeAdaptor;

/**
 * Runs the passes, one after another, over a small program's tree and prints the tree after each.
 * The program defines an operator Dbl that doubles its argument, names it again as Twice, and
 * calls it on the size of each tuple of a stream whose size is over 3.
 */
public class Example {
    /**
     * Written in TreeWizard notation: a parenthesis opens a node followed by its children, and
     * TYPE[text] gives a node of that token type carrying that text. Every TYPE is looked up in
     * OperatorInlineSimple.tokenNames.
     */
    private static final String PROGRAM = "(PROGRAM "
            + "(LIST_VIEW (VIEW[main] (SPECIALIZER (MAP_ENTRY[zoom] NUMBER[2])))) (LIST_CANVAS) "
            + "(LIST_LAYERS (LAYER[Points] (SPECIALIZER (MAP_ENTRY[shape] STRING[circle])))) "
            + "(LIST_GUIDES (GUIDE_DIRECT (GUIDE[axis] ID[X]))) "
            + "(LIST_OPERATORS (OPERATOR[Dbl] (OPERATOR_FACET[map] "
            + "(YIELDS (TUPLE_PROTOTYPE (TUPLE_FIELD_DEF ID[v] DEFAULT)) (TUPLE_PROTOTYPE (TUPLE_FIELD_DEF ID[r] DEFAULT))) LIST_PREFILTER "
            + "(RULES_OPERATOR (OPERATOR_RULE (LIST_PREDICATES (PREDICATE ALL)) (LIST_RULES (RULE (RESULT (TUPLE_PROTOTYPE (TUPLE_FIELD_DEF ID[r] DEFAULT))) "
            + "(CALL_CHAIN (FUNCTION (OP_NAME DEFAULT ID[Mult] ID[map]) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF ID[Stream] ID[v]) NUMBER[2]) DIRECT_YIELD[m] "
            + "(PACK (TUPLE_REF ID[m] NUMBER[0])))))))))) "
            + "(OPERATOR_REFERENCE[Twice] (OPERATOR_BASE DEFAULT ID[Dbl]) (SPECIALIZER DEFAULT))) "
            + "(LIST_STREAMS (STREAM[Sizes] (LIST_FILTERS (LIST_PREDICATES (PREDICATE (TUPLE_REF ID[Stream] ID[size]) GT[>] NUMBER[3]))) "
            + "(CALL_CHAIN (FUNCTION (OP_NAME DEFAULT ID[Dbl] ID[map]) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF ID[Stream] ID[size])) DIRECT_YIELD[d] "
            + "(PACK (TUPLE_REF ID[d] ID[r])))))))";

    public static void main(String[] args) {
        // The StencilTreeAdaptor makes every node a StencilTree, which is what lets this cast and
        // the passes' StencilTree-only calls work.
        StencilTree tree = (StencilTree) new TreeWizard(new StencilTreeAdaptor(), OperatorInlineSimple.tokenNames).create(PROGRAM);
        show("program", tree);

        tree = show("SimplifyViewCanvas", SimplifyViewCanvas.apply(tree));
        // A checking pass whose result is not kept, so the tree goes on exactly as
        // SimplifyViewCanvas returned it.
        ViewCanvasSingleDef.apply(tree);
        System.out.println("ViewCanvasSingleDef: one view and one canvas, the tree passes unchanged");
        tree = show("GuideClean", GuideClean.apply(tree));
        tree = show("Predicate_Expand", Predicate_Expand.apply(tree));
        // Made before AdHocOperators and kept after it, because that pass registers the program's
        // operators into this cache's ad-hoc module.
        ModuleCache modules = new ModuleCache();
        tree = show("AdHocOperators", AdHocOperators.apply(tree, modules, new PlainAdapter()));
        System.out.println("  ad-hoc operators: " + modules.getAdHoc().getModuleData().getOperatorNames());
        tree = show("OperatorInlineSimple", OperatorInlineSimple.apply(tree));
        // Cast back because this apply is declared to return a plain Tree.
        tree = show("RenameFrames", (StencilTree) RenameFrames.apply(tree));
        show("Predicate_Compact", Predicate_Compact.apply(tree));
    }

    /**
     * Prints the children rather than the root, so each top-level list of the program gets a line
     * of its own.
     */
    private static StencilTree show(String pass, StencilTree tree) {
        System.out.println(pass + ":");
        for (StencilTree part : tree) {
            System.out.println("  " + part.toStringTree());
        }
        return tree;
    }
}
