/*
 * Rewrites a Stencil program tree in two walks that share the simple map: downup clears it, runs
 * the search rule over the tree, then runs the replace rule. Search matches operator facets whose
 * second child is a prefilter list and whose operator rules hold one rule with a single one-call
 * predicate and a single body entry. When that predicate's operator name part is TrivialTrue,
 * search records the enclosing OPERATOR node under its text. Replace walks call chains and swaps
 * each FUNCTION whose name is recorded for what replaceRef builds: a copy of the invoked facet's
 * core chain, with the call's arguments bound in and the call's continuation joined onto its end.
 * Replace only reads what search wrote, so the two walks must run in that order on the same
 * instance.
 */
package stencil.parser.string;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.RewriteRuleNodeStream;
import org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeAdaptor;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeRuleReturnScope;

import stencil.interpreter.tree.Freezer;
import stencil.parser.ParserConstants;
import stencil.parser.string.util.Utilities;
import stencil.parser.tree.Const;
import stencil.parser.tree.StencilTree;
import stencil.tuple.prototype.TupleFieldDef;
import stencil.tuple.prototype.TuplePrototype;

/**
 * Inlines simple operators.  Operators whose predicate is "TrivialTrue" are collected in
 * a first pass; in a second pass every call to one of them is replaced by a copy of the
 * invoked facet's implementation, with tuple references rewritten to match the call site.
 */
