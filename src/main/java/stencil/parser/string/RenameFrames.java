/*
 * Renames frames in a parsed tree: each DIRECT_YIELD node is replaced by one carrying a fresh name
 * from Utilities.genSym("Frame"), and each TUPLE_REF whose first child's text was renamed gets
 * that child swapped for an ID holding the new name. The static subst map links the two cases, so
 * apply clears it before the run and topdown fills and reads it node by node. A TUPLE_REF is
 * rewritten only if its frame's DIRECT_YIELD was handled earlier in the same run; otherwise it
 * keeps its old frame. Each rewrite is spliced into the input tree with replaceChildren at the
 * matched node's position.
 */
package stencil.parser.string;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.RewriteRuleNodeStream;
import org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeAdaptor;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeRuleReturnScope;

import stencil.parser.string.util.Utilities;

public class RenameFrames extends TreeRewriteSequence {
    /**
     * Indexed by token type, so each name sits at the index equal to its constant below, for
     * example 4 is AST_INVOKEABLE. The last three quoted entries are the literal tokens 136 to
     * 138.
     */
    public static final String[] tokenNames = {"<invalid>", "<EOR>", "<DOWN>", "<UP>", "AST_INVOKEABLE", "ANNOTATION", "BASIC", "CONSUMES",
            "CALL_CHAIN", "DIRECT_YIELD", "DYNAMIC_RULE", "DYNAMIC_REDUCER", "FUNCTION", "GUIDE_GENERATOR", "GUIDE_DIRECT", "GUIDE_SUMMARIZATION",
            "LIST_ARGS", "LIST_CONSUMES", "LIST_FILTERS", "LIST_GUIDES", "LIST_GUIDE_GENERATORS", "LIST_GUIDE_MONITORS", "LIST_GUIDE_SAMPLERS",
            "LIST_GLOBALS", "LIST_IMPORTS", "LIST_JAVAS", "LIST_LAYERS", "LIST_OPERATORS", "LIST_PREDICATES", "LIST_RULES", "LIST_SELECTORS",
            "LIST_STREAMS", "LIST_STREAM_DECLS", "LIST_STREAM_DEFS", "LIST_TEMPLATES", "LIST_CANVAS", "LIST_VIEW", "MAP_ENTRY", "NUMBER",
            "NO_UPDATE", "OPERATOR_INSTANCE", "OPERATOR_PROXY", "OPERATOR_REFERENCE", "OPERATOR_TEMPLATE", "OPERATOR_RULE", "OPERATOR_BASE",
            "OPERATOR_FACET", "OP_AS_ARG", "OP_NAME", "POST", "PRE", "PREDICATE", "PROGRAM", "PACK", "RESULT", "RULE", "RULES_DEFAULTS",
            "RULES_DYNAMIC", "RULES_FILTER", "RULES_LOCAL", "RULES_OPERATOR", "RULES_PREDICATES", "RULES_PREFILTER", "RULES_RESULT",
            "PROTOTYPE_ARG", "PROTOTYPE_RESULT", "SAMPLE_OPERATOR", "SAMPLE_TYPE", "STATE_QUERY", "SPECIALIZER", "SELECTOR", "MONITOR_OPERATOR",
            "STREAM_DEF", "TARGET", "TUPLE_PROTOTYPE", "TUPLE_FIELD_DEF", "TARGET_TUPLE", "TUPLE_FIELD", "TUPLE_REF", "TYPE", "ALL", "CANVAS",
            "CONST", "DEFAULT", "ELEMENT", "FILTER", "FROM", "GUIDE", "IMPORT", "LAYER", "LOCAL", "NULL", "OPERATOR", "ORDER", "PREFILTER",
            "JAVA", "TEMPLATE", "STREAM", "VIEW", "RENDER", "TRUE", "FALSE", "GROUP", "CLOSE_GROUP", "ARG", "CLOSE_ARG", "SEPARATOR", "DOT",
            "NAMESPACE", "GT", "GTE", "LT", "LTE", "EQ", "NEQ", "RE", "NRE", "DEFINE", "DYNAMIC", "ANIMATED", "ANIMATED_DYNAMIC",
            "DEFAULT_VALUE", "TUPLE_VALUE", "YIELDS", "GUIDE_YIELD", "GATE", "TAG", "ID", "TAGGED_ID", "ISLAND_BLOCK", "STRING", "DIGITS",
            "NESTED_BLOCK", "ESCAPE_SEQUENCE", "WS", "COMMENT", "'|'", "'-'", "'+'"};
    /**
     * Token type constants shared with the tree grammar; topdown compares lookahead types against
     * them and its loop uses the range AST_INVOKEABLE to T__138 to mean any real token.
     */
    public static final int EOF = -1;
    public static final int T__136 = 136;
    public static final int T__137 = 137;
    public static final int T__138 = 138;
    public static final int AST_INVOKEABLE = 4;
    public static final int ANNOTATION = 5;
    public static final int BASIC = 6;
    public static final int CONSUMES = 7;
    public static final int CALL_CHAIN = 8;
    public static final int DIRECT_YIELD = 9;
    public static final int DYNAMIC_RULE = 10;
    public static final int DYNAMIC_REDUCER = 11;
    public static final int FUNCTION = 12;
    public static final int GUIDE_GENERATOR = 13;
    public static final int GUIDE_DIRECT = 14;
    public static final int GUIDE_SUMMARIZATION = 15;
    public static final int LIST_ARGS = 16;
    public static final int LIST_CONSUMES = 17;
    public static final int LIST_FILTERS = 18;
    public static final int LIST_GUIDES = 19;
    public static final int LIST_GUIDE_GENERATORS = 20;
    public static final int LIST_GUIDE_MONITORS = 21;
    public static final int LIST_GUIDE_SAMPLERS = 22;
    public static final int LIST_GLOBALS = 23;
    public static final int LIST_IMPORTS = 24;
    public static final int LIST_JAVAS = 25;
    public static final int LIST_LAYERS = 26;
    public static final int LIST_OPERATORS = 27;
    public static final int LIST_PREDICATES = 28;
    public static final int LIST_RULES = 29;
    public static final int LIST_SELECTORS = 30;
    public static final int LIST_STREAMS = 31;
    public static final int LIST_STREAM_DECLS = 32;
    public static final int LIST_STREAM_DEFS = 33;
    public static final int LIST_TEMPLATES = 34;
    public static final int LIST_CANVAS = 35;
    public static final int LIST_VIEW = 36;
    public static final int MAP_ENTRY = 37;
    public static final int NUMBER = 38;
    public static final int NO_UPDATE = 39;
    public static final int OPERATOR_INSTANCE = 40;
    public static final int OPERATOR_PROXY = 41;
    public static final int OPERATOR_REFERENCE = 42;
    public static final int OPERATOR_TEMPLATE = 43;
    public static final int OPERATOR_RULE = 44;
    public static final int OPERATOR_BASE = 45;
    public static final int OPERATOR_FACET = 46;
    public static final int OP_AS_ARG = 47;
    public static final int OP_NAME = 48;
    public static final int POST = 49;
    public static final int PRE = 50;
    public static final int PREDICATE = 51;
    public static final int PROGRAM = 52;
    public static final int PACK = 53;
    public static final int RESULT = 54;
    public static final int RULE = 55;
    public static final int RULES_DEFAULTS = 56;
    public static final int RULES_DYNAMIC = 57;
    public static final int RULES_FILTER = 58;
    public static final int RULES_LOCAL = 59;
    public static final int RULES_OPERATOR = 60;
    public static final int RULES_PREDICATES = 61;
    public static final int RULES_PREFILTER = 62;
    public static final int RULES_RESULT = 63;
    public static final int PROTOTYPE_ARG = 64;
    public static final int PROTOTYPE_RESULT = 65;
    public static final int SAMPLE_OPERATOR = 66;
    public static final int SAMPLE_TYPE = 67;
    public static final int STATE_QUERY = 68;
    public static final int SPECIALIZER = 69;
    public static final int SELECTOR = 70;
    public static final int MONITOR_OPERATOR = 71;
    public static final int STREAM_DEF = 72;
    public static final int TARGET = 73;
    public static final int TUPLE_PROTOTYPE = 74;
    public static final int TUPLE_FIELD_DEF = 75;
    public static final int TARGET_TUPLE = 76;
    public static final int TUPLE_FIELD = 77;
    public static final int TUPLE_REF = 78;
    public static final int TYPE = 79;
    public static final int ALL = 80;
    public static final int CANVAS = 81;
    public static final int CONST = 82;
    public static final int DEFAULT = 83;
    public static final int ELEMENT = 84;
    public static final int FILTER = 85;
    public static final int FROM = 86;
    public static final int GUIDE = 87;
    public static final int IMPORT = 88;
    public static final int LAYER = 89;
    public static final int LOCAL = 90;
    public static final int NULL = 91;
    public static final int OPERATOR = 92;
    public static final int ORDER = 93;
    public static final int PREFILTER = 94;
    public static final int JAVA = 95;
    public static final int TEMPLATE = 96;
    public static final int STREAM = 97;
    public static final int VIEW = 98;
    public static final int RENDER = 99;
    public static final int TRUE = 100;
    public static final int FALSE = 101;
    public static final int GROUP = 102;
    public static final int CLOSE_GROUP = 103;
    public static final int ARG = 104;
    public static final int CLOSE_ARG = 105;
    public static final int SEPARATOR = 106;
    public static final int DOT = 107;
    public static final int NAMESPACE = 108;
    public static final int GT = 109;
    public static final int GTE = 110;
    public static final int LT = 111;
    public static final int LTE = 112;
    public static final int EQ = 113;
    public static final int NEQ = 114;
    public static final int RE = 115;
    public static final int NRE = 116;
    public static final int DEFINE = 117;
    public static final int DYNAMIC = 118;
    public static final int ANIMATED = 119;
    public static final int ANIMATED_DYNAMIC = 120;
    public static final int DEFAULT_VALUE = 121;
    public static final int TUPLE_VALUE = 122;
    public static final int YIELDS = 123;
    public static final int GUIDE_YIELD = 124;
    public static final int GATE = 125;
    public static final int TAG = 126;
    public static final int ID = 127;
    public static final int TAGGED_ID = 128;
    public static final int ISLAND_BLOCK = 129;
    public static final int STRING = 130;
    public static final int DIGITS = 131;
    public static final int NESTED_BLOCK = 132;
    public static final int ESCAPE_SEQUENCE = 133;
    public static final int WS = 134;
    public static final int COMMENT = 135;

