// Stand-in for Minecraft 1.20.1 AttributeContainer (intermediary class_5131): a living entity's attributes,
// each at its default value.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5131 {
    private final Map<class_1320, Double> values = new HashMap<>();

    /**
     * Every entity gets only these two, unlike vanilla's per-type sets.
     */
    class_5131() {
        values.put(class_5134.field_23716, class_5134.field_23716.fallback);
        values.put(class_5134.field_23721, class_5134.field_23721.fallback);
    }

    public boolean method_27306(class_1320 attribute) {
        return values.containsKey(attribute);
    }

    double value(class_1320 attribute) {
        Double value = values.get(attribute);
        if (value == null) throw new IllegalArgumentException("Can't find attribute " + class_7923.field_41190.method_10221(attribute));
        return value;
    }
}