public class OperatorInlineSimple extends TreeRewriteSequence {
    /**
     * Token display names indexed by token type. Entries 0 to 3 are the reserved invalid,
     * end-of-rule, DOWN and UP markers, and every later position matches the int constant of the
     * same name below. For example, index 139 is LIST_PREFILTER, the last entry.
     */
    public static final String[] tokenNames = new String[] {
        "<invalid>", 
        "<EOR>", 
        "<DOWN>", 
        "<UP>", 
        "AST_INVOKEABLE", 
        "ANNOTATION", 
        "BASIC", 
        "CONSUMES", 
        "CALL_CHAIN", 
        "DIRECT_YIELD", 
        "DYNAMIC_RULE", 
        "DYNAMIC_REDUCER", 
        "FUNCTION", 
        "GUIDE_GENERATOR", 
        "GUIDE_DIRECT", 
        "GUIDE_SUMMARIZATION", 
        "LIST_ARGS", 
        "LIST_CONSUMES", 
        "LIST_FILTERS", 
        "LIST_GUIDES", 
        "LIST_GUIDE_GENERATORS", 
        "LIST_GUIDE_MONITORS", 
        "LIST_GUIDE_SAMPLERS", 
        "LIST_GLOBALS", 
        "LIST_IMPORTS", 
        "LIST_JAVAS", 
        "LIST_LAYERS", 
        "LIST_OPERATORS", 
        "LIST_PREDICATES", 
        "LIST_RULES", 
        "LIST_SELECTORS", 
        "LIST_STREAMS", 
        "LIST_STREAM_DECLS", 
        "LIST_STREAM_DEFS", 
        "LIST_TEMPLATES", 
        "LIST_CANVAS", 
        "LIST_VIEW", 
        "MAP_ENTRY", 
        "NUMBER", 
        "NO_UPDATE", 
        "OPERATOR_INSTANCE", 
        "OPERATOR_PROXY", 
        "OPERATOR_REFERENCE", 
        "OPERATOR_TEMPLATE", 
        "OPERATOR_RULE", 
        "OPERATOR_BASE", 
        "OPERATOR_FACET", 
        "OP_AS_ARG", 
        "OP_NAME", 
        "POST", 
        "PRE", 
        "PREDICATE", 
        "PROGRAM", 
        "PACK", 
        "RESULT", 
        "RULE", 
        "RULES_DEFAULTS", 
        "RULES_DYNAMIC", 
        "RULES_FILTER", 
        "RULES_LOCAL", 
        "RULES_OPERATOR", 
        "RULES_PREDICATES", 
        "RULES_PREFILTER", 
        "RULES_RESULT", 
        "PROTOTYPE_ARG", 
        "PROTOTYPE_RESULT", 
        "SAMPLE_OPERATOR", 
        "SAMPLE_TYPE", 
        "STATE_QUERY", 
        "SPECIALIZER", 
        "SELECTOR", 
        "MONITOR_OPERATOR", 
        "STREAM_DEF", 
        "TARGET", 
        "TUPLE_PROTOTYPE", 
        "TUPLE_FIELD_DEF", 
        "TARGET_TUPLE", 
        "TUPLE_FIELD", 
        "TUPLE_REF", 
        "TYPE", 
        "ALL", 
        "CANVAS", 
        "CONST", 
        "DEFAULT", 
        "ELEMENT", 
        "FILTER", 
        "FROM", 
        "GUIDE", 
        "IMPORT", 
        "LAYER", 
        "LOCAL", 
        "NULL", 
        "OPERATOR", 
        "ORDER", 
        "PREFILTER", 
        "JAVA", 
        "TEMPLATE", 
        "STREAM", 
        "VIEW", 
        "RENDER", 
        "TRUE", 
        "FALSE", 
        "GROUP", 
        "CLOSE_GROUP", 
        "ARG", 
        "CLOSE_ARG", 
        "SEPARATOR", 
        "DOT", 
        "NAMESPACE", 
        "GT", 
        "GTE", 
        "LT", 
        "LTE", 
        "EQ", 
        "NEQ", 
        "RE", 
        "NRE", 
        "DEFINE", 
        "DYNAMIC", 
        "ANIMATED", 
        "ANIMATED_DYNAMIC", 
        "DEFAULT_VALUE", 
        "TUPLE_VALUE", 
        "YIELDS", 
        "GUIDE_YIELD", 
        "GATE", 
        "TAG", 
        "ID", 
        "TAGGED_ID", 
        "ISLAND_BLOCK", 
        "STRING", 
        "DIGITS", 
        "NESTED_BLOCK", 
        "ESCAPE_SEQUENCE", 
        "WS", 
        "COMMENT", 
        "'|'", 
        "'-'", 
        "'+'", 
        "LIST_PREFILTER"
    };
    /**
     * T__136 to T__138 are the literal tokens '|', '-' and '+' from the name table. The rules
     * below test node types against these constants, so they must agree with the token types of
     * the tree being walked.
     */
    public static final int EOF=-1;
    public static final int T__136=136;
    public static final int T__137=137;
    public static final int T__138=138;
    public static final int AST_INVOKEABLE=4;
    public static final int ANNOTATION=5;
    public static final int BASIC=6;
    public static final int CONSUMES=7;
    public static final int CALL_CHAIN=8;
    public static final int DIRECT_YIELD=9;
    public static final int DYNAMIC_RULE=10;
    public static final int DYNAMIC_REDUCER=11;
    public static final int FUNCTION=12;
    public static final int GUIDE_GENERATOR=13;
    public static final int GUIDE_DIRECT=14;
    public static final int GUIDE_SUMMARIZATION=15;
    public static final int LIST_ARGS=16;
    public static final int LIST_CONSUMES=17;
    public static final int LIST_FILTERS=18;
    public static final int LIST_GUIDES=19;
    public static final int LIST_GUIDE_GENERATORS=20;
    public static final int LIST_GUIDE_MONITORS=21;
    public static final int LIST_GUIDE_SAMPLERS=22;
    public static final int LIST_GLOBALS=23;
    public static final int LIST_IMPORTS=24;
    public static final int LIST_JAVAS=25;
    public static final int LIST_LAYERS=26;
    public static final int LIST_OPERATORS=27;
    public static final int LIST_PREDICATES=28;
    public static final int LIST_RULES=29;
    public static final int LIST_SELECTORS=30;
    public static final int LIST_STREAMS=31;
    public static final int LIST_STREAM_DECLS=32;
    public static final int LIST_STREAM_DEFS=33;
    public static final int LIST_TEMPLATES=34;
    public static final int LIST_CANVAS=35;
    public static final int LIST_VIEW=36;
    public static final int MAP_ENTRY=37;
    public static final int NUMBER=38;
    public static final int NO_UPDATE=39;
    public static final int OPERATOR_INSTANCE=40;
    public static final int OPERATOR_PROXY=41;
    public static final int OPERATOR_REFERENCE=42;
    public static final int OPERATOR_TEMPLATE=43;
    public static final int OPERATOR_RULE=44;
    public static final int OPERATOR_BASE=45;
    public static final int OPERATOR_FACET=46;
    public static final int OP_AS_ARG=47;
    public static final int OP_NAME=48;
    public static final int POST=49;
    public static final int PRE=50;
    public static final int PREDICATE=51;
    public static final int PROGRAM=52;
    public static final int PACK=53;
    public static final int RESULT=54;
    public static final int RULE=55;
    public static final int RULES_DEFAULTS=56;
    public static final int RULES_DYNAMIC=57;
    public static final int RULES_FILTER=58;
    public static final int RULES_LOCAL=59;
    public static final int RULES_OPERATOR=60;
    public static final int RULES_PREDICATES=61;
    public static final int RULES_PREFILTER=62;
    public static final int RULES_RESULT=63;
    public static final int PROTOTYPE_ARG=64;
    public static final int PROTOTYPE_RESULT=65;
    public static final int SAMPLE_OPERATOR=66;
    public static final int SAMPLE_TYPE=67;
    public static final int STATE_QUERY=68;
    public static final int SPECIALIZER=69;
    public static final int SELECTOR=70;
    public static final int MONITOR_OPERATOR=71;
    public static final int STREAM_DEF=72;
    public static final int TARGET=73;
    public static final int TUPLE_PROTOTYPE=74;
    public static final int TUPLE_FIELD_DEF=75;
    public static final int TARGET_TUPLE=76;
    public static final int TUPLE_FIELD=77;
    public static final int TUPLE_REF=78;
    public static final int TYPE=79;
    public static final int ALL=80;
    public static final int CANVAS=81;
    public static final int CONST=82;
    public static final int DEFAULT=83;
    public static final int ELEMENT=84;
    public static final int FILTER=85;
    public static final int FROM=86;
    public static final int GUIDE=87;
    public static final int IMPORT=88;
    public static final int LAYER=89;
    public static final int LOCAL=90;
    public static final int NULL=91;
    public static final int OPERATOR=92;
    public static final int ORDER=93;
    public static final int PREFILTER=94;
    public static final int JAVA=95;
    public static final int TEMPLATE=96;
    public static final int STREAM=97;
    public static final int VIEW=98;
    public static final int RENDER=99;
    public static final int TRUE=100;
    public static final int FALSE=101;
    public static final int GROUP=102;
    public static final int CLOSE_GROUP=103;
    public static final int ARG=104;
    public static final int CLOSE_ARG=105;
    public static final int SEPARATOR=106;
    public static final int DOT=107;
    public static final int NAMESPACE=108;
    public static final int GT=109;
    public static final int GTE=110;
    public static final int LT=111;
    public static final int LTE=112;
    public static final int EQ=113;
    public static final int NEQ=114;
    public static final int RE=115;
    public static final int NRE=116;
    public static final int DEFINE=117;
    public static final int DYNAMIC=118;
    public static final int ANIMATED=119;
    public static final int ANIMATED_DYNAMIC=120;
    public static final int DEFAULT_VALUE=121;
    public static final int TUPLE_VALUE=122;
    public static final int YIELDS=123;
    public static final int GUIDE_YIELD=124;
    public static final int GATE=125;
    public static final int TAG=126;
    public static final int ID=127;
    public static final int TAGGED_ID=128;
    public static final int ISLAND_BLOCK=129;
    public static final int STRING=130;
    public static final int DIGITS=131;
    public static final int NESTED_BLOCK=132;
    public static final int ESCAPE_SEQUENCE=133;
    public static final int WS=134;
    public static final int COMMENT=135;
    /**
     * LIST_PREFILTER sits after the literal tokens, so the valid node types run from
     * AST_INVOKEABLE (4) to LIST_PREFILTER (139). The wildcard loop in chain relies on that range.
     */
    public static final int LIST_PREFILTER=139;