    // delegates
    public TreeRewriteSequence[] getDelegates() {
        // No delegate rewriters are composed into this one.
        return new TreeRewriteSequence[]{};
    }

    /**
     * Create a new transformer object.
     * 
     * @param input The AST to transform
     */
    public RenameFrames(TreeNodeStream input) {
        // Starts from a fresh recognizer state, so backtracking level and failure flag begin
        // cleared.
        this(input, new RecognizerSharedState());
    }

    /**
     * Create a new transformer object.
     * 
     * @param input The AST to transform
     * @param state The recognizer's state object
     */
    public RenameFrames(TreeNodeStream input, RecognizerSharedState state) {
        super(input, state);
    }

    /**
     * Builds every replacement node and performs the splice into the tree; setTreeAdaptor swaps
     * it, and all later rewrites then use the new adaptor.
     */
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();

    @Override
    public void setTreeAdaptor(TreeAdaptor adaptor) {
        this.adaptor = adaptor;
    }

    public TreeAdaptor getTreeAdaptor() {
        return adaptor;
    }

    public String[] getTokenNames() {
        return tokenNames;
    }

    public String getGrammarFileName() {
        // Reports the grammar source this rewriter's rules come from, for error messages.
        return "/Users/developer/Documents/workspace/Stencil/Core/stencil/parser/grammars/transformers/tupleRefs/RenameFrames.g";
    }

