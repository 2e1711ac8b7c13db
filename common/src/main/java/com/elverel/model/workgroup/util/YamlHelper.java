/*
 * Writes objects as YAML in block or flow style, each document starting with an explicit marker.
 * Parses YAML back through SnakeYAML's SafeConstructor.
 */
package com.elverel.model.workgroup.util;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlHelper {
    public static String dumpToYamlBlock(Object obj) {
        return dumpToYaml(obj, DumperOptions.FlowStyle.BLOCK);
    }

    public static String dumpToYamlFlow(Object obj) {
        return dumpToYaml(obj, DumperOptions.FlowStyle.FLOW);
    }

    private static String dumpToYaml(Object obj, DumperOptions.FlowStyle flowStyle) {
        DumperOptions yamlOptions = new DumperOptions();
        yamlOptions.setExplicitStart(true);
        yamlOptions.setDefaultFlowStyle(flowStyle);
        Yaml yaml = new Yaml(yamlOptions);
        return yaml.dump(obj);
    }

    // secured yaml load
    public static Object loadFromYaml(String yamlString) {
        // Rewrites " !binary |" to the core " !!binary |-" tag, which strips trailing line breaks,
        // before parsing.
        yamlString = yamlString.replace(" !binary |", " !!binary |-");
        Yaml yaml = new Yaml(new SafeConstructor());
        return yaml.load(yamlString);
    }

}
