/*
 * Collapses canvas and view list nodes in a StencilTree. A LIST_CANVAS or LIST_VIEW node with
 * exactly one child is replaced by that child, and a childless one is replaced by a newly built
 * default node. The topdown rule picks one of four alternatives from two tokens of lookahead and
 * matches the node. At backtracking level 1 it builds the replacement and splices it into the
 * parent through the node stream's replaceChildren. The shared adaptor field creates every new
 * node, and each result is cast to StencilTree, so the adaptor in use must produce that type.
 */
package stencil.parser.string;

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

import stencil.parser.tree.StencilTree;

public class SimplifyViewCanvas extends TreeRewriteSequence 
{
    /**
     * Indexed by token type, so tokenNames[t] is the display name of type t; for example, index 81
     * is "CANVAS" and index 2 is "<DOWN>", matching the constants below.
     */
    public static final String[] tokenNames = new String[] {
        "<invalid>", "<EOR>", "<DOWN>", "<UP>", "AST_INVOKEABLE", "ANNOTATION",
        "BASIC", "CONSUMES", "CALL_CHAIN", "DIRECT_YIELD", "DYNAMIC_RULE", "DYNAMIC_REDUCER", "FUNCTION",
        "GUIDE_GENERATOR", "GUIDE_DIRECT", "GUIDE_SUMMARIZATION", "LIST_ARGS", "LIST_CONSUMES", "LIST_FILTERS",
        "LIST_GUIDES", "LIST_GUIDE_GENERATORS", "LIST_GUIDE_MONITORS", "LIST_GUIDE_SAMPLERS", "LIST_GLOBALS",
        "LIST_IMPORTS", "LIST_JAVAS", "LIST_LAYERS", "LIST_OPERATORS", "LIST_PREDICATES", "LIST_RULES",
        "LIST_SELECTORS", "LIST_STREAMS", "LIST_STREAM_DECLS", "LIST_STREAM_DEFS", "LIST_TEMPLATES", "LIST_CANVAS",
        "LIST_VIEW", "MAP_ENTRY", "NUMBER", "NO_UPDATE", "OPERATOR_INSTANCE", "OPERATOR_PROXY",
        "OPERATOR_REFERENCE", "OPERATOR_TEMPLATE", "OPERATOR_RULE", "OPERATOR_BASE", "OPERATOR_FACET", "OP_AS_ARG",
        "OP_NAME", "POST", "PRE", "PREDICATE", "PROGRAM", "PACK", "RESULT", "RULE", "RULES_DEFAULTS",
        "RULES_DYNAMIC", "RULES_FILTER", "RULES_LOCAL", "RULES_OPERATOR", "RULES_PREDICATES", "RULES_PREFILTER",
        "RULES_RESULT", "PROTOTYPE_ARG", "PROTOTYPE_RESULT", "SAMPLE_OPERATOR", "SAMPLE_TYPE", "STATE_QUERY",
        "SPECIALIZER", "SELECTOR", "MONITOR_OPERATOR", "STREAM_DEF", "TARGET", "TUPLE_PROTOTYPE", "TUPLE_FIELD_DEF",
        "TARGET_TUPLE", "TUPLE_FIELD", "TUPLE_REF", "TYPE", "ALL", "CANVAS", "CONST", "DEFAULT", "ELEMENT",
        "FILTER", "FROM", "GUIDE", "IMPORT", "LAYER", "LOCAL", "NULL", "OPERATOR", "ORDER", "PREFILTER", "JAVA",
        "TEMPLATE", "STREAM", "VIEW", "RENDER", "TRUE", "FALSE", "GROUP", "CLOSE_GROUP", "ARG", "CLOSE_ARG",
        "SEPARATOR", "DOT", "NAMESPACE", "GT", "GTE", "LT", "LTE", "EQ", "NEQ", "RE", "NRE", "DEFINE", "DYNAMIC",
        "ANIMATED", "ANIMATED_DYNAMIC", "DEFAULT_VALUE", "TUPLE_VALUE", "YIELDS", "GUIDE_YIELD", "GATE", "TAG",
        "ID", "TAGGED_ID", "ISLAND_BLOCK", "STRING", "DIGITS", "NESTED_BLOCK", "ESCAPE_SEQUENCE", "WS", "COMMENT",
        "'|'", "'-'", "'+'"
    };
    /**
     * Used by the lookahead checks in topdown: EOF right after a list node means nothing follows
     * that node in the stream being matched.
     */
    public static final int EOF=-1;
    /**
     * The T__ types are the three quoted literal tokens that tokenNames lists last, at indexes 136
     * to 138.
     */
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
	 * Returns an empty array because this rewriter combines no other grammars.
	 */
	public TreeRewriteSequence[] getDelegates()
	{
	  return new TreeRewriteSequence[] {};
	}

  
  public SimplifyViewCanvas(TreeNodeStream input)
  {
    this(input, new RecognizerSharedState());
  }
  
