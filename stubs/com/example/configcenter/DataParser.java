// Stand-in for the config centre's DataParser: builds a data object from the item map of a bss.
package com.example.configcenter;

import java.util.Map;

public interface DataParser<T> {
    T parse(Map<String, String> config);
}
