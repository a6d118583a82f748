/*
 * Holds the arguments for the OTP generation screen in one untyped map under the keys
 * "environment", "merchantReq" and "isFromRepeat", read back through casting getters. Instances
 * come from fromBundle, fromSavedStateHandle or the Builder. Each of these paths rejects a missing
 * or null environment or merchantReq and defaults isFromRepeat to false. toBundle and
 * toSavedStateHandle write the same three keys back out, so reading the result with the matching
 * factory gives an equal instance. equals and hashCode compare by value over the same three
 * entries.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.generate_otp;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.lannotix.fortpaymentsdk.domain.model.FortRequest;

import java.io.Serializable;
import java.util.HashMap;

public class StcGenerateOtpFragmentArgs implements NavArgs {
    /**
     * Keys are fixed strings and values are stored as Object, so each getter must cast back to the
     * type its writer put there.
     */
    private final HashMap arguments;

    private StcGenerateOtpFragmentArgs() {
        this.arguments = new HashMap();
    }

    @SuppressWarnings("unchecked")
    private StcGenerateOtpFragmentArgs(HashMap argumentsMap) {
        // The Builder's map is copied rather than kept, so setters called on a Builder after
        // build() do not change an instance already built.
        this.arguments = new HashMap();
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static StcGenerateOtpFragmentArgs fromBundle(@NonNull Bundle bundle) {
        StcGenerateOtpFragmentArgs __result = new StcGenerateOtpFragmentArgs();
        // Setting this library's class loader lets the Bundle rebuild a stored FortRequest when it
        // is read below.
        bundle.setClassLoader(StcGenerateOtpFragmentArgs.class.getClassLoader());
        // environment is required: a missing key and a present-but-null value both end in
        // IllegalArgumentException, and no default is used.
        if (bundle.containsKey("environment")) {
            String environment;
            environment = bundle.getString("environment");
            if (environment == null) {
                throw new IllegalArgumentException("Argument \"environment\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("environment", environment);
        } else {
            throw new IllegalArgumentException("Required argument \"environment\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("merchantReq")) {
            FortRequest merchantReq;
            // The test is on the class FortRequest, not on the stored value, so its outcome is the
            // same on every call; bundle.get then returns the object whether it was stored as
            // Parcelable or as Serializable.
            if (Parcelable.class.isAssignableFrom(FortRequest.class) || Serializable.class.isAssignableFrom(FortRequest.class)) {
                merchantReq = (FortRequest) bundle.get("merchantReq");
            } else {
                throw new UnsupportedOperationException(FortRequest.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            if (merchantReq == null) {
                throw new IllegalArgumentException("Argument \"merchantReq\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("merchantReq", merchantReq);
        } else {
            throw new IllegalArgumentException("Required argument \"merchantReq\" is missing and does not have an android:defaultValue");
        }
        // isFromRepeat is optional; a bundle holding only environment and merchantReq yields an
        // instance whose getIsFromRepeat() returns false.
        if (bundle.containsKey("isFromRepeat")) {
            boolean isFromRepeat;
            isFromRepeat = bundle.getBoolean("isFromRepeat");
            __result.arguments.put("isFromRepeat", isFromRepeat);
        } else {
            __result.arguments.put("isFromRepeat", false);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static StcGenerateOtpFragmentArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
        // Applies the same rules as fromBundle. No Parcelable or Serializable check is made here,
        // because the handle hands back the stored object directly.
        StcGenerateOtpFragmentArgs __result = new StcGenerateOtpFragmentArgs();
        if (savedStateHandle.contains("environment")) {
            String environment;
            environment = (String) savedStateHandle.get("environment");
            if (environment == null) {
                throw new IllegalArgumentException("Argument \"environment\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("environment", environment);
        } else {
            throw new IllegalArgumentException("Required argument \"environment\" is missing and does not have an android:defaultValue");
        }
        if (savedStateHandle.contains("merchantReq")) {
            FortRequest merchantReq;
            merchantReq = savedStateHandle.get("merchantReq");
            if (merchantReq == null) {
                throw new IllegalArgumentException("Argument \"merchantReq\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("merchantReq", merchantReq);
        } else {
            throw new IllegalArgumentException("Required argument \"merchantReq\" is missing and does not have an android:defaultValue");
        }
        if (savedStateHandle.contains("isFromRepeat")) {
            boolean isFromRepeat;
            isFromRepeat = savedStateHandle.get("isFromRepeat");
            __result.arguments.put("isFromRepeat", isFromRepeat);
        } else {
            __result.arguments.put("isFromRepeat", false);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getEnvironment() {
        // Never null in practice: every way of creating an instance requires a non-null
        // environment, and the Builder copy constructor copies one that already has it.
        return (String) arguments.get("environment");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public FortRequest getMerchantReq() {
        return (FortRequest) arguments.get("merchantReq");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFromRepeat() {
        // Always present: fromBundle, fromSavedStateHandle and the two-value Builder put false
        // when no value is given.
        return (boolean) arguments.get("isFromRepeat");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Each key is written only if it is in the map; under the creation rules above, all three
        // keys always are.
        if (arguments.containsKey("environment")) {
            String environment = (String) arguments.get("environment");
            __result.putString("environment", environment);
        }
        if (arguments.containsKey("merchantReq")) {
            FortRequest merchantReq = (FortRequest) arguments.get("merchantReq");
            // Parcelable wins when FortRequest implements both interfaces. Class.cast lets a null
            // through, so a null value would be stored in the Parcelable branch.
            if (Parcelable.class.isAssignableFrom(FortRequest.class) || merchantReq == null) {
                __result.putParcelable("merchantReq", (Parcelable) Parcelable.class.cast(merchantReq));
            } else if (Serializable.class.isAssignableFrom(FortRequest.class)) {
                __result.putSerializable("merchantReq", (Serializable) Serializable.class.cast(merchantReq));
            } else {
                throw new UnsupportedOperationException(FortRequest.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        // The flag is always written, false when absent, so fromBundle on the result reads the
        // same value back.
        if (arguments.containsKey("isFromRepeat")) {
            boolean isFromRepeat = (boolean) arguments.get("isFromRepeat");
            __result.putBoolean("isFromRepeat", isFromRepeat);
        } else {
            __result.putBoolean("isFromRepeat", false);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        // Mirrors toBundle key for key, but stores the values with SavedStateHandle.set, for use
        // with fromSavedStateHandle.
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("environment")) {
            String environment = (String) arguments.get("environment");
            __result.set("environment", environment);
        }
        if (arguments.containsKey("merchantReq")) {
            FortRequest merchantReq = (FortRequest) arguments.get("merchantReq");
            if (Parcelable.class.isAssignableFrom(FortRequest.class) || merchantReq == null) {
                __result.set("merchantReq", (Parcelable) Parcelable.class.cast(merchantReq));
            } else if (Serializable.class.isAssignableFrom(FortRequest.class)) {
                __result.set("merchantReq", (Serializable) Serializable.class.cast(merchantReq));
            } else {
                throw new UnsupportedOperationException(FortRequest.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("isFromRepeat")) {
            boolean isFromRepeat = (boolean) arguments.get("isFromRepeat");
            __result.set("isFromRepeat", isFromRepeat);
        } else {
            __result.set("isFromRepeat", false);
        }
        return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
        // Two instances are equal when they have the same key presence and equal values for
        // environment, merchantReq (compared with its own equals) and isFromRepeat.
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        StcGenerateOtpFragmentArgs that = (StcGenerateOtpFragmentArgs) object;
        if (arguments.containsKey("environment") != that.arguments.containsKey("environment")) {
            return false;
        }
        if (getEnvironment() != null ? !getEnvironment().equals(that.getEnvironment()) : that.getEnvironment() != null) {
            return false;
        }
        if (arguments.containsKey("merchantReq") != that.arguments.containsKey("merchantReq")) {
            return false;
        }
        if (getMerchantReq() != null ? !getMerchantReq().equals(that.getMerchantReq()) : that.getMerchantReq() != null) {
            return false;
        }
        if (arguments.containsKey("isFromRepeat") != that.arguments.containsKey("isFromRepeat")) {
            return false;
        }
        if (getIsFromRepeat() != that.getIsFromRepeat()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, combined as 31*(31*(31 + hashOfEnvironment) +
        // hashOfMerchantReq) + flag. Two instances that differ only in isFromRepeat therefore have
        // hashes exactly 1 apart.
        int result = 1;
        result = 31 * result + (getEnvironment() != null ? getEnvironment().hashCode() : 0);
        result = 31 * result + (getMerchantReq() != null ? getMerchantReq().hashCode() : 0);
        result = 31 * result + (getIsFromRepeat() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads through the getters, so the text always matches what equals compares.
        return "StcGenerateOtpFragmentArgs{"
                + "environment=" + getEnvironment()
                + ", merchantReq=" + getMerchantReq()
                + ", isFromRepeat=" + getIsFromRepeat()
                + "}";
    }

    /**
     * Builder starting either from an existing instance or from the two required values;
     * isFromRepeat is false until setIsFromRepeat is called.
     */
    public static final class Builder {
        /**
         * Each Builder owns its own map, separate from any instance it was started from.
         */
        private final HashMap arguments = new HashMap();

        public Builder(StcGenerateOtpFragmentArgs original) {
            // Copies the original's entries, so setters on this Builder never change the original
            // instance.
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull String environment, @NonNull FortRequest merchantReq) {
            // Validation runs before each value is stored. If a null is passed, the constructor
            // throws, so no half-filled Builder escapes.
            if (environment == null) {
                throw new IllegalArgumentException("Argument \"environment\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("environment", environment);
            if (merchantReq == null) {
                throw new IllegalArgumentException("Argument \"merchantReq\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("merchantReq", merchantReq);
            // Sets the default up front, so getIsFromRepeat on this Builder and on what it builds
            // never finds the key missing.
            this.arguments.put("isFromRepeat", false);
        }

        @NonNull
        public StcGenerateOtpFragmentArgs build() {
            // The private constructor copies the map, so the same Builder can be changed and built
            // again to make further independent instances.
            StcGenerateOtpFragmentArgs result = new StcGenerateOtpFragmentArgs(arguments);
            return result;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setEnvironment(@NonNull String environment) {
            // Setting environment to null is rejected here as well, which keeps the non-null rule
            // for every built instance.
            if (environment == null) {
                throw new IllegalArgumentException("Argument \"environment\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("environment", environment);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setMerchantReq(@NonNull FortRequest merchantReq) {
            if (merchantReq == null) {
                throw new IllegalArgumentException("Argument \"merchantReq\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("merchantReq", merchantReq);
            return this;
        }

        @NonNull
        public Builder setIsFromRepeat(boolean isFromRepeat) {
            // Takes a primitive, so no null check is needed and any call simply overwrites the
            // flag.
            this.arguments.put("isFromRepeat", isFromRepeat);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getEnvironment() {
            return (String) arguments.get("environment");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public FortRequest getMerchantReq() {
            return (FortRequest) arguments.get("merchantReq");
        }

        @SuppressWarnings("unchecked")
        public boolean getIsFromRepeat() {
            // Always present in both Builder paths: one constructor puts false, and the other
            // copies from an instance that already holds the key.
            return (boolean) arguments.get("isFromRepeat");
        }
    }
}
