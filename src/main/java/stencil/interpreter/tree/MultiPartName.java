package stencil.interpreter.tree;

/**
 * An operator name as a program writes it: an optional module prefix, the operator's name and an
 * optional facet, as in Prefix::Name.facet.
 */
public final class MultiPartName {
    private final String prefix;
    private final String name;
    private final String facet;

    public MultiPartName(String prefix, String name, String facet) {
        this.prefix = prefix;
        this.name = name;
        this.facet = facet;
    }

    public String name() {
        return name;
    }

    public String facet() {
        return facet;
    }

    @Override
    public String toString() {
        // Prefix null, name Dbl and facet map give "Dbl.map". With prefix P the result is
        // "P::Dbl.map".
        return (prefix == null ? "" : prefix + "::") + name + (facet == null ? "" : "." + facet);
    }
}
