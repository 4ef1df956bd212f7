// Stand-in for Forge's ForgeConfigSpec (see README: stubs/ replaces Forge), backed by a
// night-config TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

/**
 * Files load only when load is called and are rewritten in full on each load, unlike Forge, where
 * its config tracker opens and saves the file.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;
    private FileTime lastModified;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Reads the file (none yet: every default), puts each value that is missing, of the wrong
     * type or out of range back to its default, drops the list elements that their validator
     * rejects, and writes the corrected file.
     */
    public void load(Path file) {
        this.file = file;
        CommentedConfig read = Files.exists(file)
                ? new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR) : TomlFormat.newConfig();
        for (ConfigValue<?> value : values) {
            value.read(read.get(value.path));
        }
        save();
    }

    /** Loads the file again when it changed since it was last read or written. */
    public boolean reloadIfChanged() {
        if (file == null || !Files.exists(file) || modifiedTime().equals(lastModified)) {
            return false;
        }
        load(file);
        return true;
    }

    public void save() {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.get());
            out.setComment(value.path, " " + value.comment);
        }
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new TomlWriter().write(out, file, WritingMode.REPLACE);
        lastModified = modifiedTime();
    }

    private FileTime modifiedTime() {
        try {
            return Files.getLastModifiedTime(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            // The path stays a single key here, unlike Forge, which splits a dotted path into
            // nested tables.
            return add(new BooleanValue(List.of(path), comment, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(List.of(path), comment, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path,
                Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, comment, defaultSupplier, raw -> {
                if (!(raw instanceof List<?> list)) {
                    return null;
                }
                List<Object> kept = new ArrayList<>(list);
                kept.removeIf(elementValidator.negate());
                return kept;
            }));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final Supplier<T> defaultSupplier;
        /** The value as read, or null where the default must take its place. */
        private final Function<Object, Object> corrector;
        private T value;

        ConfigValue(List<String> path, String comment, Supplier<T> defaultSupplier, Function<Object, Object> corrector) {
            this.path = path;
            this.comment = comment;
            this.defaultSupplier = defaultSupplier;
            this.corrector = corrector;
        }

        @SuppressWarnings("unchecked")
        private void read(Object raw) {
            Object corrected = raw == null ? null : corrector.apply(raw);
            value = corrected == null ? getDefault() : (T) corrected;
        }

        public T get() {
            return value == null ? getDefault() : value;
        }

        public void set(T value) {
            this.value = Objects.requireNonNull(value);
        }

        public T getDefault() {
            return defaultSupplier.get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, () -> defaultValue, raw -> raw instanceof Boolean ? raw : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            // An out-of-range number falls back to the default here, unlike Forge, whose range
            // correction clamps it to the nearer bound.
            super(path, comment, () -> defaultValue, raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max ? ((Number) raw).intValue() : null);
        }
    }
}
