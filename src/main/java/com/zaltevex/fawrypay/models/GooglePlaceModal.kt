package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of the Google Places autocomplete call. The names are the service's own JSON keys.
 */
class GooglePlaceModal {

    /**
     * Null when the answer has no predictions key; ChooseLocationActivity then shows an empty
     * list.
     */
    @SerializedName("predictions")
    var predictions: ArrayList<PredictionsBean>? = null

    /**
     * One place suggestion.
     */
    class PredictionsBean {
        @SerializedName("structured_formatting")
        var structured_formatting: StructuredFormattingBean? = null
    }

    /**
     * A suggestion's main text (the place) and secondary text (where it is).
     */
    class StructuredFormattingBean {
        @SerializedName("main_text")
        var main_text: String? = null

        /**
         * Either text may be null; returnLocation joins only the ones present.
         */
        @SerializedName("secondary_text")
        var secondary_text: String? = null
    }
}