  public SimplifyViewCanvas(TreeNodeStream input, RecognizerSharedState state)
  {
    super(input, state);
  }
  
  
    /**
     * Every node built by topdown comes from this adaptor and is cast to StencilTree, so replacing
     * it through setTreeAdaptor with one that makes other node types breaks the rewrites with a
     * ClassCastException.
     */
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();
    @Override
    public void setTreeAdaptor(TreeAdaptor adaptor)
    {
    	this.adaptor = adaptor;
    }
    
    public TreeAdaptor getTreeAdaptor()
    {
    	return adaptor;
    }

  
  /**Method that applies this class to a tree and returns back a StencilTree instead of an abstract 'Tree'*/
  public static StencilTree apply(Tree t)
  {
    // Narrows the result of the shared apply to StencilTree by a cast, which throws if the
    // returned root is of another type.
    return (StencilTree)TreeRewriteSequence.apply(t);
  }
  

  public String[] getTokenNames() {return SimplifyViewCanvas.tokenNames;}
  public String getGrammarFileName() {return "/Users/developer/Documents/workspace/Stencil/Core/stencil/parser/grammars/transformers/SimplifyViewCanvas.g";}


  
  // $ANTLR start "topdown"
  public static class topdown_return extends TreeRuleReturnScope
  {
    /**
     * Holds the rewritten subtree; it stays null when the rule only matched, failed, or ran
     * outside backtracking level 1.
     */
    StencilTree tree;
    public Object getTree() { return tree; }
  };

