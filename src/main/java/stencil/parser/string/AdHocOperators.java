/*
 * Registers a Stencil program's locally declared operators, layers, Java blocks, views and
 * canvases in the ad-hoc module of a ModuleCache, then turns operator references into bound
 * operator proxies. downup makes one walk with the "simple" rule. That rule adds OPERATOR and JAVA
 * nodes as operators and gives each LAYER, VIEW and CANVAS node a CONST child holding the object
 * the Adapter built for it. proxyOperators then repeats walks with the "proxies" rule until a walk
 * adds no new proxy. Each rewritten OPERATOR_REFERENCE becomes an OPERATOR_PROXY node that is also
 * added to the ad-hoc module. setup must run first, since every action reads the modules, adapter
 * and adHoc fields it fills.
 */
package stencil.parser.string;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.FailedPredicateException;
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

import stencil.adapters.Adapter;
import stencil.display.DisplayLayer;
import stencil.interpreter.tree.Freezer;
import stencil.interpreter.tree.MultiPartName;
import stencil.interpreter.tree.Specializer;
import stencil.module.ModuleCache;
import stencil.module.operator.StencilOperator;
import stencil.module.operator.wrappers.LayerOperator;
import stencil.module.operator.wrappers.SyntheticOperator;
import stencil.module.util.MutableModule;
import stencil.parser.ProgramCompileException;
import stencil.parser.string.util.Context;
import stencil.parser.string.util.JavaCompiler;
import stencil.parser.tree.Const;
import stencil.parser.tree.OperatorProxy;
import stencil.parser.tree.StencilTree;

/**
 * Tree rewriter whose actions fill the ad-hoc module as a side effect. The shared state is the
 * three module/adapter fields and the changed flag, so one instance carries state across the walks
 * of a single downup call.
 */
public class AdHocOperators extends TreeRewriteSequence {
    /**
     * Display names for token types, indexed by type code: the constants below are positions in
     * this array, so tokenNames[92] is "OPERATOR" and tokenNames[136] is the literal '|'.
     */
    public static final String[] tokenNames = new String[] {
        "<invalid>", "<EOR>", "<DOWN>", "<UP>", "AST_INVOKEABLE", "ANNOTATION", "BASIC", "CONSUMES", "CALL_CHAIN", "DIRECT_YIELD", "DYNAMIC_RULE", "DYNAMIC_REDUCER", "FUNCTION", "GUIDE_GENERATOR", "GUIDE_DIRECT", "GUIDE_SUMMARIZATION", "LIST_ARGS", "LIST_CONSUMES", "LIST_FILTERS", "LIST_GUIDES", "LIST_GUIDE_GENERATORS", "LIST_GUIDE_MONITORS", "LIST_GUIDE_SAMPLERS", "LIST_GLOBALS", "LIST_IMPORTS", "LIST_JAVAS", "LIST_LAYERS", "LIST_OPERATORS", "LIST_PREDICATES", "LIST_RULES", "LIST_SELECTORS", "LIST_STREAMS", "LIST_STREAM_DECLS", "LIST_STREAM_DEFS", "LIST_TEMPLATES", "LIST_CANVAS", "LIST_VIEW", "MAP_ENTRY", "NUMBER", "NO_UPDATE", "OPERATOR_INSTANCE", "OPERATOR_PROXY", "OPERATOR_REFERENCE", "OPERATOR_TEMPLATE", "OPERATOR_RULE", "OPERATOR_BASE", "OPERATOR_FACET", "OP_AS_ARG", "OP_NAME", "POST", "PRE", "PREDICATE", "PROGRAM", "PACK", "RESULT", "RULE", "RULES_DEFAULTS", "RULES_DYNAMIC", "RULES_FILTER", "RULES_LOCAL", "RULES_OPERATOR", "RULES_PREDICATES", "RULES_PREFILTER", "RULES_RESULT", "PROTOTYPE_ARG", "PROTOTYPE_RESULT", "SAMPLE_OPERATOR", "SAMPLE_TYPE", "STATE_QUERY", "SPECIALIZER", "SELECTOR", "MONITOR_OPERATOR", "STREAM_DEF", "TARGET", "TUPLE_PROTOTYPE", "TUPLE_FIELD_DEF", "TARGET_TUPLE", "TUPLE_FIELD", "TUPLE_REF", "TYPE", "ALL", "CANVAS", "CONST", "DEFAULT", "ELEMENT", "FILTER", "FROM", "GUIDE", "IMPORT", "LAYER", "LOCAL", "NULL", "OPERATOR", "ORDER", "PREFILTER", "JAVA", "TEMPLATE", "STREAM", "VIEW", "RENDER", "TRUE", "FALSE", "GROUP", "CLOSE_GROUP", "ARG", "CLOSE_ARG", "SEPARATOR", "DOT", "NAMESPACE", "GT", "GTE", "LT", "LTE", "EQ", "NEQ", "RE", "NRE", "DEFINE", "DYNAMIC", "ANIMATED", "ANIMATED_DYNAMIC", "DEFAULT_VALUE", "TUPLE_VALUE", "YIELDS", "GUIDE_YIELD", "GATE", "TAG", "ID", "TAGGED_ID", "ISLAND_BLOCK", "STRING", "DIGITS", "NESTED_BLOCK", "ESCAPE_SEQUENCE", "WS", "COMMENT", "'|'", "'-'", "'+'"
    };
    /**
     * Token type codes shared with the parser that built the tree; each value must stay equal to
     * its name's index in tokenNames, or error messages and rule matching would disagree with the
     * input tree.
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
         * Starts with a fresh RecognizerSharedState, so the backtracking level and failure flag
         * begin cleared.
         */
        public AdHocOperators(TreeNodeStream input) {
            this(input, new RecognizerSharedState());
        }
        /**
         * Passing in a shared state lets another recognizer see this one's backtracking and
         * failure flags.
         */
        public AdHocOperators(TreeNodeStream input, RecognizerSharedState state) {
            super(input, state);
             
        }
        

