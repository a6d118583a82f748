/*
 * Hosts the Flutter UI in a fragment-capable activity and registers the generated plugins with its
 * engine once the engine is configured.
 */
package com.BRIDEDOR.eds

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterFragmentActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }

}
