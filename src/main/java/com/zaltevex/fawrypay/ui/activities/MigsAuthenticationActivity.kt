/*
 * Loads an authentication page in a WebView and reports the page it is sent back to. The caller
 * builds the intent with a request URL, a return URL and form fields. onCreate reads these back
 * and calls startRequest, which POSTs the fields as a URL-encoded body. Each navigation is checked
 * against the return URL, and the first match is passed to handle3DSecureData. That method returns
 * the full URL as the "3DS_AUTHENTICATION" result extra.
 */
package com.zaltevex.fawrypay.ui.activities

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class MigsAuthenticationActivity : AppCompatActivity() {

    /**
     * These four fields are set in onCreate before startRequest runs, and later code dereferences
     * them with !!, so that order must hold.
     */
    private var migsWebView: WebView? = null
    private var requestBodyMap: HashMap<String, String>? = null
    private var requestURL: String? = null
    private var returnURL: String? = null

    companion object {
        val REQUEST_BODY_MAP = "REQUEST_BODY_MAP"
        val REQUEST_URL = "REQUEST_URL"
        val RETURN_URL = "RETURN_URL"

        /**
         * The activity reports only through setResult, so a caller must start it for a result to
         * receive the returned URL.
         */
        fun getMigsAuthenticationActivityIntent(
            context: Context?, requestUrl: String?,
            returnUrl: String?, postBody: HashMap<String, String>?
        ): Intent {
            return Intent(context, MigsAuthenticationActivity::class.java).apply {
                putExtra(REQUEST_BODY_MAP, postBody)
                putExtra(RETURN_URL, returnUrl)
                putExtra(REQUEST_URL, requestUrl)
            }
        }
    }

    /**
     * Callers run this only after a startsWith check against returnURL. It stops any load still
     * running, sets RESULT_OK with the URL and closes the activity.
     */
    private fun handle3DSecureData(url: String) {
        try {
            if (url.contains(returnURL!!)) {
                val data = Intent()
                data.putExtra("3DS_AUTHENTICATION", url)
                setResult(Activity.RESULT_OK, data)
                migsWebView!!.stopLoading()
                finish()
            }
        } catch (ex: java.io.UnsupportedEncodingException) {

        }
    }

    @Throws(UnsupportedEncodingException::class)
    private fun getPostDataString(params: HashMap<String, String>): String {

        // The first flag keeps a leading "&" off the result. An empty map yields "".
        val result = StringBuilder()
        var first = true
        // Pairs come out in HashMap iteration order. For example, {a="x y"} encodes to "a=x+y",
        // because URLEncoder turns spaces into "+".
        for ((key, value) in params) {
            if (first)
                first = false
            else
                result.append("&")

            result.append(URLEncoder.encode(key, "UTF-8"))
            result.append("=")
            result.append(URLEncoder.encode(value, "UTF-8"))
        }


        return result.toString()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun startRequest()
    {
        migsWebView!!.settings.apply {
            // The page may rely on scripts to submit its own forms, so JavaScript is turned on.
            javaScriptEnabled = true
        }
        migsWebView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                super.onProgressChanged(view, progress)
                // Progress events fire many times per page, so this check keeps the loader from
                // being shown more than once.
                if (!ZaltevexUtils.isLoadingShowing()) {
                    ZaltevexUtils.showAppLoader(this@MigsAuthenticationActivity)
                }
            }
        }

        migsWebView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                ZaltevexUtils.dismissLoader()
            }

            // This overload is called on API 24 and up. The String overload below serves older
            // versions, and both use the same prefix rule.
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                webView: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return if (request != null) {
                    ZaltevexUtils.dismissLoader()
                    if (request.url.toString().startsWith(returnURL!!)) {
                        handle3DSecureData(request.url.toString())
                        // Returning true tells the WebView not to load the return URL itself.
                        true
                    } else {
                        false
                    }
                } else {

                    false
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
            {
                ZaltevexUtils.dismissLoader()
                return if (url.startsWith(returnURL!!)) {
                    handle3DSecureData(url)
                    true
                } else false
            }
        }

        // Without a body map nothing is loaded, and the WebView stays blank.
        if (requestBodyMap != null)
        {
            try
            {
                ZaltevexUtils.showAppLoader(this)
                // Kotlin's toByteArray defaults to UTF-8, which matches the charset used in
                // getPostDataString.
                migsWebView!!.postUrl(requestURL!!,getPostDataString(requestBodyMap!!).toByteArray())
            }
            catch (ex: java.io.UnsupportedEncodingException) {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        requestBodyMap = intent.getSerializableExtra(REQUEST_BODY_MAP) as HashMap<String, String>?
        requestURL = intent.getStringExtra(REQUEST_URL)
        // A "?" is appended to the extra, so the POST goes to the request URL followed by a "?".
        requestURL = "$requestURL?"
        returnURL = intent.getStringExtra(RETURN_URL)
        val substring = requestURL!!.split("3ds/")
        val last = substring.last().drop(1)
        // The layout must be set before findViewById, and the WebView must exist before
        // startRequest configures it.
        setContentView(R.layout.activity_migs_authentication)
        migsWebView = findViewById<View>(R.id.webViewMigs) as WebView
        startRequest()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the loader here keeps a loader shown by startRequest from staying up after
        // the activity goes away.
        ZaltevexUtils.dismissLoader()
    }

}
