/*
 * Connects a Flutter app to the payment SDK. Dart calls init on the method channel with a launch
 * model in JSON, a base URL and a language, and the plugin checks these and launches the SDK from
 * the attached activity. Outcomes reach Dart in two ways: the call's result is answered at most
 * once, and JSON status objects stream out on the event channel. The event sink exists only
 * between onListen and onCancel, and the activity only while attached. Events sent with no
 * listener are dropped, and init with no activity fails.
 */
package com.zaltevex.zaltevex_sdk

import android.app.Activity
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.ZaltevexSdk.Languages
import com.zaltevex.fawrypay.interfaces.ZaltevexPreLaunch
import com.zaltevex.fawrypay.interfaces.ZaltevexSdkCallbacks
import com.zaltevex.fawrypay.models.ZaltevexLaunchModel
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class ZaltevexSdkPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  private lateinit var channel: MethodChannel
  /**
   * Set on each activity attach or reattach, and nulled on each kind of detach.
   */
  private var activity: Activity? = null
  /**
   * Non-null only while Dart listens on the event channel; otherwise every eventSink?.success call
   * does nothing.
   */
  private var eventSink: EventSink? = null

  companion object {
    private const val CHANNEL_NAME = "channel/zaltevex_sdk"
    private const val EVENT_CHANNEL_NAME = "event.channel/zaltevex_sdk"

    private const val METHOD_INIT = "init"

    private const val LAUNCH_MODEL_JSON_ARG = "launchModelJson"
    private const val BASE_URL_ARG = "baseURL"
    private const val LANGUAGE_ARG = "lang"

    private const val LANGUAGE_ARABIC = "ARABIC"
    private const val LANGUAGE_ENGLISH = "ENGLISH"

    /**
     * Status codes carried in ResponseStatus events; RESPONSE_ERROR is also the error code of
     * method results when validation fails.
     */
    private const val RESPONSE_SUCCESS = "100"
    private const val RESPONSE_ERROR = "101"
    private const val RESPONSE_PAYMENT_COMPLETED = "102"

    private const val CODE_PAYMENT_FAILED = "1"

    private const val PAYMENT_SUCCEEDED = "Payment process succeeded"

    private const val INVALID_BASE_URL = "Invalid BASE_URL"
    private const val INVALID_LAUNCH_MODEL = "Invalid LaunchModel"
    private const val NO_ACTIVITY = "No attached activity"
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL_NAME).apply {
      setMethodCallHandler(this@ZaltevexSdkPlugin)
    }
    EventChannel(flutterPluginBinding.binaryMessenger, EVENT_CHANNEL_NAME).apply {
      setStreamHandler(object : EventChannel.StreamHandler {
        override fun onListen(arguments: Any?, events: EventSink) {
          eventSink = events
        }

        override fun onCancel(arguments: Any?) {
          eventSink = null
        }
      })
    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == METHOD_INIT) {
      val zaltevexLaunchModelJson = call.argument<String>(LAUNCH_MODEL_JSON_ARG)
      val baseURL = call.argument<String>(BASE_URL_ARG)
      // Any value other than the string ARABIC, including a missing argument, selects English.
      val language = call.argument<Any>(LANGUAGE_ARG).let {
        when(it) {
          LANGUAGE_ARABIC -> Languages.ARABIC
          else -> Languages.ENGLISH
        }
      }
      // A missing JSON argument gives a null model. Malformed JSON makes Gson throw, and that
      // exception leaves onMethodCall.
      val zaltevexLaunchModel = zaltevexLaunchModelJson?.toZaltevexLaunchModel()

      // Validation failures are reported on the event stream and answered as an error through
      // result.
      if (baseURL.isNullOrBlank()) {
        eventSink?.success(
          ResponseStatus(
            statusCode = RESPONSE_ERROR,
            message = INVALID_BASE_URL
          ).toJson()
        )
        result.error(RESPONSE_ERROR, INVALID_BASE_URL, null)
        return
      }
      if (zaltevexLaunchModel == null) {
        eventSink?.success(
          ResponseStatus(
            statusCode = RESPONSE_ERROR,
            message = INVALID_LAUNCH_MODEL
          ).toJson()
        )
        result.error(RESPONSE_ERROR, INVALID_LAUNCH_MODEL, null)
        return
      }

      // With no attached activity nothing is launched and no event is sent; result is answered
      // with an error.
      activity?.let {
        ZaltevexSdk.launchAnonymousSDK(
          it,
          language,
          baseURL,
          zaltevexLaunchModel,
          object: ZaltevexSdkCallbacks {
            // result is answered once: success when the SDK's screen opens, or the first failure
            // that comes before it.
            private var answered = false

            // Marks the result as answered, so later failures reach only the event stream.
            override fun onInit() {
              answered = true
              result.success(null)
            }

            override fun onFailure(error: String) {
              eventSink?.success(
                ResponseStatus(
                  statusCode = RESPONSE_ERROR,
                  message = error,
                  details = null,
                ).toJson()
              )
              // The same failure is also sent as an error event after the status event, so a
              // listener gets two events for each failure.
              eventSink?.error(CODE_PAYMENT_FAILED, error, error)
              if (!answered) {
                answered = true
                result.error(CODE_PAYMENT_FAILED, error, null)
              }
            }

            // Completion and success go only to the event stream and never touch result; a null
            // detailsJson becomes the text "null".
            override fun onPaymentCompleted(msg: String, detailsJson: Any?) {
              eventSink?.success(
                ResponseStatus(
                  statusCode = RESPONSE_PAYMENT_COMPLETED,
                  message = msg,
                  details = detailsJson.toString()
                ).toJson()
              )
            }

            override fun onPreLaunch(launch: ZaltevexPreLaunch) {
              // Continues the launch straight away, with no pre-launch step.
              launch.onContinue()
            }

            override fun onSuccess(msg: String, detailsJson: Any?) {
              eventSink?.success(
                ResponseStatus(
                  statusCode = RESPONSE_SUCCESS,
                  message = PAYMENT_SUCCEEDED,
                  details = detailsJson.toString(),
                ).toJson()
              )
            }

          }
        )
      } ?: result.error(RESPONSE_ERROR, NO_ACTIVITY, null)
    } else {
      // Any method other than init is reported as not implemented.
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onDetachedFromActivity() { activity = null }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) { activity = binding.activity }

  /**
   * A detach for a configuration change also clears the activity, so an init that arrives before
   * reattachment fails with the no-activity error.
   */
  override fun onDetachedFromActivityForConfigChanges() { activity = null }
}
