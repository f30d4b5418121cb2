package stencil.module.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * What a module records of itself: its name and the data of each operator it holds.
 */
public final class ModuleData {
    private final String name;
    /**
     * Insertion order is kept, so getOperatorNames lists operators in the order they were added.
     */
    private final Map<String, OperatorData> operators = new LinkedHashMap<>();

    public ModuleData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<String> getOperatorNames() {
        // A read-only view, so operators added later show through it.
        return Collections.unmodifiableSet(operators.keySet());
    }

    void addOperator(OperatorData data) {
        // A second operator of the same name replaces the first's data but keeps its place in the
        // order.
        operators.put(data.getName(), data);
    }
}
