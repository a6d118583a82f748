// Stand-in for the Flutter engine's plugin registry (the engine is served by no registry).
package io.flutter.embedding.engine.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final FlutterEngine engine;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding, FlutterEngine engine) {
        this.binding = binding;
        this.engine = engine;
    }

    /**
     * A second plugin of the same class is attached again here; Flutter's registry ignores it.
     */
    public void add(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
        if (plugin instanceof ActivityAware && engine.getActivity() != null) {
            ((ActivityAware) plugin).onAttachedToActivity(engine::getActivity);
        }
    }

    public List<FlutterPlugin> getAll() {
        return plugins;
    }
}