    // delegates
    public TreeRewriteSequence[] getDelegates() {
        // Empty because this tree grammar imports no other grammars.
        return new TreeRewriteSequence[] {
        };
    }

    /**
     * Starts with fresh recognizer state, so the backtracking level and the failure flag begin
     * cleared.
     */
    public OperatorInlineSimple(TreeNodeStream input) {
        this(input, new RecognizerSharedState());
    }
    /**
     * The state object holds the backtracking level and failure flag that every rule below checks
     * after each match.
     */
    public OperatorInlineSimple(TreeNodeStream input, RecognizerSharedState state) {
        super(input, state);
         

    }

    /**
     * Builds, copies and re-parents nodes both in the rule rewrites and in replaceRef and its
     * helpers. Those helpers cast every node the adaptor creates or copies to StencilTree, so the
     * adaptor in use must produce StencilTree nodes.
     */
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();

    @Override
    public void setTreeAdaptor(TreeAdaptor adaptor) {
        this.adaptor = adaptor;
    }
    public TreeAdaptor getTreeAdaptor() {
        return adaptor;
    }

    /**
     * Returned to the recognizer's error reporting so it can print node types by name.
     */
    public String[] getTokenNames() { return OperatorInlineSimple.tokenNames; }
    public String getGrammarFileName() { return "/Users/developer/Documents/workspace/Stencil/Core/stencil/parser/grammars/transformers/OperatorInlineSimple.g"; }


    /**
     * Returns the tree that TreeRewriteSequence.apply produces, cast to StencilTree for callers in
     * the parser package.
     */
    public static StencilTree apply(Tree t) {
        return (StencilTree) TreeRewriteSequence.apply(t);
    }

    /**
     * Overrides the single walk with two named walks over the same root. The root object t is
     * returned, and the replacements are made inside it.
     */
    @Override
    public Object downup(Object t) {
        // Clears the map so that operators found in a tree walked earlier by this instance are not
        // inlined into this one.
        simple.clear();
        // The search walk only fills simple and leaves the tree unchanged.
        downup(t,this,"search");
        // The replace walk must come second, because its decision in chain is a lookup in simple.
        downup(t,this,"replace");
        return t;
    }

    //Indexed by operator name
    final protected Map<String, StencilTree> simple = new HashMap<>();

    /**
     * Builds the tree that takes the place of one call to a recorded operator. The argument is the
     * call site's FUNCTION node, whose continuation chain replace has already rewritten. The
     * result is a renamed, argument-bound copy of the facet's core chain, with the call site's
     * continuation attached where the core's final PACK was. If the continuation uses the call's
     * whole result frame, a ToTuple.map call is also attached.
     */
    private Tree replaceRef(StencilTree simpleOpRef) {
        // The operator and facet names both come from the call's OP_NAME child, split by
        // Freezer.multiName.
        String refName = getName(simpleOpRef.find(OP_NAME));
        String facetName = getFacet(simpleOpRef.find(OP_NAME));
        // chain calls this method only when simple contains this name, so op is a recorded
        // OPERATOR node.
        StencilTree op = simple.get(refName);
        // Throws a RuntimeException if the operator has no facet with this name.
        StencilTree facet = getFacetTree(facetName, op);
        // The core is the first FUNCTION found under the first RULE of the first operator rule's
        // LIST_RULES, which is the head of the facet body's call chain.
        StencilTree core = facet.find(RULES_OPERATOR).getChild(0).find(LIST_RULES).findAll(RULE).get(0).findAllDescendants(FUNCTION).get(0);

        // A copy of the call site's yield node. Its text is the frame name that the continuation
        // uses to refer to this call's result, and its type (direct or guide yield) is reused
        // further down.
        StencilTree pass = (StencilTree) adaptor.dupTree(simpleOpRef.find(DIRECT_YIELD, GUIDE_YIELD));
        String frameName = pass.getText();
        // The splice is a copy of the facet's core, its frames renamed, with the facet's input
        // fields replaced by the call site's argument trees.
        StencilTree splice = makeSplice(simpleOpRef.find(LIST_ARGS), facet, core);
        // The first PACK in the splice ends the core chain, and its children are the values the
        // facet yields.
        StencilTree spliceTail = splice.findDescendant(PACK);

        // The FUNCTION that owns that PACK is where the continuation will be attached.
        StencilTree lastCall = spliceTail.getParent();
        // A copy of the call site's continuation, the next FUNCTION or PACK after the inlined
        // call, which is rewritten before being placed in the splice.
        StencilTree target = (StencilTree) adaptor.dupTree(simpleOpRef.find(FUNCTION, PACK));

        // The second child of the facet's YIELDS describes its results, and its field names line
        // up with the PACK's children by position.
        TuplePrototype resultsPrototype = Freezer.prototype(facet.find(YIELDS).getChild(1));
        // Example: for frame F, results (x, y) and PACK children (A, B), references F.x and F.0
        // map to a copy of A, and F.y and F.1 map to a copy of B. The continuation then reads the
        // inlined values directly instead of a result frame.
        Map<StencilTree, StencilTree> subst = buildSubst(frameName, resultsPrototype, spliceTail);
        target = (StencilTree) ReplaceTupleRefs.apply(target, subst);

        // A reference to the bare frame, such as F on its own, has no field that the substitution
        // above can match. In that case the packed values are first rebuilt into a tuple by an
        // extra call. The check scans the whole call site subtree, not only the rewritten copy.
        if(requiresTuple(simpleOpRef, frameName)) {
            // Built before the PACK is removed, because createExtension copies that PACK's
            // children into its argument list.
            StencilTree extension = createExtension(splice, pass);
            // The PACK is the last child of lastCall, so deleting it and then appending the
            // extension puts the extension in the same position.
            adaptor.deleteChild(lastCall, spliceTail.getChildIndex());
            adaptor.addChild(lastCall, extension);
            // Maps the bare reference F to a bare reference to the extension's generated frame, so
            // the continuation reads the rebuilt tuple.
            subst = buildSubst(frameName, extension.find(DIRECT_YIELD, GUIDE_YIELD).getText());
            target = (StencilTree) ReplaceTupleRefs.apply(target, subst);
            // From here on, the extension is the call whose placeholder PACK the continuation
            // replaces.
            lastCall = extension;
            spliceTail = extension.find(PACK);
        }

        // Puts the continuation where the tail PACK was, which closes the splice into one chain
        // that ends in the call site's own tail.
        adaptor.setChild(lastCall, spliceTail.getChildIndex(), target);

        //Attach the pass tree.  It comes from a different AST, so a new node is built.
        Tree splicePass = lastCall.find(DIRECT_YIELD, GUIDE_YIELD);
        // The splice keeps its own frame name, which the renamed references already use. Only the
        // yield kind comes from the call site, so a guide yield at the call site stays a guide
        // yield after inlining.
        frameName = splicePass.getText();
        adaptor.setChild(lastCall, splicePass.getChildIndex(), adaptor.create(pass.getType(), frameName));
        
        // Only the core's own frames were renamed, in makeSplice, which keeps frame names unique when
        // the same operator is inlined more than once and leaves the call site's frames as they are.
        return splice;
    }


