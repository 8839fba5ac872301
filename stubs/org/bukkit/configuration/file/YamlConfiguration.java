// Stand-in for the Paper API: a YAML file parsed by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Map<?, ?> root) {
        super(root);
    }

    /** Like Paper, a missing or unreadable file gives an empty configuration, so every getter returns its default. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            // Malformed YAML throws here, while Paper logs the error and returns an empty
            // configuration.
            Map<?, ?> root = new Yaml().load(in);
            return new YamlConfiguration(root == null ? Map.of() : root);
        } catch (IOException e) {
            return new YamlConfiguration(Map.of());
        }
    }
}