    /**
     * All nodes this class builds (CONST wrappers, OPERATOR_PROXY nodes, nil roots) come from this
     * adaptor, so replacing it changes which node classes the casts below receive.
     */
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();

    @Override
    public void setTreeAdaptor(TreeAdaptor adaptor) {
        this.adaptor = adaptor;
    }
    public TreeAdaptor getTreeAdaptor() {
        return adaptor;
    }

    public String[] getTokenNames() { return AdHocOperators.tokenNames; }
    public String getGrammarFileName() { return "/Users/developer/Documents/workspace/Stencil/Core/stencil/parser/grammars/transformers/AdHocOperators.g"; }


    /**
     * Entry point: modules and adapter are passed on in the order setup reads them back as args[0]
     * and args[1]; the cast assumes the rewrite returns a StencilTree.
     */
    public static StencilTree apply(Tree t, ModuleCache modules, Adapter adapter) {
    	return (StencilTree) TreeRewriteSequence.apply(t, modules, adapter);
    }
    
    
    /**
     * Module that receives every operator, layer operator, compiled Java operator and proxy made
     * here; taken from the cache in setup.
     */
    protected MutableModule adHoc;
    protected Adapter adapter;
    protected ModuleCache modules;

    /**
     * Precondition: args[0] is a ModuleCache and args[1] an Adapter, or the casts fail; adHoc is
     * bound to the cache's own ad-hoc module, so additions here are seen through modules as well.
     */
    @Override
    protected void setup(Object... args) {
        modules = (ModuleCache) args[0];
        adapter = (Adapter) args[1];

        adHoc = modules.getAdHoc();
    }

    /**
     * Declarations are handled first so that every local operator, layer and Java operator is in
     * the ad-hoc module before any reference is resolved. The original root is returned because
     * every rewrite is spliced into the tree in place through input.replaceChildren.
     */
    @Override
    public Object downup(Object p) {
        downup(p, this, "simple");
        proxyOperators((StencilTree) p);
        return p;
    }
    


    /**
     * Wraps the whole OPERATOR subtree in a SyntheticOperator under the ad-hoc module's name and
     * registers it; the tree itself is left unchanged.
     */
    protected void makeOperator(StencilTree op) {
	    StencilOperator operator = new SyntheticOperator(adHoc.getModuleData().getName(), op);
	    adHoc.addOperator(operator);
	}
	    
	    
	/**
	 * Freezes the node's SPECIALIZER child into a Specializer, has the adapter build the view from
	 * it and returns that object in a new CONST node, which the simple rule appends to the VIEW
	 * node.
	 */
	protected StencilTree makeView(StencilTree vd) {
	    Specializer spec = Freezer.specializer(vd.find(SPECIALIZER));
	    Object view = adapter.makeView(spec);
	    // The cast needs the adaptor to create a Const for the CONST token type; the node text is
	    // the type's display name.
	    Const c = (Const) adaptor.create(CONST, StencilTree.typeName(CONST));
	    c.setValue(view);
	    return c;
	}
	    
	    
	/**
	 * Same steps as makeView, but the adapter builds a canvas and the CONST node is appended to
	 * the CANVAS node.
	 */
	protected StencilTree makeCanvas(StencilTree cd) {
	    Specializer spec = Freezer.specializer(cd.find(SPECIALIZER));
		Object canvas = adapter.makeCanvas(spec);
		Const c = (Const) adaptor.create(CONST, StencilTree.typeName(CONST));
		c.setValue(canvas);
		return c;
	}