    /**
     * Scans the nodes the operator tree iterates over and returns the first whose text equals the
     * facet name. If none match, it throws a RuntimeException that names both the facet and the
     * operator.
     */
    private StencilTree getFacetTree(String name, StencilTree operator) {
        for(StencilTree facet:operator) {
            if (facet.getText().equals(name))
                return facet;
        }
        throw new RuntimeException(String.format("Facet %1$s not known %2$s.", name, operator.getText()));
    }

    /**
     * Returns true when any TUPLE_REF under the call site has exactly one child and that child's
     * text is the frame name. For frame F, the reference F returns true, while F.x has two
     * children and does not count.
     */
    private boolean requiresTuple(StencilTree function, String frameName) {
        List<StencilTree> refs = function.findAllDescendants(TUPLE_REF);
        for(StencilTree ref : refs) {
            if (ref.getChildCount()==1 && ref.getChild(0).getText().equals(frameName)) return true;
        }
        return false;
    }

    /**
     * Builds a ToTuple.map call whose arguments are copies of the splice's packed values. Its
     * children are, in order, an empty specializer, the argument list, a yield node of the call
     * site's kind named by a fresh genSym frame, and a placeholder PACK. replaceRef overwrites
     * that placeholder with the continuation.
     */
    private StencilTree createExtension(StencilTree splice, Tree pass) {
        StencilTree pack = splice.findDescendant(PACK);
        // A generated name keeps the frame distinct when several calls in one tree are inlined.
        String frameName = Utilities.genSym("Frame");
        StencilTree newCall = (StencilTree) adaptor.create(FUNCTION, "ToTuple.map"); //Specializer is empty
        Object newArgs = adaptor.create(LIST_ARGS, StencilTree.typeName(LIST_ARGS));
        for(StencilTree arg : pack) {
            // Each value is copied because replaceRef removes the original PACK right after this
            // call.
            adaptor.addChild(newArgs, adaptor.dupTree(arg));
        }
        adaptor.addChild(newCall, adaptor.dupTree(ParserConstants.EMPTY_SPECIALIZER_TREE));
        adaptor.addChild(newCall, newArgs);
        adaptor.addChild(newCall, adaptor.create(pass.getType(), frameName));
        adaptor.addChild(newCall, adaptor.create(PACK, "DUMMY PACK--Probably an error if you ever see this"));
        return newCall;
    }

    /**
     * The facet body refers to its inputs through the frame Stream. Example: for input fields (a,
     * b) and call arguments (X, Y), Stream.a and Stream.0 become a copy of X, and Stream.b and
     * Stream.1 become a copy of Y. The core is copied before anything changes, so the recorded
     * operator stays intact for the next call that inlines it.
     */
    private StencilTree makeSplice(StencilTree inArgs, StencilTree facet, StencilTree core) {
        try {
            // The first child of the facet's YIELDS describes its inputs. The second child, used
            // in replaceRef, describes its results.
            TuplePrototype inputPrototype = Freezer.prototype(facet.find(YIELDS).getChild(0));
            Map<StencilTree, StencilTree> subst = buildSubst("Stream", inputPrototype, inArgs);

            // Frames are renamed on the copy first, and only then are the input references
            // replaced.
            StencilTree workingCore = (StencilTree) RenameFrames.apply((Tree) adaptor.dupTree(core));
            workingCore = (StencilTree)ReplaceTupleRefs.apply(workingCore, subst);

            return workingCore;
        } catch (Exception e) {
            // Any failure while splicing is rethrown unchecked, with the cause kept.
            throw new RuntimeException("Exception in-lining simple operator.", e);
        }
    }

    /**
     * Pairs the values with the fields by position. For each value, both the field-name reference
     * and the index reference map to one shared copy, so three values yield six entries. The count
     * check runs only when assertions are enabled.
     */
    private Map<StencilTree, StencilTree> buildSubst(String frame, TuplePrototype names, StencilTree values) {
        assert(values.getChildCount()==names.size()) : "Must have same number of values as names";
        Map<StencilTree, StencilTree> subst = new HashMap<>();
        for(int i=0; i<values.getChildCount(); i++) {
            StencilTree value = (StencilTree) adaptor.dupTree(values.getChild(i));
            TupleFieldDef def = names.get(i);
            String name = def.name();
            subst.put(makeRef(frame, name), value);
            subst.put(makeRef(frame, i), value);
        }
        return subst;
    }

    /**
     * Maps the bare reference to the old frame onto a bare reference to the new frame, which is
     * used to redirect whole-tuple uses.
     */
    private Map<StencilTree, StencilTree> buildSubst(String oldFrame, String newFrame) {
        assert(oldFrame!=null) : "Must supply an old frame name";
        assert(newFrame!=null) : "Must supply a new frame name";
        Map<StencilTree, StencilTree> subst = new HashMap<>();
        subst.put(makeRef(oldFrame), makeRef(newFrame));
        return subst;
    }

