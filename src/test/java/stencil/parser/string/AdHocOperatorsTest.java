/*
 * Tests the AdHocOperators pass. Each test builds a program tree, runs the pass with a fresh
 * ModuleCache, then checks the ad-hoc module's names and their order, the CONST values added to
 * layers, views and canvases, and the OperatorProxy nodes that replace references. It also checks
 * the failures for an unknown base and for a Java body that does not compile. The last test
 * reloads the passes through a separate loader with an empty java.class.path, to show that Java
 * operators still compile there.
 */
package stencil.parser.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static stencil.parser.string.Trees.tree;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.antlr.runtime.tree.Tree;
import org.junit.Test;

import stencil.adapters.Adapter;
import stencil.adapters.plain.PlainAdapter;
import stencil.adapters.plain.PlainLayer;
import stencil.module.ModuleCache;
import stencil.module.operator.StencilOperator;
import stencil.module.util.MutableModule;
import stencil.module.util.OperatorData;
import stencil.parser.ProgramCompileException;
import stencil.parser.tree.Const;
import stencil.parser.tree.OperatorProxy;
import stencil.parser.tree.StencilTree;

public class AdHocOperatorsTest {
    /** What the program's Java operators extend. */
    public abstract static class JavaOperator implements StencilOperator {
        @Override
        public OperatorData getOperatorData() {
            // getSimpleName gives the generated class's name, which the last test shows is the
            // JAVA node's text, so the data names the operator as the program does.
            return new OperatorData("AdHoc", getClass().getSimpleName());
        }
    }

    /**
     * For example, reference("Bar", "Foo") declares Bar as another name for Foo, with a default
     * specializer.
     */
    private static String reference(String name, String base) {
        return "(OPERATOR_REFERENCE[" + name + "] (OPERATOR_BASE DEFAULT ID[" + base + "]) (SPECIALIZER DEFAULT))";
    }

    /**
     * Only direct children are searched, and exactly one CONST must be among them.
     */
    private static Object value(StencilTree node) {
        List<StencilTree> consts = node.findAll(OperatorInlineSimple.CONST);
        assertEquals(1, consts.size());
        return ((Const) consts.get(0)).getValue();
    }

    @Test
    public void definitionsAreRegisteredAndBuiltAndReferencesProxied() throws Exception {
        ModuleCache modules = new ModuleCache();
        StencilTree result = AdHocOperators.apply(tree("(PROGRAM (LIST_OPERATORS (OPERATOR[Foo] OPERATOR_FACET[map]) " + reference("Bar", "Foo") + ") "
                + "(LIST_LAYERS (LAYER[Points] (SPECIALIZER (MAP_ENTRY[shape] STRING[circle])))) "
                + "(VIEW[v] (SPECIALIZER (MAP_ENTRY[zoom] NUMBER[2]))) (CANVAS[c] (SPECIALIZER (MAP_ENTRY[width] NUMBER[400]))) "
                + "(LIST_JAVAS (JAVA[Twice] ID[" + JavaOperator.class.getCanonicalName() + "] ID[import java.util.List;] "
                + "ID[public int twice(int x) { return List.of(x, x).stream().mapToInt(Integer::intValue).sum(); }])))"), modules, new PlainAdapter());

        MutableModule adHoc = modules.getAdHoc();
        // ModuleData keeps insertion order, so this is the order of registration. Bar comes last
        // even though it is written before the layer and the Java operator, so definitions, layers
        // and Java operators are registered before references.
        assertEquals(List.of("Foo", "Points", "Twice", "Bar"), List.copyOf(adHoc.getModuleData().getOperatorNames()));

        StencilTree layer = result.findDescendant(OperatorInlineSimple.LAYER);
        PlainLayer points = (PlainLayer) value(layer);
        assertEquals("Points", points.getName());
        assertEquals("circle", points.spec.get("shape"));
        // The CONST holding the layer is appended as the layer's last child.
        assertEquals(OperatorInlineSimple.CONST, layer.getChild(layer.getChildCount() - 1).getType());
        assertEquals("view{zoom=2}", value(result.find(OperatorInlineSimple.VIEW)).toString());
        assertEquals("canvas{width=400}", value(result.find(OperatorInlineSimple.CANVAS)).toString());

        StencilOperator twice = adHoc.getOperator("Twice");
        // The body became a real method: twice(21) sums List.of(21, 21) to 42. This also shows
        // that the header's import reached the compiled source.
        assertEquals(42, twice.getClass().getMethod("twice", int.class).invoke(twice, 21));

        // Bar is still the second child of LIST_OPERATORS, so the reference was replaced in place.
        OperatorProxy bar = (OperatorProxy) result.findDescendant(OperatorInlineSimple.LIST_OPERATORS).getChild(1);
        assertEquals("Bar", bar.getName());
        assertSame(adHoc.getOperator("Foo"), bar.getOperator());
        // ModuleCache.instance hands back the object registered for Foo, and that same object is
        // registered under Bar.
        assertSame(adHoc.getOperator("Foo"), adHoc.getOperator("Bar"));
    }

