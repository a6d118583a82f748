// Stand-in for the Flutter engine's ActivityPluginBinding (the engine is served by no registry).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Only getActivity here; Flutter's binding also gives the lifecycle and result listeners.
 */
public interface ActivityPluginBinding {
    Activity getActivity();
}