    /** Hand in a list of strings or integers */
    private StencilTree makeRef(Object... path) {
        // Each part becomes one child, so makeRef("F", "x") gives a TUPLE_REF with children F and
        // x, and makeRef("F") gives the one-child form that requiresTuple looks for. A part for
        // which Const.instance returns a CONST node is rejected with a RuntimeException.
        StencilTree rootRef = (StencilTree) adaptor.create(TUPLE_REF, "TUPLE_REF");
        for(Object part:path) {
            StencilTree newRef = Const.instance(part);
            if (newRef.getType()==CONST) throw new RuntimeException("Error rebuilding ref with "+part);
            adaptor.addChild(rootRef, newRef);
        }
        return rootRef;
    }

    /**
     * The operator part of a possibly faceted name. This is the key simple is indexed by.
     */
    private String getName(StencilTree t) {
        return Freezer.multiName(t).name();
    }
    
    /**
     * The facet part of the same name. replaceRef matches it against the text of the operator's
     * children.
     */
    private String getFacet(StencilTree t) {
        return Freezer.multiName(t).facet();
    }

    /**
     * Reads the second child of the first OP_NAME under the predicate, which is the text that
     * opRules compares with TrivialTrue.
     */
    private String predName(StencilTree pred) {
        return pred.findDescendant(OP_NAME).getChild(1).getText();
    }

    /**
     * Carries the matched subtree for search. Search does not rewrite, so this is the node that
     * was matched.
     */
    public static class search_return extends TreeRuleReturnScope {
        StencilTree tree;
        public Object getTree() { return tree; }
    };

    // $ANTLR start "search"
    // search : ^( OPERATOR_FACET . LIST_PREFILTER opRules ) ;
    public final OperatorInlineSimple.search_return search() throws RecognitionException {
        OperatorInlineSimple.search_return retval = new OperatorInlineSimple.search_return();
        // The starting node is recorded so that a rewrite could locate the span it replaces.
        retval.start = input.LT(1);

        StencilTree root_0 = null;

        StencilTree _first_0 = null;
        StencilTree _last = null;


        StencilTree OPERATOR_FACET1=null;
        StencilTree wildcard2=null;
        StencilTree LIST_PREFILTER3=null;
        OperatorInlineSimple.opRules_return opRules4 =null;


        StencilTree OPERATOR_FACET1_tree=null;
        StencilTree wildcard2_tree=null;
        StencilTree LIST_PREFILTER3_tree=null;

        try {
            {
            _last = (StencilTree)input.LT(1);
            {
            StencilTree _save_last_1 = _last;
            StencilTree _first_1 = null;
            _last = (StencilTree)input.LT(1);
            // Under backtracking a mismatch sets state.failed instead of throwing, and the rule
            // returns, so a node that does not fit is passed over unchanged.
            OPERATOR_FACET1=(StencilTree)match(input,OPERATOR_FACET,FOLLOW_OPERATOR_FACET_in_search85); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_0==null ) _first_0=OPERATOR_FACET1;

            }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            _last = (StencilTree)input.LT(1);
            // The facet's first child may be any subtree.
            wildcard2=(StencilTree)input.LT(1);
            matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_1==null ) _first_1=wildcard2;

            }

