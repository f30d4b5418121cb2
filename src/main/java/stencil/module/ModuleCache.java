package stencil.module;

import stencil.interpreter.tree.MultiPartName;
import stencil.interpreter.tree.Specializer;
import stencil.module.operator.StencilOperator;
import stencil.module.util.MutableModule;
import stencil.parser.string.util.Context;

/**
 * The modules a program compiles against. Its ad-hoc module holds the operators the program
 * itself defines.
 */
public class ModuleCache {
    private final MutableModule adHoc = new MutableModule("AdHoc");

    public MutableModule getAdHoc() {
        return adHoc;
    }

    /** The module holding the named operator; IllegalArgumentException when none does. */
    public MutableModule findModuleForOperator(MultiPartName name) {
        // Only the ad-hoc module is searched, and by name alone, so Foo.map and P::Foo.query find
        // the same operator.
        if (adHoc.getOperator(name.name()) == null) throw new IllegalArgumentException("No module holds operator " + name);
        return adHoc;
    }

    /**
     * The operator for a use of the named one. The ad-hoc module's operators take no
     * specialization, so the use gets the operator registered under that name.
     */
    public StencilOperator instance(MultiPartName name, Context context, Specializer spec, boolean higherOrder) {
        // Every use of a name gets the same operator object that was registered under it.
        return findModuleForOperator(name).getOperator(name.name());
    }
}