	/**
	 * Builds a display layer named by the node's text, registers a LayerOperator for it with its
	 * own operator data, and returns the layer in a CONST node for the LAYER node to keep, so both
	 * the module and the tree refer to the same DisplayLayer.
	 */
	protected StencilTree makeLayer(StencilTree l) {
	    Specializer spec = Freezer.specializer(l.find(SPECIALIZER));
		DisplayLayer dl = adapter.makeLayer(l.getText(), spec);
		LayerOperator operator = new LayerOperator(adHoc.getName(), dl);
		adHoc.addOperator(operator, operator.getOperatorData());
		Const c = (Const) adaptor.create(CONST, StencilTree.typeName(CONST));
		c.setValue(dl);
		return c;
	}
	    
	    
	/**
	 * Expects at least three children: child 0's text is the superclass, child 1's the header and
	 * child 2's the body; the node text names the class. The compiled result is added to the
	 * ad-hoc module.
	 */
	private void makeJava(StencilTree java) {
	    String name = java.getText();
	    String superClass = java.getChild(0).getText();
	    String header = java.getChild(1).getText();
	    String body = java.getChild(2).getText();
	    adHoc.addOperator(JavaCompiler.compile(name, superClass, header, body));
	}


	/**
	 * True while the last proxies walk added a proxy; it starts true so the first walk of
	 * proxyOperators always runs.
	 */
	boolean changed = true;
    /**
     * Fixed-point loop: each pass can add proxies to the ad-hoc module, and a reference whose
     * operator arguments or base could not be resolved in one pass is tried again in the next. The
     * loop stops after the first pass in which transferProxy adds nothing.
     */
    public Tree proxyOperators(Tree p){
        while(changed){
        	changed = false;
        	p = runOnce(p);
        }
        return p;
    }
    
    /**
     * One full walk with the proxies rule; the flag is cleared just before, so only transferProxy
     * can keep the loop going.
     */
    private StencilTree runOnce(Tree p) {
    	return (StencilTree) downup(p, this, "proxies");
	}

	/**
	 * Builds the proxy first, then checks its name against the ad-hoc operators. A name already
	 * present keeps the original reference node, so the tree stays unchanged and the flag stays
	 * false, which ends the loop once every reference is settled.
	 */
	private Tree transferProxy(StencilTree ref) {
        OperatorProxy proxy = makeProxy(ref);
        
        //Don't re-add proxies that already have been
        if(adHoc.getModuleData().getOperatorNames().contains(proxy.getName())) return ref;
        
        //If we are transferring the proxy, we've made a change
        adHoc.addOperator(proxy.getName(), proxy.getOperator(), proxy.getOperatorData());
        changed = true;
        // The returned proxy is spliced into the tree where the OPERATOR_REFERENCE node was.
        return proxy;
    }
    
    /**
     * The proxy is named by the reference node's text and bound to the operator instance findBase
     * returns, together with that operator's data.
     */
    private OperatorProxy makeProxy(StencilTree ref){
        String name = ref.getText();
        StencilOperator op = findBase(ref);
        OperatorProxy p = (OperatorProxy) adaptor.create(OPERATOR_PROXY, name);
        p.setOperator(op, op.getOperatorData());
        return p;
    }
    
    /**
     * Instantiates the base operator a reference names. The Specializer and base name come from
     * the SPECIALIZER and OPERATOR_BASE children, and the use name is the node's text. Lookup runs
     * in a context built from the nearest PROGRAM ancestor, so the reference must sit inside a
     * PROGRAM tree.
     */
    private StencilOperator findBase(StencilTree ref) {
        Specializer spec = Freezer.specializer(ref.find(SPECIALIZER));
        MultiPartName baseName =  Freezer.multiName(ref.find(OPERATOR_BASE));
        String useName = ref.getText();
        // Higher-order means at least one operator is passed as an argument inside the
        // specializer; OP_AS_ARG nodes elsewhere under the reference do not count here.
        boolean higherOrder = (ref.find(SPECIALIZER).findAllDescendants(OP_AS_ARG).size() != 0);
        StencilTree program = ref.getAncestor(PROGRAM);
        Context context = UseContext.apply(program, useName);
        try {
            return modules.instance(baseName, context, spec, higherOrder);
        }
        catch(Exception e){
            // Any failure becomes a compile error tied to the reference node, e.g. base Sum used
            // as total gives "Error instantiating Sum as base for total", with the cause kept.
            throw new ProgramCompileException(String.format("Error instantiating %1$s as base for %2$s", baseName, useName), ref, e);
        }
    }
    