    /** Maps frame names introduced by direct yields to their generated replacement names. */
    private static Map<String, String> subst = new HashMap<>();

    /** Resets the frame renaming table and applies this transformation to the tree. */
    public static Tree apply(Tree t) {
        // Cleared first so names recorded for an earlier tree cannot rename references in this
        // one.
        subst.clear();
        // The rewritten tree comes from TreeRewriteSequence.apply, which is handed the tree
        // unchanged.
        return TreeRewriteSequence.apply(t);
    }

    /**
     * Carries the subtree a topdown call produced; getTree returns it, or null when nothing was
     * built.
     */
    public static class topdown_return extends TreeRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return tree;
        }
    };

    /**
     * Gives each direct-yield frame a generated name and rewrites tuple refs
     * whose frame was renamed to use the generated name.
     */
    @Override
    public final RenameFrames.topdown_return topdown() throws RecognitionException {
        RenameFrames.topdown_return retval = new RenameFrames.topdown_return();
        // The node under the cursor on entry; its parent and child index later locate where the
        // rewrite is spliced.
        retval.start = input.LT(1);

        CommonTree root = null;
        CommonTree firstTree = null;

        CommonTree last = null;

        CommonTree dy = null;
        CommonTree t = null;
        CommonTree frame = null;
        CommonTree rest = null;
        List restList = null;

        CommonTree dyTree = null;
        CommonTree tTree = null;
        CommonTree frameTree = null;
        CommonTree restTree = null;
        RewriteRuleNodeStream streamTupleRef = new RewriteRuleNodeStream(adaptor, "token TUPLE_REF");
        RewriteRuleNodeStream streamDirectYield = new RewriteRuleNodeStream(adaptor, "token DIRECT_YIELD");
        try {
            int alt2 = 2;
            // Chooses the case from the node type only: DIRECT_YIELD takes the renaming case,
            // TUPLE_REF the reference case.
            int LA2_0 = input.LA(1);

            if ((LA2_0 == DIRECT_YIELD)) {
                alt2 = 1;
            } else if ((LA2_0 == TUPLE_REF)) {
                alt2 = 2;
            } else {
                // When speculating, a node of any other type just marks the attempt failed and
                // returns, so non-matching nodes are skipped quietly.
                if (state.backtracking > 0) {
                    state.failed = true;
                    return retval;
                }
                // Outside backtracking the mismatch is thrown, then caught below, reported and
                // recovered from.
                NoViableAltException nvae = new NoViableAltException("", 2, 0, input);

                throw nvae;
            }
            switch (alt2) {
                case 1:
                {
                    {
                        // Marks the end of the span to replace; for a lone DIRECT_YIELD it equals
                        // the start, so exactly one child is replaced.
                        last = (CommonTree) input.LT(1);
                        dy = (CommonTree) match(input, DIRECT_YIELD, FOLLOW_DIRECT_YIELD_in_topdown78);
                        if (state.failed) return retval;
                        if (state.backtracking == 1) streamDirectYield.add(dy);

                        // Records old text to new name. A second direct yield with the same text
                        // overwrites the entry, so tuple refs visited after it take the newer
                        // name. Like every action here, this runs only at backtracking level 1; at
                        // other levels the match is only tested and nothing is recorded or
                        // changed.
                        if (state.backtracking == 1) subst.put((dy != null ? dy.getText() : null), Utilities.genSym("Frame"));

                        // AST REWRITE: replace the direct yield with one carrying the generated frame name
                        if (state.backtracking == 1) {
                            retval.tree = root;
                            RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.tree : null);

                            root = (CommonTree) adaptor.nil();
                            // The replacement is a new leaf node of type DIRECT_YIELD whose text
                            // is the generated name just stored; none of the old node's children
                            // are copied.
                            adaptor.addChild(root, (CommonTree) adaptor.create(DIRECT_YIELD, subst.get((dy != null ? dy.getText() : null))));

                            // With a nil root holding one child, post-processing returns that
                            // child, so the single new node is what gets spliced in.
                            retval.tree = (CommonTree) adaptor.rulePostProcessing(root);

                            // Swaps the children of the parent from the start index to the end
                            // index, here just the old DIRECT_YIELD, for the new node.
                            input.replaceChildren(adaptor.getParent(retval.start), adaptor.getChildIndex(retval.start), adaptor.getChildIndex(last),
                                    retval.tree);
                        }
                    }
                }

                break;
                case 2:
                {
                    {
                        last = (CommonTree) input.LT(1);
                        // Remembers the TUPLE_REF itself, because walking its children moves last
                        // forward and the splice must cover only the TUPLE_REF.
                        CommonTree saveLast = last;
                        CommonTree firstFrame = null;

                        last = (CommonTree) input.LT(1);
                        t = (CommonTree) match(input, TUPLE_REF, FOLLOW_TUPLE_REF_in_topdown103);
                        if (state.failed) return retval;
                        if (state.backtracking == 1) streamTupleRef.add(t);

                        if (state.backtracking == 1 && firstTree == null) {
                            firstTree = t;
                        }

                        // Descends into the children; a TUPLE_REF with no children fails here and
                        // is not rewritten.
                        match(input, Token.DOWN, null);
                        if (state.failed) return retval;
                        last = (CommonTree) input.LT(1);

                        // The first child, of any type, is taken as the frame; matchAny consumes
                        // it together with its whole subtree.
                        frame = (CommonTree) input.LT(1);

                        matchAny(input);
                        if (state.failed) return retval;
                        if (state.backtracking == 1 && firstFrame == null) {
                            firstFrame = frame;
                        }
                        // Collect the remaining children of the tuple ref
                        loop1: do {
                            int alt1 = 2;
                            int LA1_0 = input.LA(1);

                            // Any real token type continues the loop; the UP marker, type 3, falls
                            // outside the range and ends it. For TUPLE_REF(F, x, y), frame is F
                            // and the loop gathers x and y.
                            if ((LA1_0 >= AST_INVOKEABLE && LA1_0 <= T__138)) {
                                alt1 = 1;
                            }

                            switch (alt1) {
                                case 1:
                                {
                                    last = (CommonTree) input.LT(1);

                                    rest = (CommonTree) input.LT(1);

                                    matchAny(input);
                                    if (state.failed) return retval;
                                    if (state.backtracking == 1 && firstFrame == null) {
                                        firstFrame = rest;
                                    }

                                    // Created on first use, so it stays null when the frame is the
                                    // only child and the rebuilt node then gets no further
                                    // children.
                                    if (restList == null) restList = new ArrayList();
                                    restList.add(rest);

                                    if (state.backtracking == 1) {
                                        retval.tree = firstTree;
                                        if (adaptor.getParent(retval.tree) != null && adaptor.isNil(adaptor.getParent(retval.tree)))
                                            retval.tree = (CommonTree) adaptor.getParent(retval.tree);
                                    }
                                }

                                break;

                                default:
                                    break loop1;
                            }
                        } while (true);

                        // Leaves the child list; the next node must be UP or the match fails and
                        // nothing is rewritten.
                        match(input, Token.UP, null);
                        if (state.failed) return retval;
                        // Restores the span end to the TUPLE_REF so the splice replaces just that
                        // one child of its parent.
                        last = saveLast;

                        // AST REWRITE: use the generated frame name if this frame was renamed
                        if (state.backtracking == 1) {
                            retval.tree = root;
                            RewriteRuleSubtreeStream stream_frame = new RewriteRuleSubtreeStream(adaptor, "wildcard frame", frame);
                            // Replays the collected trailing children in their original order
                            // after the frame.
                            RewriteRuleSubtreeStream stream_rest = new RewriteRuleSubtreeStream(adaptor, "wildcard rest", restList);
                            RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.tree
                                    : null);

                            root = (CommonTree) adaptor.nil();
                            {
                                {
                                    CommonTree root_1 = (CommonTree) adaptor.nil();
                                    // Looks up the frame's text. With subst holding A mapped to a
                                    // generated name G, TUPLE_REF(A, x) becomes TUPLE_REF(ID G,
                                    // x); TUPLE_REF(B, x) is rebuilt with its original B subtree.
                                    if (subst.containsKey(frame.getText())) {
                                        // The matched TUPLE_REF node becomes the root of the
                                        // rebuilt subtree.
                                        root_1 = (CommonTree) adaptor.becomeRoot(streamTupleRef.nextNode(), root_1);
                                        // The new frame child is always of type ID, whatever type
                                        // the original frame node had.
                                        adaptor.addChild(root_1, (CommonTree) adaptor.create(ID, subst.get(frame.getText())));
                                        while (stream_rest.hasNext())
                                            adaptor.addChild(root_1, stream_rest.nextTree());
                                        stream_rest.reset();

                                        adaptor.addChild(root, root_1);
                                    } else {
                                        root_1 = (CommonTree) adaptor.becomeRoot(streamTupleRef.nextNode(), root_1);
                                        // The frame subtree is kept as matched, along with its
                                        // type and children.
                                        adaptor.addChild(root_1, stream_frame.nextTree());
                                        while (stream_rest.hasNext())
                                            adaptor.addChild(root_1, stream_rest.nextTree());
                                        stream_rest.reset();

                                        adaptor.addChild(root, root_1);
                                    }

                                }

                            }

                            // The nil wrapper holds one rebuilt TUPLE_REF, so post-processing
                            // returns that node itself.
                            retval.tree = (CommonTree) adaptor.rulePostProcessing(root);

                            // The start and end indices match here because last was restored, so
                            // only the original TUPLE_REF is replaced.
                            input.replaceChildren(adaptor.getParent(retval.start), adaptor.getChildIndex(retval.start), adaptor.getChildIndex(last),
                                    retval.tree);
                        }

                    }

                }

                break;

            }
        } catch (RecognitionException re) {
            // Errors are reported and the stream resynced instead of propagated; the caller still
            // gets retval, whose tree may be null.
            reportError(re);
            recover(input, re);
        }
        return retval;
    }

    /**
     * Follow sets that match uses for error recovery after each token these rules consume.
     */
    public static final BitSet FOLLOW_DIRECT_YIELD_in_topdown78 = new BitSet(new long[] {0x0000000000000002L});
    public static final BitSet FOLLOW_TUPLE_REF_in_topdown103 = new BitSet(new long[] {0x0000000000000004L});
}
