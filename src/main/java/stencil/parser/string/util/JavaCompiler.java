package stencil.parser.string.util;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.tools.ToolProvider;

import stencil.module.operator.StencilOperator;

/**
 * Compiles the Java operators a program defines, with the JDK's own compiler, and loads them.
 */
public final class JavaCompiler {
    private JavaCompiler() {}

    /**
     * Compiles a class of the given name that extends superClass, with the header before it and the
     * body as its members, and returns a new instance of it.
     */
    public static StencilOperator compile(String name, String superClass, String header, String body) {
        javax.tools.JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        try {
            // Each call gets a fresh directory, so classes compiled by earlier calls are not mixed
            // in.
            Path dir = Files.createTempDirectory("stencil-java");
            Path source = dir.resolve(name + ".java");
            // The class goes in the default package, so name must be a plain class name. The
            // header comes before the class and so can hold imports.
            Files.writeString(source, String.format("%1$s%npublic class %2$s extends %3$s {%n%4$s%n}%n", header, name, superClass, body));

            StringWriter errors = new StringWriter();
            // The generated class must see superClass, which may come only from a loader's URLs
            // and not from java.class.path.
            List<String> options = List.of("-d", dir.toString(), "-classpath", classPath());
            boolean ok = compiler.getTask(errors, null, null, options, null,
                    compiler.getStandardFileManager(null, null, null).getJavaFileObjects(source.toFile())).call();
            // errors holds the compiler's diagnostics, which are appended to the message.
            if (!ok) throw new RuntimeException("Could not compile Java operator " + name + ":" + System.lineSeparator() + errors);

            // The parent is this class's loader, so superClass and StencilOperator resolve to the
            // caller's classes. The cast below depends on that.
            ClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, JavaCompiler.class.getClassLoader());
            // This needs a no-argument constructor. The written class has the default one unless
            // body declares another.
            return (StencilOperator) loader.loadClass(name).getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException | URISyntaxException e) {
            throw new RuntimeException("Could not load Java operator " + name, e);
        }
    }

    /**
     * The JVM's class path and that of the loaders this class came from, which the compiled class is
     * loaded under: a host such as mvn exec:java loads the passes through a loader of its own.
     */
    private static String classPath() throws URISyntaxException {
        StringBuilder path = new StringBuilder(System.getProperty("java.class.path"));
        for (ClassLoader loader = JavaCompiler.class.getClassLoader(); loader != null; loader = loader.getParent()) {
            // Loaders of other kinds expose no URLs, but their parents are still walked.
            if (!(loader instanceof URLClassLoader)) continue;
            // toURI and Path.of turn each file URL into a file path for the compiler's class path.
            for (URL url : ((URLClassLoader) loader).getURLs()) path.append(File.pathSeparator).append(Path.of(url.toURI()));
        }
        return path.toString();
    }
}