    @Override
    public final SimplifyViewCanvas.topdown_return topdown() throws RecognitionException
     {
       topdown_return retval = new topdown_return();
       // Records the node about to be matched before anything is consumed; replaceChildren later
       // uses this node's parent and child index to locate the slot to overwrite.
       retval.start = input.LT(1);
       
       StencilTree rootNode = null;
      StencilTree firstTree=null;
      StencilTree lastTree=null;
    
      // def keeps a reference to the one child subtree of a matched list, which becomes the
      // replacement in the first two alternatives.
      StencilTree listCanvas1=null; StencilTree listView2=null; StencilTree listCanvas3=null; StencilTree listView4=null; StencilTree def=null;
    
    
    StencilTree listCanvas1Tree=null;
    StencilTree listView2Tree=null;
    StencilTree listCanvas3Tree=null;
    StencilTree listView4Tree=null;
    StencilTree defTree=null;
  // These streams collect the matched list nodes at backtracking level 1; the rewrites below build
  // their output from def or from new nodes, not from these streams.
  RewriteRuleNodeStream stream_LIST_VIEW=new RewriteRuleNodeStream(adaptor,"token LIST_VIEW");
  RewriteRuleNodeStream stream_LIST_CANVAS=new RewriteRuleNodeStream(adaptor,"token LIST_CANVAS");

      try {
            // ( ^( LIST_CANVAS . ) -> . | ^( LIST_VIEW . ) -> . | LIST_CANVAS -> ^( default ^( SPECIALIZER DEFAULT ) LIST_CONSUMES ) | LIST_VIEW -> ^( default ^( SPECIALIZER DEFAULT ) LIST_CONSUMES ) )
            int alt1=4;
            // The first token must be LIST_CANVAS or LIST_VIEW; the second token then tells apart
            // a list with children from an empty one.
            int LA1_0 = input.LA(1);

            if ( (LA1_0==LIST_CANVAS) ) {
                int LA1_1 = input.LA(2);

                // DOWN right after the list node means it has children, so the single-child
                // pattern is tried.
                if ( (LA1_1==DOWN) ) {
                    alt1=1;
                }
                else if ( (LA1_1==EOF) ) {
                    alt1=3;
                }
                else {
                    // While backtracking, a mismatch sets the failed flag and returns without a
                    // tree, so the caller can give up quietly; at level 0 the exception is thrown
                    // and handled by the catch at the end.
                    if (state.backtracking>0) {state.failed=true; return retval;}
                    NoViableAltException nvae =
                        new NoViableAltException("", 1, 1, input);

                    throw nvae;
                }
            }
            else if ( (LA1_0==LIST_VIEW) ) {
                int LA1_2 = input.LA(2);

                if ( (LA1_2==DOWN) ) {
                    alt1=2;
                }
                else if ( (LA1_2==EOF) ) {
                    alt1=4;
                }
                else {
                    // Same handling as for LIST_CANVAS: a LIST_VIEW followed by neither DOWN nor
                    // EOF matches no alternative.
                    if (state.backtracking>0) {state.failed=true; return retval;}
                    NoViableAltException nvae =
                        new NoViableAltException("", 1, 2, input);

                    throw nvae;
                }
            }
            else {
                // Any other node type is not handled here, so nothing is rewritten for it.
                if (state.backtracking>0) {state.failed=true; return retval;}
                NoViableAltException nvae =
                    new NoViableAltException("", 1, 0, input);

                throw nvae;
            }
            switch (alt1) {
        case 1 :
            // ^( LIST_CANVAS . )
            {
            // savedLast keeps the list node itself. After the walk down and back up, lastTree
            // is reset to it, so the replaced range is exactly this one subtree.
            lastTree = (StencilTree)input.LT(1);
            StencilTree savedLast = lastTree;



            StencilTree firstChild = null;
            lastTree = (StencilTree)input.LT(1);

                      // Consumes the list node itself; the FOLLOW set passed in names the token
                      // expected next.
                      listCanvas1=(StencilTree)match(input,LIST_CANVAS,FOLLOW_LIST_CANVAS_in_topdown89); if (state.failed) return retval; 
            if ( state.backtracking==1 ) stream_LIST_CANVAS.add(listCanvas1);
            if ( state.backtracking==1 ) { if(firstTree==null){firstTree=listCanvas1;} }
            // Steps into the list's children; the lookahead above already saw DOWN here.
            match(input, Token.DOWN, null); if (state.failed) return retval;
            lastTree = (StencilTree)input.LT(1);

              // The child is read before matchAny, because matchAny consumes the whole child
              // subtree and returns no reference to it.
              def=(StencilTree)input.LT(1);
          // The wildcard skips one entire child subtree, however deep, so ^(LIST_CANVAS ^(CANVAS a
          // b)) consumes CANVAS, a and b here.
          matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 ) { if(firstChild==null){firstChild=def;} }


            // Requires the list to end after that one child; a list with two children fails here,
            // so only single-child lists are collapsed.
            match(input, Token.UP, null); if (state.failed) return retval;
            lastTree = savedLast;


            // Rewrites run only at backtracking level 1; at any other level the rule just matches
            // and leaves the tree unchanged.
            if ( state.backtracking==1 ) {

              // Wraps the captured child so the rewrite can take it back out as a tree; its first
              // nextTree call returns def itself.
              retval.tree = rootNode;RewriteRuleSubtreeStream stream_def=new RewriteRuleSubtreeStream(adaptor,"wildcard def",def);
              RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval", retval!=null?retval.tree:null);

              // A nil root whose only child is def is unwrapped by rulePostProcessing, so the
              // result is def, not a list containing it.
              rootNode = (StencilTree)adaptor.nil();
              // -> .
              {
                  adaptor.addChild(rootNode, stream_def.nextTree());

              }

              retval.tree = (StencilTree)adaptor.rulePostProcessing(rootNode);
              // Start and stop index both belong to the same list node, so exactly one child slot
              // of the parent is overwrite; for example, ^(LIST_CANVAS ^(CANVAS x)) in a parent
              // becomes ^(CANVAS x) in that slot.
              input.replaceChildren(adaptor.getParent(retval.start),
                                    adaptor.getChildIndex(retval.start),
                                    adaptor.getChildIndex(lastTree),
                                    retval.tree);//Replace the subtree 'retval.start..lastTree' with the result (retval.tree); (assuming hetero trees)
            }
            }
            break;
        case 2 :
            // ^( LIST_VIEW . )
            {
            // Mirrors the LIST_CANVAS case step for step: a LIST_VIEW with one child is replaced
            // by that child, and the UP match rejects lists with more children.
            lastTree = (StencilTree)input.LT(1);
            StencilTree savedLast = lastTree;



            StencilTree firstChild = null;
            lastTree = (StencilTree)input.LT(1);

                      listView2=(StencilTree)match(input,LIST_VIEW,FOLLOW_LIST_VIEW_in_topdown108); if (state.failed) return retval; 
            if ( state.backtracking==1 ) stream_LIST_VIEW.add(listView2);
            if ( state.backtracking==1 ) { if(firstTree==null){firstTree=listView2;} }
            match(input, Token.DOWN, null); if (state.failed) return retval;
            lastTree = (StencilTree)input.LT(1);

              def=(StencilTree)input.LT(1);
          // Skips the single child subtree after def has captured it, as in the canvas case.
          matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 ) { if(firstChild==null){firstChild=def;} }


            match(input, Token.UP, null); if (state.failed) return retval;
            // Restores the list node as the end of the replaced range, so the child index below is
            // the list's own.
            lastTree = savedLast;


            if ( state.backtracking==1 ) {

              retval.tree = rootNode;RewriteRuleSubtreeStream stream_def=new RewriteRuleSubtreeStream(adaptor,"wildcard def",def);
              RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval", retval!=null?retval.tree:null);

              rootNode = (StencilTree)adaptor.nil();
              // -> .
              {
                  // The captured child becomes the sole content of the nil root, so
                  // rulePostProcessing returns it directly.
                  adaptor.addChild(rootNode, stream_def.nextTree());

              }

              retval.tree = (StencilTree)adaptor.rulePostProcessing(rootNode);
              // Overwrites the LIST_VIEW node's slot in its parent with the collapsed child.
              input.replaceChildren(adaptor.getParent(retval.start),
                                    adaptor.getChildIndex(retval.start),
                                    adaptor.getChildIndex(lastTree),
                                    retval.tree);//Replace the subtree 'retval.start..lastTree' with the result (retval.tree); (assuming hetero trees)
            }
            }
            break;
        case 3 :
            // LIST_CANVAS
            {
            // Points lastTree at the childless list node so the replaced range starts and ends at
            // it.
            lastTree = (StencilTree)input.LT(1);
            // Consumes the bare LIST_CANVAS; no DOWN/UP pair is matched because the node has no
            // children.
            listCanvas3=(StencilTree)match(input,LIST_CANVAS,FOLLOW_LIST_CANVAS_in_topdown126); if (state.failed) return retval; 
            if ( state.backtracking==1 ) stream_LIST_CANVAS.add(listCanvas3);


            // The default node is built only at backtracking level 1; otherwise the empty list
            // stays as it is.
            if ( state.backtracking==1 ) {

              retval.tree = rootNode;RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval", retval!=null?retval.tree:null);

              rootNode = (StencilTree)adaptor.nil();
              // -> ^( default ^( SPECIALIZER DEFAULT ) LIST_CONSUMES )
              {
                  {
                  StencilTree root_1 = (StencilTree)adaptor.nil();

                  // Makes a CANVAS-typed node with the text "default" the root of the replacement.
                  root_1 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(CANVAS, "default"), root_1);


                  // ^( SPECIALIZER DEFAULT )
                  {
                  StencilTree root_2 = (StencilTree)adaptor.nil();

                  // Builds a SPECIALIZER node holding a single DEFAULT leaf, which becomes the
                  // default node's first child.
                  root_2 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(SPECIALIZER, "SPECIALIZER"), root_2);
                  adaptor.addChild(root_2, (StencilTree)adaptor.create(DEFAULT, "DEFAULT"));

                  adaptor.addChild(root_1, root_2);

                  }

                  // Adds an empty LIST_CONSUMES as the second child, so the result is
                  // ^(CANVAS["default"] ^(SPECIALIZER DEFAULT) LIST_CONSUMES).
                  adaptor.addChild(root_1, (StencilTree)adaptor.create(LIST_CONSUMES, "LIST_CONSUMES"));



                  adaptor.addChild(rootNode, root_1);
                  }

              }

              // The nil root has only root_1 as its child, so post-processing returns root_1
              // itself as the replacement.
              retval.tree = (StencilTree)adaptor.rulePostProcessing(rootNode);
              // Replaces the empty LIST_CANVAS in its parent with the built default node.
              input.replaceChildren(adaptor.getParent(retval.start),
                                    adaptor.getChildIndex(retval.start),
                                    adaptor.getChildIndex(lastTree),
                                    retval.tree);//Replace the subtree 'retval.start..lastTree' with the result (retval.tree); (assuming hetero trees)
            }
            }
            break;
        case 4 :
            // LIST_VIEW
            {
            // As in the empty-canvas case, start and end of the replaced range are this one
            // LIST_VIEW node.
            lastTree = (StencilTree)input.LT(1);
            listView4=(StencilTree)match(input,LIST_VIEW,FOLLOW_LIST_VIEW_in_topdown149); if (state.failed) return retval; 
            if ( state.backtracking==1 ) stream_LIST_VIEW.add(listView4);


            if ( state.backtracking==1 ) {

              retval.tree = rootNode;RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval", retval!=null?retval.tree:null);

              rootNode = (StencilTree)adaptor.nil();
              // -> ^( default ^( SPECIALIZER DEFAULT ) LIST_CONSUMES )
              {
                  {
                  StencilTree root_1 = (StencilTree)adaptor.nil();

                  // Identical to the empty-canvas build except that the root has type VIEW, giving
                  // ^(VIEW["default"] ^(SPECIALIZER DEFAULT) LIST_CONSUMES).
                  root_1 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(VIEW, "default"), root_1);


                  // ^( SPECIALIZER DEFAULT )
                  {
                  StencilTree root_2 = (StencilTree)adaptor.nil();

                  // Same SPECIALIZER with a DEFAULT leaf as in the canvas default.
                  root_2 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(SPECIALIZER, "SPECIALIZER"), root_2);
                  adaptor.addChild(root_2, (StencilTree)adaptor.create(DEFAULT, "DEFAULT"));

                  adaptor.addChild(root_1, root_2);

                  }

                  // An empty LIST_CONSUMES ends the default view's children, just as for the
                  // canvas.
                  adaptor.addChild(root_1, (StencilTree)adaptor.create(LIST_CONSUMES, "LIST_CONSUMES"));



                  adaptor.addChild(rootNode, root_1);
                  }

              }

              retval.tree = (StencilTree)adaptor.rulePostProcessing(rootNode);
              // Overwrites the empty LIST_VIEW's slot in its parent with the default view node.
              input.replaceChildren(adaptor.getParent(retval.start),
                                    adaptor.getChildIndex(retval.start),
                                    adaptor.getChildIndex(lastTree),
                                    retval.tree);//Replace the subtree 'retval.start..lastTree' with the result (retval.tree); (assuming hetero trees)
            }
            }
            break;

      }
      }

      catch (RecognitionException e) {
        // Reached only at backtracking level 0, since deeper levels return through the failed
        // flag. The error is reported, the stream is resynchronized, and retval comes back without
        // a tree.
        reportError(e);
        recover(input,e);
      }
      // retval.tree is set only when a rewrite happened; every failing or matching-only path
      // returns it as null.
      return retval;
    }
    // $ANTLR end "topdown"


    
    public static final BitSet FOLLOW_LIST_CANVAS_in_topdown89 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * In these four follow sets, the two used before the DOWN match have only bit 2 set, token
     * type 2, which tokenNames lists as "<DOWN>". The two used for the childless forms have only
     * bit 1 set, listed as "<EOR>".
     */
    public static final BitSet FOLLOW_LIST_VIEW_in_topdown108 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_LIST_CANVAS_in_topdown126 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LIST_VIEW_in_topdown149 = new BitSet(new long[]{0x0000000000000002L});

}