     /** Determine if all the argument operators to the selector tree are currently resolvable **/
    private boolean argsReady(StencilTree ref) {
        // Unlike the higher-order test in findBase, this scans every OP_AS_ARG under the
        // reference, not just those in the specializer; with none, the reference counts as ready.
        List<StencilTree> ops = ref.findAllDescendants(OP_AS_ARG);
        for(StencilTree op : ops){
            MultiPartName name = Freezer.multiName(op.find(OP_NAME));
            // A name the cache cannot place raises IllegalArgumentException, which makes the
            // reference not ready for this pass rather than an error.
            try {modules.findModuleForOperator(name);}
            catch(IllegalArgumentException e) {return false;}
        }
        return true;
    }


    /**
     * Result of the simple rule: tree is the matched node when left unchanged, or the rebuilt
     * subtree for LAYER, VIEW and CANVAS.
     */
    public static class simple_return extends TreeRuleReturnScope {
        StencilTree tree;
        public Object getTree() { return tree; }
    };


    /**
     * Matches one declaration node by its root type together with any children. Actions and
     * rewrites take place only when state.backtracking is 1; at any other level the rule just
     * matches. OPERATOR and JAVA only register operators, while LAYER, VIEW and CANVAS are rebuilt
     * with an extra CONST child.
     */
    public final simple_return simple() throws RecognitionException {
        simple_return retval = new simple_return();
        // The matched root is kept so the rewrite can later find its parent and child index.
        retval.start = input.LT(1);

        StencilTree root = null;
        StencilTree firstTree = null;
        StencilTree lastTree = null;

        StencilTree s=null;
        StencilTree wildcard=null;
        StencilTree rest=null;
        List restList=null;

        StencilTree sTree=null;
        StencilTree wildcardTree=null;
        StencilTree restTree=null;
        // Collect the matched root nodes so the rewrite can use them as roots of the rebuilt
        // subtrees.
        RewriteRuleNodeStream layerStream = new RewriteRuleNodeStream(adaptor,"token LAYER");
        RewriteRuleNodeStream viewStream = new RewriteRuleNodeStream(adaptor,"token VIEW");
        RewriteRuleNodeStream canvasStream = new RewriteRuleNodeStream(adaptor,"token CANVAS");

        try {
            int alt6=5;
            // Any other node fails the match silently while backtracking.
            switch ( input.LA(1) ) {
            case OPERATOR:
                {
                alt6=1;
                }
                break;
            case LAYER:
                {
                alt6=2;
                }
                break;
            case JAVA:
                {
                alt6=3;
                }
                break;
            case VIEW:
                {
                alt6=4;
                }
                break;
            case CANVAS:
                {
                alt6=5;
                }
                break;
            default:
                if (state.backtracking>0) {state.failed=true; return retval;}
                NoViableAltException nvae =
                    new NoViableAltException("", 6, 0, input);

                // Outside backtracking, an unexpected root type raises this exception, which the
                // catch at the end reports and recovers from.
                throw nvae;
            }

            // Only one branch runs per call, so restList and s are never shared between branches.
            switch (alt6) {
                case 1 :
                    {
                    // savedLast holds the root node so that after the children loop lastTree can
                    // be put back to the root, which makes the splice range cover that single
                    // node.
                    lastTree = (StencilTree)input.LT(1);
                    StencilTree savedLast = lastTree;
                    StencilTree firstChild = null;
                    lastTree = (StencilTree)input.LT(1);

                    // match both checks the type and consumes the node; a failed match while
                    // backtracking returns at once with no side effects.
                    s=(StencilTree)match(input,OPERATOR,FOLLOW_OPERATOR_in_simple75); if (state.failed) return retval;
                    if ( state.backtracking==1 && firstTree==null) {
                    firstTree=s;
                    }

                    // A node with no children has no DOWN marker, so the child loop and the UP
                    // match are skipped.
                    if ( input.LA(1)==Token.DOWN ) {
                        match(input, Token.DOWN, null); if (state.failed) return retval;
                        loop3:
                        do {
                            int alt3=2;
                            int LA3_0 = input.LA(1);

                            // Types 4 through 138 cover every real token, so any child node is
                            // consumed whole; UP, or anything else, ends the loop.
                            if ( ((LA3_0>=AST_INVOKEABLE && LA3_0<=T__138)) ) {
                                alt3=1;
                            }
                            else if ( (LA3_0==UP) ) {
                                alt3=2;
                            }


                            switch (alt3) {
                        	case 1 :
                        	    {
                        	    lastTree = (StencilTree)input.LT(1);
                        	    wildcard=(StencilTree)input.LT(1);
                        	    matchAny(input); if (state.failed) return retval;
                        	    if ( state.backtracking==1 && firstChild==null ) {
                        	      firstChild=wildcard;
                        	    }

                        	    if ( state.backtracking==1 ) {
                        	      retval.tree = firstTree;
                        	      // If the matched node sits in a nil list node, that list is
                        	      // returned instead of the bare node.
                        	      if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                        	          retval.tree = (StencilTree)adaptor.getParent(retval.tree);
                        	    }

                        	    }
                        	    break;

                        	default :
                        	    break loop3;
                            }
                        } while (true);


                        match(input, Token.UP, null); if (state.failed) return retval;
                    }

                    // Resetting lastTree here matters for the rewriting branches: replaceChildren
                    // uses its index as the end of the range, and that index must be the root's,
                    // not the last child's.
                    lastTree = savedLast;
                    if ( state.backtracking==1 ) {
                    // Registered only after the whole subtree is consumed, so the
                    // SyntheticOperator sees the complete OPERATOR node.
                    makeOperator(s);
                    }

                    if ( state.backtracking==1 ) {

                          retval.tree  = firstTree;
                          if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                              retval.tree = (StencilTree)adaptor.getParent(retval.tree);

                    }

                    }
                    break;
                case 2 :
                    {
                    lastTree = (StencilTree)input.LT(1);
                    StencilTree savedLast = lastTree;
                    StencilTree firstChild = null;
                    lastTree = (StencilTree)input.LT(1);

                    // Only at level 1 is the node kept for the rewrite, mirroring the action
                    // guard.
                    s=(StencilTree)match(input,LAYER,FOLLOW_LAYER_in_simple89); if (state.failed) return retval;
                    if (state.backtracking==1) layerStream.add(s);

                    if ( state.backtracking==1 && firstTree==null) {
                    firstTree=s;
                    }

                    if ( input.LA(1)==Token.DOWN ) {
                        match(input, Token.DOWN, null); if (state.failed) return retval;
                        loop5:
                        do {
                            int alt5=2;
                            int LA5_0 = input.LA(1);

                            if ( ((LA5_0>=AST_INVOKEABLE && LA5_0<=T__138)) ) {
                                alt5=1;
                            }


                            switch (alt5) {
                        	case 1 :
                        	    {
                        	    lastTree = (StencilTree)input.LT(1);
                        	    rest=(StencilTree)input.LT(1);
                        	    matchAny(input); if (state.failed) return retval;
                        	    if ( state.backtracking==1 && firstChild==null ) {
                        	      firstChild=rest;
                        	    }

                        	    // Children are collected in order so the rewrite can put them back
                        	    // unchanged; a LAYER with no children leaves restList null, and
                        	    // the rebuilt node then gets only the CONST child.
                        	    if ( restList==null ) {
                        	      restList=new ArrayList();
                        	    }
                        	    restList.add(rest);

                        	    if ( state.backtracking==1 ) {
                        	      retval.tree = firstTree;
                        	      if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                        	          retval.tree = (StencilTree)adaptor.getParent(retval.tree);
                        	    }

                        	    }
                        	    break;

                        	default :
                        	    break loop5;
                            }
                        } while (true);


                        match(input, Token.UP, null); if (state.failed) return retval;
                    }

                    lastTree = savedLast;
                    if ( state.backtracking==1 ) {
                    // Rebuild step: a nil root holds a new subtree rooted at the LAYER node, e.g.
                    // LAYER with [SPECIALIZER, X] becomes LAYER with [SPECIALIZER, X,
                    // CONST(layer)].
                    retval.tree = root;
                    RewriteRuleSubtreeStream stream_rest=new RewriteRuleSubtreeStream(adaptor,"wildcard rest",restList);
                    RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?retval.tree:null);

                    root = (StencilTree)adaptor.nil();
                    {

                    	{StencilTree root_1 = (StencilTree)adaptor.nil();
                    root_1 = (StencilTree)adaptor.becomeRoot(layerStream.nextNode(), root_1);

                    while ( stream_rest.hasNext() ) {
                        adaptor.addChild(root_1, stream_rest.nextTree());

                    }
                    stream_rest.reset();
                    // makeLayer runs here during the rebuild, so the layer and its operator exist
                    // only once a level-1 match has succeeded.
                    adaptor.addChild(root_1, makeLayer(s));
                    adaptor.addChild(root, root_1);}

                    }

                    // A nil root with one child is reduced to that child, so the LAYER subtree
                    // itself is what gets spliced in.
                    retval.tree = (StencilTree)adaptor.rulePostProcessing(root);
                    // Replaces the single child slot from the matched root's index to lastTree's
                    // index (the same node) under its parent with the rebuilt subtree, editing the
                    // tree in place.
                    input.replaceChildren(adaptor.getParent(retval.start), adaptor.getChildIndex(retval.start), adaptor.getChildIndex(lastTree), retval.tree);
                    }

                    }
                    break;
                case 3 :
                    {
                    lastTree = (StencilTree)input.LT(1);
                    StencilTree savedLast = lastTree;
                    StencilTree firstChild = null;
                    lastTree = (StencilTree)input.LT(1);

                    s=(StencilTree)match(input,JAVA,FOLLOW_JAVA_in_simple115); if (state.failed) return retval;
                    if ( state.backtracking==1 && firstTree==null) {
                    firstTree=s;
                    }

                    if ( input.LA(1)==Token.DOWN ) {
                        match(input, Token.DOWN, null); if (state.failed) return retval;
                        loop7:
                        do {
                            int alt7=2;
                            int LA7_0 = input.LA(1);

                            if ( ((LA7_0>=AST_INVOKEABLE && LA7_0<=T__138)) ) {
                                alt7=1;
                            }
                            else if ( (LA7_0==UP) ) {
                                alt7=2;
                            }


                            switch (alt7) {
                        	case 1 :
                        	    {
                        	    lastTree = (StencilTree)input.LT(1);
                        	    wildcard=(StencilTree)input.LT(1);
                        	    matchAny(input); if (state.failed) return retval;
                        	    if ( state.backtracking==1 && firstChild==null ) {
                        	      firstChild=wildcard;
                        	    }

                        	    if ( state.backtracking==1 ) {
                        	      retval.tree = firstTree;
                        	      if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                        	          retval.tree = (StencilTree)adaptor.getParent(retval.tree);
                        	    }

                        	    }
                        	    break;

                        	default :
                        	    break loop7;
                            }
                        } while (true);


                        match(input, Token.UP, null); if (state.failed) return retval;
                    }

                    lastTree = savedLast;
                    if ( state.backtracking==1 ) {
                    // Compiles from the JAVA node's children after they have all been matched; the
                    // tree is returned unchanged.
                    makeJava(s);
                    }

                    if ( state.backtracking==1 ) {

                          retval.tree  = firstTree;
                          if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                              retval.tree = (StencilTree)adaptor.getParent(retval.tree);

                    }

                    }
                    break;
                case 4 :
                    {
                    lastTree = (StencilTree)input.LT(1);
                    StencilTree savedLast = lastTree;
                    StencilTree firstChild = null;
                    lastTree = (StencilTree)input.LT(1);

                    s=(StencilTree)match(input,VIEW,FOLLOW_VIEW_in_simple129); if (state.failed) return retval;
                    if (state.backtracking==1) viewStream.add(s);

                    if ( state.backtracking==1 && firstTree==null) {
                    firstTree=s;
                    }

                    if ( input.LA(1)==Token.DOWN ) {
                        match(input, Token.DOWN, null); if (state.failed) return retval;
                        loop9:
                        do {
                            int alt9=2;
                            int LA9_0 = input.LA(1);

                            if ( ((LA9_0>=AST_INVOKEABLE && LA9_0<=T__138)) ) {
                                alt9=1;
                            }


                            switch (alt9) {
                        	case 1 :
                        	    {
                        	    lastTree = (StencilTree)input.LT(1);
                        	    rest=(StencilTree)input.LT(1);
                        	    matchAny(input); if (state.failed) return retval;
                        	    if ( state.backtracking==1 && firstChild==null ) {
                        	      firstChild=rest;
                        	    }

                        	    if ( restList==null ) {
                        	      restList=new ArrayList();
                        	    }
                        	    restList.add(rest);

                        	    if ( state.backtracking==1 ) {
                        	      retval.tree = firstTree;
                        	      if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                        	          retval.tree = (StencilTree)adaptor.getParent(retval.tree);
                        	    }

                        	    }
                        	    break;

                        	default :
                        	    break loop9;
                            }
                        } while (true);


                        match(input, Token.UP, null); if (state.failed) return retval;
                    }

                    lastTree = savedLast;
                    if ( state.backtracking==1 ) {
                    retval.tree = root;
                    RewriteRuleSubtreeStream stream_rest=new RewriteRuleSubtreeStream(adaptor,"wildcard rest",restList);
                    RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?retval.tree:null);

                    root = (StencilTree)adaptor.nil();
                    {

                    	{StencilTree root_1 = (StencilTree)adaptor.nil();
                    // Same rebuild as for LAYER, with the VIEW node as root and the adapter's view
                    // appended as a CONST child.
                    root_1 = (StencilTree)adaptor.becomeRoot(viewStream.nextNode(), root_1);

                    while ( stream_rest.hasNext() ) {
                        adaptor.addChild(root_1, stream_rest.nextTree());

                    }
                    stream_rest.reset();
                    adaptor.addChild(root_1, makeView(s));
                    adaptor.addChild(root, root_1);}

                    }

                    retval.tree = (StencilTree)adaptor.rulePostProcessing(root);
                    input.replaceChildren(adaptor.getParent(retval.start), adaptor.getChildIndex(retval.start), adaptor.getChildIndex(lastTree), retval.tree);
                    }

                    }
                    break;
                case 5 :
                    {
                    lastTree = (StencilTree)input.LT(1);
                    StencilTree savedLast = lastTree;
                    StencilTree firstChild = null;
                    lastTree = (StencilTree)input.LT(1);

                    s=(StencilTree)match(input,CANVAS,FOLLOW_CANVAS_in_simple155); if (state.failed) return retval;
                    if (state.backtracking==1) canvasStream.add(s);

                    if ( state.backtracking==1 && firstTree==null) {
                    firstTree=s;
                    }

                    if ( input.LA(1)==Token.DOWN ) {
                        match(input, Token.DOWN, null); if (state.failed) return retval;
                        loop11:
                        do {
                            int alt11=2;
                            int LA11_0 = input.LA(1);

                            if ( ((LA11_0>=AST_INVOKEABLE && LA11_0<=T__138)) ) {
                                alt11=1;
                            }


                            switch (alt11) {
                        	case 1 :
                        	    {
                        	    lastTree = (StencilTree)input.LT(1);
                        	    rest=(StencilTree)input.LT(1);
                        	    matchAny(input); if (state.failed) return retval;
                        	    if ( state.backtracking==1 && firstChild==null ) {
                        	      firstChild=rest;
                        	    }

                        	    if ( restList==null ) {
                        	      restList=new ArrayList();
                        	    }
                        	    restList.add(rest);

                        	    if ( state.backtracking==1 ) {
                        	      retval.tree = firstTree;
                        	      if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                        	          retval.tree = (StencilTree)adaptor.getParent(retval.tree);
                        	    }

                        	    }
                        	    break;

                        	default :
                        	    break loop11;
                            }
                        } while (true);


                        match(input, Token.UP, null); if (state.failed) return retval;
                    }

                    lastTree = savedLast;
                    if ( state.backtracking==1 ) {
                    retval.tree = root;
                    RewriteRuleSubtreeStream stream_rest=new RewriteRuleSubtreeStream(adaptor,"wildcard rest",restList);
                    RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?retval.tree:null);

                    root = (StencilTree)adaptor.nil();
                    {

                    	{StencilTree root_1 = (StencilTree)adaptor.nil();
                    // Same rebuild again, with the CANVAS node as root and the adapter's canvas
                    // appended last.
                    root_1 = (StencilTree)adaptor.becomeRoot(canvasStream.nextNode(), root_1);

                    while ( stream_rest.hasNext() ) {
                        adaptor.addChild(root_1, stream_rest.nextTree());

                    }
                    stream_rest.reset();
                    adaptor.addChild(root_1, makeCanvas(s));
                    adaptor.addChild(root, root_1);}

                    }

                    retval.tree = (StencilTree)adaptor.rulePostProcessing(root);
                    input.replaceChildren(adaptor.getParent(retval.start), adaptor.getChildIndex(retval.start), adaptor.getChildIndex(lastTree), retval.tree);
                    }

                    }
                    break;

            }

        }

        catch (RecognitionException re) {
            // Recognition errors do not escape; they are reported, the input is resynchronised,
            // and whatever retval holds is returned.
            reportError(re);
            recover(input,re);
        }

        return retval;
    }

    /**
     * Result of the proxies rule: the proxy node, or the original reference when its name was
     * already registered.
     */
    public static class proxies_return extends TreeRuleReturnScope {
        StencilTree tree;
        public Object getTree() { return tree; }
    };


    /**
     * Matches one OPERATOR_REFERENCE with any children and, if its operator arguments resolve and
     * a base can be made, swaps it for the node transferProxy returns. References that fail the
     * check are left for a later pass of proxyOperators.
     */
    public final proxies_return proxies() throws RecognitionException {
        proxies_return retval = new proxies_return();
        retval.start = input.LT(1);

        StencilTree root = null;
        StencilTree firstTree = null;
        StencilTree lastTree = null;

        StencilTree r=null;
        StencilTree wildcard=null;

        StencilTree rTree=null;
        StencilTree wildcardTree=null;
        RewriteRuleNodeStream operatorReferenceStream = new RewriteRuleNodeStream(adaptor,"token OPERATOR_REFERENCE");
        try {
            {
            lastTree = (StencilTree)input.LT(1);
            StencilTree savedLast = lastTree;
            StencilTree firstChild = null;
            lastTree = (StencilTree)input.LT(1);

            // Only OPERATOR_REFERENCE roots match; any other node fails here and the walk moves
            // on.
            r=(StencilTree)match(input,OPERATOR_REFERENCE,FOLLOW_OPERATOR_REFERENCE_in_proxies190); if (state.failed) return retval;
            if (state.backtracking==1) operatorReferenceStream.add(r);

            if ( state.backtracking==1 && firstTree==null) {
            firstTree=r;
            }

            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); if (state.failed) return retval;
                loop12:
                do {
                    int alt12=2;
                    int LA12_0 = input.LA(1);

                    if ( ((LA12_0>=AST_INVOKEABLE && LA12_0<=T__138)) ) {
                        alt12=1;
                    }
                    else if ( (LA12_0==UP) ) {
                        alt12=2;
                    }


                    switch (alt12) {
                	case 1 :
                	    {
                	    lastTree = (StencilTree)input.LT(1);
                	    wildcard=(StencilTree)input.LT(1);
                	    matchAny(input); if (state.failed) return retval;
                	    if ( state.backtracking==1 && firstChild==null ) {
                	      firstChild=wildcard;
                	    }

                	    if ( state.backtracking==1 ) {
                	      retval.tree = firstTree;
                	      if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                	          retval.tree = (StencilTree)adaptor.getParent(retval.tree);
                	    }

                	    }
                	    break;

                	default :
                	    break loop12;
                    }
                } while (true);


                match(input, Token.UP, null); if (state.failed) return retval;
            }

            lastTree = savedLast;
            // The check comes after all children are consumed. findBase is called here and again
            // through makeProxy in transferProxy, so the base is instantiated twice for each
            // rewritten reference. An instantiation error surfaces as ProgramCompileException, not
            // as a false result.
            if ( !(( argsReady(r) && findBase(r) != null)) ) {
                // During the rewriting walk the level is 1, so an unready reference is skipped
                // silently rather than reported.
                if (state.backtracking>0) {state.failed=true; return retval;}
                throw new FailedPredicateException(input, "proxies", "argsReady($r) && findBase($r) != null");
            }

            if ( state.backtracking==1 ) {

            retval.tree = root;
            RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?retval.tree:null);

            root = (StencilTree)adaptor.nil();
            {
            // transferProxy sets the changed flag only when it adds a new proxy to the ad-hoc
            // module.
            adaptor.addChild(root, transferProxy(r));

            }

            retval.tree = (StencilTree)adaptor.rulePostProcessing(root);
            // Splices the proxy, or the unchanged reference, back into the single slot the
            // reference occupied under its parent.
            input.replaceChildren(adaptor.getParent(retval.start), adaptor.getChildIndex(retval.start), adaptor.getChildIndex(lastTree), retval.tree);
            }

            }

        }

        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }

        return retval;
    }


    /**
     * Follow sets passed to match for each root token; match uses them only for error recovery.
     */
    public static final BitSet FOLLOW_OPERATOR_in_simple75 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_LAYER_in_simple89 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_JAVA_in_simple115 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_VIEW_in_simple129 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CANVAS_in_simple155 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_OPERATOR_REFERENCE_in_proxies190 = new BitSet(new long[]{0x0000000000000004L});

}