    @Test
    public void aReferenceWaitsForTheOperatorsItTakesUntilALaterPass() {
        ModuleCache modules = new ModuleCache();
        StencilTree result = AdHocOperators.apply(tree("(PROGRAM (LIST_OPERATORS (OPERATOR[Foo] OPERATOR_FACET[map]) "
                + "(OPERATOR_REFERENCE[Baz] (OPERATOR_BASE DEFAULT ID[Foo]) (SPECIALIZER (MAP_ENTRY[op] (OP_AS_ARG (OP_NAME DEFAULT ID[Bar] ID[map]))))) "
                + reference("Bar", "Foo") + "))"), modules, new PlainAdapter());

        // Baz is written first but registered after Bar, because its specializer takes Bar as an
        // operator argument (OP_AS_ARG) and so waits until Bar exists.
        assertEquals(List.of("Foo", "Bar", "Baz"), List.copyOf(modules.getAdHoc().getModuleData().getOperatorNames()));
        for (StencilTree op : result.find(OperatorInlineSimple.LIST_OPERATORS).findAll(OperatorInlineSimple.OPERATOR_PROXY)) {
            assertSame(modules.getAdHoc().getOperator("Foo"), ((OperatorProxy) op).getOperator());
        }
        // Both references became proxies, and each one holds Foo's instance.
        assertEquals(2, result.find(OperatorInlineSimple.LIST_OPERATORS).findAll(OperatorInlineSimple.OPERATOR_PROXY).size());
    }

    @Test
    public void aReferenceToAnUnknownBaseIsACompileError() {
        StencilTree program = tree("(PROGRAM (LIST_OPERATORS " + reference("Bar", "Nothing") + "))");
        StencilTree ref = program.findDescendant(OperatorInlineSimple.OPERATOR_REFERENCE);

        ProgramCompileException e = assertThrows(ProgramCompileException.class,
                () -> AdHocOperators.apply(program, new ModuleCache(), new PlainAdapter()));
        // The error points at the reference node itself and wraps the IllegalArgumentException
        // that findModuleForOperator throws when no module holds the name.
        assertSame(ref, e.getNode());
        assertTrue(e.getCause() instanceof IllegalArgumentException);
    }

    @Test
    public void aJavaBodyThatDoesNotCompileStopsThePass() {
        // The body returns a String from an int method, so javac fails and JavaCompiler throws
        // with this message followed by the compiler's errors.
        RuntimeException e = assertThrows(RuntimeException.class, () -> AdHocOperators.apply(tree("(PROGRAM (LIST_JAVAS (JAVA[Broken] ID["
                + JavaOperator.class.getCanonicalName() + "] ID[] ID[public int broken() { return \"text\"; }])))"), new ModuleCache(), new PlainAdapter()));
        assertTrue(e.getMessage(), e.getMessage().startsWith("Could not compile Java operator Broken"));
    }

    @Test
    public void aJavaOperatorCompilesWhenAHostLoaderLoadsThePasses() throws Exception {
        // As under mvn exec:java: the passes come from a loader of the host's, not from java.class.path.
        URL[] host = {AdHocOperators.class.getProtectionDomain().getCodeSource().getLocation(),
                AdHocOperatorsTest.class.getProtectionDomain().getCodeSource().getLocation(), Tree.class.getProtectionDomain().getCodeSource().getLocation()};
        String jvmPath = System.getProperty("java.class.path");
        // With java.class.path empty, JavaCompiler.classPath can find JavaOperator and the passes
        // only through the URLClassLoader chain. The finally block restores the path for the tests
        // that follow.
        System.setProperty("java.class.path", "");
        // The platform loader as parent keeps the application's own copies of these classes out,
        // so every class below comes from the host URLs.
        try (URLClassLoader loader = new URLClassLoader(host, ClassLoader.getPlatformClassLoader())) {
            // Everything is reached by reflection because the classes loaded here are distinct
            // from the ones this test was compiled against.
            Object tree = loader.loadClass(Trees.class.getName()).getMethod("tree", String.class).invoke(null,
                    "(PROGRAM (LIST_JAVAS (JAVA[Thrice] ID[" + JavaOperator.class.getCanonicalName() + "] ID[] ID[])))");
            Object modules = loader.loadClass(ModuleCache.class.getName()).getConstructor().newInstance();
            loader.loadClass(AdHocOperators.class.getName()).getMethod("apply", loader.loadClass(Tree.class.getName()),
                    modules.getClass(), loader.loadClass(Adapter.class.getName())).invoke(null, tree, modules, null);
            Object adHoc = modules.getClass().getMethod("getAdHoc").invoke(modules);
            assertEquals("Thrice", adHoc.getClass().getMethod("getOperator", String.class).invoke(adHoc, "Thrice").getClass().getName());
        } finally {
            System.setProperty("java.class.path", jvmPath);
        }
    }
}