            _last = (StencilTree)input.LT(1);
            // The second child must be the prefilter list, otherwise the facet is not considered.
            LIST_PREFILTER3=(StencilTree)match(input,LIST_PREFILTER,FOLLOW_LIST_PREFILTER_in_search89); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_1==null ) _first_1=LIST_PREFILTER3;

            }

            _last = (StencilTree)input.LT(1);
            pushFollow(FOLLOW_opRules_in_search91);
            // opRules runs the recording action, so matching it here is what fills simple.
            opRules4=opRules();

            state._fsp--;
            if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_1==null ) _first_1=opRules4.tree;

            }

            // Matching UP here means the facet must have exactly three children.
            match(input, Token.UP, null); if (state.failed) return retval;
            _last = _save_last_1;
            }




            }

        // Actions and tree results are produced only at backtracking level 1. When the matched
        // node hangs under a nil list node, that list is returned instead.
        if ( state.backtracking==1 ) {
        retval.tree = _first_0;
        if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree)) )
            retval.tree = (StencilTree)adaptor.getParent(retval.tree);
        }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        finally {
        }
        return retval;
    }

    public static class opRules_return extends TreeRuleReturnScope {
        StencilTree tree;
        public Object getTree() { return tree; }
    };

    // $ANTLR start "opRules"
    // opRules : ^( RULES_OPERATOR ^( OPERATOR_RULE ^( LIST_PREDICATES predicate ) ^( LIST_RULES . ) ) ) ;
    public final OperatorInlineSimple.opRules_return opRules() throws RecognitionException {
        // Matches a RULES_OPERATOR with exactly one OPERATOR_RULE, whose LIST_PREDICATES holds
        // exactly one predicate and whose LIST_RULES holds exactly one subtree. Operators with
        // more predicates or rules are never recorded.
        OperatorInlineSimple.opRules_return retval = new OperatorInlineSimple.opRules_return();
        retval.start = input.LT(1);

        StencilTree root_0 = null;

        StencilTree _first_0 = null;
        StencilTree _last = null;


        StencilTree RULES_OPERATOR5=null;
        StencilTree OPERATOR_RULE6=null;
        StencilTree LIST_PREDICATES7=null;
        StencilTree LIST_RULES8=null;
        StencilTree wildcard9=null;
        OperatorInlineSimple.predicate_return pred =null;


        StencilTree RULES_OPERATOR5_tree=null;
        StencilTree OPERATOR_RULE6_tree=null;
        StencilTree LIST_PREDICATES7_tree=null;
        StencilTree LIST_RULES8_tree=null;
        StencilTree wildcard9_tree=null;

        try {
            {
            _last = (StencilTree)input.LT(1);
            {
            StencilTree _save_last_1 = _last;
            StencilTree _first_1 = null;
            _last = (StencilTree)input.LT(1);
            RULES_OPERATOR5=(StencilTree)match(input,RULES_OPERATOR,FOLLOW_RULES_OPERATOR_in_opRules107); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_0==null ) _first_0=RULES_OPERATOR5;

            }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            _last = (StencilTree)input.LT(1);
            {
            StencilTree _save_last_2 = _last;
            StencilTree _first_2 = null;
            _last = (StencilTree)input.LT(1);
            OPERATOR_RULE6=(StencilTree)match(input,OPERATOR_RULE,FOLLOW_OPERATOR_RULE_in_opRules110); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_1==null ) _first_1=OPERATOR_RULE6;

            }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            _last = (StencilTree)input.LT(1);
            {
            StencilTree _save_last_3 = _last;
            StencilTree _first_3 = null;
            _last = (StencilTree)input.LT(1);
            LIST_PREDICATES7=(StencilTree)match(input,LIST_PREDICATES,FOLLOW_LIST_PREDICATES_in_opRules113); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_2==null ) _first_2=LIST_PREDICATES7;

            }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            _last = (StencilTree)input.LT(1);
            pushFollow(FOLLOW_predicate_in_opRules117);
            // The returned predicate tree is kept as pred, because the action below inspects it.
            pred=predicate();

            state._fsp--;
            if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_3==null ) _first_3=pred.tree;

            }

            match(input, Token.UP, null); if (state.failed) return retval;
            _last = _save_last_3;
            }

            _last = (StencilTree)input.LT(1);
            {
            StencilTree _save_last_3 = _last;
            StencilTree _first_3 = null;
            _last = (StencilTree)input.LT(1);
            LIST_RULES8=(StencilTree)match(input,LIST_RULES,FOLLOW_LIST_RULES_in_opRules121); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_2==null ) _first_2=LIST_RULES8;

            }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            _last = (StencilTree)input.LT(1);
            wildcard9=(StencilTree)input.LT(1);
            // A wildcard skips the whole body subtree, so its contents do not affect the match.
            matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_3==null ) _first_3=wildcard9;

            }

            // The UP right after one wildcard is what limits LIST_RULES to a single child.
            match(input, Token.UP, null); if (state.failed) return retval;
            _last = _save_last_3;
            }

            match(input, Token.UP, null); if (state.failed) return retval;
            _last = _save_last_2;
            }




            match(input, Token.UP, null); if (state.failed) return retval;
            _last = _save_last_1;
            }




            // Records the enclosing OPERATOR under its text when the predicate calls TrivialTrue.
            // A second operator with the same text replaces the first in the map.
            if ( state.backtracking==1 ) if (predName(pred.tree).equals("TrivialTrue")) {
                    StencilTree op = pred.tree.getAncestor(OPERATOR);
                    simple.put(op.getText(), op); 
                    }

            }

        if ( state.backtracking==1 ) {
        retval.tree = _first_0;
        if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree)) )
            retval.tree = (StencilTree)adaptor.getParent(retval.tree);
        }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        finally {
        }
        return retval;
    }

    public static class predicate_return extends TreeRuleReturnScope {
        StencilTree tree;
        public Object getTree() { return tree; }
    };

    // $ANTLR start "predicate"
    // predicate : ^( PREDICATE ^( RULE . ^( CALL_CHAIN f= . ) ) ) ;
    public final OperatorInlineSimple.predicate_return predicate() throws RecognitionException {
        // Matches a PREDICATE with one RULE, whose first child may be anything and whose
        // CALL_CHAIN holds exactly one subtree. The predicate is therefore a single call that
        // predName can read.
        OperatorInlineSimple.predicate_return retval = new OperatorInlineSimple.predicate_return();
        retval.start = input.LT(1);

        StencilTree root_0 = null;

        StencilTree _first_0 = null;
        StencilTree _last = null;


        StencilTree PREDICATE10=null;
        StencilTree RULE11=null;
        StencilTree wildcard12=null;
        StencilTree CALL_CHAIN13=null;
        StencilTree f=null;

        StencilTree PREDICATE10_tree=null;
        StencilTree RULE11_tree=null;
        StencilTree wildcard12_tree=null;
        StencilTree CALL_CHAIN13_tree=null;
        StencilTree f_tree=null;

        try {
            {
            _last = (StencilTree)input.LT(1);
            {
            StencilTree _save_last_1 = _last;
            StencilTree _first_1 = null;
            _last = (StencilTree)input.LT(1);
            PREDICATE10=(StencilTree)match(input,PREDICATE,FOLLOW_PREDICATE_in_predicate141); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_0==null ) _first_0=PREDICATE10;

            }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            _last = (StencilTree)input.LT(1);
            {
            StencilTree _save_last_2 = _last;
            StencilTree _first_2 = null;
            _last = (StencilTree)input.LT(1);
            RULE11=(StencilTree)match(input,RULE,FOLLOW_RULE_in_predicate144); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_1==null ) _first_1=RULE11;

            }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            _last = (StencilTree)input.LT(1);
            wildcard12=(StencilTree)input.LT(1);
            matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_2==null ) _first_2=wildcard12;

            }

            _last = (StencilTree)input.LT(1);
            {
            StencilTree _save_last_3 = _last;
            StencilTree _first_3 = null;
            _last = (StencilTree)input.LT(1);
            CALL_CHAIN13=(StencilTree)match(input,CALL_CHAIN,FOLLOW_CALL_CHAIN_in_predicate149); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_2==null ) _first_2=CALL_CHAIN13;

            }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            _last = (StencilTree)input.LT(1);
            f=(StencilTree)input.LT(1);
            matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_3==null ) _first_3=f;

            }

            match(input, Token.UP, null); if (state.failed) return retval;
            _last = _save_last_3;
            }


            match(input, Token.UP, null); if (state.failed) return retval;
            _last = _save_last_2;
            }




            match(input, Token.UP, null); if (state.failed) return retval;
            _last = _save_last_1;
            }




            }

        if ( state.backtracking==1 ) {
        retval.tree = _first_0;
        if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree)) )
            retval.tree = (StencilTree)adaptor.getParent(retval.tree);
        }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        finally {
        }
        return retval;
    }

    public static class replace_return extends TreeRuleReturnScope {
        StencilTree tree;
        public Object getTree() { return tree; }
    };

    // $ANTLR start "replace"
    // replace : ^( cc= CALL_CHAIN chain[$cc] ) ;
    public final OperatorInlineSimple.replace_return replace() throws RecognitionException {
        // Matches a CALL_CHAIN with exactly one child and hands that node to chain as the node
        // before it.
        OperatorInlineSimple.replace_return retval = new OperatorInlineSimple.replace_return();
        retval.start = input.LT(1);

        StencilTree root_0 = null;

        StencilTree _first_0 = null;
        StencilTree _last = null;


        StencilTree cc=null;
        OperatorInlineSimple.chain_return chain14 =null;


        StencilTree cc_tree=null;

        try {
            {
            _last = (StencilTree)input.LT(1);
            {
            StencilTree _save_last_1 = _last;
            StencilTree _first_1 = null;
            _last = (StencilTree)input.LT(1);
            cc=(StencilTree)match(input,CALL_CHAIN,FOLLOW_CALL_CHAIN_in_replace167); if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_0==null ) _first_0=cc;

            }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            _last = (StencilTree)input.LT(1);
            pushFollow(FOLLOW_chain_in_replace169);
            // The whole chain under this call chain is rewritten in place before the closing UP is
            // matched.
            chain14=chain(cc);

            state._fsp--;
            if (state.failed) return retval;
            if ( state.backtracking==1 ) {
            if ( _first_1==null ) _first_1=chain14.tree;

            }

            match(input, Token.UP, null); if (state.failed) return retval;
            _last = _save_last_1;
            }




            }

        if ( state.backtracking==1 ) {
        retval.tree = _first_0;
        if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree)) )
            retval.tree = (StencilTree)adaptor.getParent(retval.tree);
        }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        finally {
        }
        return retval;
    }

    public static class chain_return extends TreeRuleReturnScope {
        StencilTree tree;
        public Object getTree() { return tree; }
    };

    // $ANTLR start "chain"
    // chain[Tree prior] : ( ^(f= FUNCTION n= . spec= . args= . pass= . target= chain[f] ) | ^(PACK ( . )* ) ) ;
    public final OperatorInlineSimple.chain_return chain(Tree prior) throws RecognitionException {
        // Walks one link of a call chain. A FUNCTION with five children recurses into its fifth
        // child, and a PACK ends the chain. Because the recursive call rewrites the tail before
        // this link is rebuilt, inlining proceeds from the end of the chain toward its start.
        // replaceRef therefore sees a continuation that has already been inlined.
        OperatorInlineSimple.chain_return retval = new OperatorInlineSimple.chain_return();
        retval.start = input.LT(1);

        StencilTree root_0 = null;

        StencilTree _first_0 = null;
        StencilTree _last = null;


        StencilTree f=null;
        StencilTree PACK15=null;
        StencilTree wildcard16=null;
        StencilTree n=null;
        StencilTree spec=null;
        StencilTree args=null;
        StencilTree pass=null;
        OperatorInlineSimple.chain_return target =null;


        StencilTree f_tree=null;
        StencilTree PACK15_tree=null;
        StencilTree wildcard16_tree=null;
        StencilTree n_tree=null;
        StencilTree spec_tree=null;
        StencilTree args_tree=null;
        StencilTree pass_tree=null;
        RewriteRuleNodeStream stream_FUNCTION=new RewriteRuleNodeStream(adaptor,"token FUNCTION");
        RewriteRuleSubtreeStream stream_chain=new RewriteRuleSubtreeStream(adaptor,"rule chain");
        try {
            {
             
            // The next node type alone picks the branch: FUNCTION takes the first alternative and
            // PACK the second.
            int alt2=2;
            int LA2_0 = input.LA(1);

            if ( (LA2_0==FUNCTION) ) {
                alt2=1;
            }
            else if ( (LA2_0==PACK) ) {
                alt2=2;
            }
            else {
                // Any other node type fails quietly under backtracking and throws
                // NoViableAltException otherwise.
                if (state.backtracking>0) {state.failed=true; return retval;}
                NoViableAltException nvae =
                    new NoViableAltException("", 2, 0, input);

                throw nvae;

            }
            switch (alt2) {
                case 1 :
                    // ^(f= FUNCTION n= . spec= . args= . pass= . target= chain[f] )
                    {
                    _last = (StencilTree)input.LT(1);
                    {
                    StencilTree _save_last_1 = _last;
                    StencilTree _first_1 = null;
                    _last = (StencilTree)input.LT(1);
                    f=(StencilTree)match(input,FUNCTION,FOLLOW_FUNCTION_in_chain184); if (state.failed) return retval;
                    if ( state.backtracking==1 ) 
                    stream_FUNCTION.add(f);


                    if ( state.backtracking==1 ) {
                    if ( _first_0==null ) _first_0=f;

                    }

                    match(input, Token.DOWN, null); if (state.failed) return retval;
                    _last = (StencilTree)input.LT(1);
                    n=(StencilTree)input.LT(1);
                    // The four wildcards bind the name, specializer, argument and yield subtrees
                    // without descending into them.
                    matchAny(input); if (state.failed) return retval;
                    if ( state.backtracking==1 ) {
                    if ( _first_1==null ) _first_1=n;

                    }

                    _last = (StencilTree)input.LT(1);
                    spec=(StencilTree)input.LT(1);
                    matchAny(input); if (state.failed) return retval;
                    if ( state.backtracking==1 ) {
                    if ( _first_1==null ) _first_1=spec;

                    }

                    _last = (StencilTree)input.LT(1);
                    args=(StencilTree)input.LT(1);
                    matchAny(input); if (state.failed) return retval;
                    if ( state.backtracking==1 ) {
                    if ( _first_1==null ) _first_1=args;

                    }

                    _last = (StencilTree)input.LT(1);
                    pass=(StencilTree)input.LT(1);
                    matchAny(input); if (state.failed) return retval;
                    if ( state.backtracking==1 ) {
                    if ( _first_1==null ) _first_1=pass;

                    }

                    _last = (StencilTree)input.LT(1);
                    pushFollow(FOLLOW_chain_in_chain204);
                    // The fifth child must itself be a FUNCTION or a PACK, which the recursive
                    // call enforces.
                    target=chain(f);

                    state._fsp--;
                    if (state.failed) return retval;
                    if ( state.backtracking==1 ) stream_chain.add(target.getTree());

                    // Matching UP here means a function in the chain has exactly five children.
                    match(input, Token.UP, null); if (state.failed) return retval;
                    _last = _save_last_1;
                    }



                    // AST REWRITE
                    // elements: FUNCTION, n, spec, args, pass, target
                    // token labels: 
                    // rule labels: target, retval
                    // token list labels: 
                    // rule list labels: 
                    // wildcard labels: spec, pass, n, args
                    if ( state.backtracking==1 ) {

                    retval.tree = root_0;
                    RewriteRuleSubtreeStream stream_spec=new RewriteRuleSubtreeStream(adaptor,"wildcard spec",spec);
                    RewriteRuleSubtreeStream stream_args=new RewriteRuleSubtreeStream(adaptor,"wildcard args",args);
                    RewriteRuleSubtreeStream stream_n=new RewriteRuleSubtreeStream(adaptor,"wildcard n",n);
                    RewriteRuleSubtreeStream stream_pass=new RewriteRuleSubtreeStream(adaptor,"wildcard pass",pass);
                    RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?retval.tree:null);
                    RewriteRuleSubtreeStream stream_target=new RewriteRuleSubtreeStream(adaptor,"rule target",target!=null?target.tree:null);

                    root_0 = (StencilTree)adaptor.nil();
                    // -> {simple.containsKey(getName($n))}? replaceRef($f)
                    if (simple.containsKey(getName(n))) {
                        // Only the FUNCTION is handed over. Its name, arguments, yield and
                        // rewritten continuation are all read from it inside replaceRef.
                        adaptor.addChild(root_0, replaceRef(f));

                    }
                    else // -> ^($f $n $spec $args $pass $target)
                    {
                        {
                        StencilTree root_1 = (StencilTree)adaptor.nil();
                        // Otherwise the function is rebuilt from its own node and its original
                        // children in the same order, with the rewritten tail as the last child.
                        root_1 = (StencilTree)adaptor.becomeRoot(stream_FUNCTION.nextNode(), root_1);

                        adaptor.addChild(root_1, stream_n.nextTree());
                        adaptor.addChild(root_1, stream_spec.nextTree());
                        adaptor.addChild(root_1, stream_args.nextTree());
                        adaptor.addChild(root_1, stream_pass.nextTree());
                        adaptor.addChild(root_1, stream_target.nextTree());

                        adaptor.addChild(root_0, root_1);
                        }

                    }

                    // rulePostProcessing unwraps the nil root when it holds a single tree.
                    retval.tree = (StencilTree)adaptor.rulePostProcessing(root_0);

                    }

                    if ( state.backtracking==1 ) {
                      // _last is the FUNCTION node itself here, so exactly that one child of its
                      // parent is swapped for the new tree.
                      input.replaceChildren(adaptor.getParent(retval.start), adaptor.getChildIndex(retval.start)
                      , adaptor.getChildIndex(_last), retval.tree);}
                    }
                    break;
                case 2 :
                    // ^(PACK ( . )* )
                    {
                    _last = (StencilTree)input.LT(1);
                    {
                    StencilTree _save_last_1 = _last;
                    StencilTree _first_1 = null;
                    _last = (StencilTree)input.LT(1);
                    PACK15=(StencilTree)match(input,PACK,FOLLOW_PACK_in_chain262); if (state.failed) return retval;
                    if ( state.backtracking==1 ) {
                    if ( _first_0==null ) _first_0=PACK15;

                    }

                    // An empty PACK has no DOWN node, so no child loop runs for it.
                    if ( input.LA(1)==Token.DOWN ) {
                        match(input, Token.DOWN, null); if (state.failed) return retval;
                        // ( . )*
                        loop1:
                        do {
                            int alt1=2;
                            int LA1_0 = input.LA(1);

                            // Any real node type from 4 to 139 is skipped as a value subtree. UP,
                            // or any other type, ends the loop.
                            if ( ((LA1_0>=AST_INVOKEABLE && LA1_0<=LIST_PREFILTER)) ) {
                                alt1=1;
                            }
                            else if ( (LA1_0==Token.UP) ) {
                                alt1=2;
                            }


                            switch (alt1) {
                        	case 1 :
                        	    // .
                        	    {
                        	    _last = (StencilTree)input.LT(1);
                        	    wildcard16=(StencilTree)input.LT(1);
                        	    matchAny(input); if (state.failed) return retval;
                        	    if ( state.backtracking==1 ) {
                        	    if ( _first_1==null ) _first_1=wildcard16;

                        	    }


                        	    if ( state.backtracking==1 ) {
                        	    retval.tree = _first_0;
                        	    if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree)) )
                        	        retval.tree = (StencilTree)adaptor.getParent(retval.tree);
                        	    }

                        	    }
                        	    break;

                        	default :
                        	    break loop1;
                            }
                        } while (true);


                        match(input, Token.UP, null); if (state.failed) return retval;
                    }
                    _last = _save_last_1;
                    }




                    // The PACK is returned unchanged, and the enclosing FUNCTION reuses it as its
                    // tail.
                    if ( state.backtracking==1 ) {
                    retval.tree = _first_0;
                    if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree)) )
                        retval.tree = (StencilTree)adaptor.getParent(retval.tree);
                    }

                    }
                    break;

            }
            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        finally {
        }
        return retval;
    }

    /**
     * Follow sets that the rules pass to match and push before each sub-rule call, which the
     * recognizer uses when it recovers from errors.
     */
    public static final BitSet FOLLOW_OPERATOR_FACET_in_search85 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_LIST_PREFILTER_in_search89 = new BitSet(new long[]{0x1000000000000000L});
    public static final BitSet FOLLOW_opRules_in_search91 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_RULES_OPERATOR_in_opRules107 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_OPERATOR_RULE_in_opRules110 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_LIST_PREDICATES_in_opRules113 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_predicate_in_opRules117 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_LIST_RULES_in_opRules121 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_PREDICATE_in_predicate141 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_RULE_in_predicate144 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CALL_CHAIN_in_predicate149 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CALL_CHAIN_in_replace167 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_chain_in_replace169 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_FUNCTION_in_chain184 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_chain_in_chain204 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PACK_in_chain262 = new BitSet(new long[]{0x0000000000000004L});

}
